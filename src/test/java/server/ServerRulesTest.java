package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.sdk.comms.async.AjaxCallBack;
import com.pelvitec.android.sdk.comms.async.AjaxEngine;
import com.pelvitec.android.sdk.imm.MMSdkManager;
import com.pelvitec.android.sdk.imm.SevenSnsSdk;
import com.pelvitec.android.sdk.imm.beans.BlogThread;
import com.pelvitec.android.sdk.imm.beans.BlogThreadResponseBean;
import com.pelvitec.android.sdk.imm.beans.UpdateInfo;
import com.pelvitec.android.sdk.imm.beans.UpdateInfoResponse;
import com.pelvitec.android.sdk.imm.beans.UserInfoResponse;

/** The server replacement's rules, reached through the app's SDK, and the SDK's reading of them. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private MMSdkManager sdk;

	@Before
	public void setUp() {
		TestServer.start();
		sdk = MMSdkManager.getInstance(context);
	}

	/** Collects the JSON replies of MMSdkManager calls. */
	static class Reply extends RequestCallBack<String> {
		JSONObject json;

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			try {
				json = new JSONObject(info.result);
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			throw new AssertionError(msg);
		}

		JSONObject await() {
			TestServer.await(() -> json != null);
			return json;
		}
	}

	static class XReply implements Callback.CommonCallback<String> {
		JSONObject json;

		public void onSuccess(String result) {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		}

		public void onError(Throwable ex, boolean isOnCallback) {
			throw new AssertionError(ex);
		}

		public void onCancelled(CancelledException cex) {
		}

		public void onFinished() {
		}

		JSONObject await() {
			TestServer.await(() -> json != null);
			return json;
		}
	}

	@Test
	public void accountsNeedTheTextedCodeAndTheRightPassword() throws Exception {
		String phone = "13712345678";
		Reply sms = new Reply();
		sdk.getSmsInfo(phone, "Register", sms);
		assertEquals(200, sms.await().getInt("status"));
		Reply wrongCode = new Reply();
		sdk.register(phone, "secret1", "000000".equals(TestServer.smsCode("Register", phone)) ? "111111" : "000000", wrongCode);
		assertEquals(400, wrongCode.await().getInt("status"));
		Reply register = new Reply();
		sdk.register(phone, "secret1", TestServer.smsCode("Register", phone), register);
		String userId = register.await().getString("userid");
		Reply again = new Reply();
		sdk.getSmsInfo(phone, "Register", again);
		assertEquals(409, again.await().getInt("status"));

		Reply wrong = new Reply();
		sdk.getUserInfoLogin(phone, "secret2", wrong);
		assertEquals(401, wrong.await().getInt("status"));

		Reply update = new Reply();
		sdk.getSmsInfo(phone, "Update", update);
		update.await();
		Reply changed = new Reply();
		sdk.accountUpdate(phone, "secret2", TestServer.smsCode("Update", phone), "YOUR_APP_KEY", changed);
		assertEquals(200, changed.await().getInt("status"));
		Reply old = new Reply();
		sdk.getUserInfoLogin(phone, "secret1", old);
		assertEquals(401, old.await().getInt("status"));
		Reply login = new Reply();
		sdk.getUserInfoLogin(phone, "secret2", login);
		JSONObject in = login.await();
		assertEquals(200, in.getInt("status"));
		assertEquals(userId, in.getString("userid"));
		assertEquals("rongtoken:" + userId, in.getString("imtoken"));
		assertEquals(0, in.getJSONObject("info").getInt("coinGold"));
	}

	@Test
	public void paidPostCostsGoldAndIsRefusedWhenShort() throws Exception {
		String author = TestServer.newUser("secret1");
		String buyer = TestServer.newUser("secret1");
		String post = TestServer.newPost(author, "付费", 50, "a.jpg");
		Reply refused = new Reply();
		sdk.blogThreadBuy(buyer, post, refused);
		assertEquals(700, refused.await().getInt("status"));
		TestServer.credit(buyer, 80);
		Reply paid = new Reply();
		sdk.blogThreadBuy(buyer, post, paid);
		assertEquals(200, paid.await().getInt("status"));
		Reply twice = new Reply();
		sdk.blogThreadBuy(buyer, post, twice);
		assertEquals(200, twice.await().getInt("status"));
		assertEquals(30, TestServer.gold(buyer));
		assertEquals(50, TestServer.gold(author));
	}

	@Test
	public void giftWithTooFewCoinsAnswers700AndOtherwiseMovesCoins() throws Exception {
		String from = TestServer.newUser("secret1");
		String to = TestServer.newUser("secret1");
		new UserXmlInfo(context).setUserId(from);
		XReply shortOf = new XReply();
		SevenSnsSdk.getInstance(context).giftSend(context, to, "gift-cake", shortOf);
		assertEquals(700, shortOf.await().getInt("status"));
		TestServer.credit(from, 50);
		XReply sent = new XReply();
		SevenSnsSdk.getInstance(context).giftSend(context, to, "gift-cake", sent);
		assertNotNull(sent.await().optString("giftid", null));
		assertEquals(0, TestServer.gold(from));
		assertEquals(500, TestServer.silver(to));

		Reply order = new Reply();
		sdk.getPayInfo("wechat", "gold-6", from, order);
		assertTrue(order.await().getJSONObject("preinfo").getString("prepayid").startsWith("wx"));
		assertEquals("a prepaid order adds nothing until paid", 0, TestServer.gold(from));
	}

	@Test
	public void listsArePagedUntilNextIsZeroAndReadWithTheImageHost() {
		String author = TestServer.newUser("secret1");
		for (int i = 0; i < 12; i++) {
			TestServer.newPost(author, "帖子" + i, 0, "f" + i + ".jpg");
		}
		final List<BlogThreadResponseBean> pages = new ArrayList<BlogThreadResponseBean>();
		AjaxCallBack<BlogThreadResponseBean> callBack = new AjaxCallBack<BlogThreadResponseBean>() {
			@Override
			public void onSuccess(BlogThreadResponseBean result) {
				pages.add(result);
			}
		};
		SevenSnsSdk sns = SevenSnsSdk.getInstance(context);
		sns.getBlogThreadList(context, null, BlogThread.Scope.POST.getValue(), author, callBack);
		TestServer.await(() -> pages.size() == 1);
		assertEquals(10, pages.get(0).getListCount());
		assertEquals("10", pages.get(0).getNextToken());
		sns.getBlogThreadList(context, "10", BlogThread.Scope.POST.getValue(), author, callBack);
		TestServer.await(() -> pages.size() == 2);
		assertEquals(2, pages.get(1).getListCount());
		assertEquals("0", pages.get(1).getNextToken());
		BlogThread oldest = pages.get(1).getList().get(1);
		assertEquals("帖子0", oldest.getBody());
		assertEquals(author, oldest.getAuthor().getUuid());
		assertEquals(pages.get(1).getImgHost() + "f0.jpg", oldest.getAttachments().get(0).getShowFileInfo());
	}

	@Test
	public void typedRepliesReadTheUserAndTheUpdate() {
		String user = TestServer.newUser("secret1");
		final List<Object> replies = new ArrayList<Object>();
		AjaxEngine engine = new AjaxEngine();
		SevenSnsSdk sns = SevenSnsSdk.getInstance(context);
		sns.getUserInfo(engine, context, user, new AjaxCallBack<UserInfoResponse>() {
			@Override
			public void onSuccess(UserInfoResponse result) {
				replies.add(result);
			}
		});
		sns.getUpdateInfo(engine, context, new AjaxCallBack<UpdateInfoResponse>() {
			@Override
			public void onSuccess(UpdateInfoResponse result) {
				replies.add(result);
			}
		});
		TestServer.await(() -> replies.size() == 2);
		for (Object reply : replies) {
			if (reply instanceof UserInfoResponse) {
				assertEquals(200, ((UserInfoResponse) reply).getStatus());
				assertEquals(user, ((UserInfoResponse) reply).getInfo().getUuid());
			} else {
				assertEquals(UpdateInfo.Type.OK.value(), ((UpdateInfoResponse) reply).getInfo().getType());
			}
		}
	}
}
