// Stand-in for android-youtube-player's custom-ui module (DefaultPlayerUiController), which the
// registry does not serve: a plain control layer over the real YouTubePlayerView whose root holds a
// play/pause, a YouTube and a full-screen button; the show* calls toggle the last two.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class DefaultPlayerUiController {

    private final FrameLayout rootView;
    private final ImageView youTubeButton;
    private final ImageView fullScreenButton;
    private boolean playing;

    public DefaultPlayerUiController(YouTubePlayerView youTubePlayerView, YouTubePlayer youTubePlayer) {
        rootView = new FrameLayout(youTubePlayerView.getContext());
        LinearLayout bar = new LinearLayout(youTubePlayerView.getContext());
        ImageView playPauseButton = new ImageView(youTubePlayerView.getContext());
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setOnClickListener(v -> {
            if (playing) youTubePlayer.pause();
            else youTubePlayer.play();
        });
        // The YouTube and full-screen buttons get no image and no click listener in this stub, so
        // they show nothing and do nothing when tapped, unlike the library's controller, whose
        // YouTube button opens the current video on YouTube.
        youTubeButton = new ImageView(youTubePlayerView.getContext());
        fullScreenButton = new ImageView(youTubePlayerView.getContext());
        bar.addView(playPauseButton);
        bar.addView(youTubeButton);
        bar.addView(fullScreenButton);
        rootView.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
                if (state == PlayerConstants.PlayerState.PLAYING) playing = true;
                else if (state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.ENDED) playing = false;
                playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public DefaultPlayerUiController showYouTubeButton(boolean show) {
        youTubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public DefaultPlayerUiController showFullscreenButton(boolean show) {
        fullScreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }
}
