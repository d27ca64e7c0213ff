package com.obnerel.android.core.widget.gridview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A scrolling grid with header views above its items and footer views below them, each across the
 * whole width. Item clicks report the position in the caller's adapter; header and footer cells
 * report none.
 */
public class AndroidGridViewWithHeaderAndFooter extends GridView {

	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	private ListAdapter mAdapter;
	/** Set from the constructor of GridView too, so it has no initializer. */
	private int mRequestedColumns;

	public AndroidGridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public AndroidGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		mHeaders.add(view);
	}

	public void addFooterView(View view) {
		mFooters.add(view);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new HeaderFooterAdapter(adapter));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = position - mHeaders.size() * columns();
				if (item >= 0 && item < mAdapter.getCount()) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	/** The columns of the last layout, or before one the number asked for (auto-fit counts 1). */
	private int columns() {
		int columns = getNumColumns() > 0 ? getNumColumns() : mRequestedColumns;
		return columns > 0 ? columns : 1;
	}

	/** Wraps the caller's adapter: each header and footer fills one row of cells. */
	private class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter mItems;

		HeaderFooterAdapter(ListAdapter items) {
			mItems = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int itemCells() {
			int count = mItems.getCount();
			int columns = columns();
			return (count + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			return (mHeaders.size() + mFooters.size()) * columns() + itemCells();
		}

		@Override
		public Object getItem(int position) {
			int item = position - mHeaders.size() * columns();
			return item >= 0 && item < mItems.getCount() ? mItems.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return mItems.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int item = position - mHeaders.size() * columns();
			return item >= 0 && item < mItems.getCount() ? mItems.getItemViewType(item)
					: IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItem(position) != null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int columns = columns();
			int headerCells = mHeaders.size() * columns;
			int item = position - headerCells;
			if (item >= 0 && item < mItems.getCount()) {
				return mItems.getView(item, convertView, parent);
			}
			View fixed = null;
			if (position < headerCells) {
				fixed = mHeaders.get(position / columns);
			} else if (item >= itemCells()) {
				fixed = mFooters.get((item - itemCells()) / columns);
			}
			if (fixed == null) {
				// A cell after the last item: that item's view, hidden, so that the row keeps its
				// height (the grid puts the next row under the last cell of a row).
				View filler = mItems.getView(mItems.getCount() - 1, null, parent);
				filler.setVisibility(View.INVISIBLE);
				return filler;
			}
			if (position % columns != 0) {
				// An empty cell, as high as the header or footer beside it.
				View empty = new View(parent.getContext());
				empty.setMinimumHeight(fixed.getMeasuredHeight());
				return empty;
			}
			// The grid asks for a cell again when it measures, so the wrapper is made once.
			if (fixed.getParent() instanceof FullWidthLayout) {
				return (View) fixed.getParent();
			}
			return new FullWidthLayout(parent.getContext(), fixed);
		}
	}

	/** Holds a header or footer and measures it across the grid's whole width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context, View child) {
			super(context);
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			addView(child);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = AndroidGridViewWithHeaderAndFooter.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}
}
