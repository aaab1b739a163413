/*
 * Shows a cached campaign's video in a non-cancelable full-screen dialog and reports its life to
 * the AdConfig's delegate and to AdSessionManager. show wires the player listeners before loading
 * the video. onPrepared reports the display and starts a 250 ms poll on the main thread that sends
 * the quartile events. The ad then ends through completion, skip or a player error, and each path
 * goes through close, which stops the poll and finishes the session.
 */
package ads.video;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.pokkt.sdk.AdConfig;

import ads.tracking.AdEvent;
import ads.tracking.AdSessionManager;
import callback.PresenterCallback;
import core.SdkManager;
import layout.VideoAdLayout;
import model.AdCampaign;
import presenter.AdPresenter;

/**
 * Plays a cached video ad full screen on the given activity.
 */
public class VideoPresenter extends AdPresenter {
    /**
     * Indexed by quartilesSent: entry k is sent once playback reaches (k+1)/4 of the duration.
     */
    private static final AdEvent[] QUARTILES = {AdEvent.AD_EVT_FIRST_QUARTILE, AdEvent.AD_EVT_MID_POINT,
            AdEvent.AD_EVT_THIRD_QUARTILE};

    public VideoAdLayout videoLayout;
    private Dialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSessionManager sessionManager = AdSessionManager.getInstance();
    /**
     * How many QUARTILES entries have been sent so far, from 0 to 3; it is never reset.
     */
    private int quartilesSent;

    public VideoPresenter(Context context, AdCampaign campaign, PresenterCallback callback, AdConfig adConfig) {
        super(context, campaign, callback, adConfig);
    }

    @Override
    public PresenterConfig createAdConfig() {
        return new PresenterConfig(campaign.getSkipOffset());
    }

    public void show() {
        videoLayout = new VideoAdLayout(context);
        VideoView videoView = videoLayout.getPokktVideoView();
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(player -> onCompleted());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own; close has already ended the session.
        videoView.setOnErrorListener((player, what, extra) -> {
            close();
            getAdConfig().delegate.adDisplayedResult(getAdConfig().screenName, false, "player error " + what);
            return true;
        });
        videoView.setOnInfoListener((player, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) sessionManager.trackPlaybackEvent(campaign, "bufferStart");
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) sessionManager.trackPlaybackEvent(campaign, "bufferFinish");
            // Returning false leaves the info event unconsumed.
            return false;
        });
        videoView.setOnClickListener(view -> onClicked());
        videoLayout.skipButton.setOnClickListener(view -> onSkipped());
        sessionManager.handleAdAction(campaign, context, 3);
        videoView.setVideoURI(Uri.parse(campaign.video));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key can't dismiss the ad, so it can only end through completion, skip or error,
        // each of which runs close.
        dialog.setCancelable(false);
        dialog.setContentView(videoLayout);
        dialog.show();
    }

    private void onPrepared(MediaPlayer player) {
        VideoView videoView = videoLayout.getPokktVideoView();
        // Display success is reported only once the player is ready, not when the dialog opens.
        getAdConfig().delegate.adDisplayedResult(getAdConfig().screenName, true, null);
        sessionManager.notifyReady(campaign);
        sessionManager.startVideoTracking(campaign, context, videoLayout, videoView.getDuration());
        videoView.start();
        int skipTime = createAdConfig().skipTime;
        // A skip time of 3 reveals the skip button after 3000 ms; zero or less never reveals it
        // here.
        if (skipTime > 0) handler.postDelayed(() -> videoLayout.skipButton.setVisibility(View.VISIBLE), skipTime * 1000L);
        // The first run is immediate. It then reschedules itself every 250 ms until all three
        // quartiles are sent, and close cancels it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendQuartiles(videoView.getCurrentPosition());
                if (quartilesSent < QUARTILES.length) handler.postDelayed(this, 250);
            }
        });
    }

    private void sendQuartiles(int position) {
        int duration = videoLayout.getPokktVideoView().getDuration();
        // Uses integer arithmetic: for 8000 ms the marks are 2000, 4000 and 6000. The loop sends
        // every mark already passed, so a jump from 1000 to 7000 sends all three at once, in
        // order. A duration of 0 or less sends none.
        while (quartilesSent < QUARTILES.length && duration > 0 && position >= duration * (quartilesSent + 1) / 4) {
            sessionManager.sendVideoEvent(campaign, context, QUARTILES[quartilesSent++], position);
        }
    }

    private void onCompleted() {
        int duration = videoLayout.getPokktVideoView().getDuration();
        // Sends any quartiles the poll missed first, so they always come before the complete
        // event.
        sendQuartiles(duration);
        sessionManager.sendVideoEvent(campaign, context, AdEvent.AD_EVT_COMPLETE, duration);
        // The reward goes out before close and adClosed(true); a skip never reaches this line.
        getAdConfig().delegate.adGratified(getAdConfig().screenName, campaign.reward);
        close();
        getAdConfig().delegate.adClosed(getAdConfig().screenName, true);
    }

    private void onSkipped() {
        int position = videoLayout.getPokktVideoView().getCurrentPosition();
        sessionManager.sendVideoEvent(campaign, context, AdEvent.AD_EVT_SKIPPED, position);
        // A skip sends skipped and then stopped, both at the current position, and closes with
        // adClosed(false) and no reward.
        sessionManager.handleAdStopped(campaign, context, AdEvent.AD_EVT_STOPPED, position);
        close();
        getAdConfig().delegate.adClosed(getAdConfig().screenName, false);
    }

    private void onClicked() {
        SdkManager.openUrl(context, campaign.clickUrl);
        // The callback fires the click tracker and tells the delegate.
        callback.adClicked(campaign, getAdConfig());
        sessionManager.trackPlaybackEvent(campaign, "adUserInteraction");
    }

    private void close() {
        // Drops the quartile poll and any pending skip-button reveal, so nothing touches the
        // layout after the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        videoLayout.getPokktVideoView().stopPlayback();
        dialog.dismiss();
        sessionManager.finishSession(campaign, 3);
    }
}
