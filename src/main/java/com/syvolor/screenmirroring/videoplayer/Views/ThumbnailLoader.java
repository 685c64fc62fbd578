package com.syvolor.screenmirroring.videoplayer.Views;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Shows a video's thumbnail; the placeholder stays when there is none.
 */
public class ThumbnailLoader {

    public static void load(ImageView imageView, String path) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        }
    }
}
