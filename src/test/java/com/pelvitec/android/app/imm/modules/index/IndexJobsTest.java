/*
 * Robolectric tests for the index home and its related screens, run as a user signed in before
 * each test. They cover the showcase grid (paging, banners, layout and opening authors), the
 * ranking (refresh, job and city filters, follow toggling), user search, and the city chooser.
 * Helpers use reflection to reach a fragment's private adapter and loading footer, and they locate
 * grid cells. The tests then drive these views directly and wait on the server's results.
 */
package com.pelvitec.android.app.imm.modules.index;

import static com.pelvitec.android.app.imm.Screens.click;
import static com.pelvitec.android.app.imm.Screens.field;
import static com.pelvitec.android.app.imm.Screens.started;
import static com.pelvitec.android.app.imm.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnerel.android.core.widget.gridview.AndroidGridViewWithHeaderAndFooter;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.Screens;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.app.imm.modules.about.ActivityAbout;
import com.pelvitec.android.app.imm.modules.userinfo.ActivityUserInfo;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.utils.location.LocationActivity;
import com.pelvitec.android.sdk.imm.beans.UserInfo;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest {

	private String me;

	/**
	 * Signs in a fresh user before each test; the ranking test replaces this user with a newer
	 * one.
	 */
	@Before
	public void setUp() {
		me = Screens.signedInUser();
	}

	private static Fragment page(ActivityIndexHome home, int index) {
		return Screens.page(home, index);
	}

	/**
	 * Needs the fragment's view to exist already, so call it only after the activity has been set
	 * up.
	 */
	private static AndroidGridViewWithHeaderAndFooter grid(Fragment fragment) {
		return (AndroidGridViewWithHeaderAndFooter) fragment.getView().findViewById(R.id.listView);
	}

	/** The caller's adapter behind the grid's header and footer cells. */
	@SuppressWarnings("unchecked")
	private static <T> SevenBaseAdapter<T> items(Fragment fragment, Class<T> type) throws Exception {
		return (SevenBaseAdapter<T>) field(fragment, "mAdapter");
	}

	/** The footer's "load more" view of the page. */
	private static View footer(Fragment fragment) throws Exception {
		// Clicking this view asks the page for its next batch of items.
		return ((LoadingFooter) field(fragment, "mLoadingFooter")).getView();
	}

	/** The grid's cell that holds the view, or null when the view is not in the grid. */
	private static View cellOf(GridView grid, View view) {
		while (view != null && view.getParent() != grid) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view;
	}

	@Test
	public void showcaseListsChosenPostsPagesAndOpensBannersAndAuthors() throws Exception {
		// Eleven posts with photos, plus one more when the total is even, so the total is always
		// odd; with two columns the last row is then only partly filled, which the layout checks
		// below cover.
		String author = TestServer.newUser("secret1");
		for (int i = 0; i < 11; i++) {
			TestServer.newPost(author, "秀" + i, 0, "s" + i + ".jpg");
		}
		if (TestServer.postsWithPhotos() % 2 == 0) {
			TestServer.newPost(author, "秀的最后一行只有一张", 0, "odd.jpg");
		}
		ActivityIndexHome home = Robolectric.buildActivity(ActivityIndexHome.class).setup().get();
		Fragment show = page(home, 0);
		SevenBaseAdapter<?> posts = items(show, Object.class);
		// The first page holds ten posts.
		TestServer.await(() -> posts.getCount() == 10);
		View footer = footer(show);
		TextView footerText = (TextView) footer.findViewById(R.id.txt_loading);
		int total = TestServer.postsWithPhotos();
		// Each footer click must add items before the next click. With 13 posts, for example, the
		// count goes from 10 up to 13 and then the loop stops.
		while (posts.getCount() < total) {
			int before = posts.getCount();
			footer.performClick();
			TestServer.await(() -> posts.getCount() > before);
		}
		TestServer.await(() -> "已经全部加载完毕".equals(footerText.getText().toString()));
		assertEquals(total, posts.getCount());

		AdapterView<?> banners = (AdapterView<?>) show.getView().findViewById(R.id.gallery_banner);
		assertNotNull("the banner is in the page", banners);
		TestServer.await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		// Banner positions 0, 1 and 2 open the official user's page, a web page tagged
		// `from=index`, and an `ACTION_VIEW` Intent, in that order.
		banners.performItemClick(null, 0, 0);
		Intent user = started(home);
		assertEquals(ActivityUserInfo.class.getName(), user.getComponent().getClassName());
		assertEquals("user-official", user.getStringExtra("UUID"));
		banners.performItemClick(null, 1, 1);
		Intent web = started(home);
		assertEquals(ActivityAbout.class.getName(), web.getComponent().getClassName());
		assertEquals("index", web.getStringExtra("from"));
		banners.performItemClick(null, 2, 2);
		assertEquals(Intent.ACTION_VIEW, started(home).getAction());

		AndroidGridViewWithHeaderAndFooter grid = grid(show);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the banner is on screen", banners.isShown() && banners.getHeight() > 0);
		// The banner sits in the grid's first child, its header row.
		assertEquals("the banner is the grid's top cell", grid.getChildAt(0), cellOf(grid, banners));
		// Scrolling to the last adapter position and then idling lays out the end of the grid for
		// the checks below.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The header takes one full row of `getNumColumns()` positions, so post k sits at position
		// columns + k. With 2 columns and 13 posts the last post is at 2 + 13 - 1 = 14, and the
		// child index subtracts the first visible position.
		int lastPost = grid.getNumColumns() + posts.getCount() - 1;
		View lastCell = grid.getChildAt(lastPost - grid.getFirstVisiblePosition());
		// One row earlier means the same column, `getNumColumns()` positions before the last post.
		View rowAbove = grid.getChildAt(lastPost - grid.getNumColumns() - grid.getFirstVisiblePosition());
		assertTrue("the last post lies below the row above it", lastCell.getTop() >= rowAbove.getBottom());
		assertTrue("the footer lies below the last post", cellOf(grid, footer).getTop() >= lastCell.getBottom());
		// When `getNumColumns()` gives no positive count, position 2 is used as the first post.
		int firstPost = grid.getNumColumns() > 0 ? grid.getNumColumns() : 2;
		View row = grid.getAdapter().getView(firstPost, null, grid);
		grid.performItemClick(row, firstPost, firstPost);
		Intent authorPage = started(home);
		assertEquals(ActivityUserInfo.class.getName(), authorPage.getComponent().getClassName());
		assertEquals(author, authorPage.getStringExtra("UUID"));
	}

	@Test
	public void rankingRefreshesFiltersByJobAndCityKeepsTheFilterUntilAPullDownAndFollows() throws Exception {
		// Twelve dancers in 510100 and one in 440300 make thirteen dancers, so a job filter gives
		// one full page of ten plus three more.
		for (int i = 0; i < 12; i++) {
			TestServer.place(TestServer.newUser("secret1"), "job-dancer", "510100");
		}
		TestServer.place(TestServer.newUser("secret1"), "job-dancer", "440300");
		// The signed-in user is made last so that, if the ranking included them, they would appear
		// in the first page.
		me = TestServer.newUser("secret1"); // the newest user would come first
		Screens.signIn(me);
		ActivityIndexHome home = Robolectric.buildActivity(ActivityIndexHome.class).setup().get();
		click(home, R.id.btn_rank);
		FragmentIndexRank rank = (FragmentIndexRank) page(home, 1);
		SevenBaseAdapter<UserInfo> users = items(rank, UserInfo.class);
		TestServer.await(() -> users.getCount() == 10);
		for (UserInfo user : users.getList()) {
			assertFalse("the ranking lists the others", me.equals(user.getUuid()));
		}
		// A refresh must replace the first page rather than append to it, so there are still ten
		// distinct users.
		rank.onRefresh();
		TestServer.await(() -> !isRefreshing(rank));
		assertEquals("a refresh replaces the first page", 10, users.getCount());
		assertEquals(10, distinct(users));

		click(home, R.id.tv_index_shaixuan);
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		GridView jobs = (GridView) popup.getContentView().findViewById(R.id.gv_filtrate);
		// The job grid shows five jobs; position 4 is the one every user listed afterwards must
		// carry as their capacity.
		TestServer.await(() -> jobs.getAdapter().getCount() == 5);
		View dancer = jobs.getAdapter().getView(4, null, jobs);
		jobs.performItemClick(dancer, 4, 4);
		assertTrue("the chosen job shows chosen", jobs.getAdapter().getView(4, null, jobs)
				.findViewById(R.id.tv_job).isSelected());
		// Choosing a job reloads the first ten users, and one footer click loads the remaining
		// three, with no repeats.
		TestServer.await(() -> users.getCount() == 10 && !isRefreshing(rank));
		footer(rank).performClick();
		TestServer.await(() -> users.getCount() == 13);
		assertEquals(13, distinct(users));
		for (UserInfo user : users.getList()) {
			assertEquals("舞者", user.getCapacityInfo());
		}

		// `tv_choose` opens the city chooser for a result; feeding back code 440300 while the job
		// filter is still kept leaves the single dancer placed there.
		popup.getContentView().findViewById(R.id.tv_choose).performClick();
		Intent choose = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LocationActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(home).receiveResult(choose, LocationActivity.RESULT_CITY,
				new Intent().putExtra("EVENT_ADDRESS", "深圳市").putExtra("EVENT_CODE", "440300"));
		TestServer.await(() -> users.getCount() == 1 && !isRefreshing(rank));
		assertEquals("舞者", users.getItem(0).getCapacityInfo());

		GridView grid = grid(rank);
		ListAdapter cells = grid.getAdapter();
		View row = cells.getView(0, null, grid);
		String other = users.getItem(0).getUuid();
		String newcomer = TestServer.newUser("secret1");
		// The newcomer signs in after the list was built, so the follow button must use the login
		// that is current at the time of the click.
		Screens.signIn(newcomer); // logged in since the list was built
		// The first click follows the user and the second unfollows them; the label and the server
		// state change together.
		row.findViewById(R.id.relation).performClick();
		TestServer.await(() -> TestServer.follows(newcomer, other));
		TestServer.await(() -> "已关注".equals(((TextView) row.findViewById(R.id.tv_relation)).getText().toString()));
		row.findViewById(R.id.relation).performClick();
		TestServer.await(() -> "加关注".equals(((TextView) row.findViewById(R.id.tv_relation)).getText().toString()));
		assertFalse(TestServer.follows(newcomer, other));

		rank.onRefresh(); // a pull-down shows every user again
		// Back to a full first page after the refresh has finished.
		TestServer.await(() -> users.getCount() == 10 && !isRefreshing(rank));
	}

	/**
	 * Tests wait for this to be false before trusting the adapter's count, since a refresh can
	 * still replace the items.
	 */
	private static boolean isRefreshing(Fragment fragment) {
		return ((android.support.v4.widget.SwipeRefreshLayout) fragment.getView()
				.findViewById(R.id.swipe_refresh)).isRefreshing();
	}

	/**
	 * Counts unique user ids. It equals `getCount()` only when no user is listed twice, so a page
	 * appended twice shows up as a lower number.
	 */
	private static int distinct(SevenBaseAdapter<UserInfo> users) {
		Set<String> ids = new HashSet<String>();
		for (UserInfo user : users.getList()) {
			ids.add(user.getUuid());
		}
		return ids.size();
	}

	@Test
	public void searchFindsUsersWithAvatarsAndOpensTheirPage() {
		String found = TestServer.newUser("secret1");
		ActivitySearchUser search = Robolectric.buildActivity(ActivitySearchUser.class).setup().get();
		String nick = TestServer.nickName(found);
		type(search, R.id.et_content, nick);
		click(search, R.id.tv_sure);
		ListView list = (ListView) search.findViewById(R.id.lv_searchuser);
		// Searching for the exact nickname of a fresh user must give that user as the only match.
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		UserInfo user = (UserInfo) list.getAdapter().getItem(0);
		assertTrue(user.getAvatarIconThumbUri().startsWith("http://"));
		list.performItemClick(null, 0, 0);
		Intent page = started(search);
		assertEquals(ActivityUserInfo.class.getName(), page.getComponent().getClassName());
		assertEquals(found, page.getStringExtra("UUID"));
	}

	@Test
	public void cityChoiceAnswersTheServersCity() {
		Activity city = Robolectric.buildActivity(LocationActivity.class).setup().get();
		ListView list = (ListView) city.findViewById(R.id.lv_city);
		// The city list holds five cities from the server; tapping position 1 must return
		// `RESULT_CITY` with code 310100 and a non-null address.
		TestServer.await(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(null, 1, 1);
		assertEquals(LocationActivity.RESULT_CITY, shadowOf(city).getResultCode());
		assertEquals("310100", shadowOf(city).getResultIntent().getStringExtra("EVENT_CODE"));
		assertNotNull(shadowOf(city).getResultIntent().getStringExtra("EVENT_ADDRESS"));
	}
}
