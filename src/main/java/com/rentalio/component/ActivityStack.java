/*
 * Keeps a process-wide record of open activities in one static stack, so the most recent one can
 * be fetched and chosen ones finished. Callers push an activity when it appears and remove it when
 * it goes away. getTopActivity reads the last pushed entry, and finishActivitiesOfClass goes
 * through finishActivity, which takes an activity off the stack before finishing it.
 */
package com.rentalio.component;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * @description: activity管理类
 */
public class ActivityStack {
    /**
     * Static, so it is shared by every caller; it is created lazily by push or removeActivity, and
     * is null until then.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStack instance;

    private ActivityStack() {
    }

    // 单例模式
    public static ActivityStack getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    // 添加activity到堆栈
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * Creating an empty stack here means that a removal before any push does nothing, with no null
     * check needed.
     */
    public void removeActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.remove(activity);
    }

    // 获取当前activity（堆栈中最后一个压入的）
    public Activity getTopActivity() {
        Activity activity = null;
        try {
            if (activityStack != null) {
                // On an empty stack lastElement throws, the catch swallows it, and null is
                // returned, the same as when no stack exists.
                activity = activityStack.lastElement();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    // 结束指定的activity
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // 堆栈移除后finish该activity
            activityStack.remove(activity);
            activity.finish();
        }
    }

    // 结束指定类名的activity
    public void finishActivitiesOfClass(Class<?> cls) {
        if (activityStack != null) {
            // 遍历副本，避免在遍历时移除元素
            for (Activity activity : new ArrayList<>(activityStack)) {
                // equals on Class matches the exact class only, so instances of subclasses of cls
                // are left open.
                if (activity.getClass().equals(cls)) {
                    // finishActivity removes from activityStack itself, which is why the loop
                    // walks a copy.
                    finishActivity(activity);
                }
            }
        }
    }

}
