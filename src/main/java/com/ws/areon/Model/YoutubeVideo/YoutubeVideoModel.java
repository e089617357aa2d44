/*
 * Plain holder for one video's id, title, link and image link, with no JSON annotations. It is
 * built by hand, either through the four-argument constructor or the empty one followed by
 * setters. toString prints all four values.
 */
package com.ws.areon.Model.YoutubeVideo;

public class YoutubeVideoModel {

    private String videoId;
    private String videoTitle;
    private String videoUrl;
    private String videoImageUrl;

    /**
     * The arguments are stored in the order given. A caller who swaps videoUrl and videoImageUrl
     * gets no error, only wrong links.
     */
    public YoutubeVideoModel(String videoId, String videoTitle, String videoUrl, String videoImageUrl) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoUrl = videoUrl;
        this.videoImageUrl = videoImageUrl;
    }

    /**
     * Leaves all four fields null until the setters are called, so getters return null before
     * then.
     */
    public YoutubeVideoModel() {
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    @Override
    public String toString() {
        return "YoutubeVideoModel{" +
                "videoId='" + videoId + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoImageUrl='" + videoImageUrl + '\'' +
                '}';
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
