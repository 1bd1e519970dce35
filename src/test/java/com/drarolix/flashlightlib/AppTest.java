package com.drarolix.flashlightlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolix.flashlightlib.ui.main.FLMainActivity;
import com.drarolix.flashlightlib.utils.FLHorseInfo;
import com.drarolix.flashlightlib.utils.FLLightUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Runs the app in Robolectric and reads what the user gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Robolectric keeps the app's static fields from one test to the next.
     */
    @Before
    public void resetStatics() {
        FLLightUtil.camera = null;
        FLHorseInfo.size = FLHorseInfo.MAX_SIZE / 2;
        FLHorseInfo.speed = 4;
    }

    /**
     * Creates and resumes the activity the app started last, after checking which one it is.
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> openStarted(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static FLMainActivity openMain() {
        return Robolectric.buildActivity(FLMainActivity.class).setup().get();
    }

    /**
     * Taps a cell of the function grid on the main screen's second tab and opens what it starts.
     */
    protected static <T extends Activity> ActivityController<T> openFunction(int cell, Class<T> screen) {
        FLMainActivity main = openMain();
        click(main, R.id.fl_main_tab2);
        ((GridView) main.findViewById(R.id.func_grid)).performItemClick(null, cell, cell);
        return openStarted(screen);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static int shownRes(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    protected static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /**
     * The torch is on while the camera is held in torch flash mode.
     */
    protected static boolean torchOn() {
        return FLLightUtil.camera != null
                && Camera.Parameters.FLASH_MODE_TORCH.equals(FLLightUtil.camera.getParameters().getFlashMode());
    }
}
