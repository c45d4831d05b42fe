/*
 * Ends the app by finishing every activity tracked by ActivityLifecycleTask, then killing the
 * current process.
 */
package com.obvavo.core.tool;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

public class AppTool {

    public static void exitGameProcess(Application application) {
        for (Activity activity : ActivityLifecycleTask.getInstance().obtainActivities()) {
            activity.finish();
        }
        LogTool.d("exitGameProcess " + application.getPackageName());
        // Finishing only requests teardown. The kill follows immediately, so activity onDestroy
        // callbacks may never run.
        Process.killProcess(Process.myPid());
    }
}
