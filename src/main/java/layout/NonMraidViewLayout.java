/*
 * Passes the page and control events of a base ad layout straight on to the AdViewEventListener
 * given at construction. Each hook calls the listener once, with the same arguments and nothing
 * added.
 */
package layout;

import android.content.Context;
import android.view.View;

import base.BaseAdLayout;
import listener.AdViewEventListener;

public class NonMraidViewLayout extends BaseAdLayout {
    /**
     * Must not be null, because every hook calls it without a check.
     */
    private final AdViewEventListener listener;

    public NonMraidViewLayout(Context context, boolean isMraid, int adType, AdViewEventListener listener) {
        super(context, isMraid, adType);
        this.listener = listener;
    }

    @Override
    protected void onPageLoaded() {
        listener.onLoad();
    }

    @Override
    protected void onPageFailed(String reason) {
        listener.onError(reason);
    }

    @Override
    protected void onClick(View view) {
        listener.onViewClick(view);
    }

    @Override
    protected void onFeedback(String feedback, String tag, String loadTime) {
        listener.onFeedback(feedback, tag, loadTime);
    }
}
