/*
 * Drives the launched app until the bars list has loaded and every row's icon holds a loaded
 * image, then prints the texts inside the window and saves a PNG of it. Each wait polls with the
 * main looper idled between checks. The placeholder is recognised by its ConstantState, which
 * drawables loaded from the same resource share.
 */
package io.caldara;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the API replacement serves, the setting points the app at it, and Robolectric, the
 * app's host here, launches MainActivity through the manifest's AppInstance. Once the bars tab
 * shows its list and each row its image, the screen's visible texts are printed and its picture
 * is written to target/screen.png. Run by "mvn -B -Pstart test", apart from the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("API replacement at " + server.baseUrl());
		launch();
		// Lets delayed work posted during startup run before the list is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> screen().contains("人订过"));
		// Each row shows the served image, not the placeholder that it is bound with.
		Drawable.ConstantState placeholder = activity.getResources().getDrawable(R.drawable.loading).getConstantState();
		ListView bars = bars();
		waitFor(() -> {
			for (int i = 0; i < bars.getChildCount(); i++) {
				// The list's header and footer views hold no image.
				ImageView icon = (ImageView) bars.getChildAt(i).findViewById(R.id.item_icon);
				// A missing drawable, or one sharing the placeholder's state, means that row's
				// image is still pending, so the wait goes on.
				if (icon != null && (icon.getDrawable() == null || icon.getDrawable().getConstantState() == placeholder))
					return false;
			}
			return true;
		});
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen: " + String.join(" | ", texts(screen, true)));
		// Sized from the laid-out decor view, so the picture covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}
}
