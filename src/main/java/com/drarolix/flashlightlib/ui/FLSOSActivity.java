package com.drarolix.flashlightlib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLLightUtil;
import com.drarolix.flashlightlib.utils.FLSoundsMgr;

/**
 * SOS mode: the light flashes three short, three long and three short signals, then pauses and
 * repeats. Each signal plays the short or long clip once.
 */
public class FLSOSActivity extends FLBaseActivity implements View.OnClickListener {

    ImageView start_btn;
    private boolean isOpen = false;
    private static final int OPEN_KEY = 0;
    private static final int CLOSE_KEY = 1;
    /**
     * One Morse time unit in ms. A short signal lasts one unit and a long signal three.
     */
    private static final int UNIT = 200;
    /**
     * Signal lengths in units: S O S.
     */
    private static final int[] PATTERN = {1, 1, 1, 3, 3, 3, 1, 1, 1};
    /**
     * Index in PATTERN of the signal being shown or next to show.
     */
    private int index = 0;
    FLSoundsMgr soundsMgr;

    /**
     * OPEN_KEY lights one signal and schedules CLOSE_KEY, which darkens it and schedules the next
     * signal: one unit later within a letter, three between letters and seven after the last one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN_KEY:
                    int units = PATTERN[index];
                    FLLightUtil.startLight(FLSOSActivity.this);
                    soundsMgr.play(units == 1 ? R.raw.fl_sos_short1 : R.raw.fl_sos_long1, 0);
                    mHandler.sendEmptyMessageDelayed(CLOSE_KEY, units * UNIT);
                    break;
                case CLOSE_KEY:
                    refreshLight(30);
                    FLLightUtil.pauseLight();
                    index = (index + 1) % PATTERN.length;
                    int gap = index == 0 ? 7 : (index % 3 == 0 ? 3 : 1);
                    mHandler.sendEmptyMessageDelayed(OPEN_KEY, gap * UNIT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_sos_layout);
        soundsMgr = new FLSoundsMgr(this, 3);
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_btn) {
            if (isOpen) {
                stop();
            } else {
                isOpen = true;
                // Starts from off with the first signal of the pattern.
                FLLightUtil.closeLight();
                index = 0;
                mHandler.sendEmptyMessage(OPEN_KEY);
                start_btn.setImageResource(R.drawable.fl_func_open);
            }
        }
    }

    private void stop() {
        isOpen = false;
        FLLightUtil.closeLight();
        mHandler.removeMessages(OPEN_KEY);
        mHandler.removeMessages(CLOSE_KEY);
        soundsMgr.stop();
        start_btn.setImageResource(R.drawable.fl_func_close);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundsMgr.close();
    }
}
