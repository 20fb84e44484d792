/*
 * Shows a static page that loads a bundled HTML file into a WebView, with a back button that
 * closes it and a dark-text status bar. It has no data loading and no presenters.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvemex.base.R;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.Presenter;

import java.util.List;

/**
 * The user agreement, shown from assets/user_agreement.html in the same page layout as the privacy
 * policy.
 */
public class UserPrivacyActivity extends BaseMvpActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserPrivacyActivity.class);
        // NEW_TASK lets a non-activity context start it. SINGLE_TOP reuses the instance if it is
        // already on top rather than stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_security_privacy;
    }

    @Override
    public void initView() {
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Used for content that does not declare its own encoding.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initStatusBar() {
        // Dark status-bar icons for a light page, drawn over the layout's status_bar_view.
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).statusBarDarkFont(true).init();
    }

    @Override
    protected void addPresenters(List<Presenter> presenters) {
    }
}
