package com.evvemex.base.framework;

import java.io.Serializable;

/**
 * The base of the app's data beans.
 */
public class BaseEntity implements Serializable {
}
