/*
 * Runs the video screens against a fake media store: a single SQLite table registered under the
 * media authority, so every query MediaLoader makes lands on it. Before each test, fillMediaStore
 * adds two Camera videos in bucket 1 and one Movies video in bucket 2, and grants the storage
 * permission. The tests walk from the folder list to a folder's videos and the player, then
 * through the row menu's delete, properties and share items. Last, they check the diff callback
 * and the formatters directly.
 */
package app.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.screencasttv.smarttv.screenmirror.R;
import com.syvolor.screenmirroring.Activities.Main2Activity;
import com.syvolor.screenmirroring.videoplayer.Activity.VideoListActivity;
import com.syvolor.screenmirroring.videoplayer.Activity.VideoPlayerActivity;
import com.syvolor.screenmirroring.videoplayer.Views.FolderDiffCallback;
import com.syvolor.screenmirroring.videoplayer.Views.MediaLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import model.FolderItem;

/**
 * Video folders, a folder's videos, the player and the row menu.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** A media store of one table, for the "media" authority. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * An in-memory database, so each provider set up in fillMediaStore starts empty.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns carry the names the MediaStore constants stand for, so MediaLoader's
            // projections and selections work unchanged.
            db.execSQL("CREATE TABLE files (bucket_id TEXT, bucket_display_name TEXT, _display_name TEXT, _data TEXT,"
                    + " duration INTEGER, _size INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored, so every media URI reads this one table; projection, selection
            // and sort order pass straight to SQLite.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Lets the row menu's delete remove the row, which the test then looks for.
            return db.delete("files", selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("files", null, values);
            // Hands back the given uri rather than a uri for the new row.
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private MediaStoreProvider media;
    /**
     * Expected file paths are built from this, the same way video() stores _data.
     */
    private final String camera = new File(Environment.getExternalStorageDirectory(), "DCIM").getPath();

    private void video(String bucket, String folder, String name, long duration, long size) {
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucket);
        values.put("bucket_display_name", folder);
        values.put("_display_name", name);
        values.put("_data", camera + "/" + name);
        values.put("duration", duration);
        values.put("_size", size);
        // date_added grows with duration: a.mp4 gets 1700000065 and b.mp4 1700000005, so a.mp4 is
        // newer and is listed first in Camera.
        values.put("date_added", 1700000000L + duration / 1000);
        media.insert(null, values);
    }

    @Before
    public void fillMediaStore() {
        // Registers the provider under the media authority that MediaStore URIs use.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        video("1", "Camera", "a.mp4", 65_000, 1_572_864);
        video("1", "Camera", "b.mp4", 5_000, 1_048_576);
        video("2", "Movies", "c.mp4", 3_725_000, 52_428_800);
        // With the permission already granted, Main2Activity loads the folders in onCreate instead
        // of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenListsTheFoldersAndOpensOne() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView folders = main.findViewById(R.id.rv_folders);
        assertEquals(2, folders.getChildCount());
        // Buckets come in name order, Camera before Movies.
        assertEquals("Camera", text(folders.getChildAt(0), R.id.name));
        // The row shows the count joined directly to Videos, with no space.
        assertEquals("2Videos", text(folders.getChildAt(0), R.id.duration));
        assertEquals("Movies", text(folders.getChildAt(1), R.id.name));
        assertEquals("1Videos", text(folders.getChildAt(1), R.id.duration));
        folders.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        // The folder's bucket id and name travel as the id and name extras that VideoListActivity
        // reads.
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("Movies", intent.getStringExtra("name"));
    }

    /**
     * Opens the list for bucket 1, which holds the two Camera videos.
     */
    private static VideoListActivity camera() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("id", "1").putExtra("name", "Camera");
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    @Test
    public void folderListsItsVideosAndPlaysATappedOne() {
        VideoListActivity list = camera();
        assertEquals("Camera", ((TextView) list.findViewById(R.id.folder_name)).getText().toString());
        RecyclerView videos = list.findViewById(R.id.rv_videos);
        assertEquals(2, videos.getChildCount());
        assertEquals("a.mp4", text(videos.getChildAt(0), R.id.nameOfVideo));
        // 65000 ms is 65 s, shown as 1:05.
        assertEquals("1:05", text(videos.getChildAt(0), R.id.durationOfVideo));
        assertEquals("b.mp4", text(videos.getChildAt(1), R.id.nameOfVideo));
        videos.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // b.mp4 is second in date order, so the tapped position is 1.
        assertEquals(1, intent.getIntExtra("position", -1));
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player resolves position 1 of the list extra to the stored path of b.mp4.
        assertEquals(camera + "/b.mp4", shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    /** Opens the row's menu and picks the item at position. */
    private static void pick(RecyclerView videos, int row, int position) {
        // Each idle lets the popup, and then the chosen action, run on the main looper before the
        // test looks for the result.
        videos.getChildAt(row).findViewById(R.id.extraVideoList).performClick();
        ShadowLooper.idleMainLooper();
        // The latest popup's content is searched for its ListView, since the list may sit inside
        // wrapper views.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The position doubles as the item id.
        menu.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search that returns null when the tree holds no ListView.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void rowMenuDeletesShowsPropertiesAndShares() {
        VideoListActivity list = camera();
        RecyclerView videos = list.findViewById(R.id.rv_videos);
        // Menu item 0 on the first row, a.mp4, asks for confirmation in a dialog.
        pick(videos, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        ShadowLooper.idleMainLooper();
        Cursor left = media.query(null, new String[]{"_data"}, "_data=?", new String[]{camera + "/a.mp4"}, null);
        // No row with the path of a.mp4 is left in the provider.
        assertFalse(left.moveToFirst());
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());

        // After the delete, b.mp4 is row 0, and item 1 opens its properties.
        pick(videos, 0, 1);
        // getRootView reaches the whole dialog layout from one of its fields.
        View properties = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.filename).getRootView();
        assertEquals("b.mp4", text(properties, R.id.filename));
        // 5000 ms shows as 0:05, and 1048576 bytes as 1.00 MB.
        assertEquals("0:05", text(properties, R.id.videoDuration));
        assertEquals("1.00 MB", text(properties, R.id.fileSize));
        assertEquals(camera + "/b.mp4", text(properties, R.id.fileLocation));
        // The date_added of b.mp4, 1700000005 s, in milliseconds and formatted as MediaLoader
        // does.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date(1700000005000L)), text(properties, R.id.createdDate));

        // Item 2 shares: it starts a chooser wrapping an intent whose stream is a content URI
        // under the app's own authority, not a file path.
        pick(videos, 0, 2);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.syvolor.screenmirroring.provider", stream.getAuthority());
    }

    @Test
    public void folderDiffTellsChangedFoldersFromNewOnes() {
        // One old folder against four new ones: identical, renamed, recounted, and another id with
        // the same name and count.
        FolderDiffCallback diff = new FolderDiffCallback(Arrays.asList(new FolderItem("1", "Camera", 2)),
                Arrays.asList(new FolderItem("1", "Camera", 2), new FolderItem("1", "Renamed", 2), new FolderItem("1", "Camera", 3),
                        new FolderItem("2", "Camera", 2)));
        assertTrue(diff.areItemsTheSame(0, 0) && diff.areContentsTheSame(0, 0));
        assertTrue(diff.areItemsTheSame(0, 1) && !diff.areContentsTheSame(0, 1));
        assertTrue(diff.areItemsTheSame(0, 2) && !diff.areContentsTheSame(0, 2));
        // The name and count match but the id is 2, so it is a different folder.
        assertFalse(diff.areItemsTheSame(0, 3));
    }

    @Test
    public void mediaLoaderFormatsDurationAndSize() {
        // 59999 ms is cut down to 59 s.
        assertEquals("0:59", MediaLoader.formatDuration(59_999));
        assertEquals("59:59", MediaLoader.formatDuration(3_599_000));
        // 3600 s is the first value shown with hours.
        assertEquals("1:00:00", MediaLoader.formatDuration(3_600_000));
        assertEquals("1:02:05", MediaLoader.formatDuration(3_725_000));
        assertEquals("1.50 MB", MediaLoader.formatSize(1_572_864));
    }
}
