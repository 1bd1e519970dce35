/*
 * Alternates two warning-lamp images every 500 ms while the screen is in the foreground, and plays
 * a ding once each time it resumes. onResume queues message 0, the blink that reposts itself, and
 * message 1, the sound, both CHANGE_TIME later. onPause removes both and stops the sound, and
 * onDestroy closes the sound manager.
 */
package com.drarolix.flashlightlib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLSoundsMgr;

/**
 * 三角警示灯
 */
public class FLWarningActivity extends FLBaseActivity {

    ImageView warning1;
    ImageView warning2;
    /**
     * Flipped before drawing, so starting from true the first tick lights warning2, the second
     * lights warning1, and so on.
     */
    boolean isTopLight=true;
    private static final int CHANGE_TIME = 500;//每次闪烁时间

    FLSoundsMgr soundsMgr;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundsMgr.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_warning_layout);
        soundsMgr = new FLSoundsMgr(this, 0);

        initView();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //两个警示灯交替亮灭
                    isTopLight=!isTopLight;
                    if(isTopLight) {
                        warning1.setImageResource(R.drawable.fl_warning_liang);
                        warning2.setImageResource(R.drawable.fl_warning_an);
                    } else {
                        warning1.setImageResource(R.drawable.fl_warning_an);
                        warning2.setImageResource(R.drawable.fl_warning_liang);
                    }
                    sendEmptyMessageDelayed(0, CHANGE_TIME);
                    break;
                case 1:
                    // Message 1 does not repost itself, so the ding plays once per resume.
                    soundsMgr.play(R.raw.fl_ding);
                    break;
            }
        }
    };

    private void initView(){
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        warning1 = findViewById(R.id.warning1);
        warning2 = findViewById(R.id.warning2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the blink loop and a ding still queued are removed; onResume sends them again.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        soundsMgr.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both messages are sent from onResume, so the blinking and the ding begin again each time
        // the screen returns to the foreground.
        mHandler.sendEmptyMessageDelayed(0, CHANGE_TIME);
        mHandler.sendEmptyMessageDelayed(1, CHANGE_TIME);
    }
}
