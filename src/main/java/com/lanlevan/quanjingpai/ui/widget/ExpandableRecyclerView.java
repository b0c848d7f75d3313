/*
 * Shows a list of groups taken from a map, each row showing its key's text above a nested
 * two-column grid of that group's items. A grid cell shows a video icon for VIDEO items and a
 * check mark when the item is checked. A group's position is resolved by turning the map's key set
 * into an array on every lookup, so group order is the map's iteration order. Each group's index
 * is stored as a tag on its nested list, so the grid adapter can map child positions back to the
 * outer data. ClassifyGridLayoutManager sizes the nested grid from its children.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.module.libs.ViewUtil;

import java.util.List;
import java.util.Map;

public class ExpandableRecyclerView extends RecyclerView {

	private ExpandableListAdapter adapter;

	public ExpandableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null adapter is ignored and the current one is kept. This overloads rather than overrides
	 * setAdapter, so a call with a plain RecyclerView.Adapter goes to the base method and leaves
	 * the field unset.
	 */
	public void setAdapter(ExpandableListAdapter expandableAdapter) {
		if (expandableAdapter != null) {
			adapter = expandableAdapter;
			super.setAdapter(adapter);
		}
	}

	public static abstract class ExpandableListAdapter<K, T extends DataType>
			extends RecyclerView.Adapter<GroupViewHolder> {
		/**
		 * Group positions follow the key set's iteration order, so the map must iterate in a
		 * stable order for positions to stay consistent between binds.
		 */
		private Map<K, List<T>> datas;

		public ExpandableListAdapter(Map<K, List<T>> datas) {
			this.datas = datas;
		}

		private OnClickListener groupClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer groupPos = (Integer) v
						.getTag(R.id.explandable_recyclerview_group_pos_id);
			}
		};

		@SuppressWarnings("rawtypes")
		@Override
		public void onBindViewHolder(GroupViewHolder holder, int position) {
			// The group title is the key's toString().
			holder.tvGroup.setText(getGroupItem(position).toString());

			holder.tvGroup.setTag(
					R.id.explandable_recyclerview_group_pos_id, position);
			holder.tvGroup.setOnClickListener(groupClickListener);

			// Every bind creates a new grid adapter and layout manager for the nested list.
			GridAdapter gridAdapter = new GridAdapter(
					datas.get(datas.keySet().toArray()[position]));
			holder.rvGroup.setHasFixedSize(true);
			ClassifyGridLayoutManager gridLayoutManager = new ClassifyGridLayoutManager(
					holder.itemView.getContext(), 2);
			gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

			holder.rvGroup.setLayoutManager(gridLayoutManager);
			// GridAdapter reads this tag when binding its cells, so it must be set before the
			// nested list lays out its children.
			holder.rvGroup.setTag(
					R.id.explandable_recyclerview_group_pos_id,
					position);
			holder.rvGroup.setAdapter(gridAdapter);

		}

		private class GridAdapter<Q extends DataType> extends
				RecyclerView.Adapter<GridViewHolder> {

			/**
			 * Captured in onCreateViewHolder; each grid adapter is attached to a single nested
			 * list, so the parent there is that list.
			 */
			private RecyclerView recyclerView;
			private List<Q> mObjects;

			public GridAdapter(List<Q> list) {
				this.mObjects = list;
			}

			@Override
			public int getItemCount() {
				return mObjects.size();
			}

			@Override
			public void onBindViewHolder(GridViewHolder holder, int position) {
				int pos = (int) recyclerView
						.getTag(R.id.explandable_recyclerview_group_pos_id);
				// The item is looked up through the outer data by group index; it is the same list
				// as mObjects, so both give the same element.
				T dataType = getChildItem(pos, position);
				if (dataType.getType() == Type.VIDEO) {
					holder.ivImg.setImageResource(R.drawable.video);
				} else {
					// Resource 0 clears any image left from a recycled holder.
					holder.ivImg.setImageResource(0);
				}
				if (dataType.isChecked()) {
					holder.ivToggle.setImageResource(R.drawable.select);
				} else {
					holder.ivToggle.setImageResource(0);
				}
			}

			@Override
			public GridViewHolder onCreateViewHolder(ViewGroup parent,
					int viewType) {
				recyclerView = (RecyclerView) parent;
				View v = View.inflate(parent.getContext(),
						R.layout.item_default_expland_grid, null);
				return new GridViewHolder(v);
			}

		}

		@Override
		public GroupViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			View v = View.inflate(parent.getContext(), R.layout.item_section,
					null);
			return new GroupViewHolder(v);
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}

		public int getGroupCount() {
			return getItemCount();
		}

		/**
		 * Like the other group lookups, this rebuilds the key array on each call, so the cost
		 * grows with the number of groups.
		 */
		public int getChildCount(int groupPosition) {
			return datas.get(
					datas.keySet().toArray()[groupPosition])
					.size();
		}

		/**
		 * Subclasses must implement this.
		 */
		@SuppressWarnings("unused")
		abstract protected View getChildView(ViewGroup parent, int groupPosition,
				int childPosition);

		public K getGroupItem(int position) {
			// Unchecked cast: the key array is Object[], so K is not checked at runtime.
			return (K) datas.keySet().toArray()[position];
		}

		public T getChildItem(int groupPosition, int childPosition) {
			return datas
					.get(datas.keySet()
							.toArray()[groupPosition]).get(childPosition);
		}

		public static class GridViewHolder extends RecyclerView.ViewHolder {

			private ImageView ivImg, ivToggle;

			public GridViewHolder(View itemView) {
				super(itemView);
				ivImg = ViewUtil.findViewById(itemView, R.id.iv_img);
				ivToggle = ViewUtil
						.findViewById(itemView, R.id.iv_toggle);
			}
		}
	}

	/**
	 * Item state for a grid cell; the checked flag is changed in place through the Checkable
	 * methods.
	 */
	public static abstract class DataType implements Checkable {
		private Type type;
		private int imgRes;

		private boolean isChecked;

		public Type getType() {
			return this.type;
		}

		public void setType(Type type) {
			this.type = type;
		}

		public DataType(Type type, boolean isChecked) {
			this.type = type;
			this.isChecked = isChecked;
		}

		@Override
		public void setChecked(boolean checked) {
			this.isChecked = checked;

		}

		@Override
		public boolean isChecked() {
			return isChecked;
		}

		@Override
		public void toggle() {
			isChecked = !isChecked;

		}

		public int getImgRes() {
			return imgRes;
		}

		public void setImgRes(int imgRes) {
			this.imgRes = imgRes;
		}
	}

	public enum Type {
		PHOTO, VIDEO;
	}

	private static class GroupViewHolder extends RecyclerView.ViewHolder {

		private TextView tvGroup;
		private RecyclerView rvGroup;

		public GroupViewHolder(final View v) {
			super(v);
			tvGroup = ViewUtil.findViewById(v, R.id.tv_group);
			rvGroup = ViewUtil.findViewById(v, R.id.rv_group);
		}
	}

	/**
	 * Computes its own size from its children so that a nested grid can take the height of its
	 * content inside a group row.
	 */
	private static class ClassifyGridLayoutManager extends GridLayoutManager {
		/**
		 * Reused buffer filled by measureScrapChild: [0] is width and [1] is height, both
		 * including margins.
		 */
		private int[] mMeasuredDimension = new int[2];

		public ClassifyGridLayoutManager(Context context, int spanCount) {
			super(context, spanCount);
		}

		@Override
		public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
				int widthSpec, int heightSpec) {

			final int widthMode = View.MeasureSpec.getMode(widthSpec);
			final int heightMode = View.MeasureSpec.getMode(heightSpec);
			final int widthSize = View.MeasureSpec.getSize(widthSpec);
			final int heightSize = View.MeasureSpec.getSize(heightSpec);
			int width = 0;
			int height = 0;

			// 每行两列，只测量每行的第一个子项
			for (int i = 0; i < getItemCount(); i++) {
				// With two columns only even positions, one per row, are measured: for 5 items
				// positions 0, 2 and 4 are measured, so in vertical mode three row heights are
				// summed and the width comes from item 0.
				if (i % 2 == 0) {
					// UNSPECIFIED mode lets each child choose its own size; the size given in the
					// spec is only a hint.
					measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i,
							View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

					if (getOrientation() == HORIZONTAL) {
						width += mMeasuredDimension[0];
						if (i == 0) {
							// In horizontal mode the first item's height is used as the total
							// height.
							height = mMeasuredDimension[1];
						}
					} else {
						height += mMeasuredDimension[1];
						if (i == 0) {
							width = mMeasuredDimension[0];
						}
					}

				}
			}

			// Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED keep the summed
			// value, even when it is larger than the AT_MOST limit.
			switch (widthMode) {
			case View.MeasureSpec.EXACTLY:
				width = widthSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
			}

			switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
			}

			setMeasuredDimension(width, height);
		}

		private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
				int heightSpec, int[] measuredDimension) {
			// getViewForPosition creates or binds a view for the position; it is handed back to
			// the recycler after measuring.
			View view = recycler.getViewForPosition(position);
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft()
						+ getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop()
						+ getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);
				// Margins from the layout params are added, so each row's size includes its
				// spacing.
				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
				recycler.recycleView(view);
			}
		}

	}

}
