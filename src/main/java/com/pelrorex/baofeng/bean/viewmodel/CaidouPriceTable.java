/*
 * Read-only pair of a diamond count and a float price; with no setters or constructor, both can be
 * filled only by reflection and read 0 otherwise.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * A diamond package of the lottery shop: diamonds and their price in the lottery currency.
 */
public class CaidouPriceTable {
    private int diamonds;
    private float currency_258;

    public int getDiamonds() {
        return diamonds;
    }

    public float getCurrency_258() {
        return currency_258;
    }
}
