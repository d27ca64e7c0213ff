package com.pelvitec.android.app.imm.modules.home;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.lastToast;
import static com.pelvitec.android.app.imm.Screens.started;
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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.comms.AppXmlInfo;
import com.pelvitec.android.app.imm.modules.message.ActivityMessage;
import com.pelvitec.android.app.imm.modules.user.ActivityBlackFriends;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.welcome.ActivityWelcome;
import com.pelvitec.android.app.imm.modules.welcome.GuideActivity;
import com.pelvitec.android.app.imm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.app.DemoContext;
import io.rong.app.message.QFHongbaoMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	private static RongIMClient im() {
		return RongIM.getInstance().getRongIMClient();
	}

	private static void connect(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			public void onTokenIncorrect() {
			}

			public void onSuccess(String userId) {
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void welcomeShowsTheGuideOnceThenGoesHomeAfterItsCountdown() {
		ActivityWelcome first = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		assertNull(started(first));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent guide = started(first);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pages = (ViewPager) guideScreen.findViewById(R.id.vp_guide);
		pages.setCurrentItem(2);
		((View) Screens.field(guideScreen, "btnToMain")).performClick();
		assertEquals(ActivitySNSHome.class.getName(), started(guideScreen).getComponent().getClassName());
		assertFalse(new AppXmlInfo(RuntimeEnvironment.getApplication()).isFirstUse());

		ActivityWelcome again = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		click(again, R.id.btn_skip);
		assertEquals(ActivitySNSHome.class.getName(), started(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeOpensTheIndexTabGuardsFriendsAndMeOffersAForcedUpdateAndExitsOnTwoBacks() {
		TestServer.minVersion("9.0.0");
		try {
			ActivitySNSHome home = Robolectric.buildActivity(ActivitySNSHome.class).setup().get();
			TestServer.await(() -> home.getTabHost().getCurrentTab() == 0
					&& ShadowDialog.getLatestDialog() != null);
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals(View.GONE, update.findViewById(R.id.btn_neg).getVisibility());
			update.findViewById(R.id.btn_pos).performClick();
			File apk = new File(new File(home.getFilesDir(), "upgrade"), "imm-latest.apk");
			TestServer.await(() -> apk.length() > 0);

			click(home, R.id.radio_friends);
			assertEquals(ActivityLogin.class.getName(), started(home).getComponent().getClassName());
			home.onBackPressed();
			assertEquals("再按一次返回键,可直接退出程序!", lastToast());
			home.onBackPressed();
			assertTrue(home.isFinishing());
		} finally {
			TestServer.minVersion("1.0.0");
		}
	}

	@Test
	public void homeConnectsTheImWithAStoredTokenAndAfterAnInAppLogin() {
		connect("");
		ActivityController<ActivitySNSHome> controller = Robolectric.buildActivity(ActivitySNSHome.class).setup();
		TestServer.await(() -> controller.get().getTabHost().getCurrentTab() == 0);
		assertNull(im().getCurrentUserId());
		String me = TestServer.newUser("secret1");
		Screens.signIn(me);
		controller.pause().resume();
		TestServer.await(() -> me.equals(im().getCurrentUserId()));
		click(controller.get(), R.id.radio_friends);
		assertEquals(2, controller.get().getTabHost().getCurrentTab());
	}

	@Test
	public void messagesListConversationsAndTheBlacklistAndOpenChats() {
		String me = TestServer.newUser("secret1");
		String friend = TestServer.newUser("secret1");
		Screens.signIn(me);
		DemoContext.getInstance().insertOrReplaceUserInfo(new UserInfo(friend, "朋友", Uri.parse("")), "200");
		connect("rongtoken:" + friend);
		im().sendMessage(Conversation.ConversationType.PRIVATE, me,
				QFHongbaoMessage.obtain("恭喜发财，大吉大利", "10", "100", "g1", "priceSeliver", "玫瑰"), "", "",
				new RongIMClient.SendMessageCallback() {
					public void onError(Integer id, RongIMClient.ErrorCode errorCode) {
					}

					public void onSuccess(Integer id) {
					}
				});
		connect("rongtoken:" + me);
		im().addToBlacklist(friend);

		ActivityMessage messages = Robolectric.buildActivity(ActivityMessage.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) messages.findViewById(R.id.lv_conversation);
		TestServer.await(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent chat = started(messages);
		assertEquals(friend, chat.getData().getQueryParameter("targetId"));
		assertEquals("朋友", chat.getData().getQueryParameter("title"));

		click(messages, R.id.ll_blacklist);
		Intent black = started(messages);
		ActivityBlackFriends blacklist = Robolectric.buildActivity(ActivityBlackFriends.class, black).setup().get();
		AdapterView<?> rows = (AdapterView<?>) blacklist.findViewById(R.id.lv_blackFriends);
		TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		assertEquals(friend, started(blacklist).getData().getQueryParameter("targetId"));
	}

	@Test
	public void weChatShareReplyReturnsToTheSharingScreen() {
		Activity sharing = Robolectric.buildActivity(Activity.class).setup().get();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = new WXMediaMessage(new WXWebpageObject());
		WXAPIFactory.createWXAPI(sharing, "WECHAT_APP_ID", true).sendReq(req);
		Intent reply = started(sharing);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
		assertNull(started(entry));
	}
}
