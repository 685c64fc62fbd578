/*
 * Lists video folders in a RecyclerView and, when a folder is tapped, opens a video list screen
 * for it and then calls showAdIfReady. Each view holder that is created builds a new interstitial,
 * stores it in the adapter's single field and starts loading it, so the latest holder's ad is the
 * one used. The folder list can be replaced through updateFolders with DiffUtil, and each bind
 * also reloads it from MediaLoader.
 */
package app.videos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvolor.screenmirroring.videoplayer.Activity.VideoListActivity;
import com.syvolor.screenmirroring.videoplayer.Views.FolderDiffCallback;
import com.syvolor.screenmirroring.videoplayer.Views.MediaLoader;
import com.screencasttv.smarttv.screenmirror.R;

import model.FolderItem;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Reassigned in onBindViewHolder, so it does not always refer to the list created here.
     * updateFolders and getItemCount act on whatever list it holds at the time.
     */
    public List<FolderItem> folders = new ArrayList<>();
    private InterstitialAd interstitialAd;

    Context context;
    public FolderAdapter(Context context) {
        this.context = context;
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
            public void onAdFailedToLoad(int i) {
                Log.e("", "onAdFailedToLoad: " + i);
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

    private void showAdIfReady() {
        // Returns without effect before any holder has created the interstitial, or while its b()
        // check is false.
        if (interstitialAd == null || !interstitialAd.b())
            return;
        interstitialAd.c();
    }

    private void loadAd() {

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The diff is computed while folders still holds the old entries. The callback receives this
     * same list object, which the following clear() then empties and refills with newFolders
     * before the updates are dispatched.
     */
    public void updateFolders(List<FolderItem> newFolders) {
        // Compare l'ancienne et la nouvelle liste de dossiers et calcule les modifications
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new FolderDiffCallback(folders, newFolders));

        // Met à jour le jeu de données
        folders.clear();
        folders.addAll(newFolders);

        // Applique les mises à jour au jeu de données connecté à cet adaptateur
        result.dispatchUpdatesTo(this);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        holder.nameText.setSelected(true);
        // position indexes the freshly loaded list, so the row shows whatever MediaLoader returns
        // at that index on this bind.
        folders=new MediaLoader(context).getFolders();
        holder.nameText.setText(folders.get(position).getName());
        // The count and the label are joined with no space, so a count of 12 shows as "12Videos".
        holder.durationText.setText(folders.get(position).getVideoCount()+"Videos");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, VideoListActivity.class);
                // The click handler reads folders when the tap happens, using the position
                // captured at bind, so it indexes whatever list the field holds at that moment.
                i.putExtra("id",folders.get(position).getId());
                i.putExtra("name",folders.get(position).getName());
                context.startActivity(i);
                showAdIfReady();
            }
        });
    }

    @Override
    public int getItemCount() {
        if(folders!=null){
            return folders.size();
        }else {
            return 0;
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView nameText,durationText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            interstitialAd=createInterstitial();
            loadAd();
            nameText = itemView.findViewById(R.id.name);
            durationText = itemView.findViewById(R.id.duration);

        }
    }
}
