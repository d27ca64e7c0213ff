/*
 * Lets the user review and edit a member profile, then posts the changes to the server. initDatas
 * fills the screen from the UserInfo in the launching intent and copies its numeric sizes into
 * fields. The wheel dialogs start from those fields and overwrite them on confirm. Name, job and
 * location are edited in other screens started for result with request codes 1, 2 and 3, and
 * onActivityResult writes their replies back into views and fields. The confirm button sends the
 * shown texts plus the size fields through MMSdkManager, and UserInfoUpdateListener closes the
 * screen with result code 1000 when the server answers.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.user.ActivityUserJobList;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.user.adapter.NumericWheelAdapter;
import com.pelvitec.android.app.imm.modules.user.widget.WheelView;
import com.pelvitec.android.core.app.SevenActivity;
import com.pelvitec.android.core.utils.AndroidTimeUtils;
import com.pelvitec.android.core.utils.location.LocationActivity;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑会员信息
 *
 */
public class ActivityUserInfoEdit extends SevenActivity implements View.OnClickListener {
	/**
	 * Profile taken from the launching intent. initDatas reads it without a null check, so it must
	 * be set before initDatas runs.
	 */
	private UserInfo mUserInfo;

	private LayoutInflater inflater = null;

	private TextView mTvTitle;
	// 性别
	private RelativeLayout mRlSex;
	// 会员昵称
	private TextView mTvUserName;
	private View mViewUserName;

	// 职业
	private RelativeLayout mRlUserjob;
	// 性别
	private TextView mTvUserSex;
	// 生日
	private RelativeLayout mRlBirthday;
	private TextView mTvUserBirthday;
	// 所在地址
	private RelativeLayout mRlUserLocation;
	/**
	 * City code from the location screen. It stays null until a location is picked and is sent on
	 * save as it stands.
	 */
	private String cityCode;
	private TextView mTvUserLocation;

	// 尺寸
	private RelativeLayout mRlMeasurements;
	private TextView mTvUserMeasurements;
	// 身高
	private RelativeLayout mRlHeight;
	private TextView mTvUserHeight;
	// 体重
	private RelativeLayout mRlWeight;
	private TextView mTvUserWeight;
	// 鞋码
	private RelativeLayout mRlShoseSize;
	private TextView mTvUserSize;
	// 职业
	private TextView mTvUserJob;

	private ImageView mIvBack;
	private Button mBtnsure;

	private UserXmlInfo mUserXmlInfo;
	/**
	 * Read from UserXmlInfo in initDatas and sent as the first argument of the amend request.
	 */
	private String meUserId; // 会员ID

	MMSdkManager mIMMSdkManager;

	PopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_userinfo);
		Intent intent = getIntent();
		// The launching intent must carry extras holding a serializable UserInfo under
		// "ActivityUserInfo". Intent.getExtras() returns null when there are no extras, and the
		// chained call would then throw.
		mUserInfo = (UserInfo) intent.getExtras().getSerializable("ActivityUserInfo");
		super.onCreate(savedInstanceState);
	}

	/**
	 * 重写此方法用于修改昵称后刷新UI
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The nickname comes from the stored UserXmlInfo, not from mUserInfo. Until initDatas
		// creates mUserXmlInfo the label gets an empty string.
		String name = mUserXmlInfo == null ? "" : mUserXmlInfo.getUserNickName();
		mTvUserName.setText(name);
	}

	/**
	 * 初始化控制器
	 */
	@Override
	protected void initController() {
		mIMMSdkManager = MMSdkManager.getInstance(mContext);
		// Used by chooseSEx to inflate the sex popup layout.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initViews() {
		findViews();
	}

	private void findViews() {
		mViewUserName = findViewById(R.id.view_user_name);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvUserSex = (TextView) findViewById(R.id.tv_user_sex);
		mTvUserBirthday = (TextView) findViewById(R.id.tv_user_birthday);
		mTvUserLocation = (TextView) findViewById(R.id.tv_user_location);
		mTvUserMeasurements = (TextView) findViewById(R.id.tv_user_measurements);
		mTvUserHeight = (TextView) findViewById(R.id.tv_user_height);
		mTvUserWeight = (TextView) findViewById(R.id.tv_user_weight);
		mTvUserSize = (TextView) findViewById(R.id.tv_user_size);
		mTvUserJob = (TextView) findViewById(R.id.tv_user_job);

		mIvBack = (ImageView) findViewById(R.id.title_bar_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar_center);
		mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		mRlUserjob = (RelativeLayout) findViewById(R.id.rl_userjob);
		mRlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		mRlMeasurements = (RelativeLayout) findViewById(R.id.rl_measurements);
		mRlHeight = (RelativeLayout) findViewById(R.id.rl_height);
		mRlWeight = (RelativeLayout) findViewById(R.id.rl_weight);
		mRlShoseSize = (RelativeLayout) findViewById(R.id.rl_shosesize);
		mRlUserLocation = (RelativeLayout) findViewById(R.id.rl_user_location);
		mBtnsure = (Button) findViewById(R.id.title_bar_right3);
		// The right title button is the save button, whose click posts the profile.
		mBtnsure.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initDatas() {
		mTvTitle.setText("信息完善");
		mBtnsure.setText("完成");
		mUserXmlInfo = new UserXmlInfo(mContext);
		meUserId = mUserXmlInfo.getUserId();
		// 显示性别
		int sex = mUserInfo.getSex();
		// Any stored value other than 1 shows 女. On save only 男 maps back to "1", so a stored 1
		// round-trips and every other value is sent as "0".
		String sexShow = (1 == sex) ? "男" : "女";
		mTvUserSex.setText(sexShow);

		// 所在区域
		String location = mUserInfo.getResideInfo();
		// The literal text "null" in the stored location is shown as empty instead.
		if ("null".equals(location)) {
			location = "";
		}
		mTvUserLocation.setText(location);

		// 鞋码
		String shoe = String.valueOf(mUserInfo.getShose());
		// A zero shoe size leaves only the unit, so the label reads " 码". Height and weight below
		// treat zero the same way.
		if ("0".equals(shoe)) {
			shoe = "";
		}
		mTvUserSize.setText(shoe + " 码");

		// 身高
		String height = String.valueOf(mUserInfo.getHeight());
		if ("0".equals(height)) {
			height = "";
		}
		mTvUserHeight.setText(height + " CM");

		// 体重
		String weight = String.valueOf(mUserInfo.getWeight());
		if ("0".equals(weight)) {
			weight = "";
		}
		mTvUserWeight.setText(weight + " KG");

		// 尺寸
		mTvUserMeasurements
				.setText(mUserInfo.getChest() + "CM-" + mUserInfo.getWaist() + "CM-" + mUserInfo.getHips() + "CM");
		// The sizes sent on save, and the pickers, start from the loaded profile.
		this.chest = mUserInfo.getChest();
		this.waist = mUserInfo.getWaist();
		this.hips = mUserInfo.getHips();
		this.height = mUserInfo.getHeight();
		this.weight = mUserInfo.getWeight();
		this.shose = mUserInfo.getShose();
		// 职业
		mTvUserJob.setText(mUserInfo.getCapacity());

		// The formatted text is sent back unchanged as birthtime on save, unless the date dialog
		// rewrites the label.
		long birth = mUserInfo.getBirth();// 毫秒
		String birthday = AndroidTimeUtils.getYearMonthAndDay(birth);
		mTvUserBirthday.setText(birthday);
	}

	/**
	 * 添加响应监听
	 */
	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mViewUserName.setOnClickListener(this);
		mTvUserSex.setOnClickListener(this);
		mRlSex.setOnClickListener(this);
		mRlUserjob.setOnClickListener(this);
		mBtnsure.setOnClickListener(this);
		mRlBirthday.setOnClickListener(this);
		mRlMeasurements.setOnClickListener(this);
		mRlHeight.setOnClickListener(this);
		mRlWeight.setOnClickListener(this);
		mRlShoseSize.setOnClickListener(this);
		mRlUserLocation.setOnClickListener(this);
	}

	/**
	 * 点击处理事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Back reports result code 1000 with "userinfo4edit" false, so the caller can tell that
		// nothing was saved.
		case R.id.title_bar_left:
			Intent intent = new Intent();
			intent.putExtra("userinfo4edit", false);
			setResult(1000, intent);
			finish();
			break;
		case R.id.rl_sex:
			chooseSEx();
			break;
		case R.id.rl_userjob:
			// Request code 2. The job name and id come back in onActivityResult case 2.
			startActivityForResult(new Intent(mContext, ActivityUserJobList.class), 2);
			break;
		case R.id.view_user_name:
			Intent eIntent = new Intent(mContext, ActivityUserInfoEditName.class);
			// The current label text goes to the name editor under "USERNAME". The reply returns
			// under request code 1.
			String username = (String) mTvUserName.getText();
			eIntent.putExtra("USERNAME", username);
			startActivityForResult(eIntent, 1);
			break;
		case R.id.rl_birthday:
			showDateDialog();
			break;

		case R.id.rl_user_location:
			// 选择地址
			startActivityForResult(new Intent(mContext, LocationActivity.class), 3);
			break;
		case R.id.rl_measurements:
			showMeasurementsDialog();
			break;
		case R.id.rl_height:
			showHeight();
			break;
		case R.id.rl_weight:
			showWeight();
			break;
		case R.id.rl_shosesize:
			showShoseSize();
			break;
		case R.id.title_bar_right3:
			// 昵称
			String userName = mTvUserName.getText().toString().trim();
			// 性别
			String userSex = mTvUserSex.getText().toString().trim();

			// The server gets "1" for 男 and "0" for any other label text.
			String sex = "0";
			if ("男".equals(userSex)) {
				sex = "1";
			}
			// 所在区域
			String locationinfo = mTvUserLocation.getText().toString().trim();
			// Sent as the label shows it: either the AndroidTimeUtils format from initDatas or
			// "year-month-day" with unpadded numbers from the date dialog.
			String birthtime = mTvUserBirthday.getText().toString().trim();

			// The sizes hold the loaded profile's values until a wheel dialog changes them.
			// capacityid is "" until a job is picked, and cityCode stays null until a location is
			// picked.
			mIMMSdkManager.postUserinfoAmend(meUserId, userName, sex, String.valueOf(chest), String.valueOf(waist),
					String.valueOf(hips), String.valueOf(height), String.valueOf(weight), String.valueOf(shose),
					capacityid, birthtime, locationinfo, cityCode, new UserInfoUpdateListener());

			break;
		}
	}

	/**
	 * Reply handler for the amend request. A status of "200" closes the screen with a true
	 * "userinfo4edit" flag under result code 1000. Other statuses and transport failures show a
	 * toast and keep the screen open.
	 */
	class UserInfoUpdateListener extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				String result = responseInfo.result;
				JSONObject obj = new JSONObject(result);
				String status = obj.optString("status");
				// The status is compared as text. optString yields an empty string when the key is
				// missing, which counts as a failure.
				if ("200".equals(status)) {
					Toast.makeText(mContext, "修改成功", 0).show();
					Intent intent = new Intent();
					intent.putExtra("userinfo4edit", true);
					setResult(1000, intent);
					finish();
				} else {
					// Any status other than "200" leaves the activity open, so the user can press
					// save again.
					Toast.makeText(mContext, "修改失败，请检查网络", 0).show();
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is only logged. No toast appears and the activity
				// stays open.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The message from the HTTP layer is shown as it is.
			Toast.makeText(mContext, msg, 0).show();
		}
	}

	/**
	 * These wheels are shared by all the dialogs. Each dialog rebinds them to its own window, so a
	 * confirm listener reads whichever wheels the most recently opened dialog assigned.
	 */
	private WheelView month, day, year, hour, mins;
	/**
	 * Sizes in centimetres. initDatas seeds them from the profile, the measurements dialog updates
	 * them, and save sends them.
	 */
	private int chest = 0;
	private int waist = 0;
	private int hips = 0;

	/**
	 * 修改尺寸
	 */
	private void showMeasurementsDialog() {
		// show() comes before setContentView, so the dialog's window exists and the custom layout
		// replaces the default alert content.
		final AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.measurements);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.AnimBottom);
		// 设置控件
		year = (WheelView) window.findViewById(R.id.year);
		// Each init helper sets the adapter on the wheel field, so it must run after that field
		// has been assigned from this window.
		initChestSize();
		month = (WheelView) window.findViewById(R.id.month);
		initWaistSize();
		day = (WheelView) window.findViewById(R.id.day);
		initButtocksSize();
		// 设置每个滚轮的当前项
		year.setCurrentItem(Math.max(0, chest - 40));
		month.setCurrentItem(Math.max(0, waist - 40));
		day.setCurrentItem(Math.max(0, hips - 40));
		// 设置每个滚轮的显示个数
		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The inverse of the offset: index 45 becomes 85.
				chest = year.getCurrentItem() + 40;
				waist = month.getCurrentItem() + 40;
				hips = day.getCurrentItem() + 40;
				String str = chest + "CM-" + waist + "CM-" + hips + "CM";
				mTvUserMeasurements.setText(str);
				dialog.cancel();
			}
		});
		// 设置取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 设置点击其他地方取消弹窗功能
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				// Returning false leaves the touch unconsumed after the dialog is cancelled.
				return false;
			}
		});

	}

	private void initChestSize() {
		// The adapter starts at 40, which matches the +40 offset used when reading and setting the
		// index.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 40, 120);
		numericWheelAdapter.setLabel(" CM");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);// 设置是否循环滚动
	}

	private void initWaistSize() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 40, 120);
		numericWheelAdapter.setLabel(" CM");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);// 设置是否循环滚动
	}

	private void initButtocksSize() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 40, 120);
		numericWheelAdapter.setLabel(" CM");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * 弹出出生日期资源框，可选择年月日
	 */
	private void showDateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.AnimBottom);
		// 获取系统时间
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		// 设置控件
		year = (WheelView) window.findViewById(R.id.year);
		initYear(curYear);// 这里重新new了一个NumericWheelAdapter
		month = (WheelView) window.findViewById(R.id.month);
		initMonth();
		day = (WheelView) window.findViewById(R.id.day);
		// The day wheel is sized for today's year and month, not for the year and month later
		// chosen. The confirm listener corrects for this.
		initDay(curYear, curMonth);
		// 设置每个滚轮的当前项
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		// 设置每个滚轮的显示个数
		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);

		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The month and day indexes are 0-based, hence the +1. The output is not
				// zero-padded, although the wheels display "%02d". The day wheel follows today's
				// month, so the day is held to the chosen month's length.
				String str = (year.getCurrentItem() + 1950) + "-" + (month.getCurrentItem() + 1) + "-"
						+ Math.min(day.getCurrentItem() + 1,
								getDay(year.getCurrentItem() + 1950, month.getCurrentItem() + 1));
				// For example, with the month wheel on 2, a year not divisible by 4 and the day
				// wheel on 31, getDay returns 28, so the day written is 28.
				mTvUserBirthday.setText(str);
				dialog.cancel();
			}
		});
		// 设置取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// 设置点击其他地方取消弹窗功能
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});
	}

	/**
	 * Height in centimetres, weight in kilograms and shoe size. initDatas seeds them from the
	 * profile, and each dialog overwrites one on confirm.
	 */
	private int height = 0;
	private int weight = 0;
	private int shose = 0;
	/**
	 * Job id from the job list screen. It is sent as "" until a job is picked.
	 */
	private String capacityid = "";

	/**
	 * 修改身高
	 */
	public void showHeight() {
		final AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.timepick);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.AnimBottom);
		// 设置控件
		hour = (WheelView) window.findViewById(R.id.hour);
		// initHeight binds the adapter to the shared hour wheel, so it must follow the assignment
		// above.
		initHeight();
		// The offset is 150. A height of 172 gives index 22. A stored 0 is clamped to index 0,
		// which reads as 150.
		hour.setCurrentItem(Math.max(0, height - 150));
		// 设置每个滚轮的显示个数
		hour.setVisibleItems(7);
		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 22 becomes 172. The label drops the space that initDatas put before the
				// unit.
				height = hour.getCurrentItem() + 150;
				String str = height + "CM";
				mTvUserHeight.setText(str);
				dialog.cancel();
			}
		});
		// 设置取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// 设置点击其他地方取消弹窗功能
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});

	}

	public void initHeight() {
		// The adapter starts at 150, which matches the offset used in showHeight.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 150, 200);
		numericWheelAdapter.setLabel(" CM");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * 修改体重
	 */
	public void showWeight() {
		final AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.timepick);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.AnimBottom);
		// 设置控件
		hour = (WheelView) window.findViewById(R.id.hour);
		initWeight();
		// The offset is 30, so a weight of 65 opens at index 35. A stored 0 opens at 30.
		hour.setCurrentItem(Math.max(0, weight - 30));
		// 设置每个滚轮的显示个数
		hour.setVisibleItems(7);
		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The inverse of the offset: index 35 becomes 65.
				weight = hour.getCurrentItem() + 30;
				String str = weight + "KG";
				mTvUserWeight.setText(str);
				dialog.cancel();
			}
		});
		// 设置取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// 设置点击其他地方取消弹窗功能
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});
	}

	public void initWeight() {
		// The adapter starts at 30, which matches the offset used in showWeight.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 30, 100);
		numericWheelAdapter.setLabel(" KG");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * 修改鞋码
	 */
	public void showShoseSize() {
		final AlertDialog dialog = new AlertDialog.Builder(this.mContext).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.timepick);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.AnimBottom);
		// 设置控件
		hour = (WheelView) window.findViewById(R.id.hour);
		initShoseSize();
		// The offset is 20, so a shoe size of 42 opens at index 22. A stored 0 opens at 20.
		hour.setCurrentItem(Math.max(0, shose - 20));
		// 设置每个滚轮的显示个数
		hour.setVisibleItems(7);
		Button ok = (Button) window.findViewById(R.id.set);
		Button cancel = (Button) window.findViewById(R.id.cancel);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The inverse of the offset: index 22 becomes 42.
				shose = hour.getCurrentItem() + 20;
				String str = shose + "码";
				mTvUserSize.setText(str);
				dialog.cancel();
			}
		});
		// 设置取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// 设置点击其他地方取消弹窗功能
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});

	}

	public void initShoseSize() {
		// The adapter starts at 20, which matches the offset used in showShoseSize.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 20, 50);
		numericWheelAdapter.setLabel(" 码");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * 初始化年
	 * @param curYear
	 */
	private void initYear(int curYear) {
		// The years run from 1950 up to the current year, so index curYear minus 1950 is the last
		// item.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1950, curYear);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * 初始化月
	 */
	private void initMonth() {
		// "%02d" pads only the displayed month. The confirm listener writes the index plus 1
		// unpadded.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * 初始化日
	 */
	private void initDay(int curYear, int curMonth) {
		// The day count comes from getDay for the given year and month, for example 30 for month
		// 4.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
		numericWheelAdapter.setLabel(" 日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);// 设置是否循环滚动
	}

	/**
	 * Returns the number of days in a month: 31 for 1, 3, 5, 7, 8, 10 and 12, then 29 or 28 for 2,
	 * then 30 for any other value.
	 */
	private int getDay(int year, int month) {
		int day;
		boolean flag;
		// A year divisible by 4 is treated as a leap year, so month 2 gets 29 days. All other
		// years get 28.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		// Every month number not listed above gets 30, including values outside 1 to 12.
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * 选择性别
	 */
	private void chooseSEx() {
		View view = inflater.inflate(R.layout.pwd_sex, null);
		final PopupWindow pwd = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pwd.setAnimationStyle(R.style.mypopwindow_anim_style);
		pwd.setFocusable(true);

		// On PopupWindow, a background together with setFocusable(true) lets a touch outside or
		// Back dismiss the popup.
		pwd.setBackgroundDrawable(new BitmapDrawable());
		// The popup spans the width of the window holding tv_user_sex, sitting at its bottom.
		pwd.showAtLocation((View) findViewById(R.id.tv_user_sex), Gravity.BOTTOM, 0, 0);

		view.findViewById(R.id.sex_nan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwd.dismiss();
				// Only the label changes here. Save derives the sex value from this text.
				mTvUserSex.setText("男");
			}
		});

		view.findViewById(R.id.sex_nv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwd.dismiss();
				mTvUserSex.setText("女");
			}
		});

		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwd.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// An empty returned name leaves the current text in place.
			if (resultCode == RESULT_OK) {
				// The name editor's reply. A missing or empty name keeps the current label.
				String username = data.getStringExtra("RETURN_USERNAME");
				if (!TextUtils.isEmpty(username)) {
					mTvUserName.setText(username);
				}
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				String username = data.getStringExtra("USER_JOB");
				// The id is replaced on every OK reply, and it is what save sends as the job.
				capacityid = data.getStringExtra("USER_JOB_ID");
				// Names longer than 10 characters shrink the label to size 10. A later, shorter
				// name keeps that smaller size, because it is never reset.
				if (username.length() > 10) {
					mTvUserJob.setTextSize(10);
				}
				mTvUserJob.setText(username);
			}
			break;

		case 3:
			// The location screen reports success with RESULT_CITY, not RESULT_OK. cityCode is
			// taken even when the address text is empty.
			if (resultCode == LocationActivity.RESULT_CITY) {
				String addressDetails = data.getStringExtra("EVENT_ADDRESS");
				// The code is stored even when no address text came back, so save can send a new
				// code alongside the old label.
				cityCode = data.getStringExtra("EVENT_CODE");
				if (!TextUtils.isEmpty(addressDetails)) {
					mTvUserLocation.setText(addressDetails);
				}
			}
			break;
		}
		// The base class gets the result after this screen has handled its request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ActionSheetDialog
	*/
	private void showImageOpt() {
		// Builds a sex chooser as an action sheet that neither Back nor an outside touch can
		// dismiss.
		String title = "请选择性别";
		new ActionSheetDialog(this).builder().setTitle(title).setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
					}
				}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {

					}
				}).show();
	}

}
