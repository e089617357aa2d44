/*
 * Plays a single YouTube video whose ID arrives in the "VIDEO_Id" extra, using the YouTube Android
 * Player API. onCreate reads the ID and the stored API key, wires the toolbar, and starts player
 * initialization with this activity as the listener. On success the video is cued; on failure a
 * toast is shown. The key is kept in a static field so onActivityResult can run initialization
 * again with the same key.
 */
package com.ws.areon.Screen.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.common.CrashHandler;
import app.common.PrefsManager;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import com.google.android.youtube.player.YouTubeInitializationResult;

public class VideoPlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    public static final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * Stays an empty string when the intent carries no ID, and is then cued as is.
     */
    public String videoId = "";
    public static String apiKey;

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView helpIcon;

    public YouTubePlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                this.getClass().getSimpleName()));
        AREONApp.trackScreen(VideoPlayerActivity.this, TAG);

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("VIDEO_Id")) {
            videoId = getIntent().getExtras().getString("VIDEO_Id");
        }
        apiKey = PrefsManager.getInstance(VideoPlayerActivity.this).getString
                ("prefixYoutubeAPIKey");

        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);

        titleText.setText("");
        helpIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        playerView = findViewById(R.id.youtube_view);
        // Fall back to the built-in key when none is stored
        if(apiKey == null || apiKey.equalsIgnoreCase("")) {
            apiKey = "YOUR_YOUTUBE_API_KEY";
        }
        playerView.initialize(apiKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A player restored from saved state keeps its own video, so cueing is skipped; cueVideo
        // loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The failure reason in result is not shown; the user only sees a fixed message.
        Toast.makeText(this, getString(R.string.message), Toast.LENGTH_LONG).show();
    }

    public final YouTubePlayer.Provider getPlayerView() {
        // The view is returned as its Provider interface, which exposes initialize.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 triggers a fresh initialization with the same key, and the callbacks
        // above then run again.
        if(requestCode == 1) {
            getPlayerView().initialize(apiKey, this);
        }
    }
}
