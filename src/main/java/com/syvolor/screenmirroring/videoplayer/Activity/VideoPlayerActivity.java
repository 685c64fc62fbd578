/*
 * Reads a serialized video list and an index from its intent. It points a VideoView with playback
 * controls at that video's file path and starts playback.
 */
package com.syvolor.screenmirroring.videoplayer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.screencasttv.smarttv.screenmirror.R;

import model.VideoItem;

import java.util.List;

/**
 * Plays the video at the "position" extra of the "list" extra.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The cast is unchecked, so the extra must be a serialized List of VideoItem; a missing
        // extra fails on the next use.
        List<VideoItem> videos = (List<VideoItem>) getIntent().getSerializableExtra("list");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // A missing position falls back to 0, and an index outside the list throws.
        videoView.setVideoPath(videos.get(getIntent().getIntExtra("position", 0)).getPath());
        videoView.start();
    }
}
