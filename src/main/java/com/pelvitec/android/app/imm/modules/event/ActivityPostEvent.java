/*
 * Collects an event's fields and posts them through MMSdkManager.addEvent. Category choices load
 * into a grid that the category text opens and closes; a tap records the chosen uuid in the
 * adapter, shows its name and closes the grid. Address, body and extra notes are edited on
 * ActivityDetailsAddress, started with the field's index as request code; the text it returns is
 * kept in mTexts under that index and shown on the matching view. Sending needs a name and a
 * category, and on status 200 the screen closes.
 */
package com.pelvitec.android.app.imm.modules.event;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.UserJobListListener;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.widget.SevenToast;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserJob;

/**
 * 发布通告: name, category (AdapterOfPostEventSelectType), dates, fee, member limit and phone;
 * the address, details and special notes are written in ActivityDetailsAddress (types 1, 2, 3).
 */
public class ActivityPostEvent extends SevenActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Indexed by text type 1 to 3, so a request code addresses its slot directly; slot 0 is never
	 * written.
	 */
	private final String[] mTexts = new String[4];
	private AdapterOfPostEventSelectType mTypeAdapter;
	private GridView mGvType;
	private TextView mTvType;
	private Button mBtnSend;
	private SevenToast mToast;
	private MMSdkManager mSdkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_post_event);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		mToast = new SevenToast(this);
		mSdkManager = MMSdkManager.getInstance(this);
		((TextView) findViewById(R.id.title_bar_center)).setText("发布通告");
		mBtnSend = (Button) findViewById(R.id.title_bar_right3);
		mBtnSend.setText("发布");
		mBtnSend.setVisibility(View.VISIBLE);
		mTvType = (TextView) findViewById(R.id.tv_event_type);
		mGvType = (GridView) findViewById(R.id.gv_event_type);
		mTypeAdapter = new AdapterOfPostEventSelectType(this);
		mGvType.setAdapter(mTypeAdapter);
	}

	@Override
	protected void initDatas() {
		// The list is fetched under the fixed PARENT_ID, and the listener is given the type
		// adapter.
		mSdkManager.getEventTypeList(UserJobListListener.PARENT_ID, new UserJobListListener(mTypeAdapter));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mTvType.setOnClickListener(this);
		findViewById(R.id.tv_event_address).setOnClickListener(this);
		findViewById(R.id.tv_event_body).setOnClickListener(this);
		findViewById(R.id.tv_event_extinfo).setOnClickListener(this);
		mGvType.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tv_event_type:
			mGvType.setVisibility(mGvType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.tv_event_address:
			write(1);
			break;
		case R.id.tv_event_body:
			write(2);
			break;
		case R.id.tv_event_extinfo:
			write(3);
			break;
		case R.id.title_bar_right3:
			send();
			break;
		default:
			break;
		}
	}

	/** Opens the text screen of that type; its text comes back as request code type. */
	private void write(int type) {
		// The current text of that slot, null before its first edit, goes under "now_address"
		// together with the type.
		startActivityForResult(new Intent(this, ActivityDetailsAddress.class)
				.putExtra("now_address", mTexts[type]).putExtra("type", type), type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 with data, for request codes 1 to 3, is taken; anything else keeps
		// the stored text. Request 2, for example, stores the "ADDRESS" extra in mTexts[2] and
		// shows it in tv_event_body.
		if (resultCode == 2 && data != null && requestCode >= 1 && requestCode <= 3) {
			mTexts[requestCode] = data.getStringExtra("ADDRESS");
			// Index 0 is a placeholder, so the array lines up with the request codes.
			int[] views = { 0, R.id.tv_event_address, R.id.tv_event_body, R.id.tv_event_extinfo };
			((TextView) findViewById(views[requestCode])).setText(mTexts[requestCode]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserJob type = mTypeAdapter.getItem(position);
		// Only the uuid is kept, in the adapter; send reads it back from there as the category.
		mTypeAdapter.setCheckId(type.getUuid());
		mTypeAdapter.notifyDataSetChanged();
		mTvType.setText(type.getNameCN());
		mGvType.setVisibility(View.GONE);
	}

	private String text(int id) {
		// The text is trimmed, so a field holding only spaces counts as empty.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void send() {
		// A blank name or no chosen category stops the send; dates, fee, limit and phone may be
		// empty.
		if (TextUtils.isEmpty(text(R.id.et_event_name)) || TextUtils.isEmpty(mTypeAdapter.getCheckId())) {
			mToast.showHappyMsg("请填写名称并选择类别");
			return;
		}
		// The user id comes from UserXmlInfo; text slots never edited are sent as null.
		mSdkManager.addEvent(new UserXmlInfo(this).getUserId(), text(R.id.et_event_name),
				mTypeAdapter.getCheckId(), text(R.id.et_event_start), text(R.id.et_event_end), mTexts[1],
				mTexts[1], text(R.id.et_event_pay), text(R.id.et_event_limit), text(R.id.et_event_phone),
				mTexts[2], mTexts[3], new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply that is not JSON is reported as a failure too.
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.optInt("status") == 200) {
								mToast.showHappyMsg("发布成功");
								finish();
							} else {
								// The server's "message" is put after the failure text; if it is
								// missing, optString gives an empty string.
								mToast.showHappyMsg("发布失败！" + json.optString("message"));
							}
						} catch (JSONException e) {
							mToast.showHappyMsg("发布失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mToast.showHappyMsg("发布失败！");
					}
				});
	}
}
