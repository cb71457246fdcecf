package com.pelrorex.baofeng.base;

public abstract class BaseRecyclerActivity {
}
