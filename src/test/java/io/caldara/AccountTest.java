/*
 * Exercises login, the two order tabs, order detail actions and the settings page against the API
 * replacement. Most tests store an mdid through signIn before launch, or store "stale" so the
 * server refuses requests, and read order states back from the server with order. orderList
 * reaches a tab's fragment through the pager adapter.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import apiserver.ApiServer;

import com.umeng.message.UmengRegistrar;

import io.caldara.fragment.MainPagerFragment;
import io.caldara.fragment.OrderDetailFragment;
import io.caldara.fragment.OrderListFragment;
import io.caldara.fragment.SettingFragment;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {
	/**
	 * The openid whose server orders these tests count on: three in the first tab, one in the
	 * second.
	 */
	private static final String USER = "o_caldara_demo_user";

	private OrderListFragment orderList(int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// instantiateItem hands back the fragment the adapter already holds at that position, so
		// the test sees the live tab.
		return (OrderListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
	}

	private JSONObject order(String mdid, int id) throws Exception {
		// Scans the server's arrival-orders list for the id, returning null when it is absent.
		JSONArray orders = new JSONObject(get("/user-arrival-orders?mdid=" + mdid)).getJSONArray("data");
		for (int i = 0; i < orders.length(); i++)
			if (orders.getJSONObject(i).getInt("id") == id)
				return orders.getJSONObject(i);
		return null;
	}

	@Test
	public void theLogInButtonSignsTheWeChatUserInAndShowsTheOrderTabs() {
		launch();
		tab(MainPagerFragment.TAB_ME);
		click("微信登录");
		// Login finishes asynchronously, so the test waits until the activity holds an mdid and
		// the login layout is gone.
		waitFor(() -> activity.getMdId() != null && activity.findViewById(R.id.login_layout).getVisibility() == View.GONE);
		String mdid = activity.getSharedPreferences("caldara_account", 0).getString("mdid", null);
		assertEquals(mdid, activity.getMdId());
		// The push registration id must reach the server as this mdid's device token, which
		// happens after login, so it is polled as well.
		waitFor(() -> UmengRegistrar.getRegistrationId(activity).equals(server.deviceToken(mdid)));
		// One page for waiting orders and one for ended ones.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
		waitFor(() -> screen().contains("紫光酒吧"));
	}

	@Test
	public void aFailedLogInClosesItsProgressAndSaysSo() throws Exception {
		launch();
		tab(MainPagerFragment.TAB_ME);
		// With the server stopped the login request fails.
		server.stop();
		try {
			click("微信登录");
			waitFor(() -> "登录失败".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(activity.getMdId());
		} finally {
			// Restarted on the same port, so the app's stored address and stopServer still find a
			// server.
			server = ApiServer.start(new URL(server.baseUrl()).getPort());
		}
	}

	@Test
	public void anOrderListTheServerRefusesOffersAReload() throws Exception {
		// A stale mdid makes the server refuse the order list, which must then offer a reload.
		RuntimeEnvironment.getApplication().getSharedPreferences("caldara_account", 0).edit().putString("mdid", "stale").commit();
		launch();
		tab(MainPagerFragment.TAB_ME);
		waitFor(() -> orderList(0).getView() != null && texts(orderList(0).getView()).contains("重新加载"));
	}

	@Test
	public void aRebuiltScreenKeepsTheOrderTabsAndTheOpenOrder() throws Exception {
		signIn(USER);
		launch();
		tab(MainPagerFragment.TAB_ME);
		// Three rows is the demo user's first-tab count; the rebuilt screen must bring the same
		// list back.
		waitFor(() -> orderList(0).getView() != null && rows(list(orderList(0))) == 3);
		recreate();
		waitFor(() -> orderList(0).getView() != null && rows(list(orderList(0))) == 3);
		click(row(list(orderList(0)), 0));
		waitFor(() -> top() instanceof OrderDetailFragment);
		recreate();
		// Read with no wait, so the detail must come back from saved state without a reload.
		assertEquals("等待酒吧确认", text(top().getView(), R.id.status_tv));
	}

	@Test
	public void theOrderTabsListTheUsersOrdersAndOpenTheirDetail() throws Exception {
		signIn(USER);
		launch();
		tab(MainPagerFragment.TAB_ME);
		OrderListFragment waiting = orderList(0);
		waitFor(() -> waiting.getView() != null && rows(list(waiting)) == 3);
		View row = row(list(waiting), 0);
		assertEquals("等待确认", text(row, R.id.line0Tv));
		assertEquals("紫光酒吧", text(row, R.id.line2Tv));
		// Date, weekday in its short or long form, then hours and minutes.
		assertTrue(text(row, R.id.line3Tv).matches("\\d{4}-\\d\\d-\\d\\d (周|星期). \\d\\d:\\d\\d"));
		assertEquals("工体北路8号", text(row, R.id.line4Tv));
		assertEquals("已确认", text(row(list(waiting), 1), R.id.line0Tv));

		click("已结束");
		OrderListFragment over = orderList(1);
		waitFor(() -> over.getView() != null && rows(list(over)) == 1);
		assertEquals("老码头", text(row(list(over), 0), R.id.line2Tv));

		click(row(list(over), 0));
		waitFor(() -> top() instanceof OrderDetailFragment);
		// Only the part in parentheses is compared.
		assertEquals("赵经理", text(top().getView(), R.id.staff_tv).replaceAll(".*\\((.*)\\)", "$1"));
	}

	@Test
	public void anEmptyOrderListShowsItsPlaceholderWhichLeadsToTheBars() throws Exception {
		// An openid with no orders leaves the first tab empty.
		signIn("o_nobody");
		launch();
		tab(MainPagerFragment.TAB_ME);
		waitFor(() -> orderList(0).getView() != null && orderList(0).getView().findViewById(R.id.nothingYet).getVisibility() == View.VISIBLE);
		click(orderList(0).getView().findViewById(R.id.nothingYet));
		// R.id.pager is the outer pager of the main tabs, not the order tabs' viewpager.
		assertEquals(MainPagerFragment.TAB_BAR, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	/**
	 * Opens a first-tab order once the tab shows count rows; a test passes a smaller count after
	 * an earlier step has moved an order out of the list.
	 */
	private OrderDetailFragment openOrder(int position, int count) {
		launch();
		tab(MainPagerFragment.TAB_ME);
		waitFor(() -> orderList(0).getView() != null && rows(list(orderList(0))) == count);
		click(row(list(orderList(0)), position));
		waitFor(() -> top() instanceof OrderDetailFragment);
		return (OrderDetailFragment) top();
	}

	@Test
	public void aConfirmedBookingIsMarkedArrivedOrCancelledOnTheServer() throws Exception {
		String mdid = signIn(USER);
		// The third row is order 103, read back from the server below.
		View view = openOrder(2, 3).getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.action_layout).getVisibility());
		click(view.findViewById(R.id.order_arrival));
		waitFor(() -> top() instanceof MainPagerFragment);
		assertEquals("提交成功", toast());
		assertEquals("arrival", order(mdid, 103).getString("user_action"));

		// A refused request closes the progress and says so.
		view = openOrder(1, 2).getView();
		// A stale mdid makes the server refuse the arrival; the real one is put back before the
		// next step.
		activity.saveMdId("stale");
		click(view.findViewById(R.id.order_arrival));
		waitFor(() -> "提交失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		activity.saveMdId(mdid);

		// The other confirmed booking starts within half an hour: its cancel is sent as "crash".
		view = openOrder(1, 2).getView();
		click(view.findViewById(R.id.order_cancel));
		waitFor(() -> top() instanceof MainPagerFragment);
		// Order 102 was the other remaining row.
		assertEquals("crash", order(mdid, 102).getString("user_action"));
	}

	@Test
	public void aWaitingOrderShowsTheWaitingHeader() throws Exception {
		signIn(USER);
		View view = openOrder(0, 3).getView();
		assertEquals("等待酒吧确认", text(view, R.id.status_tv));
		assertEquals("稍安勿躁", text(view, R.id.update_time_tv));
		// A waiting order offers no actions.
		assertEquals(View.GONE, view.findViewById(R.id.action_layout).getVisibility());
	}

	@Test
	public void settingsOfferFeedbackAndLogOutOnTheMeTabOnly() throws Exception {
		signIn(USER);
		launch();
		View settings = activity.findViewById(R.id.btn_right);
		// The settings button is hidden on the bars tab and shown once the me tab is open.
		assertEquals(View.GONE, settings.getVisibility());
		tab(MainPagerFragment.TAB_ME);
		assertEquals(View.VISIBLE, settings.getVisibility());
		click(settings);
		waitFor(() -> top() instanceof SettingFragment);

		click("意见反馈");
		// Feedback leaves the app through an ACTION_SENDTO intent.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

		click("退出登录");
		assertEquals("退出成功.", toast());
		assertNull(activity.getSharedPreferences("caldara_account", 0).getString("mdid", null));

		// A second logout, with no mdid kept, gives the not-logged-in toast and returns to the
		// main pager.
		click("退出登录");
		assertEquals("未登录", toast());
		waitFor(() -> top() instanceof MainPagerFragment);
	}
}
