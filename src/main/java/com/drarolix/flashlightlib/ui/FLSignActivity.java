/*
 * Simulates a three-lamp traffic signal. In auto mode, START messages tick once a second through
 * green for delay seconds with the last three blinking, yellow for four seconds with the last
 * three blinking, and red for delay seconds, then repeat. Each blink is an AN message that darkens
 * every lamp and may play a sound, followed by a LIANG message that relights the lamp 400 ms
 * later. In manual mode, tapping a lamp or the start button steps to the next color. A slider sets
 * delay, its panel hides itself through a DISMISS message 3 seconds after use, and onPause stops
 * the signal.
 */
package com.drarolix.flashlightlib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLSoundsMgr;

public class FLSignActivity extends FLBaseActivity implements View.OnClickListener {
    ImageView top_return;
    View seekbar_root;
    ImageView sign1;
    ImageView sign2;
    ImageView sign3;
    /**
     * Current lamp: 0 is green, 1 is yellow and 2 is red, as drawn by setSignByCurrPos and the
     * START case.
     */
    int currPos = 0;
    /**
     * Seconds spent in the current lamp during auto mode, counted by START ticks and reset at each
     * color change.
     */
    int currTime = 0;
    /**
     * Seconds that green and red last in auto mode; the slider keeps it at 3 or more because delay
     * is progress plus 3.
     */
    int delay=5;
    boolean isAuto=true;
    boolean isStart=false;
    boolean isVoice=true;
    ImageView sign_auto;
    ImageView sign_start;
    ImageView sign_time;
    ImageView sign_voice;
    SeekBar flash_space;
    TextView flash_text;
    View bottom_btn_root;

