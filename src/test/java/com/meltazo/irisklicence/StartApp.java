/*
 * Opens two screens by hand: open builds and resumes the launcher activity, the test polls that
 * activity's shadow until it starts another, then opens that intent too. The printed texts and the
 * PNG both come from the second activity's decor view, after a fixed pause.
 */
package com.meltazo.irisklicence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, as the launcher would, with the server
 * replacement from stubs/ running: it follows the launcher screen to the screen it opens, prints
 * that screen's visible texts and saves a screenshot at target/start-screen.png. README: the start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Intent launch = AppTestSupport.context().getPackageManager()
				.getLaunchIntentForPackage(AppTestSupport.context().getPackageName());
		Activity screen = open(launch);
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda pass the started intent out. Polling ends once the
		// launcher activity has called startActivity.
		AppTestSupport.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		Activity reached = open(next[0]);
		Thread.sleep(1000);
		AppTestSupport.waitFor(() -> true);

		View root = reached.getWindow().getDecorView();
		System.out.println("Screen: " + reached.getClass().getSimpleName() + " \"" + reached.getTitle() + "\"");
		printTexts(root);
		// Uses the decor view's laid-out size. A zero width or height would make createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality of 100 is ignored for PNG, which is lossless.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Only an intent that names a component works here. The named class must also extend
		// Activity, or asSubclass throws.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the view tree exists on
		// return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field falls back to its hint in parentheses. Nothing prints when there is
			// neither text nor hint.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
