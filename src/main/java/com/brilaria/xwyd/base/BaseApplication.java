/*
 * Application entry that stores itself as a static instance and at startup initializes
 * DisplayUtil, the Retrofit URL manager domain, Crashlytics, the logger and
 * AppConfig.statusBarHeight. It also keeps a static stack of live activities: BaseActivity pushes
 * itself in onCreate and removes itself through finishActivity in onDestroy, while the finish
 * methods close the top activity, every activity of one class, or all of them.
 */
package com.brilaria.xwyd.base;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.app.Application;

import com.orhanobut.logger.Logger;
import com.brilaria.xwyd.config.AppConfig;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NoOpUtil;

import java.util.Stack;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * activity管理栈
     */
    private static Stack<Activity> activityStack = new Stack<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
        DisplayUtil.init(this);
        initUrlManager();
        // 初始化 Crashlytics
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        initLogger();
        initStatusBarHeight();
    }

    private void initUrlManager() {
        // The github domain's base URL comes from the xwyd.github.url system property, or the
        // default given here when that property is unset.
        RetrofitUrlManager.getInstance().putDomain("github", System.getProperty("xwyd.github.url", "https://raw.githubusercontent.com/"));
    }

    private void initStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status_bar_height dimen, the id is 0 and the stored height is
        // 0.
        if (resourceId > 0) {
            AppConfig.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            AppConfig.statusBarHeight = 0;
        }
    }

    private void initLogger() {
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(){

        });
    }

    /**
     * push activity （一般放在父activity的onCreate方法中）
     */
    public void pushActivity(Activity activity) {
        try {
            if (activityStack == null) {
                activityStack = new Stack<Activity>();
            }
            // Appends, so lastElement is the newest activity; duplicates are not checked.
            activityStack.add(activity);
        } catch (Throwable t) {
            NoOpUtil.noOp(t.toString());
        }
    }

    /**
     * 关闭前台activity
     */
    public void finishTopActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        // 获取到最上方的activity
        Activity activity = activityStack.lastElement();

        finishActivity(activity);
    }

    /**
     * 关闭指定activity
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (activityStack != null) {
                // Removed before finishing; when BaseActivity.onDestroy calls this after an
                // earlier call, the remove finds nothing and isFinishing is true, so neither step
                // repeats.
                activityStack.remove(activity);
            }
            if (!activity.isFinishing()) {
                     activity.finish();
            }
        } catch (Throwable t) {
            NoOpUtil.noOp(t.toString());
        }
    }

    /**
     * 关闭某个类型的activity
     */
    public void finishActivitiesByClass(Class<?> cls) {
        if (activityStack != null) {
            // Walks from the end because finishActivity removes entries: with [A, B, C] where B
            // and C match, i=2 removes C, i=1 removes B, i=0 checks A; a forward walk would skip
            // entries that shift down.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity tmp = activityStack.get(i);
                if (tmp.getClass().equals(cls)) {
                    finishActivity(tmp);
                }
            }
        }
    }

    /**
     * 清除activity栈
     */
    public void finishAllActivities() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        // Finishes by index without removing, then clears once; the later onDestroy calls to
        // finishActivity find nothing to remove.
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            if (activityStack.get(i) != null) {
                try {
                    Activity a = activityStack.get(i);
                    if (!a.isFinishing()) {
                        a.finish();
                    }
                } catch (Exception e) {
                    NoOpUtil.noOp(e.toString());
                }

            }
        }
        activityStack.clear();
    }
}
