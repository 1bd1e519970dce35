/*
 * Shows a web page in a WebView. The URL comes from the "loadUrl" intent extra, and the page's
 * title is copied into the title bar. onCreate reads the extra, initView finds the views and wires
 * the back button, and initWebView configures settings and clients before loading. The
 * configuration must come first, because loadUrl runs last and the page loads with whatever
 * settings are in place at that moment.
 */
package com.drarolix.flashlightlib.ui.web;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarolix.flashlightlib.R;

public class FLWebActivity extends AppCompatActivity {
    private WebView mWebView;
    private TextView tv_title;
    private LinearLayout ll_backLayout;
    private String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_activity_web_detail);
        // Null when the extra is absent; in that case initWebView configures the view but loads
        // nothing.
        loadUrl = getIntent().getStringExtra("loadUrl");
        Log.e("TAG", "onCreate: ==========" + loadUrl);

        initView();
    }

    private void initView() {
        ll_backLayout = findViewById(R.id.ll_backLayout);
        ll_backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.webView);
        tv_title = findViewById(R.id.tv_title);

        initWebView();
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBlockNetworkImage(false);//不禁止加载网络图片
        webSetting.setDomStorageEnabled(true);//开启本地DOM存储
        webSetting.setAppCacheEnabled(false);//关闭HTML5 App Cache
        webSetting.setDatabaseEnabled(true);
        // Together with overview mode on the next line, this lays out wide pages at their viewport
        // width and then zooms out to fit the screen width.
        webSetting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);//设置默认的缓存策略
        webSetting.setAppCacheMaxSize(1024 * 1024);//设置HTML5 App Cache缓存的最大值
        // getDir creates the app-private directory if it does not exist, so the path is valid
        // before the database is used.
        webSetting.setDatabasePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        webSetting.setSupportZoom(false);//禁止双击、双指缩放
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        // With multiple windows off, links that target a new window load in this same WebView.
        webSetting.setSupportMultipleWindows(false);
        webSetting.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page will not load any http sub-resources; the call is only made on
            // Lollipop and later, where the method exists.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Updates the title bar each time the loaded document reports its title, including
                // after in-page navigation.
                tv_title.setText(title);
            }
        });

        // Installing any WebViewClient makes clicked links load inside this WebView rather than
        // being handed to an external browser; returning the super result keeps that default.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setLongClickable(true);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the WebView's own text selection and context menu
                // from appearing.
                return true;
            }
        });

        if (loadUrl != null) {
            mWebView.loadUrl(loadUrl);
        }

    }


}
