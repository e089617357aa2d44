/*
 * Callback that receives the video help model that was clicked.
 */
package listener;

import com.ws.areon.Model.Help.VideoHelpModel;

public interface VideoClickListener {
    void onVideoClick(VideoHelpModel videoHelpModel);
}
