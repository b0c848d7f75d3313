/*
 * Handles the cancel button of the delete dialog: it closes the dialog and leaves edit mode, and
 * deletes nothing.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

class FragmentMine$FragmentItem$2 implements View.OnClickListener {
    final FragmentMine.FragmentItem fragmentItem;

    FragmentMine$FragmentItem$2(FragmentMine.FragmentItem fragmentItem) {
        this.fragmentItem = fragmentItem;
    }

    @Override
    public void onClick(View v) {
        fragmentItem.deleteDialog.dismiss();
        fragmentItem.exitEditMode();
    }
}
