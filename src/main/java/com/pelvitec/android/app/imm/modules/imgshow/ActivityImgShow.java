/*
 * Shows a blog post's pictures full-screen in a swipeable gallery, opening on the picture the
 * caller chose. initDatas reads the picture list from the launching Intent, hands it to an
 * ImageAdapter and selects the start position on the ImageGallery. The list can arrive as ready
 * BlogAttachment objects or as plain address strings. initDatas relies on initViews having already
 * created the adapter and found the gallery. The back image in the title bar closes the screen.
 */
package com.pelvitec.android.app.imm.modules.imgshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.banner.Banner;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.beans.BlogAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示
 */
public class ActivityImgShow extends SevenActivity implements View.OnClickListener {

    ImageView mImageViewBack;
    List<BlogAttachment> mAttachments;
    TextView mTextViewTitle;
    private View mView;
    private TextView mLoadingText;
    private ProgressBar mProgressBar;
    private View mViewTips;
    private Banner.State mState = Banner.State.Idle;
    private ImageGallery mGallery;
    private ImageAdapter mImageAdapter;

    int position;

    protected void onCreate(Bundle savedInstanceState) {
        // The layout is attached before the superclass onCreate runs, so any view lookups made
        // from that call can find these views.
        setContentView(R.layout.sns_activity_imgshow);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        initTitleView();
        mViewTips = findViewById(R.id.view_tips);
        mLoadingText = (TextView) findViewById(R.id.txt_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_load);
        mGallery = (ImageGallery) findViewById(R.id.gallery_banner);
        mImageAdapter = new ImageAdapter(this);
    }

    private void initTitleView() {
        mImageViewBack = (ImageView) findViewById(R.id.title_bar_left);
        mTextViewTitle = (TextView) findViewById(R.id.title_bar_center);
        mTextViewTitle.setText("图片欣赏");
    }

    @Override
    protected void setListener() {
        mImageViewBack.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        // An attachment list under "list" takes priority; the address list below is used only when
        // "list" is absent.
        mAttachments = (List<BlogAttachment>) intent.getSerializableExtra("list");
        // The post's photo grid passes the photos' addresses as "img_list" instead.
        List<String> urls = (List<String>) intent.getSerializableExtra("img_list");
        if (mAttachments == null && urls != null) {
            mAttachments = new ArrayList<BlogAttachment>();
            for (String url : urls) {
                BlogAttachment attachment = new BlogAttachment();
                // Each address is stored as the attachment's show file info, the same field
                // ImageAdapter reads back to load the picture.
                attachment.setShowFileInfo(url);
                mAttachments.add(attachment);
            }
        }
        // Without a "position" extra the gallery opens on the first picture, index 0.
        position = intent.getIntExtra("position", 0);
        mImageAdapter.resetList(mAttachments);
        mGallery.setAdapter(mImageAdapter);
        // The selection is set after the adapter is attached, because the position is looked up in
        // the adapter's list.
        mGallery.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        //返回键
        case R.id.title_bar_left:
            this.finish();
            break;

        default:
            break;
        }
    }
}
