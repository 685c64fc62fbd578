/*
 * Queries the external video table of the media store through the context's content resolver.
 * getFolders counts rows per bucket in one pass. getVideos loads one bucket's rows and turns
 * duration, size and date into display strings with the static formatters, which callers can also
 * use on their own.
 */
package com.syvolor.screenmirroring.videoplayer.Views;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import model.FolderItem;
import model.VideoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the videos of the media store, grouped by folder (bucket). A null cursor means no videos.
 */
public class MediaLoader {
    private final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * One item per bucket that holds videos, with its name and video count.
     */
    public List<FolderItem> getFolders() {
        // Linked maps keep buckets in first-seen order, which follows the query's sort by display
        // name.
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Every row rewrites the name, so the bucket's last row wins.
                names.put(id, cursor.getString(1));
                Integer count = counts.get(id);
                // Counts rows per id: bucket 1 with two rows ends at 2.
                counts.put(id, count == null ? 1 : count + 1);
            }
            cursor.close();
        }
        List<FolderItem> folders = new ArrayList<>();
        for (String id : names.keySet()) {
            // Both maps get every id together, so the count is never null here.
            folders.add(new FolderItem(id, names.get(id), counts.get(id)));
        }
        return folders;
    }

    /**
     * The videos of the bucket bucketId, newest first.
     */
    public ArrayList<VideoItem> getVideos(String bucketId) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED},
                MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // One formatter per call, since SimpleDateFormat keeps mutable state.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
            while (cursor.moveToNext()) {
                videos.add(new VideoItem(cursor.getString(0), cursor.getString(1), formatDuration(cursor.getLong(2)),
                        formatSize(cursor.getLong(3)), dateFormat.format(new Date(cursor.getLong(4) * 1000))));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * m:ss under an hour, else h:mm:ss.
     */
    public static String formatDuration(long millis) {
        // Integer division drops the partial second: 59999 ms gives 59 s.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // 3725000 ms is 3725 s, which is 1 hour, 62 % 60 = 2 minutes and 5 seconds, so
            // 1:02:05.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Minutes are not padded: 65 s gives 1:05.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSize(long bytes) {
        // Divides by 1048576 and rounds to two places: 1572864 bytes gives 1.50 MB.
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }
}
