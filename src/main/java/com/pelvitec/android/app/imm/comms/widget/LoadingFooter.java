/*
 * Builds a footer view for a loading list and switches its progress bar, text and visibility by a
 * four-value State. Clicks on the footer are forwarded to the OnLoadListener when one is set. The
 * delayed setState posts the change to the view's message queue, so it runs on the UI thread after
 * the given delay.
 */
package com.pelvitec.android.app.imm.comms.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;

public class LoadingFooter {

    public interface OnLoadListener {
        void onLoad();
    }

    public enum State {
        Idle, TheEnd, Loading, Normal
    }

    private View mLoadingFooter;

    private ProgressBar mProgressBar;

    private TextView mLoadingText;

    /**
     * Starts as Idle, so the constructor's setState(Idle) returns early and the inflated layout
     * keeps its own visibility and text until a different state is set.
     */
    private State mState = State.Idle;

    private OnLoadListener mOnLoadListener;

    public LoadingFooter(Context context) {
        // Inflated with no parent, so the root's layout parameters apply only once the view is
        // added to a list.
        mLoadingFooter = LayoutInflater.from(context).inflate(R.layout.sns_footer_loader, null);
        mLoadingFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are handled in every state, including TheEnd and Loading, and are ignored
                // when no listener is set.
                if (mOnLoadListener != null) {
                    mOnLoadListener.onLoad();
                }
            }
        });

        mLoadingText = (TextView) mLoadingFooter.findViewById(R.id.txt_loading);
        mProgressBar = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_load);

        setState(State.Idle);
    }

    public State getState() {
        return mState;
    }

    public View getView() {
        return mLoadingFooter;
    }

    public void setState(final State state, long delay) {
        // The delay is in milliseconds; the posted change still runs even if another state was set
        // directly in the meantime, overriding it.
        mLoadingFooter.postDelayed(new Runnable() {

            @Override
            public void run() {
                setState(state);
            }
        }, delay);
    }

    /**
     * 设置状态
     */
    public void setState(State status) {
        // Setting the same state again does nothing, so text set through setTips stays in place.
        if (mState == status) {
            return;
        }
        mState = status;
        switch (status) {
            case Normal:
                mLoadingFooter.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadingText.setText("点击加载更多");
                break;

            case TheEnd:
                mLoadingText.setText("已经全部加载完毕");
                mProgressBar.setVisibility(View.GONE);
                mLoadingFooter.setVisibility(View.VISIBLE);
                break;

            case Loading:
                mLoadingFooter.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mLoadingText.setText("正在加载...");
                break;

            // Idle hides the footer but leaves its text unchanged.
            default:
                mLoadingFooter.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    public OnLoadListener getOnLoadListener() {
        return mOnLoadListener;
    }

    public void setOnLoadListener(OnLoadListener mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
    }

    /**
     * Changes only the text; mState is kept, and the next change to Normal, TheEnd or Loading
     * replaces it.
     */
    public void setTips(String tips) {
        mLoadingText.setText(tips);
    }
}
