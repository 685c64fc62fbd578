/*
 * Binds a list of language names to RecyclerView rows, each showing the name, a flag and a
 * chevron. The row count is the size of the list, and each row is inflated from one layout whose
 * three views the holder looks up once. Each bind sets the text from the list, the chevron from
 * the language code given at construction, and the flag from the row's position.
 */
package com.syvolor.screenmirroring.Activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.screencasttv.smarttv.screenmirror.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Compared case-insensitively with "ar" on every bind, so "AR" also gets the left chevron. A
     * null code throws NullPointerException on the first bind.
     */
    String languageCode;
    private List<String> names;

    /**
     * The context is not kept. The list is held by reference, so getItemCount reads its size
     * afresh each time, but a change to it shows on screen only after the adapter is notified.
     */
    public LanguageAdapter(Context context, List<String> names, String languageCode) {
        this.languageCode = languageCode;
        this.names = names;

    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {


        // RecyclerView binds only positions below getItemCount, so get stays inside the list.
        holder.title.setText(names.get(position));


        // Right-to-left layout for Arabic
        if (languageCode.equalsIgnoreCase("ar")) {
            // Both branches set the arrow, so a recycled holder never keeps the direction of the
            // row it showed before.
            holder.arrowIcon.setBackgroundResource(R.drawable.ic_chevron_left_black_24dp);
        } else {
            holder.arrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_right_black_24dp);

        }
        // Flags are picked by position, not by name, so the order of names must match this table
        // exactly: index 0 gets united_arab and index 22 gets vietnam. Positions above 22 leave
        // flagIcon untouched, so a recycled holder keeps the flag it showed before.
        switch (position) {
            case 0:
                holder.flagIcon.setBackgroundResource(R.drawable.united_arab);
                break;
            case 1:
                holder.flagIcon.setBackgroundResource(R.drawable.croatia);
                break;
            case 2:
                holder.flagIcon.setBackgroundResource(R.drawable.czech_republic);
                break;
            case 3:
                holder.flagIcon.setBackgroundResource(R.drawable.netherland);
                break;
            case 4:
                holder.flagIcon.setBackgroundResource(R.drawable.english_icon);
                break;
            case 5:
                holder.flagIcon.setBackgroundResource(R.drawable.philippines);
                break;
            case 6:
                holder.flagIcon.setBackgroundResource(R.drawable.french_icon);
                break;
            case 7:
                holder.flagIcon.setBackgroundResource(R.drawable.germany);
                break;
            case 8:
                holder.flagIcon.setBackgroundResource(R.drawable.indonesia);
                break;
            case 9:
                holder.flagIcon.setBackgroundResource(R.drawable.italy);
                break;
            case 10:
                holder.flagIcon.setBackgroundResource(R.drawable.south_korea);
                break;
            case 11:
                holder.flagIcon.setBackgroundResource(R.drawable.malay);
                break;
            case 12:
                holder.flagIcon.setBackgroundResource(R.drawable.polland);
                break;
            case 13:
                holder.flagIcon.setBackgroundResource(R.drawable.portuguese_icon);
                break;
            case 14:
                holder.flagIcon.setBackgroundResource(R.drawable.russia);
                break;
            case 15:
                holder.flagIcon.setBackgroundResource(R.drawable.serbia);
                break;
            case 16:
                holder.flagIcon.setBackgroundResource(R.drawable.slovakia);
                break;
            case 17:
                holder.flagIcon.setBackgroundResource(R.drawable.slovenia);
                break;
            case 18:
                holder.flagIcon.setBackgroundResource(R.drawable.spanish_icon);
                break;
            case 19:
                holder.flagIcon.setBackgroundResource(R.drawable.swedan);
                break;
            case 20:
                holder.flagIcon.setBackgroundResource(R.drawable.thailand);
                break;
            case 21:
                holder.flagIcon.setBackgroundResource(R.drawable.turkey);
                break;
            case 22:
                holder.flagIcon.setBackgroundResource(R.drawable.vietnam);
                break;
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's root layout params resolve against
        // the list, and leaves attaching the view to RecyclerView.
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_more_apps, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.names.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagIcon;
        public ImageView arrowIcon;
        public TextView title;

        /**
         * If an id is absent from the inflated layout, findViewById returns null and the first
         * bind that uses that field throws NullPointerException.
         */
        public LanguageViewHolder(View view) {
            super(view);
            this.flagIcon = view.findViewById(R.id.iv_app_name);
            this.arrowIcon = view.findViewById(R.id.iv_aero);
            this.title = view.findViewById(R.id.tv_text);

        }
    }
}
