/*
 * Generic read-only envelope of an error number, a message and a payload of type T. With no
 * setters, all three are filled by reflection, so data stays null and errno stays 0 when they are
 * absent.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * Gson form of a community/quiz answer: {"errno":..,"message":..,"data":{..}}, data being one of
 * the WebWrapper payloads.
 */
public class HttpResult<T> {

    private int errno;
    private String message;
    private T data;

    public int getErrno() {
        return errno;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
