/*
 * Checks the main screen's three tabs, the home tab's battery, temperature, run-time, compass and
 * level readouts, the full-screen level and the camera-permission path. Battery data comes in as a
 * sticky ACTION_BATTERY_CHANGED broadcast and orientation as events from a shadow sensor. Each
 * reading is checked against labels, images or a spy Canvas. Sensors are added before the screen
 * that listens to them opens.
 */
package com.drarolix.flashlightlib.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarolix.flashlightlib.AppTest;
import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.gradienter.FLGradienterActivity;
import com.drarolix.flashlightlib.ui.main.FLMainActivity;
import com.drarolix.flashlightlib.utils.FLLightUtil;
import com.drarolix.flashlightlib.utils.FLUiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private static FLMainFragment home(FLMainActivity main) {
        // The home fragment is found by its class name, used as its tag.
        return (FLMainFragment) main.getSupportFragmentManager().findFragmentByTag(FLMainFragment.class.getName());
    }

    private static void sendBattery(int temperature, int level, int status) {
        // Scale 100 makes the level a percentage, and temperature is in tenths of a degree, so 425
        // reads as 42.5℃. Because the broadcast is sticky, a receiver registered later still gets
        // it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        idle();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static Sensor addOrientationSensor() {
        // Adds a TYPE_ORIENTATION sensor to the shadow manager; each test adds it before opening
        // the screen that listens for it.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    private static void sendOrientation(Sensor sensor, float... values) {
        // Values follow the orientation sensor's order of azimuth, pitch and roll.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
    }

    /**
     * Draws a level and returns how far it turned the canvas for its half-disc.
     */
    private static float turnDrawn(View level) {
        // A one-slot array lets the anonymous Canvas add to the total; only rotate(float) is
        // counted, and all other drawing goes to a Canvas with no bitmap.
        float[] turned = {0};
        level.draw(new Canvas() {
            @Override
            public void rotate(float degrees) {
                turned[0] += degrees;
            }
        });
        return turned[0];
    }

    private static View item(FLMainActivity main, int item, int view) {
        // Each info item reuses the same child ids, so the child is looked up inside the given
        // item.
        return main.findViewById(item).findViewById(view);
    }

    @Test
    public void tabsShowEachFragmentOnceAndSwapIcons() {
        FLMainActivity main = openMain();
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment home = home(main);
        assertTrue(home.isVisible());

        // Tab 2 hides home and shows the function fragment, and the tab icons swap between their
        // select and unselect images.
        click(main, R.id.fl_main_tab2);
        assertTrue(home.isHidden());
        assertTrue(fragments.findFragmentByTag(FLFuncFragment.class.getName()).isVisible());
        assertEquals(R.drawable.fl_icon_main_unselect, shownRes(main.findViewById(R.id.fl_main_tab1_img)));
        assertEquals(R.drawable.fl_icon_func_select, shownRes(main.findViewById(R.id.fl_main_tab2_img)));

        click(main, R.id.fl_main_tab3);
        assertTrue(fragments.findFragmentByTag(FLMineFragment.class.getName()).isVisible());
        assertEquals(R.drawable.fl_icon_func_unselect, shownRes(main.findViewById(R.id.fl_main_tab2_img)));
        assertEquals(R.drawable.fl_icon_my_select, shownRes(main.findViewById(R.id.fl_main_tab3_img)));

        click(main, R.id.fl_main_tab1);
        // Back on tab 1 the same home instance shows, and only three fragments exist, so no tab
        // added a second copy.
        assertSame(home, home(main));
        assertTrue(home.isVisible());
        assertEquals(R.drawable.fl_icon_main_select, shownRes(main.findViewById(R.id.fl_main_tab1_img)));
        assertEquals(3, fragments.getFragments().size());
    }

    @Test
    public void recreatedMainShowsOnlyTheHomeTab() {
        ActivityController<FLMainActivity> controller = Robolectric.buildActivity(FLMainActivity.class).setup();
        click(controller.get(), R.id.fl_main_tab2);
        // After a switch to tab 2 and a recreation, home shows again and the function fragment
        // comes back hidden.
        controller.recreate();
        idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertTrue(home(controller.get()).isVisible());
        assertTrue(fragments.findFragmentByTag(FLFuncFragment.class.getName()).isHidden());
    }

    @Test
    public void torchBatteryAndPopups() {
        // Sent before the screen opens, so the reading comes from the sticky broadcast: 42.5℃
        // shows the high-temperature icon, 80% the fl_ele4 image, and charging shows the second
        // icon.
        sendBattery(425, 80, BatteryManager.BATTERY_STATUS_CHARGING);
        FLMainActivity main = openMain();
        assertEquals("42.5℃", text(item(main, R.id.main_temp, R.id.item_text)));
        assertEquals(R.drawable.fl_icon_temp_high, shownRes(item(main, R.id.main_temp, R.id.item_icon)));
        assertEquals("80%", text(item(main, R.id.main_electric, R.id.item_text)));
        assertEquals(R.drawable.fl_ele4, shownRes(item(main, R.id.main_electric, R.id.item_icon)));
        assertEquals(View.VISIBLE, item(main, R.id.main_electric, R.id.item_icon1).getVisibility());

        // The torch button toggles the camera and its own icon.
        click(main, R.id.flashlight_btn);
        assertTrue(torchOn());
        assertEquals(R.drawable.fl_flashlight_open, shownRes(main.findViewById(R.id.flashlight_btn)));
        click(main, R.id.flashlight_btn);
        assertNull(FLLightUtil.camera);
        assertEquals(R.drawable.fl_flashlight_close, shownRes(main.findViewById(R.id.flashlight_btn)));

        int[] items = {R.id.main_temp, R.id.main_electric, R.id.main_time};
        String[] popups = {"当前电池温度", "当前剩余电量", "手电筒预计可用时长"};
        // Each item opens a popup with its own title text.
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(popups[i], text(shown.findViewById(R.id.toast_str)));
        }
    }

    @Test
    public void batteryBandsAndHighTemperature() {
        FLMainActivity main = openMain();
        // Level-to-image bands as tested: under 5 gives fl_ele0, 5 to 29 fl_ele1, 30 fl_ele2, 50
        // fl_ele3, 70 to 89 fl_ele4, and 90 to 100 fl_ele5.
        int[][] bands = {{4, R.drawable.fl_ele0}, {5, R.drawable.fl_ele1}, {29, R.drawable.fl_ele1},
                {30, R.drawable.fl_ele2}, {50, R.drawable.fl_ele3}, {70, R.drawable.fl_ele4},
                {89, R.drawable.fl_ele4}, {90, R.drawable.fl_ele5}, {100, R.drawable.fl_ele5}};
        for (int[] band : bands) {
            sendBattery(399, band[0], BatteryManager.BATTERY_STATUS_DISCHARGING);
            assertEquals("level " + band[0], band[1], shownRes(item(main, R.id.main_electric, R.id.item_icon)));
        }
        // At 39.9℃ the normal temperature icon shows and at 40.0℃ the high one, and discharging
        // hides the charging icon.
        assertEquals(R.drawable.fl_icon_temp, shownRes(item(main, R.id.main_temp, R.id.item_icon)));
        assertEquals(View.INVISIBLE, item(main, R.id.main_electric, R.id.item_icon1).getVisibility());
        sendBattery(400, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.fl_icon_temp_high, shownRes(item(main, R.id.main_temp, R.id.item_icon)));
    }

    @Test
    public void timeEstimateDependsOnTheLightAndKnownCapacity() {
        FLMainActivity main = openMain();
        View time = item(main, R.id.main_time, R.id.item_text);
        // With totalEle at 6000 and 80% left, the estimate is 13.3 h with the light off and 6.2 h
        // once it is on, updated by the tap alone without a new broadcast; totalEle 0 shows ---.
        home(main).totalEle = 6000;
        sendBattery(300, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("13.3h", text(time));
        click(main, R.id.flashlight_btn);
        assertEquals("6.2h", text(time));

        home(main).totalEle = 0;
        sendBattery(300, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("---", text(time));
    }

    @Test
    public void orientationTurnsCompassAndMovesLevelWhichOpensFullLevel() {
        Sensor sensor = addOrientationSensor();
        FLMainActivity main = openMain();
        // Readings are cut toward zero: 90.7 gives compass value 90, 10.6 gives 10 and -20.2 gives
        // -20. The compass field is read by reflection.
        sendOrientation(sensor, 90.7f, 10.6f, -20.2f);
        FLMainFragment home = home(main);
        assertEquals(90, (int) ReflectionHelpers.getField(home.compass_view, "value"));
        assertEquals(10, home.shuipinyi.getyVal());
        assertEquals(-20, home.shuipinyi.getzVal());
        // Tilted down and to the right, the half-disc turns into the lower right quarter.
        assertEquals(243.41f, turnDrawn(home.shuipinyi), 0.01f);

        // Tapping the small level opens the full-screen level.
        click(main, R.id.shuipinyi);
        openStarted(FLGradienterActivity.class);
    }

    @Test
    public void fullLevelShowsDegrees() {
        Sensor sensor = addOrientationSensor();
        click(openMain(), R.id.shuipinyi);
        FLGradienterActivity level = openStarted(FLGradienterActivity.class).get();
        // Values are again cut toward zero, -12.7 to -12 and 20.4 to 20, while the degree labels
        // show the sizes without sign.
        sendOrientation(sensor, 0f, -12.7f, 20.4f);
        assertEquals(-12, level.gradienterView.getyVal());
        assertEquals(20, level.gradienterView.getzVal());
        assertEquals("12°", text(level.horizal_degree));
        assertEquals("20°", text(level.vertical_degree));
        // The same tilt as in the home test turns the half-disc by the same 243.41 degrees.
        sendOrientation(sensor, 0f, 10f, -20f);
        assertEquals(243.41f, turnDrawn(level.gradienterView), 0.01f);
    }

    @Test
    public void homeViewCreatedAgainLeavesNoSensorListenerAfterDestroy() {
        addOrientationSensor();
        ActivityController<FLMainActivity> controller = Robolectric.buildActivity(FLMainActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment home = home(controller.get());
        // Detaching and attaching the home fragment rebuilds its view, so any sensor listener that
        // rebuild adds must also be gone once the activity is destroyed.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void grantedCameraRequestRetriesTheTorch() {
        FLMainActivity main = openMain();
        // initPermission asks for the camera with LIGHT_REQUEST_CODE, since the permission is not
        // granted yet.
        FLUiUtil.initPermission(main, CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(FLLightUtil.LIGHT_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The result is delivered with code 1234, not LIGHT_REQUEST_CODE, and a granted camera
        // still turns the torch on.
        main.onRequestPermissionsResult(1234, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(torchOn());
    }

    @Test
    public void deniedOrCancelledRequestLeavesTheLightOff() {
        FLMainActivity main = openMain();
        // A denial and an empty, cancelled result both leave the torch off.
        main.onRequestPermissionsResult(1234, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(FLLightUtil.camera);
        main.onRequestPermissionsResult(1234, new String[0], new int[0]);
        assertNull(FLLightUtil.camera);
    }

    @Test
    public void grantedCameraIsNotRequestedAgain() {
        FLMainActivity main = openMain();
        // Once the permission is granted, initPermission makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        FLUiUtil.initPermission(main, CAMERA);
        assertNull(shadowOf(main).getLastRequestedPermission());
    }
}
