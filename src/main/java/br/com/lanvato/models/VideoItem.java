/*
 * A serializable video entry (id, title, description, image url, publish time) plus a view type
 * that marks it as a real video or a loading placeholder. Static fields hold one shared list of
 * videos and the next page token for the whole process, and serializing an instance does not
 * include them.
 */
package br.com.lanvato.models;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoItem implements Serializable {
    public static final int VIEW_TYPE_LOADING = -1;
    public static final int VIEW_TYPE_VIDEO = 0;

    private String id;
    private String title;
    private String description;
    private String urlImage;
    private String publishedAt;
    private int viewType = VIEW_TYPE_VIDEO;

    private static ArrayList<VideoItem> instanceVideos;
    private static String nextPageToken;

    /**
     * Creates the shared list on first use and returns that same list, so callers that add to it
     * change it for everyone.
     */
    public static ArrayList<VideoItem> getInstanceVideos() {
        if (instanceVideos == null)
            instanceVideos = new ArrayList<>();
        return instanceVideos;
    }

    /**
     * Copies the shared list minus every item whose id equals the given video's id; each listed
     * item needs a non-null id because getId().equals runs on it, so a placeholder from
     * newInstance must not be in the list.
     */
    public static ArrayList<VideoItem> getInstanceVideosWithoutVideo(VideoItem video) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (VideoItem vid : getInstanceVideos()) {
            if (!vid.getId().equals(video.getId())) {
                videos.add(vid);
            }
        }
        return videos;
    }

    public static void setInstanceVideos(ArrayList<VideoItem> instanceVideos) {
        VideoItem.instanceVideos = instanceVideos;
    }

    /**
     * A null token, including one set through setNextPageToken(null), is replaced by the empty
     * string and stored.
     */
    public static String getNextPageToken() {
        if (nextPageToken == null)
            nextPageToken = "";
        return nextPageToken;
    }
    public static void setNextPageToken(String nextPageToken) {
        VideoItem.nextPageToken = nextPageToken;
    }

    public static VideoItem newInstance(int viewType) {
        VideoItem videoItem = new VideoItem();
        videoItem.setViewType(viewType);
        return videoItem;
    }

    public VideoItem() { }

    public VideoItem(String id, String title, String description, String urlImage, String publishedAt) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.urlImage = urlImage;
        this.publishedAt = publishedAt;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlImage() {
        return urlImage;
    }
    public int getViewType() {
        return viewType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
