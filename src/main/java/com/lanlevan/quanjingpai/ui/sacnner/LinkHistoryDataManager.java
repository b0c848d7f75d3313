/*
 * Shows saved links from LinkStore in a vertical RecyclerView. The row list holds at most 8 stored
 * records, plus one trailing record with no link that renders as the clear-history row. The
 * constructor and addHistory both reload from LinkStore and rebuild that list, while clearHistory
 * empties both the list and the store. Tapping a link row passes its text to the registered
 * callback, and tapping the last row calls clearHistory.
 */
package com.lanlevan.quanjingpai.ui.sacnner;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.sacnner.link.LinkRecord;
import com.lanlevan.quanjingpai.ui.sacnner.link.LinkStore;

import java.util.ArrayList;
import java.util.List;

public class LinkHistoryDataManager {
    public interface LinkHistoryItemClickCallBack {
        void onClickHistoryLinkItem(String linkText);
    }

    /**
     * Rows to show: up to 8 stored records followed by the clear row, or an empty list when there
     * is no history.
     */
    List<LinkRecord> entries;
    RecyclerView recyclerView;
    LinkHistoryAdapter adapter;

    LinkHistoryItemClickCallBack itemClickCallBack;

    public LinkHistoryDataManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        entries = LinkStore.getAll();

        // Nine or more records are cut to the first 8; for example, 12 records become indices 0 to
        // 7. Exactly 8 records are kept as they are.
        if (null != entries && entries.size() >= 9) {
            entries = entries.subList(0, 8);
        }

        // the last entry is a placeholder row for "clear history"
        if (null != entries && !entries.isEmpty()) {
            LinkRecord clear = new LinkRecord();
            entries.add(clear);
        } else {
            // With no history, including a null result from LinkStore, the list stays empty and no
            // clear row is shown.
            entries = new ArrayList<>();
        }

        adapter = new LinkHistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void addHistory(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }

        LinkRecord add = new LinkRecord();
        // Line breaks are removed first, so a multi-line paste is saved as a single line.
        add.setLink(link.replace("\n", ""));
        add.setTimestamp(System.currentTimeMillis());
        LinkStore.insert(add);

        entries.clear();
        // The list is reloaded from the store rather than updated locally, so the row order and
        // the 8-row cap follow what LinkStore returns.
        entries = LinkStore.getAll();

        if (null != entries && entries.size() >= 9) {
            entries = entries.subList(0, 8);
        }
        // The reload dropped the clear row, so it is appended again.
        LinkRecord clear = new LinkRecord();
        entries.add(clear);
        adapter.notifyDataSetChanged();
    }

    public void clearHistory() {
        // Once the list is empty the clear row goes too, and getItemCount returns 0.
        entries.clear();
        adapter.notifyDataSetChanged();
        LinkStore.clearAll();
    }

    public void setItemClickCallBack(LinkHistoryItemClickCallBack callBack) {
        this.itemClickCallBack = callBack;
    }

    private void onHistoryItemClicked(int position) {
        // The bounds check covers a position captured at an earlier bind. Records with an empty
        // link are not passed on.
        if (entries != null && position < entries.size()) {
            LinkRecord item = entries.get(position);

            String linkText = item.getLink();

            if (null != itemClickCallBack && !TextUtils.isEmpty(linkText)) {
                itemClickCallBack.onClickHistoryLinkItem(linkText);
            }
        }
    }

    class LinkHistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView timeIcon;
        TextView linkText;

        public LinkHistoryViewHolder(View itemView) {
            super(itemView);
            timeIcon = (ImageView) itemView.findViewById(R.id.iv_time);
            linkText = (TextView) itemView.findViewById(R.id.tv_link);
        }
    }

    class LinkHistoryAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLinkViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLinkViewHolder((LinkHistoryViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return entries == null ? 0 : entries.size();
        }

        //region Holder Method

        public LinkHistoryViewHolder createLinkViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout params come from RecyclerView's
            // defaults.
            View view = View.inflate(recyclerView.getContext(), R.layout.item_link, null);
            return new LinkHistoryViewHolder(view);
        }

        public void bindLinkViewHolder(LinkHistoryViewHolder holder, final int position) {
            int itemCount = getItemCount();
            if (itemCount > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.linkText.getLayoutParams();
                // The last row is the clear row. With 4 rows, for example, position 3 shows the
                // clear text centred with no time icon.
                if (position == itemCount - 1) {
                    // The centring rule is set here and removed in the other branch on every bind,
                    // because a holder can move between the clear row and link rows.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    holder.timeIcon.setVisibility(View.GONE);
                    holder.linkText.setText(R.string.clear_search_history);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearHistory();
                        }
                    });
                } else {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    holder.timeIcon.setVisibility(View.VISIBLE);
                    LinkRecord record = entries.get(position);
                    holder.linkText.setText(record.getLink());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is captured at bind time, and onHistoryItemClicked
                            // checks it against the current list size.
                            onHistoryItemClicked(position);
                        }
                    });
                }
            }
        }

        //endregion
    }

}
