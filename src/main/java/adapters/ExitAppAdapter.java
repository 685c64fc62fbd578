/*
 * Backs a list view with three parallel lists read by position. The count and items come from
 * appLinks, so imageUrls and appNames must hold at least as many entries. getView reuses a
 * recycled cell only when its tag equals the image URL for that position. Otherwise it inflates a
 * fresh cell, tags it with that URL, fills in the name and hands the icon to loadIcon, which
 * downloads on its own thread and posts the bitmap back to the view.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.screencasttv.smarttv.screenmirror.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Grid cells of the exit screen: each app's name and its icon, loaded from its URL off the UI
 * thread. A failed load leaves the placeholder.
 */
public class ExitAppAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Sets getCount and getItem, and each position indexes imageUrls and appNames too.
     */
    private final ArrayList<String> appLinks;
    private final ArrayList<String> imageUrls;
    private final ArrayList<String> appNames;

    public ExitAppAdapter(Context context, ArrayList<String> appLinks, ArrayList<String> imageUrls, ArrayList<String> appNames) {
        this.context = context;
        this.appLinks = appLinks;
        this.imageUrls = imageUrls;
        this.appNames = appNames;
    }

    @Override
    public int getCount() {
        return appLinks.size();
    }

    @Override
    public Object getItem(int position) {
        return appLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String imageUrl = imageUrls.get(position);
        // A cell handed back for the same icon already shows it, or is loading it.
        if (convertView != null && imageUrl.equals(convertView.getTag())) {
            return convertView;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.exit_app_item, parent, false);
        // The reuse check compares against this tag, so it is set before the download starts.
        view.setTag(imageUrl);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(appNames.get(position));
        // The name shows at once, while the icon arrives later from the download thread.
        loadIcon(view.findViewById(R.id.iv_app_icon), imageUrl);
        return view;
    }

    private static void loadIcon(final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode, and then the cell keeps
                    // the image from its layout.
                    if (bitmap != null) {
                        // Views may only be changed on the UI thread, so the bitmap is posted to
                        // the view instead of set from the download thread.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
