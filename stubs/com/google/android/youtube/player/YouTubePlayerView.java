// Stand-in for the YouTube Android Player API (YouTubePlayerView): an empty view whose initialize
// answers on the main thread: success with a player that only records the video it was asked to
// cue or load (getStandInPlayer), or failure with DEVELOPER_KEY_INVALID for an empty key, or with
// the result a test set through setStandInResult.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider {

    /** The stand-in player: the last video id cued and loaded. */
    public static final class StandInPlayer implements YouTubePlayer {
        public String cuedVideoId;
        public String loadedVideoId;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
        }

        @Override
        public void loadVideo(String videoId) {
            loadedVideoId = videoId;
        }
    }

    private static volatile YouTubeInitializationResult standInResult = YouTubeInitializationResult.SUCCESS;

    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Test hook: the outcome of the next initializations (SUCCESS by default). */
    public static void setStandInResult(YouTubeInitializationResult result) {
        standInResult = result;
    }

    /** Stand-in: the player handed to the last successful initialization, or null. */
    public StandInPlayer getStandInPlayer() {
        return player;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            YouTubeInitializationResult result = developerKey == null || developerKey.isEmpty()
                    ? YouTubeInitializationResult.DEVELOPER_KEY_INVALID : standInResult;
            if (result == YouTubeInitializationResult.SUCCESS) {
                player = new StandInPlayer();
                listener.onInitializationSuccess(this, player, false);
            } else {
                listener.onInitializationFailure(this, result);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
