/*
 * A BaseItem that carries only a spacing height, which is 0 until set.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.BaseItem;

public class SpaceHolderItem extends BaseItem{

    public int getSpaceHeight() {
        return spaceHeight;
    }

    public void setSpaceHeight(int spaceHeight) {
        this.spaceHeight = spaceHeight;
    }

    private int spaceHeight;

}
