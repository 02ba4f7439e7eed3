/*
 * Books tables through the order form: fills its fields, picks a counter, a time on the wheel
 * picker and a party size, then checks what the server stored or what the app reports. The pickers
 * are dialog fragments found by their tags "gt" and "gn". waitingOrders reads the server's waiting
 * list for an mdid; the demo user starts with three orders.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import io.caldara.fragment.MainPagerFragment;
import io.caldara.fragment.OrderPostFragment;
import io.caldara.fragment.PartyDetailFragment;
import io.caldara.fragment.SucceedFragment;
import io.caldara.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BookingTest extends AppTest {
	private JSONArray waitingOrders(String mdid) throws Exception {
		return new JSONObject(get("/user-wait-orders?mdid=" + mdid)).getJSONArray("data");
	}

	private View dialog(String tag) {
		// Fragment transactions are committed asynchronously, so the tag lookup waits before the
		// view is read.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	/** Drags the wheel up by about two items. */
	private static void drag(WheelView wheel) {
		// Every event shares the down time; the moves come 100 ms apart, 9 px higher each, and the
		// up lands 72 px above the start.
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 120, 0));
		for (int i = 1; i <= 8; i++)
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 50, 120 - i * 9, 0));
		// The long pause before the lift leaves no speed for a fling, so the wheel settles to the
		// nearest item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 50, 48, 0));
		// One second of looper time outlasts the wheel's 400 ms settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aBookingFromAPartyReachesTheServerAndShowsTheSuccessScreen() throws Exception {
		String mdid = signIn("o_caldara_demo_user");
		launch();
		tab(MainPagerFragment.TAB_PARTY);
		waitFor(() -> screen().contains("复古舞会"));
		click("复古舞会");
		waitFor(() -> top() instanceof PartyDetailFragment && screen().contains("立即订台"));
		click("立即订台");
		waitFor(() -> top() instanceof OrderPostFragment);
		View form = top().getView();
		RadioGroup counters = (RadioGroup) form.findViewById(R.id.counters_group);
		// The counters are listed in this order; the second is chosen below.
		assertEquals(Arrays.asList("卡座", "吧台", "包厢"), texts(counters));

		((EditText) form.findViewById(R.id.order_nickname_et)).setText("小夏");
		((EditText) form.findViewById(R.id.order_tel_et)).setText("13800000009");
		click(counters.getChildAt(1));

		click(form.findViewById(R.id.order_time_tv));
		View picker = dialog("gt");
		// The second date button is tomorrow, which the expected time below is built from.
		click(((RadioGroup) picker.findViewById(R.id.date_group)).getChildAt(1));
		WheelView wheel = (WheelView) picker.findViewById(R.id.wheelview);
		drag(wheel);
		String slot = wheel.getCurrentItemValue();
		// The wheel starts at 20:00, so a changed slot shows that the drag turned it.
		assertNotEquals("20:00", slot);
		click(picker.findViewById(R.id.btn_send));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// The form's value is the yyyy-MM-dd date, a space, the hh:mm slot and ":00" for seconds.
		String arriveAt = new SimpleDateFormat("yyyy-MM-dd ").format(tomorrow.getTime()) + slot + ":00";
		assertEquals(arriveAt, text(form, R.id.order_time_tv));

		click(form.findViewById(R.id.order_number_tv));
		View sizes = dialog("gn");
		// Size buttons are tagged with their number as a string.
		click(sizes.findViewWithTag("4"));
		click(sizes.findViewById(R.id.btn_send));
		assertEquals("4人", text(form, R.id.order_number_tv));

		click("提交订单");
		waitFor(() -> top() instanceof SucceedFragment);
		// The success screen takes one back stack entry.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		JSONArray orders = waitingOrders(mdid);
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		// Three orders before plus this one; the last one listed is the new booking.
		assertEquals(4, orders.length());
		assertEquals("吧台", order.getJSONObject("bar_counter").getString("name"));
		assertEquals(arriveAt, order.getString("arrive_at"));
		assertEquals("13800000009", order.getString("tel"));
		assertEquals(4, order.getInt("number_people"));

		click("查看订单");
		waitFor(() -> top() instanceof MainPagerFragment);
		// Viewing orders returns to the main pager on the me tab.
		assertEquals(MainPagerFragment.TAB_ME, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void theFormAndItsPickersOutliveARebuildAndARefusedBookingIsReported() throws Exception {
		// A stale mdid counts as signed in for the app, but the server refuses the booking.
		RuntimeEnvironment.getApplication().getSharedPreferences("caldara_account", 0).edit().putString("mdid", "stale").commit();
		openClub("紫光酒吧");
		click("立即订台");
		waitFor(() -> top() instanceof OrderPostFragment);
		click(top().getView().findViewById(R.id.order_number_tv));
		dialog("gn");
		// Rebuilding with the size picker open must restore it, and it is looked up again by tag.
		recreate();
		click(dialog("gn").findViewWithTag("4"));
		click(dialog("gn").findViewById(R.id.btn_send));
		View form = top().getView();
		assertEquals("4人", text(form, R.id.order_number_tv));

		click(form.findViewById(R.id.order_time_tv));
		dialog("gt");
		recreate();
		click(((RadioGroup) dialog("gt").findViewById(R.id.date_group)).getChildAt(0));
		click(dialog("gt").findViewById(R.id.btn_send));
		form = top().getView();
		// Today's button with the untouched wheel gives the 20:00 default.
		assertTrue(text(form, R.id.order_time_tv).endsWith(" 20:00:00"));
		// The rebuilt form starts a new order: the party size is asked again.
		click(form.findViewById(R.id.order_number_tv));
		click(dialog("gn").findViewWithTag("4"));
		click(dialog("gn").findViewById(R.id.btn_send));

		((EditText) form.findViewById(R.id.order_nickname_et)).setText("小夏");
		((EditText) form.findViewById(R.id.order_tel_et)).setText("13800000009");
		click(((RadioGroup) form.findViewById(R.id.counters_group)).getChildAt(0));
		click("提交订单");
		waitFor(() -> "提交失败".equals(toast()));
		// The progress dialog closes and the form stays on top for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(top() instanceof OrderPostFragment);
	}

	@Test
	public void aMissingFieldIsPromptedAndNothingIsSent() throws Exception {
		String mdid = signIn("o_caldara_demo_user");
		openClub("紫光酒吧");
		click("立即订台");
		waitFor(() -> top() instanceof OrderPostFragment);
		((EditText) top().getView().findViewById(R.id.order_nickname_et)).setText("小夏");
		click("提交订单");
		// Validation stops before any request: the server still holds three waiting orders.
		assertEquals("请填上电话", toast());
		assertEquals(3, waitingOrders(mdid).length());
	}

	@Test
	public void theScreenStillDrawsOnceABookingFormCoversABarsLaidOutDetail() throws Exception {
		signIn("o_caldara_demo_user");
		openClub("蓝调俱乐部");
		// Lets the detail finish laying out before the form covers it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click("立即订台");
		waitFor(() -> top() instanceof OrderPostFragment);
		View screen = activity.getWindow().getDecorView();
		// Drawing the whole window into a bitmap is the check itself: it must not throw.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void bookingWithNobodySignedInAsksToLogIn() {
		openClub("紫光酒吧");
		click("立即订台");
		// With no mdid kept, booking sends the user to the me tab and its login button.
		assertEquals("请先登录", toast());
		waitFor(() -> top() instanceof MainPagerFragment);
		assertEquals(MainPagerFragment.TAB_ME, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(screen().contains("微信登录"));
	}
}
