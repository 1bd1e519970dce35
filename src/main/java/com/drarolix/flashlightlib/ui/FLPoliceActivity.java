/*
 * Runs a police-light screen where the start button toggles a full-screen overlay that alternates
 * red and blue, and the voice button toggles a siren played through FLSoundsMgr. The flashing is a
 * Handler loop of START messages that repost themselves every DELAY ms until STOP removes them.
 * isStart and isVoice together decide whether the siren plays, and both are checked on each button
 * press and on resume. onPause stops the sound, and onDestroy removes pending ticks and closes the
 * sound manager.
 */
package com.drarolix.flashlightlib.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLApplication;
import com.drarolix.flashlightlib.utils.FLSoundsMgr;

/**
 * 警灯
 */
public class FLPoliceActivity extends FLBaseActivity implements View.OnClickListener{
    /**
     * Records which color bgColor holds for the next tick: 0 means red and 1 means blue.
     */
    int color_current=0;
    public ImageView setbg_change;
    public int bgColor=Color.parseColor("#FF0000");
    private boolean isStart=false;
    private boolean isVoice=true;

    private ImageView police_lamp;
    private ImageView start_btn;
    private ImageView voice_btn;

    private static final int START=0;
    private static final int STOP=1;
    private static final int DELAY = 300;//每次闪烁时间

    /**
     * Drives the flashing. START paints the color picked on the previous tick, picks the other
     * color and reposts itself every DELAY ms. STOP, or leaving the screen, ends the loop.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case START:
                    setbg_change.setVisibility(View.VISIBLE);
                    setbg_change.setBackgroundColor(bgColor);
                    // Each tick paints first and then picks the next color. Starting from 0 and
                    // red, tick one paints red and moves to 1 and blue, and tick two paints blue
                    // and returns to 0 and red, so the overlay alternates every 300 ms.
                    if(color_current == 1) {
                        color_current = 0;
                        bgColor=ContextCompat.getColor(getApplicationContext(), R.color.color_ff0000);
                    } else {
                        color_current = 1;
                        bgColor=ContextCompat.getColor(getApplicationContext(), R.color.color_0023f3);
                    }

                    mHandler.sendEmptyMessageDelayed(START, DELAY);
                    break;
                case STOP:
                    // Pending START ticks are dropped before hiding, otherwise a queued tick would
                    // show the overlay again and restart the loop.
                    mHandler.removeMessages(START);
                    setbg_change.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };


    FLSoundsMgr soundsMgr;
    private int policeVoice=R.raw.fl_police;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_police_layout);
        soundsMgr = new FLSoundsMgr(this, 2);
        initView();
    }



    private void initView() {
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        setbg_change=findViewById(R.id.setbg_change);
        police_lamp=findViewById(R.id.police_lamp);
        police_lamp.getLayoutParams().width = FLApplication.getmSWidth();
        police_lamp.getLayoutParams().height = FLApplication.getmSWidth();
        Glide.with(this).load(R.drawable.fl_police_icon).into(police_lamp);
        start_btn=findViewById(R.id.start_btn);
        voice_btn=findViewById(R.id.voice_btn);
        start_btn.setOnClickListener(this);
        voice_btn.setOnClickListener(this);

        // Button images are set from the flags so they match the starting state, which is stopped
        // with voice on.
        if (isStart){
            start_btn.setImageResource(R.drawable.fl_police_open);
        }else {
            start_btn.setImageResource(R.drawable.fl_police_close);
        }

        if (isVoice){
            voice_btn.setImageResource(R.drawable.fl_voice_open);
        }else {
            voice_btn.setImageResource(R.drawable.fl_voice_close);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks keeps the loop from touching views after the activity is gone.
        mHandler.removeMessages(START);
        soundsMgr.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundsMgr.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The siren comes back only when flashing is running and voice is on, matching what
        // onPause stopped.
        if (isStart && isVoice){
            soundsMgr.play(policeVoice);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_btn) {
            if (isStart){
                isStart=false;
                start_btn.setImageResource(R.drawable.fl_police_close);
                soundsMgr.stop();
                // The sound stops at once, while the overlay is hidden when the handler processes
                // STOP.
                mHandler.sendEmptyMessage(STOP);
            }else {
                isStart=true;
                start_btn.setImageResource(R.drawable.fl_police_open);
                // Starting with voice off flashes silently, and the voice button can add the siren
                // later.
                if (isVoice){
                    soundsMgr.play(policeVoice);
                }
                mHandler.sendEmptyMessage(START);
            }
        } else if (id == R.id.voice_btn) {
            if (isVoice){
                isVoice=false;
                voice_btn.setImageResource(R.drawable.fl_voice_close);
                // Muting stops only the sound, and the flashing loop keeps running.
                soundsMgr.stop();
            }else {
                isVoice=true;
                voice_btn.setImageResource(R.drawable.fl_voice_open);
                // Unmuting plays the siren only while flashing is on, so turning voice on by
                // itself makes no sound.
                if (isStart){
                    soundsMgr.play(policeVoice);
                }
            }
        }
    }
}
