package io.caldara;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import apiserver.ApiServer;

import java.net.URL;

import org.junit.Test;

public class OfflineTest extends AppTest {
	private ListView bars() {
		return list(top().getChildFragmentManager().getFragments().get(0));
	}

	@Test
	public void aListThatLoadedBeforeShowsItsCachedRowsWhenTheServerIsGone() throws Exception {
		launch();
		waitFor(() -> bars().getCount() == 3);
		controller.pause().stop().destroy();
		server.stop();
		try {
			launch();
			waitFor(() -> bars().getCount() == 3);
			Thread.sleep(300);
			waitFor(() -> true);
			assertEquals("老码头", ((io.caldara.model.Club) bars().getAdapter().getItem(2)).getName());
		} finally {
			server = ApiServer.start(new URL(server.baseUrl()).getPort());
		}
	}
}
