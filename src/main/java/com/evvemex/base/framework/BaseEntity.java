package com.evvemex.base.framework;

import java.io.Serializable;

/**
 * Common base of the app's data beans; beans travel in intents and events, so they are
 * Serializable.
 */
public class BaseEntity implements Serializable {
}
