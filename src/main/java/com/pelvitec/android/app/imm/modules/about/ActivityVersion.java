/*
 * Screen that shows the app's version name under a title bar whose left button closes it. The work
 * is split across the SevenActivity hooks: initViews looks up the title, back button and version
 * text, initDatas fills in the version, and setListener attaches the click handler. The view
 * lookup must run before the other two, since they use the fields it fills.
 */
package com.pelvitec.android.app.imm.modules.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerel.android.core.util.AndroidPhoneUtils;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;

public class ActivityVersion extends SevenActivity implements android.view.View.OnClickListener, Handler.Callback {

    TextView mTvTitle;
    ImageView mIvBack;
    ImageView mIvSet;
    Handler mHandler = new Handler(this);
    TextView mTextViewVersion;

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view is set before super.onCreate so the layout is in place before the
        // parent's setup runs.
        setContentView(R.layout.sns_activity_version);
        super.onCreate(bundle);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks any message sent to mHandler as not handled here.
        return false;
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        switch (resId) {
            case R.id.title_bar_left:
                this.finish();
                break;
        }
    }

    protected void initViews() {
        initTitleViews();

    }

    private void initTitleViews() {
        mTvTitle = (TextView) this.findViewById(R.id.title_bar_center);
        mTvTitle.setText("关于版本");
        mIvBack = (ImageView) this.findViewById(R.id.title_bar_left);
        mTextViewVersion = (TextView) findViewById(R.id.version);

    }

    @Override
    protected void initDatas() {
        // The version name is read from the system through a helper and shown as is.
        String version = AndroidPhoneUtils.getVersionNameFromSys(this);
        mTextViewVersion.setText(version);

    }


    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
    }

}
