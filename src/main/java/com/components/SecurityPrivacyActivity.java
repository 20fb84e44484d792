/*
 * Shows the privacy text page: start opens it from any Context, initView wires the back button to
 * finish and loads the bundled privacy.html asset into the WebView, and initStatusBar gives the
 * status bar dark font. initData and addPresenters are left empty because the page loads no data
 * and uses no presenters.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvemex.base.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.Presenter;

import java.util.List;

/**
 * @description: 安全与隐私
 */
public class SecurityPrivacyActivity extends BaseMvpActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityPrivacyActivity.class);
        // NEW_TASK lets start be called with a non-Activity Context, and SINGLE_TOP reuses this
        // page when it is already on top instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_security_privacy;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/privacy.html");
        // Hands the same asset URL to VdsAgent as well.
        VdsAgent.loadUrl(webView, "file:///android_asset/privacy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Keeps the default WebViewClient decision for links clicked inside the page.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Text in the asset that declares no charset is decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {

    }
}
