/*
 * Gathers the whole ranking for one match: a sender count, the list of top rows and the user's own
 * row.
 */
package com.pelrorex.baofeng.bean;

import java.util.ArrayList;

/**
 * The gift ranking of a match: how many users sent gifts, the top senders and the user's own
 * place.
 */
public class MatchInteractionItem {
    /**
     * Stored on its own and not derived from interactionItems, so it need not equal that list's
     * size.
     */
    private int interactionUsers;
    private ArrayList<MatchInteractionDetailItem> interactionItems;
    private MatchInteractionSelfItem selfItem;

    public int getInteractionUsers() {
        return interactionUsers;
    }

    public void setInteractionUsers(int interactionUsers) {
        this.interactionUsers = interactionUsers;
    }

    public ArrayList<MatchInteractionDetailItem> getInteractionItems() {
        return interactionItems;
    }

    public void setInteractionItems(ArrayList<MatchInteractionDetailItem> interactionItems) {
        this.interactionItems = interactionItems;
    }

    public void setSelfItem(MatchInteractionSelfItem selfItem) {
        this.selfItem = selfItem;
    }
}
