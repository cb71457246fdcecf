/*
 * Feed item filter: NewsRequestTask routes shouldInclude to accept, and NewsLoadTask passes it to
 * the cache loader.
 */
package com.pelrorex.baofeng.fragment.newslist;

import com.lorririx.durian.common.domain.SuperItem;

/**
 * 从feed过来的item进行筛选
 */
public interface SuperItemCallback {
    boolean accept(SuperItem item);
    void consume(SuperItem item);
}
