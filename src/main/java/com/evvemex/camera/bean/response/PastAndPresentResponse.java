/*
 * Getters only, so pic and dynasty come solely from the parsed reply; pic holds base64 text that
 * needs decoding before display.
 */
package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/**
 * Payload of /facesecret/previousLife/v2: the dynasty that was applied and the past-life picture
 * as base64 JPEG.
 */
public class PastAndPresentResponse extends BaseEntity {

    private String dynasty;
    private String pic;

    public String getDynasty() {
        return dynasty;
    }

    public String getPic() {
        return pic;
    }
}
