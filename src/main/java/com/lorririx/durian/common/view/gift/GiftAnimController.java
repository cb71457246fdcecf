/*
 * A process-wide first-in-first-out queue of gifts waiting to be animated. GiftView adds to it,
 * takes the next gift whenever an animation ends, and clears it on stop. All access goes through
 * synchronized methods on the single instance, so views on different screens share one queue.
 */
package com.lorririx.durian.common.view.gift;

import java.util.LinkedList;

/**
 * The gifts waiting for their animation, shared by the small and the full-screen player so a
 * gift sent in one is still shown after switching to the other.
 */
public final class GiftAnimController {
    private static final GiftAnimController INSTANCE = new GiftAnimController();
    private final LinkedList<Gift> queue = new LinkedList<Gift>();

    private GiftAnimController() {
    }

    public static GiftAnimController getInstance() {
        return INSTANCE;
    }

    /** One gift: its picture file, its coin value and whether the presenter sent it. */
    static final class Gift {
        final String imagePath;
        final int coinNum;
        final boolean presenter;

        Gift(String imagePath, int coinNum, boolean presenter) {
            this.imagePath = imagePath;
            this.coinNum = coinNum;
            this.presenter = presenter;
        }
    }

    synchronized void add(Gift gift) {
        queue.add(gift);
    }

    synchronized Gift next() {
        // poll gives null on an empty queue, which GiftView reads as nothing left to play.
        return queue.poll();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    /** Drops every waiting gift (the match page is closing). */
    public synchronized void destroy() {
        queue.clear();
    }
}
