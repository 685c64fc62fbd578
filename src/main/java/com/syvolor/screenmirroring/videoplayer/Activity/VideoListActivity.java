package com.syvolor.screenmirroring.videoplayer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolor.screenmirroring.videoplayer.Views.MediaLoader;
import com.screencasttv.smarttv.screenmirror.R;

import app.videos.VideoAdapter;

/**
 * The videos of the folder given by the "id" and "name" extras.
 */
public class VideoListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ((TextView) findViewById(R.id.folder_name)).setText(getIntent().getStringExtra("name"));
        RecyclerView videoList = findViewById(R.id.rv_videos);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        VideoAdapter adapter = new VideoAdapter(new MediaLoader(this).getVideos(getIntent().getStringExtra("id")));
        // The adapter needs its context before it creates view holders.
        adapter.setContext(this);
        videoList.setAdapter(adapter);
    }
}
