/*
 * Checks the app while the API server is stopped. A list that loaded once still shows its rows
 * from the response cache, and with an empty cache the parties tab offers a retry and a link to
 * the system settings. Each test stops the shared server and, in a finally block, starts a new one
 * on the same port, so later tests find it where the app expects it.
 */
package io.caldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v4.app.Fragment;

import apiserver.ApiServer;

import io.caldara.cache.CacheDatabase;
import io.caldara.fragment.MainPagerFragment;
import io.caldara.fragment.PartyListFragment;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OfflineTest extends AppTest {
	/**
	 * Picks the parties list out of the top screen's child fragments; get() on the empty Optional
	 * throws if no PartyListFragment is attached.
	 */
	private Fragment parties() {
		return top().getChildFragmentManager().getFragments().stream()
				.filter(fragment -> fragment instanceof PartyListFragment).findFirst().get();
	}

	@Test
	public void aListThatLoadedBeforeShowsItsCachedRowsWhenTheServerIsGone() throws Exception {
		launch();
		waitFor(() -> rows(bars()) == 3);
		// The first activity is torn down before the server stops, so the second launch can only
		// get its three rows from what the first run cached.
		controller.pause().stop().destroy();
		server.stop();
		try {
			launch();
			waitFor(() -> rows(bars()) == 3);
			Thread.sleep(300);
			waitFor(() -> true);
			assertEquals("老码头", text(row(bars(), 2), R.id.line1Tv));
		} finally {
			// The new server must take the old port, because the base URL that the app and the
			// tests use carries that port.
			server = ApiServer.start(new URL(server.baseUrl()).getPort());
		}
	}

	@Test
	public void withNothingCachedAFailedLoadOffersSettingsAndAReloadThatListsTheRows() throws Exception {
		// The response cache is one database for the whole run: this test starts from an empty one.
		CacheDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("cache", null, null);
		server.stop();
		try {
			launch();
			tab(MainPagerFragment.TAB_PARTY);
			waitFor(() -> texts(parties().getView()).contains("加载失败"));
			assertTrue(texts(parties().getView()).containsAll(Arrays.asList("重新加载", "网络设置")));
			click(view(parties().getView(), "网络设置"));
			assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		} finally {
			server = ApiServer.start(new URL(server.baseUrl()).getPort());
		}
		// The reload runs after the server is back, so it fetches all four parties, and the
		// failure text must be gone.
		click(view(parties().getView(), "重新加载"));
		waitFor(() -> rows(list(parties())) == 4);
		assertTrue(texts(parties().getView()).contains("电音之夜"));
		assertFalse(texts(parties().getView()).contains("加载失败"));
	}
}
