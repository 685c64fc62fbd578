/*
 * Wires two buttons to the Wi-Fi screens and fills a vertical list of video folders from
 * MediaLoader. The folders load either directly in onCreate, when storage access is already
 * allowed, or in onRequestPermissionsResult once the user grants it. The adapter is created and
 * attached first so that both paths can feed it.
 */
package com.syvolor.screenmirroring.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolor.screenmirroring.myapplication.AutoConnectActivity;
import com.syvolor.screenmirroring.myapplication.MainWifiActivity;
import com.syvolor.screenmirroring.videoplayer.Views.MediaLoader;
import com.screencasttv.smarttv.screenmirror.R;

import app.videos.FolderAdapter;

/**
 * Main screen: opens the Wi-Fi screens and lists the video folders.
 */
public class Main2Activity extends Activity {
    /**
     * Kept as a field so the permission callback fills the same adapter that onCreate attached.
     */
    private FolderAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        findViewById(R.id.btn_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, MainWifiActivity.class));
            }
        });
        findViewById(R.id.btn_auto_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, AutoConnectActivity.class));
            }
        });
        RecyclerView folderList = findViewById(R.id.rv_folders);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderAdapter = new FolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        // From Android M, reading the media store needs the storage permission granted at runtime.
        // The folders are listed once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1002 must equal the one checked in onRequestPermissionsResult, or a
            // grant would load nothing.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
        } else {
            // Below Android M the permission comes with the install, so the folders load at once.
            folderAdapter.updateFolders(new MediaLoader(this).getFolders());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result from a cancelled request, loads no folders, and the list
        // keeps whatever the adapter started with.
        if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            folderAdapter.updateFolders(new MediaLoader(this).getFolders());
        }
    }
}
