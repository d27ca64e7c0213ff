/*
 * Robolectric tests for the account screens, run against a TestServer started before each test,
 * with login state read back through `UserXmlInfo`. They cover registering with an SMS code and
 * then logging in through to profile completion, login input checks and WeChat login, a password
 * reset followed by a login, the settings entries and feedback submission, and the web page screen
 * loading its URL.
 */
package com.pelvitec.android.app.imm.modules.user;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.lastToast;
import static com.pelvitec.android.app.imm.Screens.wechatReply;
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

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.modules.about.ActivityAbout;
import com.pelvitec.android.app.imm.modules.about.ActivityVersion;
import com.pelvitec.android.app.imm.modules.feedback.ActivityFeedback;
import com.pelvitec.android.app.imm.modules.setting.ActivitySetting;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfoAdd;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Reads the stored login state; tests check it after the screens finish.
	 */
	private final UserXmlInfo user = new UserXmlInfo(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * Builds the activity with no Intent and runs it through setup.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	@Test
	public void registerThenLogInGoesOnToCompleteTheProfile() {
		ActivityLogin login = open(ActivityLogin.class);
		// The title bar's right button starts registration for a result, which is fed back to the
		// login screen later.
		click(login, R.id.title_bar_rigth);
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(ActivityRegister.class.getName(), toRegister.getComponent().getClassName());

		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, toRegister).setup().get();
		String phone = "13600000001";
		type(register, R.id.edt_account, phone);
		click(register, R.id.btn_code);
		// The server records the code under "Register" for this phone, and the code button then
		// shows its 60-second countdown.
		TestServer.await(() -> TestServer.smsCode("Register", phone) != null);
		assertEquals("(60)秒", text(register, R.id.btn_code));
		type(register, R.id.edt_code, TestServer.smsCode("Register", phone));
		type(register, R.id.edt_password, "secret1");
		type(register, R.id.edt_password_again, "secret1");
		click(register, R.id.btn_login);
		TestServer.await(register::isFinishing);
		// Registration finishes with result code 302, and that result and its Intent are passed
		// back into the login screen.
		assertEquals(302, shadowOf(register).getResultCode());

		shadowOf(login).receiveResult(toRegister, 302, shadowOf(register).getResultIntent());
		type(login, R.id.edt_account, phone);
		type(login, R.id.edt_password, "secret1");
		click(login, R.id.btn_login);
		TestServer.await(login::isFinishing);
		assertTrue(user.isLogin());
		// The stored IM token has the form "rongtoken:" plus the user id, the same form the chat
		// test passes to the IM connect.
		assertEquals("rongtoken:" + user.getUserId(), user.getImToken());
		Intent toAdd = started(login);
		assertEquals(ActivityUserInfoAdd.class.getName(), toAdd.getComponent().getClassName());
		Activity add = Robolectric.buildActivity(ActivityUserInfoAdd.class, toAdd).setup().get();
		assertEquals("信息完善", text(add, R.id.title_bar_center));
	}

	@Test
	public void loginChecksLengthsPasswordAndOffersWeChat() {
		String userId = TestServer.newUser("secret1");
		ActivityLogin login = open(ActivityLogin.class);
		// Three digits keep the login button disabled. A full phone number with a five-character
		// password enables it, so the wrong password reaches the server, which rejects it and
		// leaves the user logged out.
		type(login, R.id.edt_account, "139");
		type(login, R.id.edt_password, "secret1");
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		type(login, R.id.edt_account, TestServer.phoneOf(userId));
		type(login, R.id.edt_password, "secre");
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		click(login, R.id.btn_login);
		TestServer.await(() -> "登录失败！".equals(lastToast()));
		assertFalse(user.isLogin());

		// The eye checkbox switches the password field to visible plain text.
		click(login, R.id.checkbox_eyes);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) login.findViewById(R.id.edt_password)).getInputType());
		click(login, R.id.iv_wx_login);
		assertEquals("微信分享认证被否决", wechatReply(login));
	}

	@Test
	public void changedPasswordLogsIn() {
		String userId = TestServer.newUser("secret1");
		String phone = TestServer.phoneOf(userId);
		ActivityFind find = open(ActivityFind.class);
		// A phone number one digit short keeps the code button disabled.
		type(find, R.id.edt_account, phone.substring(1));
		assertFalse(find.findViewById(R.id.btn_code).isEnabled());
		type(find, R.id.edt_account, phone);
		click(find, R.id.btn_code);
		TestServer.await(() -> "短信息发送成功，请注意查收！".equals(lastToast()));
		// The reset code is recorded under "Update". Mismatched passwords are rejected at once
		// without waiting on the server; matching ones finish the screen.
		type(find, R.id.edt_code, TestServer.smsCode("Update", phone));
		type(find, R.id.edt_password, "secret2");
		type(find, R.id.edt_password_again, "secret3");
		click(find, R.id.btn_login);
		assertEquals("两次输入密码不一致", lastToast());
		type(find, R.id.edt_password_again, "secret2");
		click(find, R.id.btn_login);
		TestServer.await(find::isFinishing);
		assertEquals("修改成功", lastToast());

		ActivityLogin login = open(ActivityLogin.class);
		type(login, R.id.edt_account, phone);
		type(login, R.id.edt_password, "secret2");
		click(login, R.id.btn_login);
		TestServer.await(login::isFinishing);
		assertEquals(userId, user.getUserId());
	}

	@Test
	public void settingsOpenTheirScreensAndFeedbackReachesTheServer() {
		ActivitySetting setting = open(ActivitySetting.class);
		click(setting, R.id.view_find_pwd);
		assertEquals(ActivityFind.class.getName(), started(setting).getComponent().getClassName());
		click(setting, R.id.ll_idea);
		assertEquals(ActivityFeedback.class.getName(), started(setting).getComponent().getClassName());
		click(setting, R.id.ll_about_me);
		assertEquals(ActivityVersion.class.getName(), started(setting).getComponent().getClassName());
		// Logging out returns `RESULT_OK` and finishes the settings screen.
		click(setting, R.id.btn_logout);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());

		ActivityVersion version = open(ActivityVersion.class);
		// The version screen shows 1.0.0, the version the home test restores as the server's
		// minimum.
		assertEquals("1.0.0", text(version, R.id.version));

		ActivityFeedback feedback = open(ActivityFeedback.class);
		// Empty feedback only shows a toast; real text adds exactly one feedback entry on the
		// server.
		click(feedback, R.id.title_bar_right3);
		assertEquals("请输入您的建议或反馈！", lastToast());
		int before = TestServer.feedbackCount();
		type(feedback, R.id.et_content, "很好用");
		click(feedback, R.id.title_bar_right3);
		TestServer.await(() -> "提交反馈成功！".equals(lastToast()));
		assertEquals(before + 1, TestServer.feedbackCount());
	}

	@Test
	public void webPageLoadsItsUrl() {
		// The `url` extra is what the web view loads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAbout.class)
				.putExtra("url", "http://api.app.example:8080/server/wap/about.html").putExtra("from", "index");
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
		assertEquals("http://api.app.example:8080/server/wap/about.html",
				shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
