/*
 * Wraps a list of CheckItem entries; getList returns that stored list itself, or null if it was
 * never filled.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import java.util.List;

/**
 * data of a check-in list answer.
 */
public class CheckItemWrapper {
    private List<CheckItem> list;

    public List<CheckItem> getList() {
        return list;
    }
}
