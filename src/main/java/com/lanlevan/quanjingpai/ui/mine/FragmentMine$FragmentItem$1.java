/*
 * Handles the confirm button of the delete dialog for a FragmentItem by removing every checked
 * file from the list, the database and local storage, then updating the views.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

import com.lanlevan.quanjingpai.libs.FileHelper;

class FragmentMine$FragmentItem$1 implements View.OnClickListener {
    final FragmentMine.FragmentItem fragmentItem;

    FragmentMine$FragmentItem$1(FragmentMine.FragmentItem fragmentItem) {
        this.fragmentItem = fragmentItem;
    }

    @Override
    public void onClick(View v) {
        fragmentItem.deleteDialog.dismiss();
        // 倒序遍历，删除选中的文件
        for (int count = fragmentItem.itemAdapter.getCount() - 1; count > -1; count--) {
            FileItem item = (FileItem) fragmentItem.itemAdapter.getItem(count);
            if (item.isChecked()) {
                fragmentItem.itemAdapter.remove(item);
                fragmentItem.dataManager.deleteById(item.getData().getId());
                // The local path is built from the record's MAC and the file name.
                FileHelper.deleteFile(FileHelper.getLocalPath(item.getData().getMac(),
                        item.getData().getFile().getName()));
            }
        }
        // Visibility follows the rows left in the database, not the adapter count. When no rows
        // remain, the empty view is shown and the list is hidden.
        int size = fragmentItem.dataManager.getAll().size();
        FragmentMine.emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        FragmentMine.listView.setVisibility(size != 0 ? View.VISIBLE : View.GONE);
        fragmentItem.fragmentMine.refreshView();
        fragmentItem.exitEditMode();
    }
}
