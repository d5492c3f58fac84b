package com.ai.carcorder.mvp.model.bean;

/**
 * Response envelope: errcode 200 means success, data holds the payload.
 */
public class ComResponseBody<T> {
    private Integer errcode;
    private String message;
    private T data;

    public Integer getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
