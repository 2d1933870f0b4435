/*
 * Shows an embedded web page sized from the screen. The constructor configures the WebView once.
 * bindModel loads a FrameBlock's URL only when its content differs from the block last loaded.
 * stopPlaying blanks the page and forgets that block, so the next bind loads it again.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.FrameBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.navigation.interfaces.IPlayerView;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class FrameHolder extends BaseHolder<ContentBlock> implements IPlayerView {

    @Bind(R.id.webview)
    WebView webView;

    /**
     * Holds the block whose URL is currently loaded; it is null at start and after stopPlaying.
     */
    private ContentBlock displayedBlock;

    public FrameHolder(View itemView) {
        super(itemView);

        // These two setters exist only from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Link navigation stays inside this WebView instead of leaving the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    @Override
    public void bindModel(ContentBlock model) {
        if (model instanceof FrameBlock) {
            final int height = DeviceUtils.getScreenHeight();
            final int width = DeviceUtils.getScreenWidth();
            // The height comes from the FrameBlock given the full screen size, while the width is
            // always the screen width.
            final int blockHeight = ((FrameBlock) model).getBlockHeight(width, height);
            final String url = ((FrameBlock) model).getUrl();

            // Comparing with displayedBlock skips the reload when the same content is bound again,
            // so the page already showing keeps running.
            if (!model.isContentEquals(displayedBlock)) {
                itemView.getLayoutParams().height = blockHeight;
                itemView.getLayoutParams().width = width;

                webView.getLayoutParams().height = blockHeight;
                webView.getLayoutParams().width = width;
                webView.loadUrl(url);

                displayedBlock = model;
            }
        }
    }

    @Override
    public void stopPlaying() {
        // Replacing the page with about:blank ends whatever it was playing. Clearing
        // displayedBlock makes the next bind load the URL again, even for the same content.
        webView.loadUrl("about:blank");
        displayedBlock = null;
    }
}
