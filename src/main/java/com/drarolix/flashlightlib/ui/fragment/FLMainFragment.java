/*
 * Builds the main flashlight screen: a toggle button, three info tiles for battery temperature,
 * charge and an estimated time, plus small compass and level views. onCreateView wires the views,
 * reads a battery capacity through reflection, registers a battery-change receiver and registers
 * an orientation sensor listener. Each battery broadcast refreshes the tiles and recomputes
 * currEle, which setTimeText divides by a rate chosen by whether FLLightUtil.camera is set.
 * Toggling the light, directly or after a permission result, refreshes the button image and the
 * time text. onDestroy turns the light off and unregisters the receiver and the sensor listener.
 */
package com.drarolix.flashlightlib.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.gradienter.FLGradienterActivity;
import com.drarolix.flashlightlib.utils.FLApplication;
import com.drarolix.flashlightlib.utils.FLLightUtil;
import com.drarolix.flashlightlib.utils.FLUiUtil;
import com.drarolix.flashlightlib.view.FLToastPopWindow;
import com.drarolix.flashlightlib.view.compass.FLSmallCompassView;
import com.drarolix.flashlightlib.view.gradienter.FLSmallGradienterView;

import java.text.DecimalFormat;

public class FLMainFragment extends Fragment implements View.OnClickListener {

