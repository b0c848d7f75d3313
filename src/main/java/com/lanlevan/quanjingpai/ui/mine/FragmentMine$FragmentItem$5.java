/*
 * Handles a task dialog's confirm button by passing the data records of the checked items to the
 * fragment item's file deleter.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTaskDialog;

import java.util.ArrayList;
import java.util.List;

class FragmentMine$FragmentItem$5 implements View.OnClickListener {
    final FragmentMine.FragmentItem fragmentItem;
    /**
     * This holds the FileItem list given at construction.
     */
    private final List items;
    private final DTTaskDialog dialog;

    FragmentMine$FragmentItem$5(FragmentMine.FragmentItem fragmentItem, List list, DTTaskDialog dttaskdialog) {
        this.fragmentItem = fragmentItem;
        items = list;
        dialog = dttaskdialog;
    }

    @Override
    public void onClick(View v) {
        List<DBFileListHelper.DataFileList> arraylist = new ArrayList<>();
        for (FileItem item : (List<FileItem>) items) {
            if (item.isChecked()) {
                arraylist.add(item.getData());
            }
        }
        // Only checked items are passed on; an empty selection passes an empty list.
        fragmentItem.fileDeleter.deleteFiles(arraylist);
        dialog.dismiss();
        // The dialog is closed and the loading view hidden right after the delete call.
        fragmentItem.loadingView.hide();
    }
}
