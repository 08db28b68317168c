/*
 * Draws the activity's whole decor view into an off-screen ARGB_8888 bitmap and inserts it into
 * the system image store under a timestamped name, which serves as both title and description.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * 截图工具
 */
public class ScreenshotUtils {

    /**
     * 截取当前窗口并保存到系统相册；窗口尚未布局等情况下抛出异常，由调用方捕获
     */
    public static void copytocustompicturelib(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String name = "eltator_" + System.currentTimeMillis();
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, name);
        // The recycle runs only after insertImage has written the bitmap out; an exception before
        // this point skips it.
        bitmap.recycle();
    }
}
