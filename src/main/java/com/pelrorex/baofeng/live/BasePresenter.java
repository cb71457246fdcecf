/*
 * Holds a nullable view reference and empty lifecycle hooks that subclasses override as needed.
 */
package com.pelrorex.baofeng.live;

/**
 * Presenter of a live page. BaseLiveFragment attaches its fragment as the view when it creates
 * the presenter and detaches it when the fragment is destroyed, so answers that come later are
 * dropped.
 */
public abstract class BasePresenter<V> {
    /**
     * Null before attachView and after detachView, so code that can run outside that window must
     * check it.
     */
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Called when the page starts; a presenter that loads on its own starts here.
     */
    public void onStart() {
    }

    /**
     * Called when the page is destroyed, before the view is detached.
     */
    public void onDestroy() {
    }
}
