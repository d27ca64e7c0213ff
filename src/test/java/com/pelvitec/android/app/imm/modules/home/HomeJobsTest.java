/*
 * Robolectric tests that walk the app's entry flows against a TestServer started before each test.
 * They cover the welcome and guide screens leading to the home, the home's forced update download
 * and its two-press exit, a chat between two users that reaches the conversation list and the
 * blacklist, and a WeChat share reply. The helpers `connect`, `open` and `send` hold the steps the
 * chat test repeats: joining the IM service, starting whichever activity answers an Intent, and
 * sending one chat message.
 */
package com.pelvitec.android.app.imm.modules.home;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.lastToast;
import static com.pelvitec.android.app.imm.Screens.started;
import static com.pelvitec.android.app.imm.Screens.text;
import static com.pelvitec.android.app.imm.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.comms.AppXmlInfo;
import com.pelvitec.android.app.imm.modules.message.ActivityMessage;
import com.pelvitec.android.app.imm.modules.user.ActivityBlackFriends;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.app.imm.modules.welcome.ActivityWelcome;
import com.pelvitec.android.app.imm.modules.welcome.GuideActivity;
import com.pelvitec.android.app.imm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Each test here talks to the server, so it is started before every test.
	 */
	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * Joins the IM service with a callback that ignores every outcome, so the test learns the
	 * result only through later screen state.
	 */
	private static void connect(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			public void onTokenIncorrect() {
			}

			public void onSuccess(String userId) {
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
		// Running the main looper's pending tasks lets any work that `connect` posted to the main
		// thread finish before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void welcomeShowsTheGuideOnceThenGoesHomeAfterItsCountdown() {
		// On first use nothing is started right after setup; the guide Intent appears only once
		// four seconds of looper time have passed.
		ActivityWelcome first = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		assertNull(started(first));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent guide = started(first);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pages = (ViewPager) guideScreen.findViewById(R.id.vp_guide);
		// The guide is moved to page index 2 before `btnToMain`, which is reached by reflection,
		// is clicked; that click must start the home and clear the first-use flag that
		// `AppXmlInfo` reads.
		pages.setCurrentItem(2);
		((View) Screens.field(guideScreen, "btnToMain")).performClick();
		assertEquals(ActivitySNSHome.class.getName(), started(guideScreen).getComponent().getClassName());
		assertFalse(new AppXmlInfo(RuntimeEnvironment.getApplication()).isFirstUse());

		// On the second launch the first-use flag is already false, so the skip button goes
		// straight to the home and the welcome screen finishes.
		ActivityWelcome again = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		click(again, R.id.btn_skip);
		assertEquals(ActivitySNSHome.class.getName(), started(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeOpensTheIndexTabGuardsFriendsAndMeOffersAForcedUpdateAndExitsOnTwoBacks() {
		// A minimum version of 9.0.0 is above the app's 1.0.0, which makes the update forced; the
		// `finally` block puts 1.0.0 back so later tests see no forced update.
		TestServer.minVersion("9.0.0");
		try {
			ActivitySNSHome home = Robolectric.buildActivity(ActivitySNSHome.class).setup().get();
			// The wait covers both the index tab being selected and the update dialog being shown.
			TestServer.await(() -> home.getTabHost().getCurrentTab() == 0
					&& ShadowDialog.getLatestDialog() != null);
			Dialog update = ShadowDialog.getLatestDialog();
			// A forced update hides the negative button, so the user cannot dismiss the dialog.
			assertEquals(View.GONE, update.findViewById(R.id.btn_neg).getVisibility());
			update.findViewById(R.id.btn_pos).performClick();
			// Confirming the update downloads the package into `upgrade/imm-latest.apk` under the
			// app's files dir; the test passes once that file is non-empty.
			File apk = new File(new File(home.getFilesDir(), "upgrade"), "imm-latest.apk");
			TestServer.await(() -> apk.length() > 0);

			// Nobody is signed in during this test, so the friends tab sends the user to the login
			// screen.
			click(home, R.id.radio_friends);
			assertEquals(ActivityLogin.class.getName(), started(home).getComponent().getClassName());
			// The first back press only shows a toast; the second finishes the home.
			home.onBackPressed();
			assertEquals("再按一次返回键,可直接退出程序!", lastToast());
			home.onBackPressed();
			assertTrue(home.isFinishing());
		} finally {
			TestServer.minVersion("1.0.0");
		}
	}

	@Test
	public void chatFromAUsersPageReachesTheFriendsTabTheConversationAndTheBlacklist() {
		Application app = RuntimeEnvironment.getApplication();
		// With `checkActivities(true)`, starting an Intent that no declared activity answers
		// throws, so every screen this flow opens must be declared in the manifest.
		shadowOf(app).checkActivities(true);
		String a = TestServer.newUser("secret1");
		String b = TestServer.newUser("secret1");
		// A, on a phone of A's own, opens B's page and chats.
		Screens.signIn(a);
		connect("rongtoken:" + a);
		Intent toPage = new Intent(app, ActivityUserInfo.class).putExtra("UUID", b);
		ActivityUserInfo page = Robolectric.buildActivity(ActivityUserInfo.class, toPage).setup().get();
		TestServer.await(() -> TestServer.nickName(b).equals(text(page, R.id.title_bar_center)));
		click(page, R.id.tv_chat);
		Activity chat = open(started(page));
		assertEquals(TestServer.nickName(b), text(chat, android.R.id.title));
		// The empty message is sent too, but the list is expected to hold only two messages after
		// three sends.
		send(chat, "");
		send(chat, "你好");
		send(chat, "周末有空拍照吗");
		ListView shown = (ListView) chat.findViewById(android.R.id.list);
		TestServer.await(() -> shown.getCount() == 2);
		// Clearing A's stored login makes the next home start with no signed-in user, as on B's
		// phone.
		new UserXmlInfo(app).clear();

		// B logs in on another phone from the friends tab; the home connects B's IM on return.
		ActivityController<ActivitySNSHome> home = Robolectric.buildActivity(ActivitySNSHome.class).setup();
		click(home.get(), R.id.radio_friends);
		ActivityLogin login = (ActivityLogin) open(started(home.get()));
		type(login, R.id.edt_account, TestServer.phoneOf(b));
		type(login, R.id.edt_password, "secret1");
		click(login, R.id.btn_login);
		TestServer.await(login::isFinishing);
		// Pausing and then resuming drives the home's lifecycle callbacks; the conversation list
		// is checked only after this step.
		home.pause().resume();
		ActivityMessage friends = Robolectric.buildActivity(ActivityMessage.class).setup().get();
		ListView conversations = (ListView) friends.findViewById(R.id.lv_conversation);
		// B sees exactly one conversation, and its row shows the most recent message A sent.
		TestServer.await(() -> conversations.getAdapter().getCount() == 1);
		// `getView` with a null convert view builds a fresh row from the adapter instead of
		// reading an on-screen child.
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("周末有空拍照吗", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
		conversations.performItemClick(row, 0, 0);
		Activity reply = open(started(friends));
		ListView both = (ListView) reply.findViewById(android.R.id.list);
		TestServer.await(() -> both.getCount() == 2);
		// A message row's string ends with ": " and the message text, so the oldest row is A's
		// first non-empty message.
		assertTrue(both.getAdapter().getItem(0).toString().endsWith(": 你好"));
		send(reply, "有空");
		TestServer.await(() -> both.getCount() == 3);
		// `button2` in the conversation is the step after which A is listed on B's blacklist
		// below.
		reply.findViewById(android.R.id.button2).performClick();

		click(friends, R.id.ll_blacklist);
		ActivityBlackFriends blacklist = (ActivityBlackFriends) open(started(friends));
		ListView rows = (ListView) blacklist.findViewById(R.id.lv_blackFriends);
		// The adapter is set only after the blacklist loads, so it is checked for null before its
		// count.
		TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View blocked = rows.getAdapter().getView(0, null, rows);
		assertEquals(a, ((TextView) blocked.findViewById(R.id.tv_name)).getText().toString());
		rows.performItemClick(blocked, 0, 0);
		// Opening A from the blacklist starts a conversation that still holds all three messages.
		Activity again = open(started(blacklist));
		TestServer.await(() -> ((ListView) again.findViewById(android.R.id.list)).getCount() == 3);
	}

	/** The activity of this app that answers the Intent, started with it. */
	private static Activity open(Intent intent) {
		ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		try {
			return Robolectric.buildActivity(Class.forName(answer.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Types into the chat's `android.R.id.edit`, presses `button1`, then runs the main looper so
	 * the send's posted work has happened before the next step.
	 */
	private static void send(Activity chat, String text) {
		type(chat, android.R.id.edit, text);
		click(chat, android.R.id.button1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weChatShareReplyReturnsToTheSharingScreen() {
		// A bare activity plays the sharing screen; the Intent its WeChat request starts is handed
		// to `WXEntryActivity` as the reply.
		Activity sharing = Robolectric.buildActivity(Activity.class).setup().get();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = new WXMediaMessage(new WXWebpageObject());
		WXAPIFactory.createWXAPI(sharing, "WECHAT_APP_ID", true).sendReq(req);
		Intent reply = started(sharing);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
		// Confirming the entry screen's alert finishes it without starting another screen, which
		// returns the user to the sharing screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
		assertNull(started(entry));
	}
}
