/*
 * Shows a spirit level driven by the device's orientation sensor. onCreate inflates the layout and
 * wires the title bar in initView, then getSensor registers a listener. Each sensor event pushes
 * pitch and roll into FLGradienterView and into two degree labels. The views must be found before
 * registration, because every callback writes to them. The listener is unregistered in onDestroy.
 */
package com.drarolix.flashlightlib.ui.gradienter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.base.FLBaseActivity;
import com.drarolix.flashlightlib.view.gradienter.FLGradienterView;

/**
 * 水平仪
 */
public class FLGradienterActivity extends FLBaseActivity {
    public FLGradienterView gradienterView;
    public TextView horizal_degree, vertical_degree;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_gradienter_layout);
        initView();
        getSensor();

    }

    private void initView() {
        findViewById(R.id.top_return).setOnClickListener(v -> {
            finish();
        });
        TextView top_title = findViewById(R.id.top_title);
        top_title.setText(R.string.normal_level);
        findViewById(R.id.top_return).setVisibility(View.VISIBLE);

        horizal_degree = findViewById(R.id.horizal_degree);
        vertical_degree = findViewById(R.id.vertical_degree);
    }

    private void getSensor() {
        // Assigned before the listener is registered, since the first callback already
        // dereferences it.
        gradienterView = findViewById(R.id.gradienter_view);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll, both in degrees;
                // values[0] (azimuth) is not used.
                gradienterView.setyVal(event.values[1]);
                gradienterView.setzVal(event.values[2]);
                // The cast truncates toward zero before abs, so -3.7 shows as 3 and 0.9 shows as
                // 0; the sign is dropped from the labels but kept in the view.
                horizal_degree.setText(Math.abs((int) event.values[1]) + getString(R.string.degree_text));
                vertical_degree.setText(Math.abs((int) event.values[2]) + getString(R.string.degree_text));
                // Forces a redraw so the view paints with the values just set.
                gradienterView.invalidate();
            }
        };

        // SENSOR_DELAY_GAME delivers events fast enough for smooth bubble movement; registration
        // lasts until onDestroy.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSensorManager != null) {
            // Without this the listener would keep receiving events and touching views of a
            // destroyed activity.
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }
}
