/*
 * Stores and reads one boolean, whether this is the first launch, in a private SharedPreferences
 * file. Until setFirstTimeLaunch is called, isFirstTimeLaunch returns true.
 */
package com.syvolor.screenmirroring.Activities;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    public PrefManager(Context context) {
        this.context = context;
        this.pref = this.context.getSharedPreferences("intro_slider-welcome", this.PRIVATE_MODE);
        this.editor = this.pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        this.editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes to disk before returning, so a read right after sees the new value.
        this.editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return this.pref.getBoolean("IsFirstTimeLaunch", true);
    }
}
