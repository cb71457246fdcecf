package com.pelrorex.baofeng.base;

public abstract class BaseAdapterItemView<T> {
}
