/*
 * Covers the first run of the main activity. The welcome image hides the action bar until it goes,
 * then come the three tabs and the bars list filled from the API server. The tests also cover
 * pull-to-refresh, the back key and logo on the back stack, and a clicked push notification. Where
 * timing matters, the main looper is advanced by hand.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import io.caldara.fragment.ClubDetailFragment;
import io.caldara.fragment.MainPagerFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
	@Test
	public void startShowsWelcomeThenTabsAndTheServersBars() {
		launch();
		View welcome = activity.findViewById(R.id.welcome_bg);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		assertFalse(activity.getSupportActionBar().isShowing());
		// Advancing the main looper by 200 ms is enough for the welcome image to go and the action
		// bar to show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, welcome.getVisibility());
		assertTrue(activity.getSupportActionBar().isShowing());

		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_footer_group);
		assertEquals(Arrays.asList("酒吧", "趴体", "我的"), texts(tabs));
		waitFor(() -> rows(bars()) == 3);
		// The joined screen text gives the first bar's name, bookings, price per head, area and
		// address, followed by the next bar's name.
		assertTrue(screen().contains("紫光酒吧 | 128人订过 | 150元/人均 | 三里屯 | 工体北路8号 | 蓝调俱乐部"));
		ImageView icon = (ImageView) row(bars(), 0).findViewById(R.id.item_icon);
		// The icon arrives only after its image is fetched, so the test waits for a bitmap rather
		// than asserting at once.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pullingTheBarsListReloadsIt() {
		launch();
		waitFor(() -> screen().contains("紫光酒吧"));
		PullToRefreshListView pull = (PullToRefreshListView)
				top().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.remain_adapterView);
		// A drag from y=20 down to y=620 in 20-pixel steps, with rising event times, pulls far
		// enough past the list top to start a refresh when released.
		long down = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 620; y += 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 620, 0));
		// Refreshing is already set on release, before the reload has answered.
		assertTrue(pull.isRefreshing());
		// The header shows when the list was last updated.
		assertFalse(text(pull, R.id.pull_to_refresh_sub_text).isEmpty());
		// Each poll advances the looper 20 ms, so the reload and the header's closing can finish.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return !pull.isRefreshing();
		});
	}

	@Test
	public void backClosesTheTopScreenPromptsAtTheRootAndTheLogoReturnsToTheRoot() {
		launch();
		waitFor(() -> screen().contains("紫光酒吧"));
		click("紫光酒吧");
		waitFor(() -> top() instanceof ClubDetailFragment);
		activity.onBackPressed();
		waitFor(() -> top() instanceof MainPagerFragment);
		// At the root, the first back press does not exit but asks for a second press.
		activity.onBackPressed();
		assertEquals("再按一次退出程序", toast());

		click("蓝调俱乐部");
		waitFor(() -> screen().contains("爵士现场"));
		click("爵士现场");
		waitFor(() -> screen().contains("趴体详情"));
		// The logo pops every screen, even from two levels deep, and leaves no back-stack entries.
		click(activity.findViewById(R.id.btn_logo));
		waitFor(() -> top() instanceof MainPagerFragment);
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aClickedPushMessageShowsItsPayload() {
		launch();
		// The message's custom payload is what the click handler shows as a toast.
		UMessage message = new UMessage();
		message.custom = "今晚八点半价";
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
				.dealWithCustomAction(activity, message);
		assertEquals("今晚八点半价", toast());
	}
}
