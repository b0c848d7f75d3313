/*
 * Shows one album page as a three-column grid: setItems filters the album's full list through this
 * page's TabPos, and each cell is drawn from a holder kept in its tag before the album fills it.
 * Taps go to the album, except in check mode, where they toggle the item in the checked set; a
 * long press turns check mode on.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanlevan.quanjingpai.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of the camera album: a grid of the page's items, newest first. The album fragment
 * draws each cell (onBindItem) and handles taps; a long press starts check mode, in which taps
 * check and uncheck items.
 */
public class CameraGridView<T extends AlbumItem> extends GridView {

    public enum MediaType {
        PIC, VIDEO
    }

    /**
     * Views of one cell.
     */
    public static class CameraGridViewHolder {
        public ImageView thumbView;
        public View videoFlagView;
        CheckBox checkView;
    }

    private final FragmentCameraAlbum<T> album;
    private final TabPos tabPos;
    private final List<T> items = new ArrayList<>();
    /**
     * Checked items, matched by their equals and hashCode; setItems trims this set to the page's
     * current items.
     */
    private final Set<T> checked = new HashSet<>();
    private boolean checkMode;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CameraGridViewHolder holder;
            // A recycled cell keeps its holder in the tag, so the child views are looked up only
            // once for each inflated cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_grid, parent, false);
                holder = new CameraGridViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_thumb);
                holder.videoFlagView = convertView.findViewById(R.id.iv_video_flag);
                holder.checkView = (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (CameraGridViewHolder) convertView.getTag();
            }
            T item = items.get(position);
            // The check box is fully reset on every bind because a recycled cell still shows the
            // state of the item it drew before.
            holder.checkView.setVisibility(checkMode ? View.VISIBLE : View.GONE);
            holder.checkView.setChecked(checked.contains(item));
            album.onBindItem(tabPos, position, item, holder);
            return convertView;
        }
    };

    public CameraGridView(Context context, FragmentCameraAlbum<T> album, TabPos tabPos) {
        super(context);
        this.album = album;
        this.tabPos = tabPos;
        setNumColumns(3);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T item = items.get(position);
                if (checkMode) {
                    // Toggle: remove returns false when the item was not checked, and only then is
                    // it added.
                    if (!checked.remove(item)) {
                        checked.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    CameraGridView.this.album.onItemClick(CameraGridView.this.tabPos, CameraGridView.this, view, position, item);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // This also runs when check mode is already on: the pressed item is then checked,
                // never unchecked, and onCheckModeStarted fires again. Returning true consumes the
                // press, so no click follows.
                setCheckMode(true);
                checked.add(items.get(position));
                CameraGridView.this.album.onCheckModeStarted();
                return true;
            }
        });
    }

    /**
     * Shows the items of this page from the whole list.
     */
    void setItems(List<T> all) {
        items.clear();
        for (T item : all) {
            if (tabPos.accepts(item)) {
                items.add(item);
            }
        }
        // Drops checked items that left the page, for example after a delete, so getCheckedCount
        // matches what is shown.
        checked.retainAll(items);
        adapter.notifyDataSetChanged();
    }

    public int getCheckedCount() {
        return checked.size();
    }

    public List<T> getCheckedItems() {
        // A copy in set order, not grid order; changing it leaves the checked set alone.
        return new ArrayList<>(checked);
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        // Outside check mode the checked set stays empty, and this clear keeps it that way.
        if (!checkMode) {
            checked.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isCheckMode() {
        return checkMode;
    }
}
