/*
 * Carries a string error code together with a separate message meant for the user, while an
 * optional detail message goes to the Throwable itself. Both fields stay mutable through setters
 * after construction.
 */
package com.evvemex.base.http.Exception;

/**
 * 封装服务器或者其他错误后的异常类
 */
public class ApiException extends Exception {
    //错误码
    private String code;
    //错误信息
    private String displayMessage;

    /**
     * With no detail message passed to super, getMessage returns null, so only code and
     * displayMessage hold information.
     */
    public ApiException(String code, String displayMessage) {
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public ApiException(String code, String detailMessage, String displayMessage) {
        super(detailMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    @Override
    public String toString() {
        // Leaves out the Throwable detail message, so anything that logs toString shows only code
        // and displayMessage.
        return "ApiException{" +
                "code='" + code + '\'' +
                ", displayMessage='" + displayMessage + '\'' +
                '}';
    }
}
