/*
 * Robolectric tests of the main screen's third tab and the pages it opens: the version label, the
 * feedback screen's empty-input check, the two agreement rows and the web screen they start. Each
 * test reaches the tab through openMine, then builds whatever activity a click started with
 * openStarted and checks its intent extras, toasts and finishing state.
 */
package com.drarolix.flashlightlib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.drarolix.flashlightlib.AppTest;
import com.drarolix.flashlightlib.R;
import com.drarolix.flashlightlib.ui.feed.FeedbackActivity;
import com.drarolix.flashlightlib.ui.main.FLMainActivity;
import com.drarolix.flashlightlib.ui.web.FLWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTest {

    /**
     * Opens the main activity and clicks the third tab button, so every test starts from the same
     * tab.
     */
    private static FLMainActivity openMine() {
        FLMainActivity main = openMain();
        click(main, R.id.fl_main_tab3);
        return main;
    }

    @Test
    public void mineShowsVersionAndFeedbackNeedsText() {
        FLMainActivity main = openMine();
        assertEquals("v_1.0.0", text(main.findViewById(R.id.fl_app_version_view)));

        click(main, R.id.fl_feed_back_ll);
        // The feedback screen can only be built after the row click, because it comes from the
        // intent that click started.
        FeedbackActivity feedback = openStarted(FeedbackActivity.class).get();
        click(feedback, R.id.tv_confirm);
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        // With no text entered, confirm shows the warning toast and the screen stays open.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_input)).setText("很好用");
        click(feedback, R.id.tv_confirm);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        // After text is entered, the same button shows the success toast and closes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void agreementRowsOpenTheirPages() {
        FLMainActivity main = openMine();
        click(main, R.id.fl_protocol_user_ll);
        assertEquals("https://docs.example/agreement.html",
                openStarted(FLWebActivity.class).get().getIntent().getStringExtra("loadUrl"));
        // Both rows are clicked on the same main activity, so each openStarted call must pick up
        // the page that the row just before it started.
        click(main, R.id.fl_protocol_privacy_ll);
        assertEquals("https://docs.example/privacy.html",
                openStarted(FLWebActivity.class).get().getIntent().getStringExtra("loadUrl"));
    }

    @Test
    public void webPageLoadsItsAddressShowsTitleAndGoesBack() {
        click(openMine(), R.id.fl_protocol_privacy_ll);
        FLWebActivity web = openStarted(FLWebActivity.class).get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://docs.example/privacy.html", shadowOf(view).getLastLoadedUrl());
        // The web screen must refuse to mix insecure content into the secure agreement pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // The title callback is called by hand because the shadowed WebView loads no real page, so
        // no title would ever arrive.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "隐私政策");
        assertEquals("隐私政策", text(web.findViewById(R.id.tv_title)));
        click(web, R.id.ll_backLayout);
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPageWithoutAddressLoadsNothing() {
        // A bare intent has no address extra, and a null last URL shows that the screen never
        // called loadUrl.
        FLWebActivity web = Robolectric.buildActivity(FLWebActivity.class, new Intent()).setup().get();
        assertNull(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
