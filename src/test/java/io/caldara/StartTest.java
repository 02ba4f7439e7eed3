package io.caldara;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void startShowsBars() {
		launch();
		waitFor(() -> screen().contains("紫光酒吧"));
		System.out.println(screen());
	}
}
