/*
 * The empty default body means implementers override it only if they need the result.
 */
package com.pelrorex.baofeng.listener;

/**
 * Told by FollowMatchTask how following (or unfollowing) a match went.
 */
public interface OnMatchActionListener {
    default void onMatchAction(boolean follow, boolean success) {
    }
}
