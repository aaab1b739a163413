/*
 * Receives the events of an ad view: click, feedback, error, close and load.
 */
package listener;

import android.view.View;

public interface AdViewEventListener {
    void onViewClick(View view);

    void onFeedback(String feedbackText, String tag, String loadTime);

    void onError(String errorMsg);

    void onClose();

    void onLoad();
}
