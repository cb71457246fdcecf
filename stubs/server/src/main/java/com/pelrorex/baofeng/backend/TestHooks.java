// Part of the stand-in backend (stubs/server) that answers the app's servers on this machine; not the real service.
package com.pelrorex.baofeng.backend;

/**
 * What only a test may do to the stand-in backend, in process (there is no HTTP way to it):
 * mark a recharge order paid, expire a token to see the app's sign-in-again path, or read what
 * the app sent.
 */
public final class TestHooks {

    private TestHooks() {
    }

    /** Marks a recharge order paid (crediting its diamonds); false when there is no such order. */
    public static boolean markPaid(long orderId) {
        return "paid".equals(StandInServer.command("paid", String.valueOf(orderId)));
    }

    /** What the app sent into one of the server's lists (e.g. "statistics", "push_tokens", "tasks"), as a JSON array. */
    public static String records(String collection) {
        return StandInServer.command("records", collection);
    }

    /** The URLs the app asked for, scheme and host included, oldest first, as a JSON array. */
    public static String requests() {
        return StandInServer.command("requests", null);
    }

    /** Makes a token expired, so requests with it answer errno 10003. */
    public static boolean expireToken(String token) {
        return "true".equals(StandInServer.command("expire", token));
    }
}
