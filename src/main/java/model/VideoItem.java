/*
 * An immutable video whose fields are already display strings. Because it is Serializable, a whole
 * list can travel as an intent extra to the player.
 */
package model;

import java.io.Serializable;

/**
 * One video, its fields ready to show.
 */
public class VideoItem implements Serializable {
    private final String name;
    private final String path;
    private final String duration;
    private final String size;
    /**
     * This is formatted text, not a timestamp, so it cannot be compared or sorted by time.
     */
    private final String createdDate;

    public VideoItem(String name, String path, String duration, String size, String createdDate) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.createdDate = createdDate;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
