/*
 * Starts the activity that the package manager reports as the app's launcher, draws its window
 * into a bitmap and saves it as a PNG; native graphics mode makes the drawing produce pixels.
 */
package com.dordetra.audioguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher icon does, under Robolectric, and saves a picture of its screen
 * to target/screen.png: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dordetra.audioguide");
		// The class comes from the launch intent, so the test follows whichever activity the
		// manifest marks as launcher; asSubclass throws ClassCastException if it is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		// setup() has laid out the decor view, so the bitmap takes the screen's measured size.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect; the path is relative to
			// the working directory.
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("started " + launcher.getName() + ", screen saved to target/screen.png");
	}
}
