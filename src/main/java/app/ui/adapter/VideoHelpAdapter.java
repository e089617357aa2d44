/*
 * Shows help videos as rows with a title and a thumbnail and passes the tapped VideoHelpModel to a
 * VideoClickListener. For each row, populate derives a thumbnail address from the video's help
 * link and has Picasso load it into the row's image. onCreateViewHolder inflates a row and caches
 * its views, and onBindViewHolder casts the holder before calling populate.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.AppUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ws.areon.Model.Help.VideoHelpModel;
import com.ws.areon.R;

import listener.VideoClickListener;

import java.util.List;

public class VideoHelpAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<VideoHelpModel> videos;
    public VideoClickListener listener;

    public VideoHelpAdapter(Context context, List<VideoHelpModel> videos, VideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    public void populate(VideoViewHolder holder, final int position) {
        holder.titleView.setText(videos.get(position).getHelpTitle());

        // The thumbnail address places the id that AppUtils.getYoutubeVideoId returns for the help
        // link into a fixed YouTube image path, so the link itself is never loaded as the image.
        String imageUrl = "https://img.youtube.com/vi/" + AppUtils.getYoutubeVideoId(videos.get(position).getHelpLink()) + "/0.jpg";
        // Picasso loads asynchronously and cancels an earlier request into the same view, so a
        // recycled row does not end up with the previous video's thumbnail.
        Picasso.get().load(imageUrl)
                .into(holder.thumbnailView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        // The whole row container takes the tap, and the listener gets the model at the position
        // captured when the row was bound.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(videos.get(position));
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_video_layout, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        populate((VideoViewHolder) holder, position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView thumbnailView;
        public LinearLayout containerView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbnailView = itemView.findViewById(R.id.imgIcon);
            titleView = itemView.findViewById(R.id.txtTitle);
            // This must be the LinearLayout with id llVideo, since populate attaches the row's
            // click handler to it.
            containerView = itemView.findViewById(R.id.llVideo);
        }
    }
}
