/*
 * Collects one line of free text and returns it to the caller as an activity result.
 * initController reads any earlier value from the "now_address" extra. initViews then titles the
 * screen from the "type" extra and prefills the field with that value, so initController must run
 * first. Confirming returns the trimmed text under "ADDRESS" with result code 2.
 */
package com.pelvitec.android.app.imm.modules.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;

/**
 * @description 填写详细地址界面
 */
public class ActivityDetailsAddress extends SevenActivity implements View.OnClickListener{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEtAddress;
    private Button mBtnSure;
    private String address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_details_address);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initController() {

        Intent intent = getIntent();

        // May be null when the caller sends no earlier value, and initViews then leaves the field
        // empty.
        address = intent.getStringExtra("now_address");


    }


    @Override
    protected void initViews() {

        mIvBack = (ImageView) findViewById(R.id.title_bar_left);

        mTvTitle = (TextView) findViewById(R.id.title_bar_center);

        // 根据跳转传参，设置标题栏内容
        int type = getIntent().getIntExtra("type", 0);
        // A missing "type" extra reads as 0. Any value other than 0, 1 or 2, such as 5 or -1,
        // falls to the last title.
        if (type == 0){
            mTvTitle.setText("输入框");
        }else if(type == 1){
            mTvTitle.setText("详细地址");
        }else if(type == 2){
            mTvTitle.setText("详细说明");
        }else{
            mTvTitle.setText("特殊说明");
        }

        mBtnSure = (Button) findViewById(R.id.title_bar_right3);

        mBtnSure.setText("确定");
        mBtnSure.setVisibility(View.VISIBLE);

        mEtAddress = (EditText) findViewById(R.id.et_content);

        if (!TextUtils.isEmpty(address)){

            mEtAddress.setText(address);
        }

    }

    @Override
    protected void setListener() {

        mIvBack.setOnClickListener(this);

        mBtnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.title_bar_left:
                // Back finishes without calling setResult, so the caller gets Android's default
                // cancelled result and no "ADDRESS" extra.
                finish();
                break;

            case R.id.title_bar_right3:

                // Trimming first means input made only of spaces counts as empty, so it shows the
                // toast instead of closing the screen.
                String content = mEtAddress.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS", content);
                    setResult(2, intent);
                    finish();
                }else{
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

}
