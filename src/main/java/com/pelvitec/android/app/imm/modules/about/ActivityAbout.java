/*
 * Shows one web page inside the app under a title bar with a back button: the page address and the
 * title both come from the starting intent, and the page is loaded once, when data setup runs.
 */
package com.pelvitec.android.app.imm.modules.about;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;

/**
 * A web page in the app: extra "url" is the page; extra "from" names the screen that opened it
 * ("shouzhimingxi": the wallet's statement, "index": a banner).
 */
public class ActivityAbout extends SevenActivity implements View.OnClickListener {

	ImageView mIvBack;
	TextView mTvTitle;
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place when the superclass's own
		// setup runs.
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mWebView = (WebView) findViewById(R.id.webview);
		// With a plain WebViewClient set, links the page follows load in this WebView instead of
		// being handed to another app.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initDatas() {
		String from = getIntent().getStringExtra("from");
		// Any other or missing "from" value gets the app's name as the title.
		mTvTitle.setText("shouzhimingxi".equals(from) ? "收支明细" : getString(R.string.app_name));
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left) {
			finish();
		}
	}
}
