/*
 * Builds a black full-screen frame that holds a centred video player and a white Skip label in the
 * bottom end corner. The label starts as GONE, so it takes no space until a caller makes it
 * visible. It is public so callers can show it and attach a click handler. getSubViews reports it
 * as a video control, so viewability measurement does not count it as covering the ad.
 */
package layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.iab.omid.library.pokkt.adsession.FriendlyObstructionPurpose;

import java.util.HashMap;

/**
 * A full-screen video player with a skip control, hidden until the ad may be skipped.
 */
public class VideoAdLayout extends FrameLayout implements AdContentView {
    public final TextView skipButton;
    private final VideoView videoView;

    public VideoAdLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        skipButton = new TextView(context);
        skipButton.setText("Skip");
        skipButton.setTextColor(Color.WHITE);
        skipButton.setVisibility(GONE);
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public VideoView getPokktVideoView() {
        return videoView;
    }

    @Override
    public HashMap<View, FriendlyObstructionPurpose> getSubViews() {
        // Builds a new map on each call, so callers may change it without touching the layout.
        HashMap<View, FriendlyObstructionPurpose> subViews = new HashMap<>();
        subViews.put(skipButton, FriendlyObstructionPurpose.VIDEO_CONTROLS);
        return subViews;
    }
}
