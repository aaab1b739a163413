/*
 * Callbacks a layout sends to whatever presents it; PokktMRAIDViewLayout forwards page load,
 * failure, clicks, feedback and MRAID size changes here.
 */
package base;

import android.location.Location;
import android.view.View;

public interface AdLayoutListener {
    void onReady();

    void onViewClicked(View v);

    void onDurationUpdate(float time);

    void onProgress(String event, float currentPos, float scrolledWidth, float leftWidth);

    void onLocationUpdate(Location location);

    void onEvent(String event, String placement);

    void onCustomEvent(String subType, String subTypeValue);

    void submitFeedback(String feedback, String tag, String loadTime);

    /**
     * Receives the creative's requested size together with that size scaled by screen density.
     */
    boolean onSizeChanged(int width, int height, int scaledWidth, int scaledHeight);

    void onTimeRemaining(float currentPos);

    void onLoadFailed(String reason);

    void onMraidEvent(String event, String reason);

    void onExpanded();

    /**
     * Called for an MRAID close while the creative still has its default size; a close after
     * expand or resize calls onCollapsed instead.
     */
    void onClosed();

    void onCollapsed();

    void onLoaded();
}
