/*
 * Controls the flash through one shared static Camera. A non-null camera means a camera is held
 * open, with a preview running on an off-screen SurfaceTexture. Each opening path sets
 * FLASH_MODE_TORCH and starts the preview. The pause and start methods only change the flash mode
 * on a camera that is already open. On any exception, the opening methods release the camera
 * through closeLight and pass the CAMERA permission to FLUiUtil.initPermission. Callers share this
 * state, so the light must be turned off with closeLight, which releases the camera for other
 * users.
 */
package com.drarolix.flashlightlib.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * 手电筒工具
 */
public class FLLightUtil {
    public final static int LIGHT_REQUEST_CODE = 1234;

    /**
     * Null means no camera is held; every opening path assigns it and closeLight resets it.
     */
    public static Camera camera;

    /**
     * Toggles on whether the camera is held, not on the flash mode, so after pauseLight (camera
     * open, flash off) this call closes the camera.
     */
    public static void openOrCloseLight(Context context) {
        if (camera == null) {
            openLight(context);
        } else {
            closeLight();
        }
    }

    /**
     * Only opens when nothing is held, so calling it again while the camera is open does nothing.
     */
    public static void openLightForStart(Context context) {
        try {
            if (camera == null) {
                camera = Camera.open();
                Camera.Parameters parameter = camera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
                // The preview gets an off-screen texture as its target, so no visible view is
                // needed.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Releases whatever was opened before the failure, leaving camera null so a later call
            // can try again.
            closeLight();
            FLUiUtil.initPermission(context, Manifest.permission.CAMERA);
        }
    }

    public static void openLight(Context context) {
        try {
            // Releases any held camera first, because Camera.open fails while this process still
            // holds it.
            closeLight();
            camera = Camera.open();
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            closeLight();
            FLUiUtil.initPermission(context, Manifest.permission.CAMERA);
        }
    }

    public static void pauseOrStartLight(Context context) {
        try {
            if (camera == null) {
                camera = Camera.open();
                Camera.Parameters parameter = camera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            } else {
                Camera.Parameters parameter = camera.getParameters();
                // Only torch switches to off; any other mode, including off, switches to torch.
                if (parameter.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                camera.setParameters(parameter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeLight();
            FLUiUtil.initPermission(context, Manifest.permission.CAMERA);
        }
    }

    /**
     * Turns the flash off but keeps the camera held; nothing is caught here, so failures propagate
     * to the caller.
     */
    public static void pauseLight() {
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
        }
    }

    /**
     * Forces torch mode, opening the camera only when none is held.
     */
    public static void startLight(Context context) {
        try {
            if (camera == null) {
                camera = Camera.open();
                Camera.Parameters parameter = camera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            } else {
                Camera.Parameters parameter = camera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeLight();
            FLUiUtil.initPermission(context, Manifest.permission.CAMERA);
        }
    }

    public static void closeLight() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so the next opening
            // path reopens the camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
