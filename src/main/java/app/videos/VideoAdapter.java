/*
 * Binds a list of videos to RecyclerView rows showing a thumbnail, name and duration. Tapping a
 * row starts the player screen with the whole list and the row's position, then calls
 * showAdIfReady. Each row's extra button opens a popup menu whose callback deletes the video,
 * shows its properties, or shares it. setContext must be called before any rows are created,
 * because the view holders build the interstitial from context, and the menu, dialogs and deletion
 * all use it as well. The constructor stores the same list as both videos and items, so a removal
 * through removeItem changes both what is bound and what is counted.
 */
package app.videos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvolor.screenmirroring.videoplayer.Activity.DialogCancelListener;
import com.syvolor.screenmirroring.videoplayer.Activity.VideoPlayerActivity;
import com.syvolor.screenmirroring.videoplayer.Views.ThumbnailLoader;
import com.screencasttv.smarttv.screenmirror.R;

import model.VideoItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public List<VideoItem> videos = new ArrayList<>();
    private List<VideoItem> items = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private SparseBooleanArray itemStateArray = new SparseBooleanArray();
    public Context context;

    public VideoAdapter(List<VideoItem> items) {
        videos = items;
        this.items = items;
    }

    private void showAdIfReady() {
        // Returns without effect until a view holder has created the interstitial, or while its
        // b() check returns false.
        if (interstitialAd == null || !interstitialAd.b())
            return;
        interstitialAd.c();
    }

    /**
     * The element is removed before notifyItemRangeChanged is called, so items.size() already
     * reflects the shorter list. Removing position 2 of 5 passes (2, 2): rows 2 to the end.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - position);
    }

    private void loadAd() {

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item2, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        holder.nameText.setText(videos.get(position).getName());
        holder.durationText.setText(videos.get(position).getDuration());
        ThumbnailLoader.load(holder.thumbImage, videos.get(position).getPath());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                // The full list is sent with the intent as a Serializable extra, together with the
                // bind-time position, so the player gets every video and the index of the one
                // tapped.
                intent.putExtra("list", (Serializable) videos);
                intent.putExtra("position", position);
                context.startActivity(intent);
                showAdIfReady();
            }
        });
        holder.extraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the position captured at bind, not one looked up at click
                // time.
                showPopupMenu(holder.extraButton, position);
            }
        });
    }

    private InterstitialAd createInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void a() {
                // When the listener's a() callback fires, the same interstitial is asked to load
                // again.
                loadAd();
            }


            @Override
            public void d() {
            }

            @Override
            public void e() {

            }
        });
        return interstitialAd;
    }

    /**
     * Builds the popup from the menu resource and attaches a VideoMenuCallback that holds this
     * adapter and the row position. Because of that, delete, properties and share all act on the
     * same entry of videos.
     */
    public void showPopupMenu(ImageView view, final int position) {
        // Create the menu that backs the popup
        MenuBuilder popup = new MenuBuilder(context);
        // Inflate our menu resource into the menu
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.detailvideopopup, popup);


        // Show the menu anchored to the clicked view, with icons
        MenuPopupHelper menuHelper = new MenuPopupHelper(context, popup, view);
        // Forces the icons of the menu items to be drawn in the popup.
        menuHelper.setForceShowIcon(true);

        // Add the menu item click listeners
        popup.setCallback(new VideoMenuCallback(this, position));
        menuHelper.show();
    }

    /**
     * Static, so it has no implicit reference to the adapter. The adapter is passed in and used
     * explicitly for its context and its list.
     */
    static class VideoMenuCallback implements MenuBuilder.Callback {

        final VideoAdapter adapter;
        final int position;

        VideoMenuCallback(VideoAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onMenuItemSelected(MenuBuilder popupMenu, MenuItem menuItem) {
            // Returns true for the three handled ids and false for any other id, which tells the
            // menu whether the selection was consumed.
            switch (menuItem.getItemId()) {
                case R.id.delete:

                    // This dialog only asks for confirmation. The yes button hands the work to
                    // DeleteClickListener, and the no button just dismisses the dialog.
                    final Dialog dialog = new Dialog(adapter.context, R.style.MyDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.delete_dailog);
                    // The transparent window background lets the layout's own background show in
                    // place of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    View delete_yes = dialog.findViewById(R.id.delete_yes);
                    TextView delete_no = dialog.findViewById(R.id.delete_no);
                    delete_yes.setOnClickListener(new DeleteClickListener(this, dialog));
                    delete_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    return true;
                case R.id.properties:
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                    LayoutInflater inflater = LayoutInflater.from(adapter.context);
                    builder.setTitle("Properties");
                    View dialogLayout = inflater.inflate(R.layout.properties_dialog, null);
                    TextView text = dialogLayout.findViewById(R.id.filename);
                    // Each field is read from videos at the stored position when the dialog is
                    // built, so the values are a snapshot of that moment.
                    text.setText(adapter.videos.get(position).getName());
                    TextView video_duration = dialogLayout.findViewById(R.id.videoDuration);
                    video_duration.setText(adapter.videos.get(position).getDuration());
                    TextView file_size = dialogLayout.findViewById(R.id.fileSize);
                    file_size.setText(adapter.videos.get(position).getSize());
                    TextView file_location = dialogLayout.findViewById(R.id.fileLocation);
                    file_location.setText(adapter.videos.get(position).getPath());
                    TextView created_date = dialogLayout.findViewById(R.id.createdDate);
                    created_date.setText(adapter.videos.get(position).getCreatedDate());
                    builder.setView(dialogLayout).setPositiveButton("OK", DialogCancelListener.INSTANCE);
                    builder.show();
                    return true;
                case R.id.share:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // getUriForFile needs the authority to match a provider declared in the
                    // manifest and the file to lie under one of its configured paths. Otherwise it
                    // throws IllegalArgumentException.
                    Uri videoUri = FileProvider.getUriForFile(adapter.context,
                            "com.syvolor.screenmirroring.provider",
                            new File(adapter.videos.get(position).getPath()));
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            videoUri);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, adapter.videos.get(position).getName());
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, adapter.videos.get(position).getName());
                    // Wrapping the intent in a chooser makes the system ask every time which app
                    // receives the video, instead of using a default app.
                    adapter.context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onMenuModeChange(MenuBuilder menu) {

        }

        /**
         * Also static, so the dialog and the menu callback are passed in. The callback supplies
         * both the adapter and the stored position.
         */
        static class DeleteClickListener implements View.OnClickListener {
            final VideoMenuCallback callback;
            final Dialog dialog;

            DeleteClickListener(VideoMenuCallback callback, Dialog dialog) {
                this.callback = callback;
                this.dialog = dialog;
            }


            @Override
            public final void onClick(View v) {
                // The video is taken from the position stored when the menu opened. The dialog is
                // dismissed after deleteVideo returns, and the toast shown only if a row was deleted.
                boolean deleted = callback.adapter.deleteVideo(callback.adapter.videos.get(callback.position), callback.position);
                dialog.dismiss();
                if (deleted) {
                    Toast.makeText(callback.adapter.context, "Successfully Deleted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Deletes the MediaStore row whose DATA column equals the file's absolute path. The path is
     * passed as a selection argument. Only when a row was deleted does removeItem(position) drop the
     * entry from the shared list; the result tells whether it did.
     */
    public boolean deleteVideo(VideoItem video, int position) {
        File fdelete = new File(video.getPath());
        String[] selectionArgs = new String[]{fdelete.getAbsolutePath()};
        // The row is matched on the DATA column of the external MediaStore.Files table, which
        // holds entries of every media type.
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        int deleted = contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
        // If the file is still on disk after the first delete, the same delete is sent once more
        // and its count is added, so deleted is the sum of both calls.
        if (fdelete.exists()) {
            deleted += contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
        }
        // A path with no matching row leaves deleted at 0. In that case the list and the
        // RecyclerView are left unchanged and false is returned.
        if (deleted > 0) {
            removeItem(position);
        }
        return deleted > 0;
    }

    @Override
    public int getItemCount() {
        // Counts items, which is the same list object as videos unless the public videos field is
        // reassigned. Rows dropped by removeItem therefore stop being counted and bound at the
        // same time.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, durationText;
        ImageView extraButton, thumbImage;
        CheckBox checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Each new holder replaces the adapter's one interstitialAd and starts a load, so a
            // tap uses the ad built by the most recent holder.
            interstitialAd = createInterstitial();
            loadAd();
            nameText = itemView.findViewById(R.id.nameOfVideo);
            durationText = itemView.findViewById(R.id.durationOfVideo);
            extraButton = itemView.findViewById(R.id.extraVideoList);
            checkBox = itemView.findViewById(R.id.deleteCheck);
            thumbImage = itemView.findViewById(R.id.thumbOfImage);

        }
    }

    /**
     * Has to run before the RecyclerView creates any holder, because the holders, popup menu,
     * dialogs and deletion all read this field.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
