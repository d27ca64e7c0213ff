package com.pelvitec.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnerel.android.core.util.AndroidTimeUtils;
import com.obnerel.android.core.widget.gridview.AndroidGridViewWithHeaderAndFooter;
import com.pelvitec.android.app.imm.R;
import com.pelvitec.android.app.imm.comms.AppXmlInfo;
import com.pelvitec.android.app.imm.comms.widget.LoadingFooter;
import com.pelvitec.android.core.app.SevenBaseAdapter;
import com.pelvitec.android.core.widget.PullToRefreshLayout;
import com.pelvitec.android.core.widget.SevenLoadTipsView;
import com.pelvitec.android.core.widget.iosdialog.ActionSheetDialog;
import com.pelvitec.android.core.widget.iosdialog.AlertDialog;
import com.pelvitec.android.core.widget.pullview.PullableScrollView;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void timeTextsCountBackFromNow() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", AndroidTimeUtils.getShowTime(now - 30 * 1000L));
		assertEquals("5分钟前", AndroidTimeUtils.getShowTime(now - 5 * 60 * 1000L));
		assertTrue(AndroidTimeUtils.getShowTime(now - 24 * 3600 * 1000L).startsWith("昨天 "));
		assertEquals("2001-02-03", AndroidTimeUtils.getShowTime(981158400000L + 3600 * 1000L));
	}

	@Test
	public void listHolderResetsAndAppends() {
		SevenBaseAdapter<String> adapter = new SevenBaseAdapter<String>() {
			@Override
			protected View getExView(int position, View convertView, ViewGroup parent) {
				return convertView;
			}
		};
		assertTrue(adapter.isIdle());
		adapter.resetList(Arrays.asList("a", "b"));
		adapter.appendToList(Arrays.asList("c"));
		assertEquals(Arrays.asList("a", "b", "c"), adapter.getList());
		adapter.resetList(Arrays.asList("d"));
		assertEquals(1, adapter.getCount());
		assertEquals("d", adapter.getItem(0));
	}

	@Test
	public void pullDownRefreshesAndPullUpStopsAfterCancel() {
		final List<String> calls = new ArrayList<String>();
		PullToRefreshLayout layout = new PullToRefreshLayout(activity);
		layout.addView(new PullableScrollView(activity));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				calls.add("refresh");
			}

			public void onLoadMore(PullToRefreshLayout l) {
				calls.add("more");
			}
		});
		drag(layout, 600);
		assertEquals(Arrays.asList("refresh"), calls);
		drag(layout, 600); // still refreshing: ignored
		layout.refreshFinish(0);
		drag(layout, 20); // too short
		drag(layout, -600);
		layout.loadmoreFinish(0);
		layout.cancelPullUp();
		drag(layout, -600);
		assertEquals(Arrays.asList("refresh", "more"), calls);
	}

	private static void drag(PullToRefreshLayout layout, float dy) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0);
		MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0);
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0);
		for (MotionEvent e : new MotionEvent[] { down, move, up }) {
			layout.dispatchTouchEvent(e);
		}
	}

	@Test
	public void dialogButtonsRunTheirListenerAndClose() {
		final List<Integer> clicks = new ArrayList<Integer>();
		AlertDialog alert = new AlertDialog(activity).builder().setTitle("t").setMsg("m")
				.setNegativeButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						clicks.add(0);
					}
				});
		alert.show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, shown.findViewById(R.id.btn_pos).getVisibility());
		shown.findViewById(R.id.btn_neg).performClick();
		assertFalse(shown.isShowing());

		ActionSheetDialog sheet = new ActionSheetDialog(activity).builder();
		for (final String item : new String[] { "拍摄", "相册" }) {
			sheet.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						public void onClick(int which) {
							clicks.add(which);
						}
					});
		}
		sheet.show();
		shown = ShadowDialog.getLatestDialog();
		((ViewGroup) shown.findViewById(R.id.ll_sheet_items)).getChildAt(1).performClick();
		assertFalse(shown.isShowing());
		assertEquals(Arrays.asList(0, 2), clicks);
	}

	@Test
	public void gridReportsItemPositionsPastItsHeader() {
		AndroidGridViewWithHeaderAndFooter grid = new AndroidGridViewWithHeaderAndFooter(activity);
		grid.setNumColumns(2);
		grid.addHeaderView(new TextView(activity));
		grid.addFooterView(new TextView(activity));
		SevenBaseAdapter<String> adapter = new SevenBaseAdapter<String>() {
			@Override
			protected View getExView(int position, View convertView, ViewGroup parent) {
				return new TextView(parent.getContext());
			}
		};
		adapter.resetList(Arrays.asList("a", "b", "c"));
		grid.setAdapter(adapter);
		final List<Integer> clicked = new ArrayList<Integer>();
		grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		assertEquals(2 + 4 + 2, grid.getAdapter().getCount());
		for (int cell = 0; cell < 8; cell++) {
			grid.performItemClick(null, cell, cell);
		}
		assertEquals(Arrays.asList(0, 1, 2), clicked);
		assertNull(grid.getAdapter().getItem(5));
	}

	@Test
	public void widgetsStartAsTheirStateSays() {
		AppXmlInfo info = new AppXmlInfo(RuntimeEnvironment.getApplication());
		assertTrue(info.isFirstUse());
		info.setHadUsed();
		assertFalse(info.isFirstUse());

		assertEquals(View.GONE, new LoadingFooter(activity).getView().getVisibility());

		SevenLoadTipsView tips = new SevenLoadTipsView(activity);
		tips.showText("加载中");
		assertEquals("加载中", ((TextView) tips.findViewById(com.obnerel.android.core.R.id.tv_loading)).getText());
		tips.showNetworkInfo();
		assertTrue(tips.isError());
	}
}
