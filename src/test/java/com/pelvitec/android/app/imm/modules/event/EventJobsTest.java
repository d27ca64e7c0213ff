/*
 * Drives the event screens under Robolectric against TestServer. Seeded organisers and events fill
 * the paged lists, the type filter narrows them, and the detail screen's comment, sign-up, share,
 * report and tip actions are checked against both the views and the server's records. A fresh user
 * is signed in before each test. Pull gestures are made by drag, which sends raw touch events to
 * PullToRefreshLayout instead of calling its refresh methods.
 */
package com.pelvitec.android.app.imm.modules.event;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.field;
import static com.pelvitec.android.app.imm.Screens.lastToast;
import static com.pelvitec.android.app.imm.Screens.started;
import static com.pelvitec.android.app.imm.Screens.text;
import static com.pelvitec.android.app.imm.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.modules.blog.ActivityReportEason;
import com.pelvitec.android.app.imm.modules.lucky.ActivityPayMoney;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.widget.PullToRefreshLayout;
import com.pelvitec.android.sdk.imm.beans.EventThread;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	private String me;

	@Before
	public void setUp() {
		// The signed-in user whose sign-ups, posts and coins the tests check.
		me = Screens.signedInUser();
	}

	@SuppressWarnings("unchecked")
	private static SevenBaseAdapter<EventThread> events(Fragment list) {
		// Reads a list fragment's mAdapter by reflection; every tab uses the same field name.
		return (SevenBaseAdapter<EventThread>) field(list, "mAdapter");
	}

	@Test
	public void listsPageFilterByTypeAndOpenTheDetail() {
		String organiser = TestServer.newUser("secret1");
		// Eleven photographer events make one full page of 10 and one more.
		for (int i = 0; i < 11; i++) {
			TestServer.newEvent(organiser, "外拍" + i, "job-photographer", 20);
		}
		ActivityEventHome home = Robolectric.buildActivity(ActivityEventHome.class).setup().get();
		FragmentEventOfAll all = (FragmentEventOfAll) Screens.page(home, 0);
		SevenBaseAdapter<EventThread> list = events(all);
		TestServer.await(() -> list.getCount() == 10);
		PullToRefreshLayout pull = (PullToRefreshLayout) all.getView().findViewById(R.id.refresh_view);
		// Dragging up from the bottom of the list loads the next page.
		drag(pull, -600);
		TestServer.await(() -> list.getCount() > 10);
		GridView grid = (GridView) all.getView().findViewById(R.id.gridview);
		View row = list.getView(0, null, grid);
		assertEquals("成都市", ((TextView) row.findViewById(R.id.txt_address)).getText().toString());
		assertEquals("摄影师", ((TextView) row.findViewById(R.id.txt_type)).getText().toString());

		// The search button opens a filter popup listing five types.
		click(home, R.id.title_bar_search);
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		GridView types = (GridView) popup.getContentView().findViewById(R.id.gv_filtrate);
		TestServer.await(() -> types.getAdapter().getCount() == 5);
		// Type 0 narrows the list to a single event, event-2, and the detail intent carries that
		// id.
		types.performItemClick(null, 0, 0);
		TestServer.await(() -> list.getCount() == 1);
		assertEquals("模特走秀培训", list.getItem(0).getEventName());

		grid.performItemClick(null, 0, 0);
		Intent detail = started(home);
		assertEquals(ActivityEventInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("event-2", ((EventThread) detail.getSerializableExtra("event_info")).getUuid());

		click(home, R.id.title_bar_search);
		GridView again = (GridView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gv_filtrate);
		TestServer.await(() -> again.getAdapter().getCount() == 5);
		// Type 1 brings back at least the 11 photographer events.
		again.performItemClick(null, 1, 1);
		TestServer.await(() -> list.getCount() >= 11);
		int photographers = list.getCount();
		// Dragging up on the filtered list must bring mState back to 0 without changing the count.
		drag(pull, -600);
		TestServer.await(() -> (int) field(pull, "mState") == 0);
		assertEquals("the filtered list is whole", photographers, list.getCount());
		// Dragging down refreshes the list to the first 10; dragging up again loads the next page.
		drag(pull, 600);
		TestServer.await(() -> list.getCount() == 10);
		drag(pull, -600);
		TestServer.await(() -> list.getCount() > 10);
	}

	@Test
	public void postedAndSignedUpEventsAreListedAsMineAndSigned() {
		ActivityEventHome home = Robolectric.buildActivity(ActivityEventHome.class).setup().get();
		// The post button opens the form for a new event.
		click(home, R.id.btn_event_post);
		Intent toPost = started(home);
		ActivityPostEvent post = Robolectric.buildActivity(ActivityPostEvent.class, toPost).setup().get();
		type(post, R.id.et_event_name, "我的通告");
		// The start date and the limit are typed in as text.
		type(post, R.id.et_event_start, "2027-06-01");
		type(post, R.id.et_event_limit, "5");
		AdapterView<?> types = (AdapterView<?>) post.findViewById(R.id.gv_event_type);
		TestServer.await(() -> types.getAdapter().getCount() == 5);
		// Type 1 is chosen once the five types have loaded.
		types.performItemClick(null, 1, 1);
		click(post, R.id.title_bar_right3);
		TestServer.await(post::isFinishing);
		// The server records the new event's name followed by this user's id.
		assertEquals("我的通告 " + me, TestServer.lastEvent());

		String organiser = TestServer.newUser("secret1");
		String signed = TestServer.newEvent(organiser, "报名的通告", "job-actor", 5);
		ActivityEventInfo info = Robolectric.buildActivity(ActivityEventInfo.class, detailOf(home, signed, organiser)).setup().get();
		// Signing up makes this user the event's only member and turns the button text into 取消报名.
		click(info, R.id.rl_singup);
		TestServer.await(() -> me.equals(TestServer.members(signed)));
		TestServer.await(() -> "取消报名".equals(text(info, R.id.tv_signup)));

		// A fresh home screen reloads the lists. Page 1 holds the events this user signed up for,
		// and page 2 the events this user posted.
		home = Robolectric.buildActivity(ActivityEventHome.class).setup().get();
		click(home, R.id.btn_envent_sign);
		SevenBaseAdapter<EventThread> signedList = events(Screens.page(home, 1));
		TestServer.await(() -> signedList.getCount() == 1);
		assertEquals("报名的通告", signedList.getItem(0).getEventName());
		click(home, R.id.btn_envent_post);
		SevenBaseAdapter<EventThread> mine = events(Screens.page(home, 2));
		TestServer.await(() -> mine.getCount() == 1);
		assertEquals("我的通告", mine.getItem(0).getEventName());
	}

	/** A finger dragged over the list, down when dy is positive, from its top or its bottom. */
	private static void drag(PullToRefreshLayout layout, float dy) {
		// The scrolling child sits at index 0 or 1, depending on what the layout holds first.
		ScrollView content = (ScrollView) layout.getChildAt(layout.getChildAt(0) instanceof ScrollView ? 0 : 1);
		// A down drag starts from the top and an up drag from the bottom; for example, dy -600
		// first scrolls to the content's height.
		content.scrollTo(0, dy > 0 ? 0 : content.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		for (float[] at : new float[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } }) {
			// Each event is at x 100 and at y 300 plus the step's offset; for dy -600 that gives
			// 300, 0, -300 and -300.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) at[0], 100, 300 + at[1], 0));
		}
	}

	private static Intent detailOf(Activity from, String eventId, String organiser) {
		// Only the id and the organiser are filled in before the event is passed as event_info.
		EventThread event = new EventThread();
		event.setUuid(eventId);
		event.setUserId(organiser);
		return new Intent(from, ActivityEventInfo.class).putExtra("event_info", event);
	}

	@Test
	public void detailCommentsSignsUpSharesReportsAndTipsTheOrganiser() {
		String organiser = TestServer.newUser("secret1");
		String eventId = TestServer.newEvent(organiser, "详情通告", "job-model", 5);
		// A bare Activity serves only as the Context for the detail intent.
		ActivityEventInfo info = Robolectric.buildActivity(ActivityEventInfo.class,
				detailOf(Robolectric.buildActivity(Activity.class).get(), eventId, organiser)).setup().get();

		click(info, R.id.rl_comment);
		PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.popup_edit_text)).setText("想参加");
		popup.getContentView().findViewById(R.id.tv_send_comment).performClick();
		SevenBaseAdapter<?> comments = (SevenBaseAdapter<?>) field(info, "mAdapter");
		// The comment appears as row 0, and its avatar opens this user's own profile.
		TestServer.await(() -> comments.getCount() == 1);
		AdapterView<?> commentList = (AdapterView<?>) info.findViewById(R.id.lv_event_comment);
		View commentRow = comments.getView(0, null, commentList);
		commentRow.findViewById(R.id.iv_icon).performClick();
		Intent commenter = started(info);
		assertEquals(ActivityUserInfo.class.getName(), commenter.getComponent().getClassName());
		assertEquals(me, commenter.getStringExtra("UUID"));

		// The first tap signs up and adds one follower avatar; the second tap cancels, leaving no
		// members.
		click(info, R.id.rl_singup);
		AdapterView<?> followers = (AdapterView<?>) info.findViewById(R.id.gv_attention);
		TestServer.await(() -> followers.getAdapter().getCount() == 1);
		click(info, R.id.rl_singup);
		TestServer.await(() -> "".equals(TestServer.members(eventId)));
		// This event is created with 0 as its last argument, so signing up is refused with 报名人数已满
		// and the wait dialog is closed.
		String full = TestServer.newEvent(organiser, "满员通告", "job-model", 0);
		ActivityEventInfo refused = Robolectric.buildActivity(ActivityEventInfo.class, detailOf(info, full, organiser)).setup().get();
		click(refused, R.id.rl_singup);
		TestServer.await(() -> "报名人数已满".equals(lastToast()));
		assertFalse("the wait dialog closes", ShadowDialog.getLatestDialog().isShowing());

		click(info, R.id.title_bar_iv_right);
		popup = shadowOf(info.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_wxfriend).performClick();
		assertEquals("微信分享成功", Screens.wechatReply(info));
		click(info, R.id.title_bar_iv_right);
		shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_report).performClick();
		Intent report = started(info);
		// Skips the WeChat reply and any other started intents until it reaches the report screen.
		while (!ActivityReportEason.class.getName().equals(report.getComponent().getClassName())) {
			report = started(info);
		}
		assertEquals("event", report.getStringExtra("scope"));

		click(info, R.id.rl_gviemoney);
		// The tip screen is started for a result and answered with code 1 and a gift priced 10
		// gold.
		Intent tip = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ActivityPayMoney.class.getName(), tip.getComponent().getClassName());
		Intent gift = new Intent().putExtra("uuid", "gift-rose").putExtra("priceGold", "10");
		shadowOf(info).receiveResult(tip, 1, gift);
		// The first answer fails for lack of coins. After 10 are credited, the same gift succeeds
		// and the organiser has 100 silver.
		TestServer.await(() -> "巧币不足，请先充值".equals(lastToast()));
		TestServer.credit(me, 10);
		shadowOf(info).receiveResult(tip, 1, gift);
		TestServer.await(() -> "打赏成功!".equals(lastToast()));
		assertEquals(100, TestServer.silver(organiser));
	}

	@Test
	public void textScreenReturnsWhatWasTyped() {
		// Type 1 selects the detailed-address mode, whose title is 详细地址.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailsAddress.class)
				.putExtra("now_address", "旧地址").putExtra("type", 1);
		ActivityDetailsAddress text = Robolectric.buildActivity(ActivityDetailsAddress.class, intent).setup().get();
		assertEquals("详细地址", text(text, R.id.title_bar_center));
		type(text, R.id.et_content, "成都市春熙路1号");
		click(text, R.id.title_bar_right3);
		// Saving returns result code 2 with the typed text under ADDRESS.
		assertEquals(2, shadowOf(text).getResultCode());
		assertEquals("成都市春熙路1号", shadowOf(text).getResultIntent().getStringExtra("ADDRESS"));
	}
}
