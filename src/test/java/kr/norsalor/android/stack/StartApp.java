package kr.norsalor.android.stack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kr.norsalor.android.stack.activity.MainActivity;
import kr.norsalor.android.stack.mini.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app in Robolectric as a user does (the server stand-in on this machine,
 * the application and MainActivity from the manifest), prints the visible mission list and writes
 * a screenshot of the home screen to target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * NATIVE graphics mode makes draw produce real pixels for the screenshot.
	 */
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in: " + StackHost.startServer().baseUrl());
		MainActivity home = StackHost.startHome().get();
		ListView missions = home.findViewById(R.id.items);
		// Only rows the ListView has created as children are printed, so a list taller than the
		// screen is cut short.
		for (int i = 0; i < missions.getChildCount(); i++) {
			View item = missions.getChildAt(i);
			TextView title = item.findViewById(R.id.title);
			System.out.println("mission " + (i + 1) + ": " + title.getText() + (item.isEnabled() ? "" : " (locked)"));
		}
		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		File file = new File("target/home.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
