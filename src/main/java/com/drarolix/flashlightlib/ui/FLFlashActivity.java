/*
 * Strobes the flashlight with adjustable on and off durations. Pressing the start button closes
 * the light and posts OPEN_KEY; the Handler then alternates, turning the light on for lightTime ms
 * and off for spaceTime ms, with each state scheduling the other. Two seek bars set those
 * durations in 10 ms steps and show them in seconds. stop() removes both pending messages so the
 * cycle cannot resume, and onPause calls it.
 */
package com.drarolix.flashlightlib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLLightUtil;

import java.text.DecimalFormat;

public class FLFlashActivity extends FLBaseActivity implements View.OnClickListener {

    SeekBar flash_space;
    SeekBar flash;
    ImageView start_btn;
    TextView flash_space_text;
    TextView flash_text;
    private boolean isOpen = false;
    private static final int OPEN_KEY = 0;
    private static final int CLOSE_KEY = 1;
    /**
     * Off and on durations in milliseconds; the defaults give one full cycle per 1000 ms, and each
     * is read when the next message is scheduled.
     */
    public int spaceTime = 500;
    public int lightTime = 500;
    DecimalFormat df = new DecimalFormat("#.#");
    /**
     * The no-argument constructor binds the handler to the creating thread's looper, so the light
     * calls and the rescheduling happen on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN_KEY:
                    FLLightUtil.startLight(FLFlashActivity.this);
                    mHandler.sendEmptyMessageDelayed(CLOSE_KEY, lightTime);
                    break;
                case CLOSE_KEY:
                    // refreshLight(30) counts off phases: on the 31st one it closes the light and
                    // resets the count, before pauseLight runs and the next OPEN_KEY is scheduled.
                    refreshLight(30);
                    FLLightUtil.pauseLight();
                    mHandler.sendEmptyMessageDelayed(OPEN_KEY, spaceTime);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_flash_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        flash_space_text = findViewById(R.id.flash_space_text);
        flash_text = findViewById(R.id.flash_text);
        flash_space_text.setText(getString(R.string.flash_space_text, df.format(spaceTime * 1.0f / 1000)));
        flash_text.setText(getString(R.string.flash_text, df.format(lightTime * 1.0f / 1000)));
        flash_space = findViewById(R.id.flash_space);
        flash = findViewById(R.id.flash);
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(this);
        // Progress is (ms / 10) - 10, so the 500 ms defaults start both bars at 40.
        flash_space.setProgress(spaceTime / 10 - 10);
        flash.setProgress(lightTime / 10 - 10);
        flash_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse mapping: progress 0 gives 100 ms, which df shows as 0.1.
                spaceTime = (progress + 10) * 10;
                flash_space_text.setText(getString(R.string.flash_space_text, df.format(spaceTime * 1.0f / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        flash.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lightTime = (progress + 10) * 10;
                flash_text.setText(getString(R.string.flash_text, df.format(lightTime * 1.0f / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_btn) {
            if (isOpen) {
                stop();
            } else {
                isOpen = true;
                FLLightUtil.closeLight();
                mHandler.sendEmptyMessage(OPEN_KEY);
                start_btn.setImageResource(R.drawable.fl_func_open);
            }
        }
    }

    private void stop() {
        isOpen = false;
        FLLightUtil.closeLight();
        // Both keys must be removed, because either one may be pending, depending on the phase the
        // cycle is in.
        mHandler.removeMessages(OPEN_KEY);
        mHandler.removeMessages(CLOSE_KEY);
        start_btn.setImageResource(R.drawable.fl_func_close);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }
}
