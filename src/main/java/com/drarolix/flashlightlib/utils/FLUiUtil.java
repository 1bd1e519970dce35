package com.drarolix.flashlightlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Unit conversion, bitmap and permission helpers.
 */
public class FLUiUtil {

    /**
     * Rounded to the nearest pixel: 4 dp at density 3 gives 12 px.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static void clearBmp(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Asks for the permission with FLLightUtil.LIGHT_REQUEST_CODE when the context is an Activity
     * and the permission is not granted yet. The activity receives the result.
     */
    public static void initPermission(Context context, String permission) {
        if (context instanceof Activity
                && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission},
                    FLLightUtil.LIGHT_REQUEST_CODE);
        }
    }

    /**
     * An empty array means the request was cancelled, which is not a grant.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
