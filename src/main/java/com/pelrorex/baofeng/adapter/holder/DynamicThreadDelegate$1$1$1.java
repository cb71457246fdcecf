package com.pelrorex.baofeng.adapter.holder;

final class DynamicThreadDelegate$1$1$1 implements Runnable {
    final DynamicThreadDelegate$1$1 showTask;

    DynamicThreadDelegate$1$1$1(DynamicThreadDelegate$1$1 likeTask) {
        showTask = likeTask;
    }

    /**
     * Hides the like label that was shown 1000 ms earlier.
     */
    @Override
    public final void run() {
        showTask.callback.likeAnimView.setVisibility(8);
    }
}
