/*
 * Holds one prize-address record: an integer status plus the user details and the prize details,
 * each kept as a nested object with plain getters and setters.
 */
package com.pelrorex.baofeng.bean;

public class PrizeAddressItem {
    private int status;
    private PrizeUserItem user_info;
    private PrizeInfo prize_info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PrizeUserItem getUser_info() {
        return user_info;
    }

    public void setUser_info(PrizeUserItem user_info) {
        this.user_info = user_info;
    }

    public PrizeInfo getPrize_info() {
        return prize_info;
    }

    public void setPrize_info(PrizeInfo prize_info) {
        this.prize_info = prize_info;
    }
}
