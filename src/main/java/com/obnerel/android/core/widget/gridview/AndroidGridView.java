package com.obnerel.android.core.widget.gridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * An extension of {@link GridView} which handles the <i>Expanded Mode</i> also
 * this type of grid does not have scroll bar component.
 *
 */
public class AndroidGridView extends GridView
{
	/**
	 * Indicates whether current grid is in measurement mode or not.
	 */
	public boolean isOnMeasure;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            Attribute set
	 * @param defStyle
	 *            Style parameters.
	 */
	public AndroidGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// To disable default drawing for cache item on pressing.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            Attribute set
	 */
	public AndroidGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// To disable default drawing for cache item on pressing.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Constructor.
	 *
	 * @param context
	 *            Context
	 */
	public AndroidGridView(Context context) {
		super(context);
		// To disable default drawing for cache item on pressing.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set here and cleared only after layout, so it stays true across the whole measure and
		// layout pass.
		isOnMeasure = true;
		// Mode sits in the top two bits of a MeasureSpec, so the size must fit in 30 bits;
		// MAX_VALUE >> 2 is the largest such size. AT_MOST with it lets the grid measure every row
		// and take its full content height.
		int expandSpec =
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST);
		// 重新计算GridView的高度
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		isOnMeasure = false;
	}

	/**
	 * Method used to show current grid.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Method used to hide current grid.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
