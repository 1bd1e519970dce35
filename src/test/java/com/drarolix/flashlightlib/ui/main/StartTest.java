/*
 * Robolectric tests of the app's start path, from the launcher intent through the splash screen.
 * On a first launch, the splash screen shows a consent dialog. Agreeing stores the flag read by
 * FLStringUtils.hasApplyPermission and opens the main screen. Declining stores nothing and closes
 * the app. The dialog title holds two links to the agreement pages, and when consent is already
 * stored the dialog is skipped and the main screen opens after a delay.
 */
package com.drarolix.flashlightlib.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brinetix.tools.base.MyApplication;
import com.drarolix.flashlightlib.AppTest;
import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.dialog.XieyiDialog;
import com.drarolix.flashlightlib.ui.web.FLWebActivity;
import com.drarolix.flashlightlib.utils.FLApplication;
import com.drarolix.flashlightlib.utils.FLStringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    /**
     * The Robolectric application, used both to resolve the launch intent and to read the screen
     * size.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the manifest's MAIN/LAUNCHER activity, as a phone's launcher does.
     */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must point at the splash screen, so the tests run the real
        // entry path and not an activity picked by hand.
        assertEquals(FLSplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FLSplashActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchShowsConsentDialog() {
        launch();
        assertTrue(app instanceof MyApplication);
        // By the time the splash screen is up, the application has recorded the full display
        // width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, FLApplication.getmSWidth());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XieyiDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeSavesConsentAndOpensMain() {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xy_ok).performClick();
        assertTrue(FLStringUtils.hasApplyPermission());
        assertEquals(FLMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declineFinishesAndSavesNothing() {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_xy_no).performClick();
        assertFalse(FLStringUtils.hasApplyPermission());
        // A null here means the decline button started no activity.
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogLinksCoverTheTitlesAndOpenTheirPages() {
        launch();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xy_title);
        Spanned text = (Spanned) title.getText();
        // The loop below expects the spans in text order, with the user agreement link first and
        // the privacy link second.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"《用户服务协议》", "《隐私政策》"};
        String[] pages = {"https://docs.example/agreement.html", "https://docs.example/privacy.html"};
        for (int i = 0; i < 2; i++) {
            // Each link must cover exactly its bracketed title, neither more nor less of the text.
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(title);
            Intent page = nextStarted();
            assertEquals(FLWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("loadUrl"));
        }
    }

    @Test
    public void returningLaunchOpensMainAfterTheSplashDelay() {
        // The flag is set before launch, so the splash screen sees stored consent and shows no
        // dialog.
        FLStringUtils.setApplyPermission(true);
        Activity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Idling 1200 ms starts nothing, and 100 ms more does start the main screen, which places
        // the delay above 1200 ms and at or below 1300 ms.
        idleFor(1200);
        assertNull(nextStarted());
        idleFor(100);
        assertEquals(FLMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
