/*
 * Helpers that read the top running task from ActivityManager.getRunningTasks(1), either to name
 * the activity on screen or to tell whether this app is in front.
 */
package com.xq.main.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityTaskUtil {

    public static String getCurrentActivityName(Context context) {
        List<ActivityManager.RunningTaskInfo> task= ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo= task.get(0);
        ComponentName componentName= taskInfo.topActivity;
        return componentName.getClassName();
    }


    public static boolean isAppRunningForeground(Context context) {
        List<ActivityManager.RunningTaskInfo> task= ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (task == null || task.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo taskInfo= task.get(0);
        // The app counts as foreground when the top task's root activity belongs to this package,
        // compared ignoring case. A null or empty task list returns false.
        if (context.getPackageName().equalsIgnoreCase(taskInfo.baseActivity.getPackageName())){
            return true;
        }else {
            return false;
        }
    }
}
