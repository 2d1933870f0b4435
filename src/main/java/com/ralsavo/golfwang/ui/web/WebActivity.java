package com.ralsavo.golfwang.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseActivity;

/**
 * Shows a web page in a WebView under its title in the toolbar. Links inside the page open in the
 * same view, and Back goes back through them before it closes the screen.
 */
public class WebActivity extends BaseActivity {

    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView title;
    @Bind(R.id.web) WebView webView;
    @Bind(R.id.progress) ProgressBar progress;

    /**
     * @param external true opens the url in the device's browser instead of this screen.
     */
    public static void startActivity(Context context, String title, String url, boolean external) {
        Intent intent = external
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : new Intent(context, WebActivity.class)
                        .putExtra(ARG_TITLE, title)
                        .putExtra(ARG_URL, url);
        // A context that is not an activity (e.g. the application) needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The title is shown by toolbar_title; the up arrow is handled by BaseActivity as Back.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.setText(getIntent().getStringExtra(ARG_TITLE));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links stay in this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                progress.setProgress(newProgress);
            }
        });

        // A recreated screen restores the page it showed, with its own history.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(getIntent().getStringExtra(ARG_URL));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