    View main_temp;
    View main_electric;
    View main_time;
    /**
     * The pattern keeps at most one decimal and drops a trailing zero. For example, 31.0 prints as
     * "31" and 31.46 as "31.5".
     */
    DecimalFormat df = new DecimalFormat("#.#");
    public ImageView tempImg;
    public TextView tempText;
    public ImageView electricImg;
    public ImageView electricImg1;
    public TextView electricText;
    private TextView timeText;
    public FLSmallCompassView compass_view;
    public FLSmallGradienterView shuipinyi;
    private ImageView flashlight_btn;
    /**
     * The receiver writes to the tile views. It is registered in initData, which runs after
     * initView has looked those views up.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                // BatteryManager reports temperature in tenths of a degree Celsius. A missing
                // extra gives 0.
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);  //电池温度
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);  //电池电压
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);    //电池健康

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                int chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);


                // Converts tenths to degrees, e.g. 315 becomes 31.5. The 1f factor forces float
                // division, so the decimal is kept.
                float tempD = 1f * temperature / 10f; // 温度



                String tempStr = df.format(tempD);
                tempText.setText(getString(R.string.temp_unit, tempStr));
                // At 40 degrees or more, the tile switches to the high-temperature icon.
                if(tempD>=40){
                    tempImg.setImageResource(R.drawable.fl_icon_temp_high);
                }else{
                    tempImg.setImageResource(R.drawable.fl_icon_temp);
                }

                // Integer percent. For example, level 57 with scale 100 gives 57. A missing level
                // (-1) gives -1, which falls into the lowest icon bucket.
                int percent = level * 100 / scale;
                electricText.setText(percent + "%");
                // The buckets are: under 5, 5 to 29, 30 to 49, 50 to 69, 70 to 89, and 90 or more,
                // each with its own icon.
                if (percent < 5) {
                    electricImg.setImageResource(R.drawable.fl_ele0);
                } else if (percent < 30) {
                    electricImg.setImageResource(R.drawable.fl_ele1);
                } else if (percent < 50) {
                    electricImg.setImageResource(R.drawable.fl_ele2);
                } else if (percent < 70) {
                    electricImg.setImageResource(R.drawable.fl_ele3);
                } else if (percent < 90) {
                    electricImg.setImageResource(R.drawable.fl_ele4);
                } else {
                    electricImg.setImageResource(R.drawable.fl_ele5);
                }

                // The charging badge shows only for the charging status. Full, discharging or
                // unknown status hide it.
                if (chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    electricImg1.setVisibility(View.VISIBLE);
                } else {
                    electricImg1.setVisibility(View.INVISIBLE);
                }

                // Scales the read capacity by the charge fraction, multiplying first so integer
                // division keeps precision. For example, totalEle 4000 at level 50 of 100 gives
                // 2000. If reflection returned 0, currEle stays 0 and the time tile shows "---".
                currEle = totalEle * level / scale;
                setTimeText();
            }
        }
    };

    public FLMainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fl_fragment_main, container, false);
        // The order matters: initView must run first because initData's receiver and getSensor's
        // listener both write to the views it finds.
        initView(view);
        initData();
        getSensor(requireContext());
        return view;
    }

    public void setTopIcon(View root) {
        //设置topicon
        ImageView topicon = root.findViewById(R.id.topicon);
        int topIconWidth = FLApplication.getmSWidth() / 2;
        topicon.getLayoutParams().width = topIconWidth;
        topicon.getLayoutParams().height = topIconWidth * 49 / 540;
    }

    public void setTopLine(View root) {
        ImageView topline = root.findViewById(R.id.topline);
        topline.getLayoutParams().width = FLApplication.getmSWidth();
        // The line spans the full width, with height width * 5 / 964. For example, 1080 gives 5400
        // / 964 = 5 after integer division.
        topline.getLayoutParams().height = FLApplication.getmSWidth() * 5 / 964;
    }

    private void initView(View root) {
        setTopIcon(root);
        setTopLine(root);

        flashlight_btn = root.findViewById(R.id.flashlight_btn);
        // The toggle button is a square, one third of the screen width on each side.
        flashlight_btn.getLayoutParams().width = FLApplication.getmSWidth() / 3;
        flashlight_btn.getLayoutParams().height = FLApplication.getmSWidth() / 3;
        flashlight_btn.setOnClickListener(this);
        // Shows the light's current state as soon as the view is built, so it is correct after
        // returning to this screen.
        setFlashBtn();


        main_temp = root.findViewById(R.id.main_temp);
        main_electric = root.findViewById(R.id.main_electric);
        main_time = root.findViewById(R.id.main_time);

        main_temp.setOnClickListener(this);
        main_electric.setOnClickListener(this);
        main_time.setOnClickListener(this);

        ((ImageView) main_electric.findViewById(R.id.item_icon)).setImageResource(R.drawable.fl_icon_electric);
        ((ImageView) main_time.findViewById(R.id.item_icon)).setImageResource(R.drawable.fl_icon_time);

        // The temperature tile keeps its layout icon until the first battery broadcast. The other
        // two icons are fixed in the lines above.
        tempImg = main_temp.findViewById(R.id.item_icon);
        electricImg = main_electric.findViewById(R.id.item_icon);
        electricImg1 = main_electric.findViewById(R.id.item_icon1);

        tempText = main_temp.findViewById(R.id.item_text);
        electricText = main_electric.findViewById(R.id.item_text);
        timeText = main_time.findViewById(R.id.item_text);

        compass_view = root.findViewById(R.id.compass_view);
        compass_view.setOnClickListener(this);
        shuipinyi = root.findViewById(R.id.shuipinyi);
        shuipinyi.setOnClickListener(this);
    }

    private void setFlashBtn() {
        // The null guard covers calls made before initView has found the button.
        if (flashlight_btn == null) return;
        // A non-null FLLightUtil.camera is read as "light on". The same test chooses the rate in
        // setTimeText.
        if (FLLightUtil.camera == null) {
            flashlight_btn.setImageResource(R.drawable.fl_flashlight_close);
        } else {
            flashlight_btn.setImageResource(R.drawable.fl_flashlight_open);
        }
    }

    private void initData() {
        // The reflected capacity is truncated to int, and it is 0 when the lookup fails.
        totalEle = (int) getBatteryCapacity(requireContext());
        requireContext().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * 反射获取电池容量
     */
    public double getBatteryCapacity(Context context) {
        Class<?> powerProfileClass;
        double batteryCapacity = 0;

        try {
            // The hidden PowerProfile class is loaded by name. Any failure, such as a missing
            // class or method or denied access, is caught, and 0 is returned.
            powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);

            // invoke returns a boxed value, which the cast unboxes to double.
            batteryCapacity = (double) powerProfileClass.getMethod("getBatteryCapacity")
                    .invoke(powerProfile);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return batteryCapacity;
    }

