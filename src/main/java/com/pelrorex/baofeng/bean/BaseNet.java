/*
 * A generic wrapper for backend replies, filled by Gson through its field names. data is parsed as
 * T only when the parser gets the full parameterized type, such as BaseNet<ChannelsItem>; missing
 * keys leave null or 0.
 */
package com.pelrorex.baofeng.bean;

/**
 * The envelope of a backend answer: {"errno":10000,"message":..,"data":..}. errno 10000 means
 * success (Net.ErrorNo.SUCCESS); data holds the parsed payload.
 */
public class BaseNet<T> {

    private int errno;
    private String message;
    private T data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
