/*
 * Robolectric tests that drive the profile screens against the test server and check both what the
 * screens show and what TestServer reports the server stored. Each test builds activities, taps
 * views through the Screens helpers, and waits on asynchronous loads with TestServer.await, which
 * idles the main looper until its condition holds or 10 s pass. A screen's started activity never
 * runs by itself: the test reads the started intent, builds the next activity from it when needed,
 * and hands the result back with receiveResult. The sheet and cropAvatar helpers hold the dialog
 * and photo steps that several tests share.
 */
package com.pelvitec.android.app.imm.modules.userinfo;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.field;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.modules.album.ActivityAlbumOfMe;
import com.pelvitec.android.app.imm.modules.album.ActivityAlbumOfUser;
import com.pelvitec.android.app.imm.modules.blog.ActivityOtherUserInfo;
import com.pelvitec.android.app.imm.modules.lucky.ActivityLuckyMoney;
import com.pelvitec.android.app.imm.modules.setting.ActivitySetting;
import com.pelvitec.android.app.imm.modules.user.ActivityLogin;
import com.pelvitec.android.app.imm.modules.user.ActivityModel;
import com.pelvitec.android.app.imm.modules.user.ActivityUserJobList;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.wallet.ActivityWallet;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Id of the signed-in user every test acts as; set anew before each test.
	 */
	private String me;

	@Before
	public void setUp() {
		me = Screens.signedInUser();
	}

	/** Taps the sheet item with that text in the newest dialog. */
	private static void sheet(String item) {
		// Only the latest dialog is searched, so the sheet must be the last dialog shown when this
		// runs.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.ll_sheet_items);
		// Every child of the item list is cast to TextView, so a child of another type fails with
		// a ClassCastException rather than being skipped.
		for (int i = 0; i < items.getChildCount(); i++) {
			if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// Fails the test when no item matches, instead of going on with nothing tapped.
		throw new AssertionError("no sheet item " + item);
	}

	@Test
	public void meTabShowsTheUserOpensItsScreensChangesTheAvatarSharesAndLogsOut() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
		ActivityUserInfoOfMe mine = Robolectric.buildActivity(ActivityUserInfoOfMe.class).setup().get();
		// The name loads asynchronously, so the test idles the looper until it equals the server's
		// nickname.
		TestServer.await(() -> text(mine, R.id.tv_user_name).equals(TestServer.nickName(me)));
		assertTrue(text(mine, R.id.tv_user_id).startsWith("ID:"));
		click(mine, R.id.ll_user_account);
		assertEquals(ActivityWallet.class.getName(), started(mine).getComponent().getClassName());
		click(mine, R.id.ll_user_model);
		Intent model = started(mine);
		// The model card is built from the intent the me tab started, to check that it carries
		// enough to show the same nickname.
		ActivityModel card = Robolectric.buildActivity(ActivityModel.class, model).setup().get();
		assertEquals(TestServer.nickName(me), text(card, R.id.tv_user_name));
		click(mine, R.id.ll_user_album);
		// The album is opened with the user id as the serializable extra "ActivityUserInfo", the
		// same key the album test builds by hand.
		assertEquals(me, started(mine).getSerializableExtra("ActivityUserInfo"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the card taken out
		// With storage unmounted the pick and crop still run, but the assert below checks that the
		// activity's "dialog" field is not showing.
		cropAvatar(mine);
		assertFalse("no file to upload", ((Dialog) field(mine, "dialog")).isShowing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cropAvatar(mine);
		// The server's profile string ends in "avatar" only once its avatar is non-empty, so this
		// waits for the upload to land.
		TestServer.await(() -> TestServer.profile(me).endsWith(" avatar"));

		click(mine, R.id.title_bar_left1);
		// The share choices come up in a popup window, found through the application's latest
		// popup.
		shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wxfriend).performClick();
		assertEquals("微信分享成功", Screens.wechatReply(mine));

		click(mine, R.id.title_bar_set);
		// Settings is started for a result; returning RESULT_OK is what brings up the sheet
		// holding the logout item.
		Intent settings = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySetting.class.getName(), settings.getComponent().getClassName());
		shadowOf(mine).receiveResult(settings, Activity.RESULT_OK, null);
		sheet("退出巧粉");
		// A fresh UserXmlInfo reads the stored login state, so this checks the logout persisted
		// and not just the screen.
		assertFalse(new UserXmlInfo(RuntimeEnvironment.getApplication()).isLogin());
	}

	private static void cropAvatar(ActivityUserInfoOfMe mine) {
		click(mine, R.id.iv_photo);
		sheet("相册");
		// Picking a photo starts a crop for a result in turn, so the two results must be delivered
		// in this order.
		Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.photo("me.jpg")));
		Intent crop = shadowOf(mine).getNextStartedActivityForResult().intent;
		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// This path returns the cropped picture as a 20×20 bitmap in the "data" extra, unlike the
		// info-add test, which writes it to the crop's output file.
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** Opens the user's page and waits for its profile. */
	private static ActivityUserInfo openPage(Intent intent, String userId) {
		// Each call builds a new activity, so each call is a fresh visit to the page.
		ActivityUserInfo page = Robolectric.buildActivity(ActivityUserInfo.class, intent).setup().get();
		TestServer.await(() -> text(page, R.id.title_bar_center).equals(TestServer.nickName(userId)));
		return page;
	}

	@Test
	public void otherUsersPageCountsViewsShowsDetailsPagesPostsFollowsChatsAndTips() {
		// Each new user gets the next phone number from TestServer's counter, so repeated calls
		// never clash.
		String other = TestServer.newUser("secret1");
		for (int i = 0; i < 12; i++) {
			TestServer.newPost(other, "他的动态" + i, 0, "o" + i + ".jpg");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class).putExtra("UUID", other);
		ActivityUserInfo page = openPage(intent, other);
		// After this second visit by the signed-in user, two views have been made.
		openPage(intent, other); // a second view
		HeaderOfUserInfo header = (HeaderOfUserInfo) field(page, "mHeaderOfUserInfo");
		header.getView().findViewById(R.id.ll_user_info).performClick(); // the details count no view
		ActivityOtherUserInfo shown = Robolectric.buildActivity(ActivityOtherUserInfo.class, started(page)).setup().get();
		TestServer.await(() -> text(shown, R.id.tv_user_name).equals(TestServer.nickName(other)));
		Screens.signIn(other);
		openPage(intent, other); // its own page counts nothing
		ActivityUserInfoOfMe theirs = Robolectric.buildActivity(ActivityUserInfoOfMe.class).setup().get();
		// Two visits by the first user, none from the details screen and none from the owner's own
		// visit, give the count 2.
		TestServer.await(() -> "2".equals(text(theirs, R.id.tv_hittimes)));
		Screens.signIn(me);
		SevenBaseAdapter<?> posts = (SevenBaseAdapter<?>) field(page, "mAdapter");
		// Of the 12 posts the first load shows 10; tapping the loading footer fetches the last 2.
		TestServer.await(() -> posts.getCount() == 10);
		((LoadingFooter) field(page, "mLoadingFooter")).getView().performClick();
		TestServer.await(() -> posts.getCount() == 12);

		click(page, R.id.tv_attention);
		// Waits for both the server's follow record and the button label, since either can lag the
		// other.
		TestServer.await(() -> TestServer.follows(me, other) && "已关注".equals(text(page, R.id.tv_attention)));
		Screens.signIn(TestServer.newUser("secret1")); // another user on this phone
		// A different user signed in on the same device sees the unfollowed label, so the follow
		// state is per signed-in user.
		assertEquals("加关注", text(Robolectric.buildActivity(ActivityUserInfo.class, intent).setup().get(), R.id.tv_attention));
		Screens.signIn(me);
		click(page, R.id.tv_attention);
		TestServer.await(() -> !TestServer.follows(me, other) && "加关注".equals(text(page, R.id.tv_attention)));

		click(page, R.id.tv_chat);
		Intent chat = started(page);
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		// The chat is opened by an ACTION_VIEW intent whose data carries the other user's id as
		// the targetId query parameter.
		assertEquals(other, chat.getData().getQueryParameter("targetId"));
		click(page, R.id.tv_paymoney);
		Intent tip = started(page);
		assertEquals(ActivityLuckyMoney.class.getName(), tip.getComponent().getClassName());
		assertEquals(other, tip.getStringExtra("toUserId"));

		header.getView().findViewById(R.id.ll_user_album).performClick();
		Intent album = started(page);
		assertEquals(ActivityAlbumOfUser.class.getName(), album.getComponent().getClassName());
		assertEquals(other, album.getStringExtra("USERID"));
	}

	@Test
	public void editorShowsAndKeepsTheLoadedSizesAndSavesItsChanges() {
		// The server holds height 0; chest, waist and hips also travel to the editor in the
		// UserInfo extra below.
		TestServer.sizes(me, 85, 60, 90, 0);
		UserInfo loaded = new UserInfo();
		loaded.setChest(85);
		loaded.setWaist(60);
		loaded.setHips(90);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ActivityUserInfo", loaded);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfoEdit.class).putExtras(bundle);
		ActivityUserInfoEdit edit = Robolectric.buildActivity(ActivityUserInfoEdit.class, intent).setup().get();
		assertEquals("85CM-60CM-90CM", text(edit, R.id.tv_user_measurements));

		click(edit, R.id.rl_height);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming the picker without moving it sets 150CM, the height that later reaches the
		// server.
		picker.findViewById(R.id.set).performClick();
		assertEquals("150CM", text(edit, R.id.tv_user_height));
		click(edit, R.id.rl_userjob);
		Intent jobs = shadowOf(edit).getNextStartedActivityForResult().intent;
		ActivityUserJobList list = Robolectric.buildActivity(ActivityUserJobList.class, jobs).setup().get();
		AdapterView<?> jobList = (AdapterView<?>) list.findViewById(R.id.lv_userjob);
		TestServer.await(() -> jobList.getAdapter().getCount() == 5);
		jobList.performItemClick(null, 0, 0);
		// The job list's own result code and intent are passed back, so the editor sees exactly
		// what the list returned.
		shadowOf(edit).receiveResult(jobs, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("模特", text(edit, R.id.tv_user_job));
		click(edit, R.id.view_user_name);
		Intent rename = shadowOf(edit).getNextStartedActivityForResult().intent;
		ActivityUserInfoEditName name = Robolectric.buildActivity(ActivityUserInfoEditName.class, rename).setup().get();
		type(name, R.id.ed_username, "改过的名");
		click(name, R.id.title_bar_right3);
		// The name screen finishes only after its save, so its result is read after this wait.
		TestServer.await(name::isFinishing);
		shadowOf(edit).receiveResult(rename, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		click(edit, R.id.title_bar_right3);
		TestServer.await(edit::isFinishing);
		// Traced through TestServer.profile: new nick, sex 0, sizes 85/60/90, height 150, job
		// "job-model" from the first list item, and "-" since no avatar was set.
		assertEquals("改过的名 0 85 60 90 150 job-model -", TestServer.profile(me));
	}

	@Test
	public void ownAlbumAddsAndDeletesPhotos() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ActivityUserInfo", me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlbumOfMe.class).putExtras(bundle);
		ActivityAlbumOfMe album = Robolectric.buildActivity(ActivityAlbumOfMe.class, intent).setup().get();
		// The next button starts the photo picker for a result; the picked photo is then uploaded
		// to the album.
		click(album, R.id.title_bar_tv_next);
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.photo("album.jpg")));
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_album);
		TestServer.await(() -> grid.getAdapter().getCount() == 1);
		// Tapping the only photo and then the right title button removes it both from the grid
		// and, as the last assert checks, from the server's album.
		grid.performItemClick(null, 0, 0);
		click(album, R.id.title_bar_right3);
		TestServer.await(() -> grid.getAdapter().getCount() == 0);
		assertEquals(0, TestServer.albumSize(me));
	}

	@Test
	public void infoAddScreenChangesTheNicknameAndTheCroppedAvatar() throws Exception {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		click(login, R.id.title_bar_rigth);
		// The activity started from the title button is answered with result code 302 and no data.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 302, null);
		type(login, R.id.edt_account, TestServer.phoneOf(me));
		type(login, R.id.edt_password, "secret1");
		click(login, R.id.btn_login); // after a registration the login goes on to 信息完善
		Intent toAdd = Screens.awaitStarted(login);
		ActivityUserInfoAdd add = Robolectric.buildActivity(ActivityUserInfoAdd.class, toAdd).setup().get();
		type(add, R.id.edt_account, "新昵称");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
		click(add, R.id.img_avatar);
		sheet("相册");
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Screens.photo("pick.jpg")));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names an output URI; the PNG is written to that path before the result
		// comes back with null data, so the screen must read the picture from the file.
		android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (java.io.OutputStream out = new java.io.FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
		click(add, R.id.btn_update);
		// The profile string must both start with the new nick and end in "avatar" before the me
		// tab is checked.
		TestServer.await(() -> TestServer.profile(me).startsWith("新昵称 ") && TestServer.profile(me).endsWith(" avatar"));
		ActivityController<ActivityUserInfoOfMe> mine = Robolectric.buildActivity(ActivityUserInfoOfMe.class).setup();
		TestServer.await(() -> "新昵称".equals(text(mine.get(), R.id.tv_user_name)));
		mine.pause().resume(); // the me tab reads the stored name on its return
		assertEquals("新昵称", text(mine.get(), R.id.tv_user_name));
	}
}
