/*
 * Click listener that forwards a tap on one bound row to the adapter's item-click listener, along
 * with that row's view holder.
 */
package space.sye.z.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RefreshRecyclerViewAdapter$1 implements View.OnClickListener {


    final RefreshRecyclerViewAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;
    final int position;

    RefreshRecyclerViewAdapter$1 (RefreshRecyclerViewAdapter adapter, RecyclerView.ViewHolder viewHolder, final int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    /**
     * With two headers, position 5 is reported as item 3; the position is the one captured at
     * construction and is not read again on click.
     */
    @Override
    public void onClick(View view) {
        // Report the position relative to the first item after the headers
        adapter.listener.onItemClick(viewHolder, position - adapter.getHeaderCount().intValue());
    }
}
