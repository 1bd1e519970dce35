/*
 * Persists the user's consent as a boolean under "apply_permission" through FLSharedPreUtils.
 * hasApplyPermission reads false until setApplyPermission(true) has stored it.
 */
package com.drarolix.flashlightlib.utils;

public class FLStringUtils {
    private final static String APPLY_PERMISSION = "apply_permission";
    public static void setApplyPermission(boolean isApply) {
        FLSharedPreUtils.setPreferenceBoolean(APPLY_PERMISSION, isApply);
    }

    public static boolean hasApplyPermission() {
        return FLSharedPreUtils.getPreferenceBoolean(APPLY_PERMISSION, false);
    }
}
