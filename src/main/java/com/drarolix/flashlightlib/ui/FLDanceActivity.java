/*
 * Runs a party-light screen. Once started, a Handler loop repaints a full overlay in a random
 * color from colors every delay milliseconds and, when flashing is enabled, drives the flashlight
 * on each tick while a rotation animation plays on the lamp image. A seek bar sets delay in 10 ms
 * steps, and its panel hides itself three seconds after being shown or after the user lets go.
 * stop() ends the loop and closes the light, and onPause calls it so nothing keeps running off
 * screen.
 */
package com.drarolix.flashlightlib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLApplication;
import com.drarolix.flashlightlib.utils.FLLightUtil;

import java.text.DecimalFormat;
import java.util.Random;

public class FLDanceActivity extends FLBaseActivity implements View.OnClickListener {
    private static final int START = 0;
    private static final int DISMISS = 2;
    /**
     * Milliseconds before the speed panel is hidden again.
     */
    private static final int DISMISS_DELAY = 3000;
    ImageView setbg_change;
    ImageView police_lamp;
    ImageView dance_flash;
    ImageView dance_speed;
    ImageView dance_start;
    Animation animation;
    SeekBar flash_space;
    TextView flash_space_curr;
    View seekbar_root;
    /**
     * Interval in milliseconds between color ticks; it is read afresh on every tick, so seek bar
     * changes apply from the next one.
     */
    public int delay = 300;
    DecimalFormat df = new DecimalFormat("#.#");
    boolean isFlash = true;
    boolean isStart = false;
    /**
     * Built with the no-argument constructor, so messages run on the thread that creates the
     * activity, the main thread, which lets handleMessage touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS:
                    seekbar_root.setVisibility(View.INVISIBLE);
                    break;
                case START:
                    setbg_change.setVisibility(View.VISIBLE);
                    setbg_change.setBackgroundColor(colors[random.nextInt(colors.length)]);
                    // Rescheduling first keeps the loop alive whatever the flash branch does; only
                    // removeMessages(START) in stop() ends it.
                    sendEmptyMessageDelayed(START, delay);
                    if (isFlash) {
                        // With a limit of 60, the first 60 ticks only count up, and the 61st
                        // closes the light and resets the count before pauseOrStartLight runs.
                        refreshLight(60);
                        FLLightUtil.pauseOrStartLight(FLDanceActivity.this);
                    } else {
                        FLLightUtil.closeLight();
                    }
                    break;
            }
        }
    };
    Random random = new Random();
    /**
     * Six opaque ARGB values; random.nextInt(colors.length) picks an index from 0 to 5.
     */
    public static final int[] colors = new int[]{0xff01ffff, 0xff00ff01, 0xffff00fe, 0xffffff01, 0xff00fafe, 0xffff0000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_dance_layout);
        animation = AnimationUtils.loadAnimation(this, R.anim.fl_rotate);
        initView();
    }

    private void initView() {
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        setbg_change = findViewById(R.id.setbg_change);
        police_lamp = findViewById(R.id.police_lamp);
        // Makes the lamp a square whose side is half of FLApplication.getmSWidth().
        police_lamp.getLayoutParams().width = FLApplication.getmSWidth() / 2;
        police_lamp.getLayoutParams().height = FLApplication.getmSWidth() / 2;
        dance_flash = findViewById(R.id.dance_flash);
        dance_speed = findViewById(R.id.dance_speed);
        dance_start = findViewById(R.id.dance_start);
        dance_flash.setOnClickListener(this);
        dance_speed.setOnClickListener(this);
        dance_start.setOnClickListener(this);
        seekbar_root = findViewById(R.id.seekbar_root);
        flash_space_curr = findViewById(R.id.flash_space_curr);
        flash_space = findViewById(R.id.flash_space);
        // This is the inverse of the mapping in onProgressChanged, so the default 300 ms gives
        // progress 20.
        flash_space.setProgress(delay / 10 - 10);
        flash_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p maps to (p + 10) * 10 ms, so progress 0 gives 100 ms and the label
                // shows 0.1 through df.
                delay = (progress + 10) * 10;
                flash_space_curr.setText(getString(R.string.dance_text, df.format(delay * 1.0f / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the panel up while the thumb is being dragged; releasing it schedules the
                // hide again.
                mHandler.removeMessages(DISMISS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dance_flash) {
            if (isFlash) {
                isFlash = false;
                dance_flash.setImageResource(R.drawable.fl_dance_flash_close);
            } else {
                isFlash = true;
                dance_flash.setImageResource(R.drawable.fl_dance_flash_open);
            }
        } else if (id == R.id.dance_speed) {
            if (seekbar_root.isShown()) {
                seekbar_root.setVisibility(View.INVISIBLE);
            } else {
                seekbar_root.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
            }
        } else if (id == R.id.dance_start) {
            if (isStart) {
                stop();
            } else {
                isStart = true;
                FLLightUtil.closeLight();
                police_lamp.startAnimation(animation);
                dance_start.setImageResource(R.drawable.fl_police_open);
                // Posted without delay, so the first color appears at once and later ticks follow
                // every delay ms.
                mHandler.sendEmptyMessage(START);
            }
        }
    }

    private void stop() {
        isStart = false;
        FLLightUtil.closeLight();
        police_lamp.clearAnimation();
        mHandler.removeMessages(START);
        dance_start.setImageResource(R.drawable.fl_police_close);
        setbg_change.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }
}
