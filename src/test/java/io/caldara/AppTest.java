/*
 * Base of the Robolectric tests: each test gets a fresh ApiServer and builds MainActivity with
 * launch, then drives it through helpers that click, wait and read views. Robolectric's main
 * looper runs nothing by itself, so click, row and waitFor idle it after acting, and waitFor also
 * sleeps between polls so background threads and the server can answer. Views are found by their
 * shown text through a depth-first walk of the visible view tree.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.caldara.fragment.ClubDetailFragment;
import io.caldara.fragment.MainPagerFragment;
import io.caldara.ui.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against the API replacement, started anew on the same port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		// The first test starts on a free port (0) and records the URL in caldara.api; later tests
		// take the port back from it, so the app always finds the server at one address.
		String api = System.getProperty("caldara.api");
		server = ApiServer.start(api == null ? 0 : new URL(api).getPort());
		System.setProperty("caldara.api", server.baseUrl());
		// Shared by every MainPagerFragment of the process, so each test's app starts on the bars tab.
		MainPagerFragment.currentTab = MainPagerFragment.TAB_BAR;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected MainActivity launch() {
		// setup takes the activity through creation, start, resume and its first layout.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Rebuilds the activity from its saved state, as a rotation does; checks it has one pager. */
	protected void recreate() {
		controller.recreate();
		activity = controller.get();
		// Runs the work posted while fragments are restored before the pager count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
				.filter(fragment -> fragment instanceof MainPagerFragment).count());
	}

	/** Signs the openid in at the server and keeps its mdid where the app keeps it; returns it. */
	protected String signIn(String openid) throws Exception {
		// The server answers /userinfo with data.mdid; tests call this before launch, so the app
		// starts signed in.
		JSONObject answer = new JSONObject(get("/userinfo?openid=" + openid));
		String mdid = answer.getJSONObject("data").getString("mdid");
		RuntimeEnvironment.getApplication().getSharedPreferences("caldara_account", 0).edit().putString("mdid", mdid).commit();
		return mdid;
	}

	protected String get(String path) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			// Decoded as UTF-8, so Chinese texts in the answers compare as written.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	protected Fragment top() {
		return activity.getCurrentFragment();
	}

	/** The bars tab's list. */
	protected ListView bars() {
		// While the main pager is on top, the bars tab is its first child fragment.
		return list(top().getChildFragmentManager().getFragments().get(0));
	}

	/** Launches the app and opens the bar's detail from the bars tab. */
	protected ClubDetailFragment openClub(String name) {
		launch();
		waitFor(() -> screen().contains(name));
		click(name);
		waitFor(() -> top() instanceof ClubDetailFragment && screen().contains("近期趴体"));
		return (ClubDetailFragment) top();
	}

	protected ListView list(Fragment fragment) {
		// The ListView sits inside the pull-to-refresh wrapper; getRefreshableView returns the
		// list itself.
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.remain_adapterView)).getRefreshableView();
	}

	/** The number of the list's rows, its header and footer views left out. */
	protected static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row at the position among the rows, scrolled into sight. */
	protected View row(ListView list, int position) {
		// Header views come before the rows, so the position is shifted past them.
		position += list.getHeaderViewsCount();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Children exist only for visible rows: position 5 with first visible position 3 is child
		// 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the visible view that shows the text, then lets the app work. */
	protected void click(String text) {
		View view = view(activity.getWindow().getDecorView(), text);
		if (view == null)
			fail("no " + text + " on " + screen());
		// The match is often a text inside a clickable layout, so the walk climbs to the nearest
		// ancestor with a click listener, ending at the root if none has one.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		click(view);
	}

	protected void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View view(View root, String text) {
		// Hidden subtrees are skipped, so a hidden view with the same text never matches; the
		// first match in depth-first order wins.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = view(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	protected void tab(int index) {
		click(((ViewGroup) activity.findViewById(R.id.main_footer_group)).getChildAt(index));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds, while background loads go on. */
	protected void waitFor(BooleanSupplier condition) {
		// Ten seconds of wall time, since background threads run in real time rather than looper
		// time.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				fail("timed out; the screen shows " + texts(activity.getWindow().getDecorView()));
			try {
				// Gives the server and the app's worker threads time to answer before the next
				// poll.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible views under the view, in order. */
	protected static List<String> texts(View view) {
		return texts(view, false);
	}

	/** The same, but only of the views inside the screen where onScreen is set. */
	protected static List<String> texts(View view, boolean onScreen) {
		List<String> texts = new ArrayList<>();
		// getGlobalVisibleRect is false for a view wholly outside the window, so scrolled-off rows
		// drop out.
		if (view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect())))
			return texts;
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
		return texts;
	}

	protected String screen() {
		return String.join(" | ", texts(activity.getWindow().getDecorView()));
	}
}
