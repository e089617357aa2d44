// Stand-in for the YouTube Android Player API (YouTubeInitializationResult): why a stand-in player
// did or did not initialise.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID
}
