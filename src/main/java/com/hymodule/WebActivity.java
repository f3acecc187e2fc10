/*
 * start packs the url and title as extras; onCreate reads them back, sets the title bar,
 * configures the WebView and loads the url. The WebViewClient keeps http and https navigation
 * inside the view and passes every other link to openExternally. The WebChromeClient only fills
 * the title bar when no title was given. Back first walks the page history, and onDestroy tears
 * the WebView down before the activity goes.
 */
package com.hymodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivetro.voicetoword.R;

import app.base.BaseActivity;

/**
 * Plain web page screen (user agreement, privacy policy, help): a title bar with back and the
 * page in a WebView. Links to other http(s) pages open in the same view; other schemes (tel:,
 * mailto:, ...) go to the app that handles them.
 */
public class WebActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    WebView webView;
    TextView titleView;

    /**
     * title may be null; onCreate then shows an empty bar until the page reports its own title.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Dialogs may pass a non-activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // A missing url leaves the view blank, because loadUrl is skipped below.
        String url = getIntent().getStringExtra(EXTRA_URL);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(title == null ? "" : title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled. Wide viewport together with overview mode zooms
        // the page out to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
                    return false;
                }
                openExternally(link);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The title passed by the caller wins; the page's own title fills an empty bar.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * An empty link is dropped. startActivity throws when no app handles the Uri; the catch
     * swallows this so the page stays as it is.
     */
    private void openExternally(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            // no app handles this link
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before it closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping the load and clearing the chrome client before destroy keeps later title
        // callbacks away from titleView. Nulling webView makes onBackPressed skip its history
        // check.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
