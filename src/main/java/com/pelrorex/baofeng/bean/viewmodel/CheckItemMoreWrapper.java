/*
 * Wraps a list of CheckItem entries under the name more. The list is null until it is set.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import java.util.List;

public class CheckItemMoreWrapper {
    private List<CheckItem> more;

    public List<CheckItem> getMore() {
        return more;
    }

    public void setMore(List<CheckItem> more) {
        this.more = more;
    }
}
