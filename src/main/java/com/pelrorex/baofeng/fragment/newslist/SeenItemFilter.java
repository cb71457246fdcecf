/*
 * Remembers the onlyKey of each accepted item in a set: accept returns false for null or for a key
 * already held, and consume removes the key so that item can pass again.
 */
package com.pelrorex.baofeng.fragment.newslist;

import com.lorririx.durian.common.domain.SuperItem;

import java.util.HashSet;
import java.util.Set;

/**
 * 已经展示过的Item，直接过滤掉，防止刷新导致重复
 */
public final class SeenItemFilter implements SuperItemCallback {


    private Set<String> seenKeys = new HashSet<>();

    @Override
    public final boolean accept(SuperItem item) {
        if (item == null) {
            return false;
        }
        return seenKeys.add(item.getOnlyKey());
    }

    @Override
    public final void consume(SuperItem item) {
        seenKeys.remove(item.getOnlyKey());
    }
}
