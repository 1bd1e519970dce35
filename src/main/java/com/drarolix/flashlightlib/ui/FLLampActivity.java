/*
 * Shows a lamp image over a background image, both sized to the screen width at a 1080:1264 ratio,
 * and lets a slider set how opaque the lamp image is, so the lamp appears to brighten or dim.
 */
package com.drarolix.flashlightlib.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.utils.FLApplication;

public class FLLampActivity extends FLBaseActivity {
    ImageView lamp_light;
    SeekBar set_seekbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_lamp_layout);
        findViewById(R.id.top_return).setOnClickListener(v -> finish());
        lamp_light=findViewById(R.id.lamp_light);
        lamp_light.getLayoutParams().width = FLApplication.getmSWidth();
        // Integer math keeps the ratio: width 1080 gives height 1264, and width 720 gives
        // 910080/1080, truncated to 842.
        lamp_light.getLayoutParams().height = FLApplication.getmSWidth()*1264/1080;

        ImageView lamp_bg=findViewById(R.id.lamp_bg);
        lamp_bg.getLayoutParams().width = FLApplication.getmSWidth();
        lamp_bg.getLayoutParams().height = FLApplication.getmSWidth()*1264/1080;
        // Half opacity matches the slider's starting progress of 50, which is set below.
        lamp_light.setAlpha(0.5f);

        set_seekbar=findViewById(R.id.set_seekbar);
        set_seekbar.setProgress(50);
        set_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes alpha directly, so 75 gives 0.75 and 0 hides the lamp.
                lamp_light.setAlpha(progress*1.0f/100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
