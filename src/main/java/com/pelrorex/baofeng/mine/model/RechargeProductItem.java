/*
 * Read-only holder for one recharge offer: its id, diamond count and float price, with getters
 * only, and Serializable.
 */
package com.pelrorex.baofeng.mine.model;

import java.io.Serializable;

public class RechargeProductItem implements Serializable {
    private int id;
    private int diamonds;
    private float price;

    public final int getId() {
        return id;
    }

    public final int getDiamonds() {
        return diamonds;
    }

    public final float getPrice() {
        return price;
    }
}
