/*
 * Fills a list with city names fetched from the server and returns the tapped city's name and code
 * to the caller. Names and codes sit in two parallel lists filled in the same loop, so a row
 * position indexes both; the adapter shows the names list itself and is told to redraw once a
 * reply has been read.
 */
package com.pelvitec.android.core.utils.location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.sdk.imm.MMSdkManager;

/**
 * Choose a city from the server's list. The answer is RESULT_CITY with the city's name under
 * "EVENT_ADDRESS" and its code under "EVENT_CODE".
 */
public class LocationActivity extends SevenActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final int RESULT_CITY = 7;

	private final List<String> mNames = new ArrayList<String>();
	private final List<String> mCodes = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_bar_center)).setText("选择城市");
		mListView = (ListView) findViewById(R.id.lv_city);
		// The adapter holds mNames itself, so adding to that list and then calling
		// notifyDataSetChanged is how rows appear.
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_city, R.id.tv_city_name, mNames);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		MMSdkManager.getInstance(this).getCityList(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The reply must be an object whose "list" array holds objects with "name" and
					// "code" strings.
					JSONArray list = new JSONObject(responseInfo.result).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						mNames.add(list.getJSONObject(i).getString("name"));
						mCodes.add(list.getJSONObject(i).getString("code"));
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("EVENT_ADDRESS", mNames.get(position));
		data.putExtra("EVENT_CODE", mCodes.get(position));
		// The result code is RESULT_CITY (7), not RESULT_OK, so the caller must check for that
		// value.
		setResult(RESULT_CITY, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The only click listener set here is on the title bar's left view, which closes the
		// screen with no result set.
		finish();
	}
}
