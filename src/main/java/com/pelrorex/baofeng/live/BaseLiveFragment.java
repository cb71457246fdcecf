/*
 * Drives the presenter from the fragment lifecycle callbacks. Each call is guarded, so a subclass
 * that returns null from createPresenter simply runs without a presenter.
 */
package com.pelrorex.baofeng.live;

import android.os.Bundle;

import com.pelrorex.baofeng.fragment.BaseLoginFragment;

/**
 * Base of the live pages: it creates the page's presenter in onCreate, attaches the page as its
 * view, starts it with the page and detaches it on destroy.
 */
public abstract class BaseLiveFragment extends BaseLoginFragment {

    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    /**
     * BasePresenter is used as a raw type, so attachView(this) is not checked against V; a wrong
     * view type fails only when the presenter casts it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // onDestroy runs while the view is still attached, and super.onDestroy comes after
            // both calls.
            presenter.onDestroy();
            presenter.detachView();
        }
        super.onDestroy();
    }
}
