// Stand-in for the YouTube Android Player API (YouTubeBaseActivity): a plain Activity, the base
// the API requires for screens holding a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
