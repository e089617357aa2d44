/*
 * Plays a YouTube video whose ID arrives in the "VIDEO_Id" extra, using an IFrame-based player
 * view. onCreate sets up insets and the toolbar and reads the ID and the stored API key.
 * initPlayer then ties the player view to the activity lifecycle and starts it by hand with fixed
 * options. When the player reports ready, the listener keeps the player, installs a default UI
 * controller, and loads and plays the video from the start.
 */
package com.ws.areon.Screen.Home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.CrashHandler;
import app.common.PrefsManager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import androidx.activity.EdgeToEdge;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class YouTubePlayerActivity extends AppCompatActivity {

    public static final String TAG = VideoPlayerActivity.class.getSimpleName();
    public String videoId = "";
    public static String apiKey;

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView helpIcon;

    public YouTubePlayer youTubePlayer;
    public YouTubePlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge drawing is enabled only from API 35 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.you_tube_player_activity);

        // Pad the root layout by the system bar insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Unlike the refund and web screens, the bottom inset is padded too, so the player
            // sits above the navigation bar; this listener is registered on every API level.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                this.getClass().getSimpleName()));
        AREONApp.trackScreen(YouTubePlayerActivity.this, TAG);

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("VIDEO_Id")) {
            videoId = getIntent().getExtras().getString("VIDEO_Id");
        }
        apiKey = PrefsManager.getInstance(YouTubePlayerActivity.this).getString
                ("prefixYoutubeAPIKey");

        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        playerView = findViewById(R.id.youtube_player_view);

        titleText.setText("");
        helpIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fall back to the built-in key when none is stored
        if (apiKey == null || apiKey.equalsIgnoreCase("")) {
            apiKey = "YOUR_YOUTUBE_API_KEY";
        }

        initPlayer();
    }

    public void initPlayer() {
        // Registering the view as a lifecycle observer lets it react to the activity's lifecycle
        // events, including destruction.
        getLifecycle().addObserver(playerView);
        // Manual initialize with custom options requires automatic initialization to be off, so
        // this must come before the initialize call below.
        playerView.setEnableAutomaticInitialization(false);
        AbstractYouTubePlayerListener youTubePlayerListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                // Errors only go to the base listener; nothing is shown to the user.
                super.onError(youTubePlayer, error);
            }

            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);

                // The ready player is kept in a field so other code in this activity can reach it
                // after initialization.
                YouTubePlayerActivity.this.youTubePlayer = youTubePlayer;
                // The default controller replaces the native controls, which controls(0) below
                // hides; its YouTube and fullscreen buttons are then hidden.
                DefaultPlayerUiController controller = new DefaultPlayerUiController(playerView, youTubePlayer);
                playerView.setCustomPlayerUi(controller.getRootView());
                controller.showYouTubeButton(false);
                controller.showFullscreenButton(false);

                // loadVideo starts at second 0 and already begins playback; play() then makes sure
                // it runs.
                youTubePlayer.loadVideo(videoId, 0);
                youTubePlayer.play();
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
            }
        };
        // Autoplay and the fullscreen option are off, rel(0) limits related-video suggestions, and
        // controls(0) hides the IFrame controls so only the custom controller shows.
        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder().autoplay(0).fullscreen(0).rel(0).controls(0).build();
        // onReady fires later, once the IFrame player has loaded, which is why the video is loaded
        // there and not here.
        playerView.initialize(youTubePlayerListener, iFramePlayerOptions);
    }
}
