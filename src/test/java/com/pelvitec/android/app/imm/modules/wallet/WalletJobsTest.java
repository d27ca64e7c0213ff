/*
 * Robolectric tests of the wallet and gift screens against the test server. Balances are set
 * straight in the server's store with TestServer.credit and creditSilver and read back with gold
 * and silver, so each test checks both a screen's text and the stored coins. Screens load
 * asynchronously, so each check waits with TestServer.await; activities a screen starts are
 * checked through their intents or built from them.
 */
package com.pelvitec.android.app.imm.modules.wallet;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.lastToast;
import static com.pelvitec.android.app.imm.Screens.started;
import static com.pelvitec.android.app.imm.Screens.text;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.modules.about.ActivityAbout;
import com.pelvitec.android.app.imm.modules.lucky.ActivityLuckyMoney;
import com.pelvitec.android.app.imm.modules.lucky.ActivityPayMoney;
import com.pelvitec.android.app.imm.wxapi.WXPayEntryActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	private String me;

	@Before
	public void setUp() {
		// Every test acts as this signed-in user, refreshed before each test.
		me = Screens.signedInUser();
	}

	@Test
	public void walletShowsCoinsAndOpensPacketsRechargeAndStatement() {
		// The 40 gold is recorded with the entry text "测试充值", which the statement page checked at
		// the end must contain.
		TestServer.credit(me, 40);
		ActivityWallet wallet = Robolectric.buildActivity(ActivityWallet.class).setup().get();
		TestServer.await(() -> "40币".equals(text(wallet, R.id.tv_qiaobi_yue)));
		// Only gold was credited, so the second balance stays at 0.
		assertEquals("0豆", text(wallet, R.id.tv_qiaodou_yue));
		click(wallet, R.id.rl_packet);
		assertEquals(ActivityCashReceive.class.getName(), started(wallet).getComponent().getClassName());
		click(wallet, R.id.rl_recharge);
		assertEquals(ActivityBuyMoney.class.getName(), started(wallet).getComponent().getClassName());
		click(wallet, R.id.title_bar_tv_next);
		Intent statement = started(wallet);
		assertEquals(ActivityAbout.class.getName(), statement.getComponent().getClassName());
		assertEquals("shouzhimingxi", statement.getStringExtra("from"));
		// The statement URL is fetched over HTTP from the test server, as a browser would.
		assertTrue(TestServer.page(statement.getStringExtra("url")).contains("测试充值"));
	}

	@Test
	public void rechargeGoesToWeChatPayWhichLeavesItUnpaid() {
		ActivityBuyMoney buy = Robolectric.buildActivity(ActivityBuyMoney.class).setup().get();
		AdapterView<?> packages = (AdapterView<?>) buy.findViewById(R.id.lv_buymoney);
		// Waits for the adapter to exist as well, since the list has none until the packages load;
		// three packages are expected.
		TestServer.await(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
		packages.performItemClick(packages.getAdapter().getView(0, null, (ViewGroup) packages), 0, 0);
		// Choosing a package shows the pay modes in a popup; its list loads asynchronously with a
		// single mode.
		PopupWindow modes = shadowOf(buy.getApplication()).getLatestPopupWindow();
		AdapterView<?> modeList = (AdapterView<?>) modes.getContentView().findViewById(R.id.lv_event_type);
		TestServer.await(() -> modeList.getAdapter().getCount() == 1);
		modeList.performItemClick(null, 0, 0);
		Intent payReply = Screens.awaitStarted(buy);
		assertEquals(WXPayEntryActivity.class.getName(), payReply.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, payReply).setup();
		// Running the pay entry activity with the reply intent shows the cancelled-payment alert,
		// and the order stays unpaid.
		assertEquals("微信支付被用户取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("unpaid: no coins", 0, TestServer.gold(me));
	}

	@Test
	public void redPacketsNeedCash() {
		ActivityCashReceive packets = Robolectric.buildActivity(ActivityCashReceive.class).setup().get();
		// With no silver the packet count reads 0 and claiming only toasts.
		TestServer.await(() -> "0".equals(text(packets, R.id.tv_packet)));
		click(packets, R.id.btn_gain_packet);
		assertEquals("您暂时没有红包领取", lastToast());

		TestServer.creditSilver(me, 250);
		ActivityCashReceive rich = Robolectric.buildActivity(ActivityCashReceive.class).setup().get();
		// After 250 silver the count reads 2, and the claim dialog names 2元.
		TestServer.await(() -> "2".equals(text(rich, R.id.tv_packet)));
		click(rich, R.id.btn_gain_packet);
		Dialog claim = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) claim.findViewById(R.id.txt_msg)).getText().toString().contains("2元"));
	}

	@Test
	public void giftNeedsAChoiceAndGoldThenReachesTheReceiver() {
		String friend = TestServer.newUser("secret1");
		// Connects the chat client as the signed-in user before the gift; every callback ignores
		// the outcome.
		RongIM.connect("rongtoken:" + me, new RongIMClient.ConnectCallback() {
			public void onTokenIncorrect() {
			}

			public void onSuccess(String userId) {
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLuckyMoney.class).putExtra("toUserId", friend);
		ActivityLuckyMoney lucky = Robolectric.buildActivity(ActivityLuckyMoney.class, intent).setup().get();
		// The lucky money screen opens its choice sheet by itself on start, so the test waits for
		// a dialog holding the sheet items.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.ll_sheet_items);
		assertEquals(3, items.getChildCount());
		sheet.dismiss();
		click(lucky, R.id.btn_single_put_money);
		// Sending before any choice is refused with a toast.
		assertEquals("请选择打赏选项！", lastToast());

		click(lucky, R.id.et_money_amount);
		items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
		items.getChildAt(0).performClick();
		// The first sheet item is a 10-coin gift.
		assertEquals("巧币:10", text(lucky, R.id.tv_money));
		click(lucky, R.id.btn_single_put_money);
		TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
				&& "巧币不足，请先充值".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()));
		// With 0 gold the send shows the top-up prompt and the screen stays open.
		assertFalse(lucky.isFinishing());

		TestServer.credit(me, 10);
		click(lucky, R.id.btn_single_put_money);
		TestServer.await(lucky::isFinishing);
		// 10 gold sent arrives as 100 silver for the friend and leaves the sender at 0 gold.
		assertEquals(100, TestServer.silver(friend));
		assertEquals(0, TestServer.gold(me));
	}

	@Test
	public void tipChoiceReturnsTheCheckedPackage() {
		ActivityPayMoney pay = Robolectric.buildActivity(ActivityPayMoney.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) pay.findViewById(R.id.lv_paymoney);
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// A real row view for position 1 is passed, so the list marks that package as checked.
		list.performItemClick(list.getAdapter().getView(1, null, (ViewGroup) list), 1, 1);
		click(pay, R.id.title_bar_right3);
		assertEquals(1, shadowOf(pay).getResultCode());
		// Confirming returns result code 1 with the chosen package's id "gift-cake" in the "uuid"
		// extra.
		assertEquals("gift-cake", shadowOf(pay).getResultIntent().getStringExtra("uuid"));
	}
}
