package com.drarolix.flashlightlib.base;

import androidx.appcompat.app.AppCompatActivity;

import com.drarolix.flashlightlib.utils.FLLightUtil;

public abstract class FLBaseActivity extends AppCompatActivity {
    private int count = 0;

    // Closes the light and restarts counting once the call count reaches the given limit.
    public void refreshLight(int refresh) {
        // With refresh 60, count climbs 0 to 60, so closeLight runs on every 61st call.
        if (count >= refresh) {
            count = 0;
            FLLightUtil.closeLight();
        } else {
            count++;
        }
    }
}
