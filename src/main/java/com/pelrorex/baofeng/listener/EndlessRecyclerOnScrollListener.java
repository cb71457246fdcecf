package com.pelrorex.baofeng.listener;

public abstract class EndlessRecyclerOnScrollListener {
}
