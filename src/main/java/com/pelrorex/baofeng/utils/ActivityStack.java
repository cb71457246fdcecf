/*
 * Keeps one static stack of activities so callers can finish one activity, finish all of them from
 * the top down, or count them. The stack is created lazily by pushActivity, so that call must
 * happen before any other static method, which would otherwise dereference a null stack.
 */
package com.pelrorex.baofeng.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * activity堆栈类
 *
 */
public final class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> stack;

    private ActivityStack() {

    }

    /**
     * 单一实例
     *
     * @return 类的实例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 删除activity
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // Removal happens even when the activity was already finishing, so no finished entry
            // passed here stays on the stack.
            stack.remove(activity);
        }
    }

    /**
     * 入栈
     *
     * @param activity
     */
    public static void pushActivity(Activity activity) {
        if (stack == null) { // 创建堆栈
            stack = new Stack<Activity>();
        }
        stack.add(activity);
    }

    /**
     * 删除所有activity
     */
    public static void finishAll() {
        Activity activity = null;
        // Each pass finishes and removes the current top, so the loop ends once the stack is
        // empty; an empty stack ends it at once.
        for (; ; ) { // 无限循环
            if (stack.size() > 0) {
                activity = stack.lastElement();
            } else {
                activity = null;
            }
            if (activity == null) {
                break;
            }
            finishActivity(activity);
        }
    }

    /**
     * activity数量
     *
     * @return activity数量
     */
    public static int getActivityCount() {
        return stack.size();
    }

}
