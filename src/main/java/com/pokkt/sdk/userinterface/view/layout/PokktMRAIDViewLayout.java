/*
 * Adds MRAID behavior to BaseAdLayout: the creative calls expand, resize and close on the object
 * registered as window.mraidBridge. Each call is moved to the main looper before it changes the
 * web view's size and informs the AdLayoutListener. resizeContent saves the creative's own layout
 * params on the first change. close puts them back and reports a collapse, or reports a close when
 * nothing was changed. The page callbacks from BaseAdLayout go straight to the listener.
 */
package com.pokkt.sdk.userinterface.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;

import base.AdLayoutListener;
import base.BaseAdLayout;

/**
 * A web layout whose creative can expand, resize and close itself through window.mraidBridge.
 */
public class PokktMRAIDViewLayout extends BaseAdLayout {
    private final AdLayoutListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The creative's own size while it is expanded or resized, else null.
     */
    private LayoutParams defaultParams;

    public PokktMRAIDViewLayout(Context context, boolean isMraid, int adType, AdLayoutListener listener) {
        super(context, isMraid, adType);
        this.listener = listener;
        // This name is the one the creative's script calls.
        contentView.addJavascriptInterface(new MraidBridge(), "mraidBridge");
    }

    @Override
    protected void onPageLoaded() {
        listener.onLoaded();
    }

    @Override
    protected void onPageFailed(String reason) {
        listener.onLoadFailed(reason);
    }

    @Override
    protected void onClick(View view) {
        listener.onViewClicked(view);
    }

    @Override
    protected void onFeedback(String feedback, String tag, String loadTime) {
        listener.submitFeedback(feedback, tag, loadTime);
    }

    private void resizeContent(int width, int height) {
        // Saved only on the first change, so expand followed by resize still restores the original
        // size on close.
        if (defaultParams == null) defaultParams = (LayoutParams) contentView.getLayoutParams();
        contentView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    /**
     * The creative's MRAID calls, which arrive on a JavaScript thread.
     */
    public class MraidBridge {
        @JavascriptInterface
        public void expand() {
            // Bridge calls arrive off the main thread, and views may only be changed on it.
            handler.post(() -> {
                resizeContent(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                listener.onExpanded();
            });
        }

        @JavascriptInterface
        public void resize(int width, int height) {
            handler.post(() -> {
                // Sizes arrive in dp: 320 x 50 at density 2 becomes 640 x 100 pixels after
                // rounding, and the listener gets both.
                float density = getResources().getDisplayMetrics().density;
                int scaledWidth = Math.round(width * density);
                int scaledHeight = Math.round(height * density);
                resizeContent(scaledWidth, scaledHeight);
                listener.onSizeChanged(width, height, scaledWidth, scaledHeight);
            });
        }

        @JavascriptInterface
        public void close() {
            handler.post(() -> {
                if (defaultParams == null) {
                    listener.onClosed();
                    return;
                }
                contentView.setLayoutParams(defaultParams);
                defaultParams = null;
                listener.onCollapsed();
            });
        }
    }
}
