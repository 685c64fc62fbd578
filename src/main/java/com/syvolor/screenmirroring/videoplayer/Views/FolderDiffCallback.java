/*
 * DiffUtil asks for the two list sizes, then compares pairs by position. It first asks whether two
 * entries are the same folder, then, for those that are, whether the row must be redrawn.
 */
package com.syvolor.screenmirroring.videoplayer.Views;

import androidx.recyclerview.widget.DiffUtil;

import model.FolderItem;

import java.util.List;

/**
 * Tells DiffUtil which folders stay (same id) and which changed (name or count).
 */
public class FolderDiffCallback extends DiffUtil.Callback {
    private final List<FolderItem> oldFolders;
    private final List<FolderItem> newFolders;

    public FolderDiffCallback(List<FolderItem> oldFolders, List<FolderItem> newFolders) {
        this.oldFolders = oldFolders;
        this.newFolders = newFolders;
    }

    @Override
    public int getOldListSize() {
        return oldFolders.size();
    }

    @Override
    public int getNewListSize() {
        return newFolders.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the bucket id alone, so a renamed folder stays the same item.
        return oldFolders.get(oldItemPosition).getId().equals(newFolders.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        FolderItem oldFolder = oldFolders.get(oldItemPosition);
        FolderItem newFolder = newFolders.get(newItemPosition);
        // Name and count together decide a redraw: old (1, Camera, 2) against new (1, Camera, 3)
        // is the same item with changed contents.
        return oldFolder.getName().equals(newFolder.getName()) && oldFolder.getVideoCount() == newFolder.getVideoCount();
    }
}
