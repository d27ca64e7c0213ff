package com.pelvitec.android.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvitec.android.core.widget.pullview.Pullable;

/**
 * Holds one Pullable content view. Pulled down far enough at the content's top and let go, it
 * refreshes; pulled up at its bottom, it loads more. The host reports the end of either with
 * refreshFinish or loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;

	private int mState = INIT;
	private OnRefreshListener mListener;
	private final TextView mStateText;
	private View mContent;
	private float mDownY;
	private boolean mCanPullUp = true;
	private final float mTriggerDistance;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
		mStateText = new TextView(context);
		mStateText.setGravity(Gravity.CENTER);
		mStateText.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		addView(mStateText, params);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Starts a refresh as if the user had pulled: the listener hears of it once the layout is
	 * shown, so a screen may call this before it sets its listener.
	 */
	public void autoRefresh() {
		changeState(REFRESHING);
		post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/** A refresh starts the list again, so pulling up may load more until the host cancels it. */
	private void refresh() {
		mCanPullUp = true;
		changeState(REFRESHING);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/** Ends a refresh; result 0 is a success (the state shown is the same either way). */
	public void refreshFinish(int result) {
		changeState(INIT);
	}

	/** Ends a load; result 0 is a success (the state shown is the same either way). */
	public void loadmoreFinish(int result) {
		changeState(INIT);
	}

	/** There is nothing more to load: pulling up no longer loads until the next refresh. */
	public void cancelPullUp() {
		mCanPullUp = false;
	}

	private Pullable content() {
		if (mContent == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof Pullable) {
					mContent = getChildAt(i);
				}
			}
		}
		return (Pullable) mContent;
	}

	/** Whether a pull by dy (down when positive) may move the content now. */
	private boolean canPull(float dy) {
		Pullable content = content();
		return content != null && mState != REFRESHING && mState != LOADING
				&& ((dy > 0 && content.canPullDown()) || (dy < 0 && mCanPullUp && content.canPullUp()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (!canPull(dy)) {
				return true;
			}
			mContent.setTranslationY(dy / 2);
			if (dy / 2 >= mTriggerDistance) {
				changeState(RELEASE_TO_REFRESH);
			} else if (-dy / 2 >= mTriggerDistance) {
				changeState(RELEASE_TO_LOAD);
			} else {
				changeState(INIT);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == RELEASE_TO_REFRESH) {
				refresh();
			} else if (mState == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			if (mContent != null) {
				mContent.setTranslationY(0);
			}
			return true;
		default:
			return true;
		}
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mStateText.setText("释放立即刷新");
			break;
		case REFRESHING:
			mStateText.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			mStateText.setText("释放立即加载");
			break;
		case LOADING:
			mStateText.setText("正在加载...");
			break;
		default:
			mStateText.setVisibility(View.GONE);
			return;
		}
		mStateText.setVisibility(View.VISIBLE);
		mStateText.bringToFront();
	}
}
