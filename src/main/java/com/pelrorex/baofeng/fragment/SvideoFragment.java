package com.pelrorex.baofeng.fragment;

import com.pelrorex.baofeng.fragment.newslist.NewsListFragment;

/**
 * A home tab of short videos (channel type "svideo"). Its items come and show like any channel's
 * list: as video rows of the channel's news list.
 */
public class SvideoFragment extends NewsListFragment {
}
