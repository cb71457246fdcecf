/*
 * Value object that BfCountDao reads and writes. id and msg are fixed, while exception counts
 * failed sends; addException raises it in memory until BfCountDao.setException stores it.
 */
package com.lorririx.statistics.bf;

/** A queued count: the full upload URL and how many times sending it has failed. */
public class BfCountMessage {
    private final long id;
    private final String msg;
    private long exception;

    public BfCountMessage(long id, String msg, long exception) {
        this.id = id;
        this.msg = msg;
        this.exception = exception;
    }

    public long getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public long getException() {
        return exception;
    }

    public void addException() {
        exception++;
    }
}
