/*
 * Unchecked exception whose message is either given as a string or derived from an int result code
 * mapped to fixed text.
 */
package com.evvemex.base.http.download.exception;

/**
 * 自定义错误
 */

public class HttpTimeException extends RuntimeException {
    public static final int NO_DATA = 0x2;

    /**
     * Example: resultCode 2 (NO_DATA) gives the message 无数据, while any other code, such as 5,
     * gives error.
     */
    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 根据错误码转换为提示信息
     */
    private static String getApiExceptionMessage(int code) {
        String message = "";
        switch (code) {
            case NO_DATA:
                message = "无数据";
                break;
            default:
                message = "error";
        }
        return message;
    }
}
