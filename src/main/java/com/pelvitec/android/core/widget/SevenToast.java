/*
 * Toast helper that inflates a custom layout once and shows messages through a second, lazily
 * created Toast that reuses that view. Each show call sets a short duration, attaches the view,
 * writes the text and shows it. Null or empty messages show nothing. showHappyMsg and showFailMsg
 * take the same path as show, and neither sets the icon.
 */
package com.pelvitec.android.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitec.android.app.imm.R;

public class SevenToast extends Toast {

    private Context mContext;
    TextView mTextViewMsg;
    ImageView mImageViewIcon;
    View mView;
    Toast mToast;

    public SevenToast(Context context) {
        super(context);
        mContext = context;
        // The views are inflated here, so the layout exists before the first message is shown.
        initViews();
    }

    public void show(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The inner Toast is created on the first non-empty message and reused for all later
            // calls.
            if (mToast == null) {
                // 信息提示
                mToast = new Toast(mContext);
            }
            mToast.setDuration(Toast.LENGTH_SHORT);
            // The same inflated view is attached again on every call, so each message replaces the
            // previous text.
            mToast.setView(mView);
            setMessage(msg);
            mToast.show();
        }
    }

    public void showHappyMsg(String msg) {
        // Takes the same path as showFailMsg: text only, with no icon.
        showMsgImg(msg);
    }

    public void showFailMsg(String msg) {
        showMsgImg(msg);
    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.seven_widget_toast, null);
        mImageViewIcon = (ImageView) mView.findViewById(R.id.img_toast_icon);
        mTextViewMsg = (TextView) mView.findViewById(R.id.txt_toast_message);
    }

    private void showMsgImg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                // 信息提示
                mToast = new Toast(mContext);
            }
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(mView);
            setMessage(msg);
            mToast.show();
        }
    }

    /**
     * 设置信息
     *
     * @param msg 信息
     */
    private void setMessage(String msg) {
        // Skips silently if the layout has no text view with the expected id; an empty message
        // hides the text.
        if (mTextViewMsg != null) {
            if (TextUtils.isEmpty(msg)) {
                mTextViewMsg.setVisibility(View.GONE);
            } else {
                mTextViewMsg.setText(msg);
                mTextViewMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置提示图片
     *
     * @param resid 图片资源ID
     */
    private void setIcon(int resid) {
        if (mImageViewIcon != null) {
            // Resource ids of zero or below hide the icon; positive ids set and show it.
            if (resid <= 0) {
                mImageViewIcon.setVisibility(View.GONE);
            } else {
                mImageViewIcon.setImageResource(resid);
                mImageViewIcon.setVisibility(View.VISIBLE);
            }
        }
    }

}
