/*
 * Holds only the count upload base URL; its trailing ? lets the query be appended directly.
 */
package com.lorririx.statistics;

/** Constants of the own statistics pipeline. */
public final class BfCountConst {
    /** The count upload address; the query (enc, appkey, ltype, log) is appended to it. */
    public static final String UPLOAD_URL = "http://report.example/v1/count?";

    private BfCountConst() {
    }
}
