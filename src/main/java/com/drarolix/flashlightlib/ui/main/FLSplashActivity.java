/*
 * Serves as the launch screen. On first launch it shows a XieyiDialog: the left button stores the
 * consent flag and opens FLMainActivity, and the right button just closes. Once the flag is
 * stored, later launches skip the dialog, wait 1.3 seconds and go to FLMainActivity. The splash
 * always finishes itself so it is not left on the back stack.
 */
package com.drarolix.flashlightlib.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.dialog.XieyiDialog;
import com.drarolix.flashlightlib.utils.FLStringUtils;

/**
 * 启动页界面
 */
public class FLSplashActivity extends FLBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_splash);

        // The flag comes from shared preferences and stays false until the left button has been
        // pressed once.
        if (!FLStringUtils.hasApplyPermission()) {
            try {
                XieyiDialog dialog = new XieyiDialog(FLSplashActivity.this, new XieyiDialog.OnDialogBtnClick() {
                    @Override
                    public void onLeftBtnClick() {
                        // The flag is stored before navigating, so the dialog is not shown again
                        // on the next launch.
                        FLStringUtils.setApplyPermission(true);
                        startActivity(new Intent(FLSplashActivity.this, FLMainActivity.class));
                        finish();
                    }

                    @Override
                    public void onRightBtnClick() {
                        // Nothing is stored here, so the dialog appears again on the next launch.
                        finish();
                    }
                });
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Posting to the main looper with a 1300 ms delay keeps the splash on screen briefly;
            // the runnable starts the main screen and finishes the splash.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(FLSplashActivity.this, FLMainActivity.class));
                finish();
            }, 1300);
        }

    }
}
