/*
 * A stateless dialog click listener, shared as one INSTANCE by any button that should just cancel
 * its dialog.
 */
package com.syvolor.screenmirroring.videoplayer.Activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog whose button was clicked.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
