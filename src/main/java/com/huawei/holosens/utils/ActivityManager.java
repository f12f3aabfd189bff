package com.huawei.holosens.utils;

import android.app.Activity;
import android.os.Build;

import com.huawei.holosens.ui.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Used in activity switching.
 *
 */
public class ActivityManager {
    /**
     * Store activities.
     */
    private static Stack<WeakReference<Activity>> mActivityStack;

    /**
     * SingleTon.
     */
    public static class SingletonLoader {
        /**
         * Holder-class idiom: the JVM creates INSTANCE once, on the first getInstance() call, with
         * no explicit locking.
         */
        private static final ActivityManager INSTANCE = new ActivityManager();

        private SingletonLoader() {}
    }

    private ActivityManager() {
        // The stack is static and may already exist from push(), so it is only created when
        // absent.
        if (null == mActivityStack) {
            mActivityStack = new Stack<>();
        }
    }

    /**
     * Get singleton, it is thread safe.
     *
     * @return Singleton.
     */
    public static ActivityManager getInstance() {
        return ActivityManager.SingletonLoader.INSTANCE;
    }

    /**
     * Gets the current activity (the last added to the stack).
     */
    public Activity currentActivity() {
        if (getStackSize() != 0) {
            // The weak reference may already be cleared, so this can return null even when the
            // stack is not empty.
            return mActivityStack.lastElement().get();
        }
        return null;
    }


    /**
     * Gets the current activity (the last added to the stack).
     * If the activity is finished, find next activity in the stack which is not finished.
     */
    public Activity currentActivityNoFinish() {
        if (getStackSize() == 0) {
            return null;
        }

        Activity activity = mActivityStack.lastElement().get();
        if (activity == null) {
            return null;
        }
        // A top activity whose class name contains "LoginActivity" yields null; lower entries are
        // not searched.
        if (activity.getClass().getName().contains("LoginActivity")) {
            return null;
        }
        if (activity.isFinishing()) {
            // pop(WeakReference) removes this top entry.
            // Each call still removes one entry, so the recursion ends at the latest when the
            // stack is empty.
            pop(mActivityStack.lastElement());
            return currentActivityNoFinish();
        }
        return activity;
    }

    /**
     * Gets a specified activity
     *
     * @param clazz activity class.
     * @return Activity.
     */
    public Activity getActivityByClass(Class<?> clazz) {
        // Iterates from the bottom, so the oldest live instance of exactly this class wins;
        // subclasses do not match.
        for (WeakReference<Activity> activityWeakReference : mActivityStack) {
            if ((activityWeakReference.get() != null) && (activityWeakReference.get().getClass().equals(clazz))) {
                return activityWeakReference.get();
            }
        }
        return null;
    }

    /**
     * get activity stack.
     *
     * @return activity stack.
     */
    public Stack<WeakReference<Activity>> getStack() {
        // Returns the live stack, so changes by the caller affect this manager.
        return mActivityStack;
    }

    /**
     * Get activity stack size.
     *
     * @return the size of stack.
     */
    public int getStackSize() {
        return mActivityStack.size();
    }


    /**
     * End the specified activity.
     *
     * @param weakReference activity weak reference
     */
    public void pop(WeakReference<Activity> weakReference) {
        if (weakReference.get() != null) {
            // The entry is removed even when the activity is already finishing or destroyed.
            mActivityStack.remove(weakReference);
            // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices check only
            // isFinishing().
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!weakReference.get().isFinishing()) {
                    weakReference.get().finish();
                }
            } else {
                if (!weakReference.get().isFinishing() && !weakReference.get().isDestroyed()) {
                    weakReference.get().finish();
                }
            }
        }
    }

    /**
     * End all activities.
     */
    public void popAllActivity() {
        // Only calls finish(); entries stay in the stack.
        for (WeakReference<Activity> activity : mActivityStack) {
            if (activity.get() != null) {
                activity.get().finish();
            }
        }
    }

    /**
     * End all activities, optionally keeping the specified one and MainActivity.
     */
    public void popAllActivity(boolean exceptSpecified, Activity specifiedActivity, boolean ignoreMain) {
        int stackSize = getStackSize();
        if (stackSize == 0) {
            return;
        }
        // Walks from the top down, so removing the entry at index leaves the lower, not yet
        // visited indexes unchanged.
        for (int index = stackSize - 1; index >= 0; index--) {
            Activity activity = mActivityStack.get(index).get();
            if (activity == null) {
                continue;
            }
            if (exceptSpecified && activity == specifiedActivity) {
                continue;
            }
            if (ignoreMain && activity instanceof MainActivity) {
                continue;
            }
            pop(mActivityStack.get(index));
        }
    }

    /**
     * End a specifed class activity
     */
    public void pop(Class<?> clazz) {
        for (WeakReference<Activity> weakReference : mActivityStack) {
            if (weakReference.get() != null && weakReference.get().getClass().equals(clazz)) {
                pop(weakReference);
                // Stops after the first match, so only the oldest instance of clazz is ended.
                break;
            }
        }
    }

    /**
     * Pushed blank activity.
     *
     * @param weakReference need to push the activity weak reference.
     */
    public void push(WeakReference<Activity> weakReference) {
        if (null == mActivityStack) {
            mActivityStack = new Stack<>();
        }
        mActivityStack.push(weakReference);
    }


    public Activity getTopActivity() {
        return currentActivity();
    }

    /**
     * Ends the oldest activity of the class (pop).
     */
    public void finishActivity(Class<?> clazz) {
        pop(clazz);
    }

    public void finishActivities(boolean exceptSpecified, Activity specifiedActivity, boolean ignoreMain) {
        popAllActivity(exceptSpecified, specifiedActivity, ignoreMain);
    }
}