    FLSoundsMgr soundsMgr;
    private static final int DISMISS = 100;
    private static final int START = 0;
    /**
     * AN darkens all lamps and LIANG relights the current one AN_DELAY ms later, which together
     * make one blink.
     */
    private static final int AN = 2;
    private static final int LIANG = 3;
    private static final int DISMISS_DELAY = 3000;
    private static final int AN_DELAY = 400;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundsMgr!=null){
            soundsMgr.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_sign_layout);
        soundsMgr = new FLSoundsMgr(this, 1);
        initView();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS:
                    seekbar_root.setVisibility(View.INVISIBLE);
                    break;
                case AN:
                    // Sound plays only on blinks, so isVoice changes nothing while a lamp is
                    // steady.
                    if (isVoice){
                        soundsMgr.play(R.raw.fl_sign,0);
                    }
                    sign1.setImageResource(R.drawable.fl_sign_an);
                    sign2.setImageResource(R.drawable.fl_sign_an);
                    sign3.setImageResource(R.drawable.fl_sign_an);
                    sendEmptyMessageDelayed(LIANG, AN_DELAY);
                    break;
                case LIANG:
                    // Only green and yellow have a relit state here, because the red phase never
                    // sends AN.
                    if (currPos == 0) {
                        sign1.setImageResource(R.drawable.fl_sign_green);
                        sign2.setImageResource(R.drawable.fl_sign_an);
                        sign3.setImageResource(R.drawable.fl_sign_an);
                    } else if (currPos == 1) {
                        sign1.setImageResource(R.drawable.fl_sign_an);
                        sign2.setImageResource(R.drawable.fl_sign_yellow);
                        sign3.setImageResource(R.drawable.fl_sign_an);
                    }
                    break;
                case START:
                    if (currPos == 0) {//绿
                        // With delay 5, ticks 1-2 show steady green, ticks 3-5 blink once each,
                        // and tick 6 switches to yellow, so green lasts 5 seconds with the last 3
                        // blinking. At delay 3, every green second blinks.
                        currTime++;
                        if (currTime <= delay - 3) {
                            sign1.setImageResource(R.drawable.fl_sign_green);
                            sign2.setImageResource(R.drawable.fl_sign_an);
                            sign3.setImageResource(R.drawable.fl_sign_an);
                            sendEmptyMessageDelayed(START, 1000);
                        } else if (currTime <= delay) {
                            sendEmptyMessage(AN);
                            sendEmptyMessageDelayed(START, 1000);
                        } else {//切换方向
                            currPos = 1;
                            currTime = 0;
                            // The next phase starts at once instead of a second later, so the tick
                            // that switches phases takes no time.
                            sendEmptyMessage(START);
                        }
                    } else if (currPos == 1) {//黄闪
                        currTime++;
                        // Yellow lasts 4 seconds whatever delay is: tick 1 is steady, ticks 2-4
                        // blink, and tick 5 moves to red.
                        if (currTime <= 1) {
                            sign1.setImageResource(R.drawable.fl_sign_an);
                            sign2.setImageResource(R.drawable.fl_sign_yellow);
                            sign3.setImageResource(R.drawable.fl_sign_an);
                            sendEmptyMessageDelayed(START, 1000);
                        } else if (currTime <= 4) {
                            sendEmptyMessage(AN);
                            sendEmptyMessageDelayed(START, 1000);
                        } else {//切换方向
                            currPos = 2;
                            currTime = 0;
                            sendEmptyMessage(START);
                        }
                    } else {
                        currTime++;
                        // Red stays steady for delay seconds, for example ticks 1-5 at delay 5,
                        // and tick 6 returns to green.
                        if (currTime <= delay) {
                            sign1.setImageResource(R.drawable.fl_sign_an);
                            sign2.setImageResource(R.drawable.fl_sign_an);
                            sign3.setImageResource(R.drawable.fl_sign_red);
                            sendEmptyMessageDelayed(START, 1000);
                        } else {
                            currPos = 0;
                            currTime = 0;
                            sendEmptyMessage(START);
                        }
                    }
                    break;
            }
        }
    };

    private void initView() {
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        findViewById(R.id.sign_root).setOnClickListener(this);

        top_return=findViewById(R.id.top_return);
        bottom_btn_root=findViewById(R.id.bottom_btn_root);
        sign1 = findViewById(R.id.sign1);
        sign2 = findViewById(R.id.sign2);
        sign3 = findViewById(R.id.sign3);
        sign1.setOnClickListener(this);
        sign2.setOnClickListener(this);
        sign3.setOnClickListener(this);
        sign_voice=findViewById(R.id.sign_voice);
        sign_time=findViewById(R.id.sign_time);
        sign_auto=findViewById(R.id.sign_auto);
        sign_start=findViewById(R.id.sign_start);
        sign_voice.setOnClickListener(this);
        sign_time.setOnClickListener(this);
        sign_auto.setOnClickListener(this);
        sign_start.setOnClickListener(this);

        seekbar_root = findViewById(R.id.seekbar_root);
        flash_text=findViewById(R.id.flash_text);
        flash_text.setText(getString(R.string.sign_text,delay));
        flash_space=findViewById(R.id.flash);
        // The slider holds delay-3, so delay 5 gives progress 2; its listener reverses this.
        flash_space.setProgress(delay-3);
        flash_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 7 gives a 10 second green and red phase. The phase already running uses
                // the new value on its next tick, because each tick compares against the current
                // delay.
                delay=progress+3;
                flash_text.setText(getString(R.string.sign_text,delay));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the slider cancels the pending auto-hide so the panel stays up while
                // dragging, and releasing it starts a new 3 second timer.
                mHandler.removeMessages(DISMISS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sign_root) {
            // Tapping the background shows or hides the button bar and the back arrow together,
            // based on whether the bar is showing.
            if (bottom_btn_root.isShown()) {
                bottom_btn_root.setVisibility(View.INVISIBLE);
                top_return.setVisibility(View.INVISIBLE);
            } else {
                bottom_btn_root.setVisibility(View.VISIBLE);
                top_return.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.sign1 || id == R.id.sign2 || id == R.id.sign3) {
            // Lamp taps step the color only in manual mode and are ignored in auto mode.
            if (!isAuto) hand();
        }
        else if (id == R.id.sign_voice) {
            if (isVoice) {
                isVoice=false;
                sign_voice.setImageResource(R.drawable.fl_voice_close);
            } else {
                isVoice=true;
                sign_voice.setImageResource(R.drawable.fl_voice_open);
            }
        }
        else if (id == R.id.sign_time) {
            if (seekbar_root.isShown()) {
                seekbar_root.setVisibility(View.INVISIBLE);
            } else {
                seekbar_root.setVisibility(View.VISIBLE);
                // Any earlier DISMISS is removed first, so only one hide timer, 3 seconds from
                // now, is pending.
                mHandler.removeMessages(DISMISS);
                mHandler.sendEmptyMessageDelayed(DISMISS, DISMISS_DELAY);
            }
        }
        else if (id == R.id.sign_auto) {
            if (isAuto) {
                isAuto=false;
                sign_auto.setImageResource(R.drawable.fl_sign_auto_close);
                Toast.makeText(this, R.string.hand_mode,Toast.LENGTH_SHORT).show();
                // Switching to manual cancels the cycle and any pending blink and leaves the lamps
                // as they are. isStart is kept so that returning to auto can resume.
                mHandler.removeMessages(START);
                mHandler.removeMessages(AN);
                mHandler.removeMessages(LIANG);
            } else {
                isAuto=true;
                sign_auto.setImageResource(R.drawable.fl_sign_auto_open);
                Toast.makeText(this, R.string.auto_mode,Toast.LENGTH_SHORT).show();
                if (isStart){
                    sign_start.setImageResource(R.drawable.fl_police_open);
                    // Auto resumes from the current currPos and currTime. After manual steps
                    // currTime is 0, so the stepped color runs a full phase.
                    mHandler.sendEmptyMessage(START);
                }
            }
        }
        else if (id == R.id.sign_start) {
            if (!isAuto){//手动
                hand();
            }else {//自动
                if (isStart) {
                    isStart=false;
                    sign_start.setImageResource(R.drawable.fl_police_close);
                    stop();
                } else {
                    isStart=true;
                    // Starting begins at green, and currTime is already 0 because every path that
                    // clears isStart goes through stop().
                    currPos=0;
                    sign_start.setImageResource(R.drawable.fl_police_open);
                    mHandler.sendEmptyMessage(START);
                }
            }
        }
    }


    /**
     * Each manual step marks the signal as started, clears currTime and advances 0→1→2→0. From the
     * initial green, the first step shows yellow.
     */
    private void hand() {
        isStart=true;
        currTime=0;
        sign_start.setImageResource(R.drawable.fl_police_open);
        currPos++;
        if (currPos>=3)
        currPos = 0;
        setSignByCurrPos();
    }

    /**
     * Darkens all lamps, drops every pending cycle and blink message, and resets to green at time
     * 0. A pending DISMISS is left alone.
     */
    private void stop() {
        sign1.setImageResource(R.drawable.fl_sign_an);
        sign2.setImageResource(R.drawable.fl_sign_an);
        sign3.setImageResource(R.drawable.fl_sign_an);
        mHandler.removeMessages(START);
        mHandler.removeMessages(AN);
        mHandler.removeMessages(LIANG);
        currPos = 0;
        currTime = 0;

    }

    private void setSignByCurrPos() {
        switch (currPos) {
            case 0 ://绿
                sign1.setImageResource(R.drawable.fl_sign_green);
                sign2.setImageResource(R.drawable.fl_sign_an);
                sign3.setImageResource(R.drawable.fl_sign_an);
                break;
            case 1 ://黄
                sign1.setImageResource(R.drawable.fl_sign_an);
                sign2.setImageResource(R.drawable.fl_sign_yellow);
                sign3.setImageResource(R.drawable.fl_sign_an);
                break;
            case 2 :
                sign1.setImageResource(R.drawable.fl_sign_an);
                sign2.setImageResource(R.drawable.fl_sign_an);
                sign3.setImageResource(R.drawable.fl_sign_red);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the signal and shows the start button as off, and nothing
        // restarts it on return.
        isStart=false;
        sign_start.setImageResource(R.drawable.fl_police_close);
        stop();
    }
}
