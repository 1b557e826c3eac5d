/*
 * Keeps one process-wide, weakly held reference to the current activity, so other code can reach
 * it without keeping a finished activity alive.
 */
package app.ads.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    // 使用单例模式，保证只有一个 ActivityHolder 对象
    private static ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> activityRef;
    private ActivityHolder() {

    }

    public static ActivityHolder getInstance() {
        return instance;
    }


    /**
     * Returns null when no activity was set or when the set activity has already been garbage
     * collected.
     */
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    // 设置当前Activity引用的方法
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
