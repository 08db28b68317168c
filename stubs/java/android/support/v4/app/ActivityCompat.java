/*
 * Stand-in for android.support.v4.app.ActivityCompat (Android support library v4, which the
 * registries do not serve): the one helper the SDK calls, on the framework API.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    /**
     * @return PackageManager.PERMISSION_GRANTED 或 PERMISSION_DENIED
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
