/*
 * Renders the decor view of a launched Main into an ARGB bitmap and writes it as a PNG, then
 * prints the file's absolute path. NATIVE graphics mode makes Robolectric draw real pixels into
 * the bitmap.
 */
package com.Control.SoftKey.back.button;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as the launcher does, and writes a picture of Main's screen:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Main main = AppSteps.launchMain();
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; if target does not exist,
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target/main.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main's screen: " + file.getAbsolutePath());
	}
}
