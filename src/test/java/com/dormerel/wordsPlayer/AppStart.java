/*
 * Starts the launcher under Robolectric through Host, prints every visible non-empty text in its
 * view tree and saves a PNG of the whole window. Host.setUp must run before startHome, which
 * returns once the splash has given way to the book tab.
 */
package com.dormerel.wordsPlayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (not a test): mvn test -Dtest=AppStart
 * Prints the home screen's texts and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.setUp();
		HomeGroupActivity home = Host.startHome();
		View v = home.getWindow().getDecorView();
		print(v);
		// Native graphics mode makes draw produce real pixels. The bitmap takes the decor view's
		// laid-out size.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File png = new File("target", "home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// isShown is false for views under a hidden parent, such as the gone splash, so their
		// texts are not printed.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
