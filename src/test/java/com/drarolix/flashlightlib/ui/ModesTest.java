/*
 * Drives each lighting mode from the main screen's function grid and checks what the user would
 * see and hear: torch state, images, colours, clips and labels, read at set points of
 * Robolectric's main-looper clock. Most tests open a mode with openFunction, move sliders with
 * seek, start the modes that need it with a tap, then step the clock with idleFor and sample. The
 * AppTest base class resets static light and marquee state before each test.
 */
package com.drarolix.flashlightlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drarolix.flashlightlib.AppTest;
import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.adapter.FLFuncAdapter;
import com.drarolix.flashlightlib.ui.main.FLMainActivity;
import com.drarolix.flashlightlib.utils.FLHorseInfo;
import com.drarolix.flashlightlib.utils.FLLightUtil;
import com.drarolix.flashlightlib.view.FLVerticalProgress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModesTest extends AppTest {

    /**
     * Casts the background to ColorDrawable, so it only works on views whose background is a plain
     * colour.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Setting the progress from code still calls the activity's change listener, so labels and
     * timings update as they would from a drag.
     */
    private static void seek(Activity activity, int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    /**
     * Both light loops use messages 0 and 1.
     */
    private static void assertLightOffAndNothingPending(Handler handler) {
        // A null camera means the torch is closed, and with no 0 or 1 message queued the loop
        // cannot switch it back on later.
        assertNull(FLLightUtil.camera);
        assertFalse(handler.hasMessages(0) || handler.hasMessages(1));
    }

    @Test
    public void gridCellsOpenTheirModes() {
        FLMainActivity main = openMain();
        click(main, R.id.fl_main_tab2);
        GridView grid = main.findViewById(R.id.func_grid);
        Class<?>[] modes = {FLFlashActivity.class, FLSOSActivity.class, FLLampActivity.class,
                FLPoliceActivity.class, FLSignActivity.class, FLDanceActivity.class,
                FLWarningActivity.class, FLHorseActivity.class, null, null};
        // Each cell's started intent is taken off the queue before the next tap; cells 8 and 9
        // start nothing, so nextStarted must return null for them.
        for (int cell = 0; cell < modes.length; cell++) {
            grid.performItemClick(null, cell, cell);
            Intent started = nextStarted();
            assertEquals(modes[cell] == null ? null : modes[cell].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void gridDividersLeaveOutRowStartsAndTheLastRow() {
        FLFuncAdapter adapter = new FLFuncAdapter(RuntimeEnvironment.getApplication());
        for (int position = 0; position < adapter.getCount(); position++) {
            View cell = adapter.getView(position, null, null);
            // Expected: the left divider is hidden only at positions 0, 3 and 6, and the bottom
            // divider at positions 9 and above.
            boolean rowStart = position == 0 || position == 3 || position == 6;
            assertEquals("left " + position, rowStart ? View.INVISIBLE : View.VISIBLE,
                    cell.findViewById(R.id.left_line).getVisibility());
            assertEquals("bottom " + position, position >= 9 ? View.INVISIBLE : View.VISIBLE,
                    cell.findViewById(R.id.bottom_line).getVisibility());
        }
    }

    @Test
    public void strobeAlternatesWithSliderTimesAndStops() {
        ActivityController<FLFlashActivity> controller = openFunction(0, FLFlashActivity.class);
        FLFlashActivity strobe = controller.get();
        seek(strobe, R.id.flash_space, 90);
        seek(strobe, R.id.flash, 10);
        // Slider values 90 and 10 make the labels read an off time of 1 second and an on time of
        // 0.2 seconds.
        assertEquals("熄灭时间：1秒", text(strobe.flash_space_text));
        assertEquals("点亮时间：0.2秒", text(strobe.flash_text));

        click(strobe, R.id.start_btn);
        assertEquals(R.drawable.fl_func_open, shownRes(strobe.start_btn));
        assertTrue(torchOn());
        // Timing trace: on at 0, off at 200 ms, still off at 1199 ms, and on again at exactly 1200
        // ms, which is 200 ms on plus 1000 ms off.
        idleFor(200);
        assertFalse(torchOn());
        idleFor(999);
        assertFalse(torchOn());
        idleFor(1);
        assertTrue(torchOn());

        // A second tap stops the loop and swaps the icon back; a third tap restarts it, so the
        // pause below shows that leaving the screen also stops it.
        click(strobe, R.id.start_btn);
        assertLightOffAndNothingPending(strobe.mHandler);
        assertEquals(R.drawable.fl_func_close, shownRes(strobe.start_btn));
        click(strobe, R.id.start_btn);
        controller.pause();
        assertLightOffAndNothingPending(strobe.mHandler);
    }

    @Test
    public void sosFlashesTheMorsePatternWithItsClips() {
        ActivityController<FLSOSActivity> controller = openFunction(1, FLSOSActivity.class);
        FLSOSActivity sos = controller.get();
        // The shadow pool records which clips were played, so each signal's clip can be read and
        // then cleared.
        ShadowSoundPool pool = shadowOf(sos.soundsMgr.soundPool);
        click(sos, R.id.start_btn);

        // Samples every half unit (100 ms) over one whole pattern: each signal's length and clip.
        List<String> signals = new ArrayList<>();
        int samples = 0;
        String clip = "";
        // One full pattern lasts 6800 ms: the signals take 3×200 + 3×600 + 3×200 = 3000 ms, and
        // the gaps take 200, 200, 600, 200, 200, 600, 200, 200 and 1400 ms = 3800 ms. The loop
        // therefore ends exactly as the next pattern starts.
        for (int time = 0; time < 6800; time += 100) {
            if (torchOn()) {
                // The clip is read only at a signal's first lit sample and then cleared, so each
                // signal is paired with the clip its own OPEN_KEY played; 200 ms lit gives 2
                // samples and 600 ms gives 6.
                if (samples++ == 0) {
                    clip = pool.wasResourcePlayed(R.raw.fl_sos_short1) ? "short"
                            : pool.wasResourcePlayed(R.raw.fl_sos_long1) ? "long" : "none";
                    pool.clearPlayed();
                }
            } else if (samples > 0) {
                signals.add(samples + " " + clip);
                samples = 0;
            }
            idleFor(100);
        }
        assertEquals(Arrays.asList("2 short", "2 short", "2 short", "6 long", "6 long", "6 long",
                "2 short", "2 short", "2 short"), signals);
        // At 6800 ms the second pattern's first signal is lit and has played the short clip again.
        assertTrue(torchOn());
        assertTrue(pool.wasResourcePlayed(R.raw.fl_sos_short1));

        // Same stop checks as the strobe: one tap stops it, then a restart is ended by pausing.
        click(sos, R.id.start_btn);
        assertLightOffAndNothingPending(sos.mHandler);
        click(sos, R.id.start_btn);
        controller.pause();
        assertLightOffAndNothingPending(sos.mHandler);
    }

    @Test
    public void lampSliderSetsTheLightOpacity() {
        FLLampActivity lamp = openFunction(2, FLLampActivity.class).get();
        // Progress 30 must give the lamp view an alpha of 0.3.
        seek(lamp, R.id.set_seekbar, 30);
        assertEquals(0.3f, lamp.lamp_light.getAlpha(), 0.0001f);
    }

    @Test
    public void policeAlternatesRedAndBlueWithSiren() throws InterruptedException {
        ActivityController<FLPoliceActivity> controller = openFunction(3, FLPoliceActivity.class);
        FLPoliceActivity police = controller.get();
        ShadowSoundPool pool = shadowOf(police.soundsMgr.soundPool);
        click(police, R.id.start_btn);
        // Starting shows the colour layer red at once and blue 300 ms later, and plays the siren
        // clip.
        assertEquals(View.VISIBLE, police.setbg_change.getVisibility());
        assertEquals(0xFFFF0000, color(police.setbg_change));
        idleFor(300);
        assertEquals(0xFF0023F3, color(police.setbg_change));
        assertTrue(pool.wasResourcePlayed(R.raw.fl_police));

        pool.clearPlayed();
        // Muting swaps the voice icon but the colours keep alternating; a restart while muted
        // plays no siren, and unmuting during the run plays it again.
        click(police, R.id.voice_btn);
        assertEquals(R.drawable.fl_voice_close, shownRes(police.findViewById(R.id.voice_btn)));
        idleFor(300);
        assertEquals(0xFFFF0000, color(police.setbg_change));
        click(police, R.id.start_btn);
        click(police, R.id.start_btn);
        assertFalse(pool.wasResourcePlayed(R.raw.fl_police));
        click(police, R.id.voice_btn);
        assertTrue(pool.wasResourcePlayed(R.raw.fl_police));

        // Glide decodes the lamp image off the main thread.
        ImageView lamp = police.findViewById(R.id.police_lamp);
        // Waits up to 100 × 20 ms, 2 seconds of real time, idling the main looper each time so
        // Glide's result can be set on the view.
        for (int i = 0; i < 100 && lamp.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(lamp.getDrawable());

        // Tearing the activity fully down must leave no message 0 queued on its handler.
        controller.pause().stop().destroy();
        assertFalse(police.mHandler.hasMessages(0));
    }

    private static String lit(FLSignActivity sign) {
        // Letters of the lamps showing their lit image, in green, yellow, red order: only red lit
        // gives "R", and none lit gives "-".
        String lit = "";
        int[] views = {R.id.sign1, R.id.sign2, R.id.sign3};
        int[] lights = {R.drawable.fl_sign_green, R.drawable.fl_sign_yellow, R.drawable.fl_sign_red};
        for (int i = 0; i < 3; i++) {
            if (shownRes(sign.findViewById(views[i])) == lights[i]) {
                lit += "GYR".charAt(i);
            }
        }
        return lit.isEmpty() ? "-" : lit;
    }

    @Test
    public void trafficLightCyclesWithTheSliderTimeAndVoice() {
        FLSignActivity sign = openFunction(4, FLSignActivity.class).get();
        ShadowSoundPool pool = shadowOf(sign.soundsMgr.soundPool);
        // Slider 0 makes the label read 3 seconds for green and red; just after the start no lamp
        // is lit yet and the sign clip has played.
        seek(sign, R.id.flash, 0);
        assertEquals("绿灯/红灯时间：3秒", text(sign.flash_text));
        click(sign, R.id.sign_start);
        assertEquals("-", lit(sign));
        assertTrue(pool.wasResourcePlayed(R.raw.fl_sign));

        // Read in the middle of each second: green blinks 3 s, yellow 1 s then blinks 3 s,
        // red 3 s, then green again.
        StringBuilder seconds = new StringBuilder();
        idleFor(500);
        // Eleven reads cover one full cycle of 3 + 4 + 3 seconds plus the first second of the
        // next.
        for (int second = 0; second < 11; second++) {
            seconds.append(lit(sign));
            idleFor(1000);
        }
        assertEquals("GGGYYYYRRRG", seconds.toString());

        // With voice off, 3 seconds pass without the clip being played again.
        click(sign, R.id.sign_voice);
        pool.clearPlayed();
        idleFor(3000);
        assertFalse(pool.wasResourcePlayed(R.raw.fl_sign));
    }

    @Test
    public void trafficLightManualModeStepsOnEachTap() {
        FLSignActivity sign = openFunction(4, FLSignActivity.class).get();
        // Tapping the auto button switches to manual mode, shown by the toast and the auto icon.
        click(sign, R.id.sign_auto);
        assertEquals("手动模式", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fl_sign_auto_close, shownRes(sign.sign_auto));
        StringBuilder steps = new StringBuilder();
        // Each tap on the first lamp steps the light once; the read comes 5 seconds later, longer
        // than any phase in the automatic test, so the order shows the light did not move on by
        // itself.
        for (int tap = 0; tap < 4; tap++) {
            click(sign, R.id.sign1);
            idleFor(5000);
            steps.append(lit(sign));
        }
        assertEquals("YRGY", steps.toString());
    }

    @Test
    public void danceChangesColourAtTheSpeedAndFlashes() {
        FLDanceActivity dance = openFunction(5, FLDanceActivity.class).get();
        // Slider 0 gives a change interval of 0.1 seconds, the step the loop below uses.
        seek(dance, R.id.flash_space, 0);
        assertEquals("变换间隔：0.1秒", text(dance.flash_space_curr));
        // Frames of the turning lamp come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        click(dance, R.id.dance_start);
        assertEquals(View.VISIBLE, dance.setbg_change.getVisibility());
        assertNotNull(dance.police_lamp.getAnimation());
        // Each 100 ms tick shows one of the listed colours, with the torch on at even ticks and
        // off at odd ones.
        for (int tick = 0; tick < 4; tick++) {
            assertTrue(Arrays.toString(FLDanceActivity.colors) + " has " + color(dance.setbg_change),
                    Arrays.stream(FLDanceActivity.colors).anyMatch(c -> c == color(dance.setbg_change)));
            assertEquals("tick " + tick, tick % 2 == 0, torchOn());
            idleFor(100);
        }

        // Turning flashing off swaps its icon, and by the next tick the camera has been released.
        click(dance, R.id.dance_flash);
        assertEquals(R.drawable.fl_dance_flash_close, shownRes(dance.dance_flash));
        idleFor(100);
        assertNull(FLLightUtil.camera);

        // Stopping hides the colour layer, clears the lamp's animation and leaves no message 0
        // queued.
        click(dance, R.id.dance_start);
        assertEquals(View.INVISIBLE, dance.setbg_change.getVisibility());
        assertNull(dance.police_lamp.getAnimation());
        assertFalse(dance.mHandler.hasMessages(0));
    }

    @Test
    public void warningLightsAlternateAndDing() {
        FLWarningActivity warning = openFunction(6, FLWarningActivity.class).get();
        // The mode runs without a tap: at 500 ms the two lamps show fl_warning_an and
        // fl_warning_liang and the ding clip has played, and 500 ms later the images swap.
        idleFor(500);
        assertEquals(R.drawable.fl_warning_an, shownRes(warning.warning1));
        assertEquals(R.drawable.fl_warning_liang, shownRes(warning.warning2));
        assertTrue(shadowOf(warning.soundsMgr.soundPool).wasResourcePlayed(R.raw.fl_ding));
        idleFor(500);
        assertEquals(R.drawable.fl_warning_liang, shownRes(warning.warning1));
        assertEquals(R.drawable.fl_warning_an, shownRes(warning.warning2));
    }

    private static View popupSlider() {
        // Returns the slider view inside the most recent popup window, which the size or speed
        // button opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.progress);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds an event at x = 1 and the given y and dispatches it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, y, 0));
    }

    @Test
    public void marqueeShowsTypedTextScrollsAndTakesSizeAndSpeed() {
        FLHorseActivity horse = openFunction(7, FLHorseActivity.class).get();
        EditText edit = horse.findViewById(R.id.horse_edit);
        edit.setText("你好");
        // After 3.1 s a short text is drawn unscrolled at position 0, and its measured width
        // carries no too-small state bits.
        idleFor(3100);
        assertEquals("你好", horse.horse_text.drawingText);
        assertEquals(0, horse.horse_text.posX);
        assertEquals(horse.horse_text.getMeasuredWidth(), horse.horse_text.getMeasuredWidthAndState());

        // Twice the view's width in characters is wider than the view for any glyph at least one
        // pixel wide, so 100 ms later the text has scrolled left.
        char[] wide = new char[horse.horse_text.getWidth() * 2];
        Arrays.fill(wide, '走');
        edit.setText(new String(wide));
        idleFor(100);
        assertTrue(horse.horse_text.posX < 0);

        click(horse, R.id.horse_size);
        View progress = popupSlider();
        // Touching the top of the size slider sets the maximum size, and the paint's text size
        // follows; touching the bottom of the speed slider sets speed 1.
        touch(progress, MotionEvent.ACTION_DOWN, 0);
        assertEquals(FLHorseInfo.MAX_SIZE, FLHorseInfo.size);
        assertEquals(FLHorseInfo.MAX_SIZE, horse.horse_text.paint.getTextSize(), 0f);

        click(horse, R.id.horse_speed);
        progress = popupSlider();
        touch(progress, MotionEvent.ACTION_DOWN, progress.getHeight());
        assertEquals(1, FLHorseInfo.speed);

        // Tapping the marquee hides the options panel, and a second tap shows it again.
        click(horse, R.id.horse);
        assertEquals(View.INVISIBLE, horse.findViewById(R.id.opt_root).getVisibility());
        click(horse, R.id.horse);
        assertEquals(View.VISIBLE, horse.findViewById(R.id.opt_root).getVisibility());
    }

    @Test
    public void verticalSliderMapsTopToMaxAndBottomToOne() {
        FLHorseActivity horse = openFunction(7, FLHorseActivity.class).get();
        click(horse, R.id.horse_speed);
        View progress = popupSlider();
        int bottom = progress.getHeight() - 1;
        // Each row is action, y and expected speed: 50 at and above the top, 37 a quarter of the
        // way down, and 1 at and below the last pixel row.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 0, 50}, {MotionEvent.ACTION_MOVE, -40, 50},
                {MotionEvent.ACTION_MOVE, bottom / 4, 37}, {MotionEvent.ACTION_MOVE, bottom, 1},
                {MotionEvent.ACTION_MOVE, bottom + 40, 1}};
        for (int[] t : touches) {
            touch(progress, t[0], t[1]);
            assertEquals("y " + t[1], t[2], FLHorseInfo.speed);
        }

        // A slider built in code, measured and drawn at 40 × 200 px, must draw without throwing.
        FLVerticalProgress made = new FLVerticalProgress(horse);
        made.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        made.layout(0, 0, 40, 200);
        made.draw(new Canvas(Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void refreshLightClosesTheLightOnTheCallAfterTheLimit() {
        FLFlashActivity strobe = openFunction(0, FLFlashActivity.class).get();
        // With a limit of 2, the first two calls leave the torch on and the third releases the
        // camera.
        FLLightUtil.startLight(strobe);
        strobe.refreshLight(2);
        strobe.refreshLight(2);
        assertTrue(torchOn());
        strobe.refreshLight(2);
        assertNull(FLLightUtil.camera);
    }
}