    /**
     * totalEle holds the capacity read once in initData. currEle holds its share at the current
     * charge level, updated on each battery broadcast.
     */
    int totalEle = 0;
    int currEle;

    /**
     * The time is currEle divided by 13 when the light is on, or by 6 when it is off, then divided
     * by 60. For example, currEle 2000 gives 2000 / 13 / 60 ≈ 2.56, shown as "2.6h", with the
     * light on, and 2000 / 6 / 60 ≈ 5.56, shown as "5.6h", with it off.
     */
    public void setTimeText() {
        if (currEle != 0) {
            float time = 0f;
            if (FLLightUtil.camera != null) {
                time = currEle / 13f;
            } else {
                time = currEle / 6f;
            }
            timeText.setText(df.format(time / 60f) + "h");
        } else {
            timeText.setText("---");
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.main_temp) {
            // Each tap builds a new popup with the tile's hint text and anchors it to that tile.
            FLToastPopWindow fpw = new FLToastPopWindow(requireContext(), R.string.temp_toast_str);
            fpw.show(main_temp);
        } else if (vId == R.id.main_electric) {
            FLToastPopWindow fpw = new FLToastPopWindow(requireContext(), R.string.low_toast_str);
            fpw.show(main_electric);
        } else if (vId == R.id.main_time) {
            FLToastPopWindow fpw = new FLToastPopWindow(requireContext(), R.string.use_toast_str);
            fpw.show(main_time);
        } else if (vId == R.id.shuipinyi) {
            startActivity(new Intent(requireContext(), FLGradienterActivity.class));
        } else if (vId == R.id.flashlight_btn) {
            // After the toggle, the button and the time text are refreshed, because both depend on
            // whether FLLightUtil.camera is set. The permission callback below repeats the same
            // three steps.
            FLLightUtil.openOrCloseLight(requireContext());
            setFlashBtn();
            setTimeText();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only FLLightUtil's request code retries the toggle, and only when every permission was
        // granted.
        if (requestCode == FLLightUtil.LIGHT_REQUEST_CODE) {
            if (FLUiUtil.hasAllPermissionsGranted(grantResults)) {
                FLLightUtil.openOrCloseLight(requireContext());
                setFlashBtn();
                setTimeText();
            }
        }
    }

    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    /**
     * TYPE_ORIENTATION reports azimuth, pitch and roll in degrees as values[0], values[1] and
     * values[2].
     */
    private void getSensor(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A view created again (back stack return) must not leave the earlier listener registered.
        if (mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        mSensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // The azimuth is truncated to whole degrees for the compass. Pitch and roll go to
                // the level view, and both views are invalidated so they redraw.
                int fxVal = (int) event.values[0];
                compass_view.setValue(fxVal);
                compass_view.invalidate();

                shuipinyi.setyVal(event.values[1]);
                shuipinyi.setzVal(event.values[2]);
                shuipinyi.invalidate();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

        };

        // SENSOR_DELAY_GAME asks for a fairly fast update rate, so the compass and the level move
        // smoothly.
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);       //Orientation，列方向
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the light off when the fragment goes away, then unregisters the receiver with the
        // same context that initData used to register it.
        FLLightUtil.closeLight();
        requireContext().unregisterReceiver(mBatInfoReceiver);

        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        // Recycles the compass view only if it was ever found, which covers a fragment whose view
        // was never created.
        if (compass_view != null) {
            compass_view.recycle();
        }
    }
}
