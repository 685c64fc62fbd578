/*
 * An immutable folder row holding the bucket id, display name and number of videos, as MediaLoader
 * builds it.
 */
package model;

/**
 * A media-store bucket that holds videos.
 */
public class FolderItem {
    private final String id;
    private final String name;
    private final int videoCount;

    public FolderItem(String id, String name, int videoCount) {
        this.id = id;
        this.name = name;
        this.videoCount = videoCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
