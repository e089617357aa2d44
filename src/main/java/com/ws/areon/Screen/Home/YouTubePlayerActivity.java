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

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import d.r_2;

import l3.b_2;

import java.util.Locale;
import java.util.Objects;

import v3.b1_2;
import v3.d2_2;

/**
 * Plays the "VIDEO_Id" video with the android-youtube-player library's view inside an
 * AppCompatActivity.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    /**
     * Built from VideoPlayerActivity, so tracking and crash reports from this screen carry the
     * name "VideoPlayerActivity".
     */
    public static final String TAG = VideoPlayerActivity.class.getSimpleName();
    public String videoId = "";
    /**
     * This field is static, shared across instances, and reassigned on every onCreate.
     */
    public static String apiKey;

    public Toolbar toolbar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView helpIcon;

    public bg.e_2 youTubePlayer;
    public YouTubePlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            r_2.a(this);
        }
        setContentView(R.layout.you_tube_player_activity);

        // Pad the root layout by the system bar insets
        b1_2.H0(findViewById(R.id.mainEdge), (v, insets) -> {
            b_2 systemBars = insets.f(d2_2.m_2.h());
            v.setPadding(systemBars.a, systemBars.b, systemBars.c, systemBars.d);
            return insets;
        });

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                this.getClass().getSimpleName()));
        AREONApp.trackActivity(YouTubePlayerActivity.this, TAG);

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("VIDEO_Id")) {
            videoId = getIntent().getExtras().getString("VIDEO_Id");
        }
        apiKey = PrefsManager.getInstance(YouTubePlayerActivity.this).getString2
                ("prefixYoutubeAPIKey");

        toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        titleText = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        backButton = (ImageView) toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = (ImageView) toolbar.findViewById(R.id.imgHelp);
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

        // Runs last because the listener below needs playerView and videoId to be set already.
        initPlayer();
    }

    public void initPlayer() {
        getLifecycle().a(playerView);
        // Automatic initialization is off, so the view does nothing until the explicit
        // initialization call at the end of this method supplies the listener and options.
        playerView.setEnableAutomaticInitialization(false);
        cg.a_2 youTubePlayerListener = new cg.a_2() {
            @Override
            public void e(bg.e_2 youTubePlayer, bg.c_2 error) {
                super.e(youTubePlayer, error);
                Objects.toString(error);
            }

            @Override
            public void h(bg.e_2 youTubePlayer) {
                super.h(youTubePlayer);

                // The ready player is kept in a field so the activity can reach it after this
                // callback returns.
                YouTubePlayerActivity.this.youTubePlayer = youTubePlayer;
                com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.a_2 controller = new com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.a_2(playerView, youTubePlayer);
                playerView.setCustomPlayerUi(controller.v());
                // The custom controller is attached before playback starts, so the video never
                // appears with the default controls.
                controller.C(false);
                controller.D(false);

                youTubePlayer.g(videoId, 0);
                youTubePlayer.f();
            }

            @Override
            public void i(bg.e_2 youTubePlayer, bg.d_2 state) {
                super.i(youTubePlayer, state);
                state.name().toLowerCase(Locale.ROOT).equals("ended");
            }
        };
        dg.a_2 iFramePlayerOptions = new dg.a_2.a_3().e(0).g(0).f(0).d(0).c();
        playerView.c(youTubePlayerListener, iFramePlayerOptions);
    }
}
