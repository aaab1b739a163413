// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession.media;

import com.iab.omid.library.pokkt.adsession.AdSession;

import java.util.List;

public final class MediaEvents {
    private final List<String> calls;

    private MediaEvents(AdSession session) {
        // Shares the session's calls list, so all calls land in one order. OMID sends these events
        // out instead of recording them.
        calls = session.calls;
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        return new MediaEvents(session);
    }

    public void start(float duration, float volume) {
        // There are no range checks here, unlike OMID's start.
        calls.add("start duration=" + duration + " volume=" + volume);
    }

    public void firstQuartile() {
        calls.add("firstQuartile");
    }

    public void midpoint() {
        calls.add("midpoint");
    }

    public void thirdQuartile() {
        calls.add("thirdQuartile");
    }

    public void complete() {
        calls.add("complete");
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void skipped() {
        calls.add("skipped");
    }

    public void bufferStart() {
        calls.add("bufferStart");
    }

    public void bufferFinish() {
        calls.add("bufferFinish");
    }

    public void volumeChange(float volume) {
        calls.add("volumeChange volume=" + volume);
    }

    public void playerStateChange(PlayerState state) {
        calls.add("playerStateChange " + state);
    }

    public void adUserInteraction(InteractionType type) {
        calls.add("adUserInteraction " + type);
    }
}
