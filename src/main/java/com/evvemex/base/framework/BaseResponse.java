/*
 * Wraps every reply in a generic envelope: a numeric status, a message and a typed payload.
 * Callers test isSuccess before reading data.
 */
package com.evvemex.base.framework;

/**
 * The envelope of every face server reply: code 0 means success and data holds the payload;
 * any other code comes with a message telling what failed.
 */
public class BaseResponse<T> extends BaseEntity {

    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    /**
     * Leaves code at its default of 0, so an empty instance reports success.
     */
    public BaseResponse() {
    }

    public BaseResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Only code 0 counts. Any other value, negative included, is a failure.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
