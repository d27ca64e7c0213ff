/*
 * Drives the blog screens end to end under Robolectric against TestServer. Each test seeds users,
 * posts and comments on the server, opens real activities, taps their views, and checks both what
 * the screens show and what the server recorded. A fresh user is signed in before every test, so
 * feeds and coin balances start from that user. Adapters and footers are read through
 * Screens.field by their field names, so renaming those fields in the screens breaks these tests.
 */
package com.pelvitec.android.app.imm.modules.blogthread;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.modules.blog.ActivityGoodList;
import com.pelvitec.android.app.imm.modules.blog.ActivityReportEason;
import com.pelvitec.android.app.imm.modules.blog.ActivityReportInfo;
import com.pelvitec.android.app.imm.modules.imgshow.ActivityImgShow;
import com.pelvitec.android.app.imm.modules.lucky.ActivityLuckyMoney;
import com.pelvitec.android.app.imm.modules.share.ActivityAddressList;
import com.pelvitec.android.app.imm.modules.share.ActivityShare;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.sdk.imm.beans.BlogThread;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest {

	private String me;

	@Before
	public void setUp() {
		// Stored so the tests can credit this user and read back the posts the user made.
		me = Screens.signedInUser();
	}

	@SuppressWarnings("unchecked")
	private static SevenBaseAdapter<BlogThread> posts(Fragment feed) {
		// Reads the fragment's mAdapter field by reflection. The cast is unchecked, so a different
		// adapter type fails only when an item is used.
		return (SevenBaseAdapter<BlogThread>) field(feed, "mAdapter");
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Fails with both class names when the intent targets another screen; otherwise builds and
		// sets up that screen with the intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void feedsListPostsAndAPaidPostShowsItsPhotosOncePaid() {
		String author = TestServer.newUser("secret1");
		// Ten free posts and the paid one make one page of 10, with one more on the next page.
		for (int i = 0; i < 10; i++) {
			TestServer.newPost(author, "免费" + i, 0, "f" + i + ".jpg");
		}
		// The paid post is created last, has two photos and a cost of 30. The feed shows it as
		// item 0.
		TestServer.newPost(author, "付费照片", 30, "p1.jpg", "p2.jpg");
		TestServer.follow(me, author);
		ActivityBlogThreadHome home = Robolectric.buildActivity(ActivityBlogThreadHome.class).setup().get();
		Fragment all = Screens.page(home, 0);
		SevenBaseAdapter<BlogThread> feed = posts(all);
		TestServer.await(() -> feed.getCount() == 10 && "付费照片".equals(feed.getItem(0).getBody()));
		((LoadingFooter) field(all, "mLoadingFooter")).getView().performClick();
		TestServer.await(() -> feed.getCount() > 10);
		((FragmentBlogOfShow) all).onRefresh();
		TestServer.await(() -> feed.getCount() == 10);
		ListView list = (ListView) all.getView().findViewById(R.id.listView);
		// This row is bound once and reused for both unpaid taps.
		View row = feed.getView(0, null, list);

		AdapterView<?> photos = (AdapterView<?>) row.findViewById(R.id.gridview);
		// Tapping photo 1 of the unpaid post opens the pay dialog instead of the viewer.
		photos.performItemClick(null, 1, 1);
		Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.btn_pos).performClick();
		// With no coins the payment is refused and the post stays unpaid.
		TestServer.await(() -> "巧币不足，请先充值".equals(Screens.lastToast()));
		assertFalse(feed.getItem(0).isHasCost());

		TestServer.credit(me, 100);
		photos.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		TestServer.await(() -> feed.getItem(0).isHasCost());
		// The 100 credited minus the post's 30 leaves 70.
		assertEquals(70, TestServer.gold(me));
		// A new row is bound from the now-paid item before the photo is tapped again.
		photos = (AdapterView<?>) feed.getView(0, null, list).findViewById(R.id.gridview);
		photos.performItemClick(null, 1, 1);
		Intent viewer = started(home);
		assertEquals(ActivityImgShow.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the tapped index 1 and selects that same photo.
		assertEquals("the tapped photo", 1, viewer.getIntExtra("position", -1));
		ActivityImgShow shown = open(viewer, ActivityImgShow.class);
		assertEquals(1, ((AdapterView<?>) shown.findViewById(R.id.gallery_banner)).getSelectedItemPosition());

		// The author's avatar opens the author's profile by UUID.
		row.findViewById(R.id.img_author).performClick();
		Intent authorPage = started(home);
		assertEquals(ActivityUserInfo.class.getName(), authorPage.getComponent().getClassName());
		assertEquals(author, authorPage.getStringExtra("UUID"));

		// Tapping the row itself passes the post as listentity to the detail screen.
		list.performItemClick(null, 0, 0);
		Intent detail = started(home);
		assertEquals(ActivityBlogthreadInfo.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.hasExtra("listentity"));

		// Switches to the followed tab. Its feed lists only the author's 11 posts, 10 to a page.
		click(home, R.id.btn_share_sign);
		Fragment followed = Screens.page(home, 1);
		SevenBaseAdapter<BlogThread> follow = posts(followed);
		TestServer.await(() -> follow.getCount() == 10);
		LoadingFooter footer = (LoadingFooter) field(followed, "mLoadingFooter");
		footer.getView().performClick();
		TestServer.await(() -> follow.getCount() == 11 && footer.getState() == LoadingFooter.State.Normal);
		// A second tap past the last page leaves the count at 11 and the footer at TheEnd.
		footer.getView().performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("past the last page", LoadingFooter.State.TheEnd, footer.getState());
		assertEquals(11, follow.getCount());
		for (BlogThread post : follow.getList()) {
			assertEquals(author, post.getAuthor().getUuid());
		}
	}

	@Test
	public void postingANormalPostEarnsOneRedPacketPost() {
		ActivityBlogThreadHome home = Robolectric.buildActivity(ActivityBlogThreadHome.class).setup().get();
		// The title button opens a popup offering a normal post or a red-packet post.
		click(home, R.id.title_bar_rigth1);
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		// Before any normal post has been made, the packet option is refused with a toast.
		popup.getContentView().findViewById(R.id.iv_packet_pic).performClick();
		assertEquals("您需要发布普通动态，才有机会发布一次红包照片哦", lastToast());
		popup.getContentView().findViewById(R.id.iv_common_pic).performClick();
		ActivityShare share = open(started(home), ActivityShare.class);
		type(share, R.id.et_body, "今天的外景");
		// Sending with text but no photo is refused.
		click(share, R.id.title_bar_right3);
		assertEquals("请添加图片", lastToast());
		click(share, R.id.btn_add_photo);
		// The gallery pick is answered with a file made by Screens.photo.
		Intent pick = shadowOf(share).getNextStartedActivityForResult().intent;
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.photo("a.jpg")));
		click(share, R.id.tv_location);
		Intent place = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(ActivityAddressList.class.getName(), place.getComponent().getClassName());
		// The place list answers with result code 2 and the place name, as
		// placeListShowsEachNearbyPlaceOnce checks.
		shadowOf(share).receiveResult(place, 2, new Intent().putExtra("NAME", "天安门广场"));
		click(share, R.id.title_bar_right3);
		TestServer.await(share::isFinishing);
		// The server's summary of the last post ends with the chosen place.
		assertEquals("0 0 0 0 1 天安门广场", TestServer.lastPost(me));

		// A new home screen is built, and the packet option is tried again now that a normal post
		// exists.
		home = Robolectric.buildActivity(ActivityBlogThreadHome.class).setup().get();
		click(home, R.id.title_bar_rigth1);
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_packet_pic).performClick();
		Intent charge = started(home);
		// This time the packet option opens the share screen with COST set to charge.
		assertEquals("charge", charge.getStringExtra("COST"));
		share = open(charge, ActivityShare.class);
		click(share, R.id.btn_add_photo);
		pick = shadowOf(share).getNextStartedActivityForResult().intent;
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.photo("b.jpg")));
		type(share, R.id.et_price, "20");
		click(share, R.id.title_bar_right3);
		TestServer.await(share::isFinishing);
		// The second summary carries the typed price 20 and no place name.
		assertEquals("1 20 0 0 1 ", TestServer.lastPost(me));
		// After the packet post, the frequency entry in the test preferences reads 0.
		assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
				.getString("frequency", null));
	}

	@Test
	public void detailPagesCommentsLikesTipsSharesAndReports() {
		String author = TestServer.newUser("secret1");
		// The text-only post is created first, then the photo post, so the feed lists the photo
		// post at 0 and the text post at 1.
		TestServer.newPost(author, "只有文字", 0);
		String postId = TestServer.newPost(author, "详情", 0, "d.jpg");
		// Twelve comments make one page of 10 plus two more.
		for (int i = 0; i < 12; i++) {
			TestServer.comment(postId, author, "评论" + i);
		}
		ActivityBlogThreadHome home = Robolectric.buildActivity(ActivityBlogThreadHome.class).setup().get();
		SevenBaseAdapter<BlogThread> feed = posts(Screens.page(home, 0));
		TestServer.await(() -> feed.getCount() > 0 && postId.equals(feed.getItem(0).getUuid()));
		ActivityBlogthreadInfo detail = open(toDetail(feed.getItem(0)), ActivityBlogthreadInfo.class);
		SevenBaseAdapter<?> comments = (SevenBaseAdapter<?>) field(detail, "mCtAdapter");
		TestServer.await(() -> comments.getCount() == 10);
		// Loading more reaches all 12; refreshing returns the list to the first 10.
		detail.onLoadMore(null);
		TestServer.await(() -> comments.getCount() == 12);
		detail.onRefresh(null);
		TestServer.await(() -> comments.getCount() == 10);

		click(detail, R.id.rl_comment);
		PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
		((android.widget.EditText) popup.getContentView().findViewById(R.id.popup_edit_text)).setText("真好看");
		// The sent comment is checked through the author's post summary on the server.
		popup.getContentView().findViewById(R.id.tv_send_comment).performClick();
		TestServer.await(() -> TestServer.lastPost(author).endsWith(" 13 1 "));

		// The first tap likes the post: the button reads 已赞 and the liker strip shows one avatar.
		// The second tap below unlikes it.
		click(detail, R.id.rl_clickgood);
		TestServer.await(() -> TestServer.lastPost(author).startsWith("0 0 1 "));
		TestServer.await(() -> "已赞".equals(text(detail, R.id.tv_clickgood)));
		AdapterView<?> likers = (AdapterView<?>) detail.findViewById(R.id.gv_clickgood);
		TestServer.await(() -> likers.getAdapter().getCount() == 1);
		// the liker's avatar shows whole: the strip is as high as its cell
		TestServer.await(() -> likers.getChildCount() == 1 && likers.getChildAt(0).getHeight() > 0
				&& likers.getHeight() == likers.getChildAt(0).getHeight());
		// Tapping a liker opens the full like list.
		likers.performItemClick(null, 0, 0);
		assertEquals(ActivityGoodList.class.getName(), started(detail).getComponent().getClassName());
		click(detail, R.id.rl_clickgood);
		TestServer.await(() -> TestServer.lastPost(author).startsWith("0 0 0 "));

		// The tip button opens the lucky-money screen addressed to the author.
		click(detail, R.id.rl_gviemoney);
		Intent tip = started(detail);
		assertEquals(ActivityLuckyMoney.class.getName(), tip.getComponent().getClassName());
		assertEquals("tips the author", author, tip.getStringExtra("toUserId"));

		AdapterView<?> top = (AdapterView<?>) detail.findViewById(R.id.listview);
		// Row 0 of the top list is the post itself. Its first photo cell is checked for size and
		// for the decoded picture.
		View topPost = top.getAdapter().getView(0, null, top);
		AdapterView<?> topPhotos = (AdapterView<?>) topPost.findViewById(R.id.gv_images);
		View cell = topPhotos.getAdapter().getView(0, null, topPhotos);
		ImageView picture = (ImageView) cell.findViewById(R.id.iv_blog_image);
		assertTrue("photo cells have a size", picture.getLayoutParams().width > 0);
		// the server's 96 px picture, decoded as a device does; loading and failure show a 48 px icon
		TestServer.await(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);
		// Tapping the post row opens the author's profile.
		top.performItemClick(null, 0, 0);
		Intent authorPage = started(detail);
		assertEquals(ActivityUserInfo.class.getName(), authorPage.getComponent().getClassName());
		assertEquals(author, authorPage.getStringExtra("UUID"));

		click(detail, R.id.title_bar_rigth2);
		popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_wxfriend).performClick();
		// Sharing to WeChat friends is answered by the message on the wxapi screen.
		assertEquals("微信分享成功", Screens.wechatReply(detail));
		click(detail, R.id.title_bar_rigth2);
		shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_report).performClick();
		// The share left the WeChat reply intent queued, so it is skipped to reach the report
		// screen.
		Intent report = startedNot(detail, ".wxapi.WXEntryActivity");
		assertEquals("blog", report.getStringExtra("scope"));
		ActivityReportEason reasons = open(report, ActivityReportEason.class);
		ListView reasonList = (ListView) reasons.findViewById(R.id.lv_report_list);
		// The server offers three report reasons; picking one shows the 下一步 button.
		TestServer.await(() -> reasonList.getAdapter() != null && reasonList.getAdapter().getCount() == 3);
		reasonList.performItemClick(reasonList.getAdapter().getView(0, null, reasonList), 0, 0);
		assertTrue(reasons.findViewById(R.id.title_bar_tv_next).isShown());
		assertEquals("下一步", text(reasons, R.id.title_bar_tv_next));
		click(reasons, R.id.title_bar_tv_next);
		ActivityReportInfo info = open(started(reasons), ActivityReportInfo.class);
		int before = TestServer.reportCount();
		type(info, R.id.et_reprotreason, "盗用了我的照片");
		click(info, R.id.title_bar_tv_next);
		// Sending the typed reason adds exactly one report on the server.
		TestServer.await(() -> TestServer.reportCount() == before + 1);

		// Item 1 is the text-only post, and its detail screen still shows the body.
		ActivityBlogthreadInfo words = open(toDetail(feed.getItem(1)), ActivityBlogthreadInfo.class);
		AdapterView<?> wordsTop = (AdapterView<?>) words.findViewById(R.id.listview);
		View wordsPost = wordsTop.getAdapter().getView(0, null, wordsTop);
		assertEquals("a post without photos", "只有文字", ((TextView) wordsPost.findViewById(R.id.txt_body)).getText().toString());
	}

	private static Intent toDetail(BlogThread post) {
		// Builds the detail intent the same way a feed row tap does, passing the post's list
		// entity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlogthreadInfo.class);
		intent.putExtra("listentity", post.toListEntity());
		return intent;
	}

	/** The next started activity that is not the given one (the WeChat reply screens). */
	private static Intent startedNot(Activity activity, String suffix) {
		// Drains started intents while they target the suffix. Returns null once none are left, or
		// returns the first intent that has no component.
		Intent intent = started(activity);
		while (intent != null && intent.getComponent() != null
				&& intent.getComponent().getClassName().endsWith(suffix)) {
			intent = started(activity);
		}
		return intent;
	}

	@Test
	public void placeListShowsEachNearbyPlaceOnce() {
		// The controller is kept so the screen can be paused and resumed.
		ActivityController<ActivityAddressList> screen = Robolectric.buildActivity(ActivityAddressList.class).setup();
		Activity places = screen.get();
		ListView list = (ListView) places.findViewById(R.id.listview);
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Four nearby places are listed.
		assertEquals(4, list.getAdapter().getCount());
		Object first = list.getAdapter();
		screen.pause().resume(); // located again on the way back
		// After resuming, the screen sets a new adapter, and it still holds 4 places rather than
		// repeats.
		TestServer.await(() -> list.getAdapter() != first);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Picking a place finishes the screen with result code 2 and the place's name under NAME.
		assertEquals(2, shadowOf(places).getResultCode());
		assertEquals("天安门广场", shadowOf(places).getResultIntent().getStringExtra("NAME"));
	}
}
