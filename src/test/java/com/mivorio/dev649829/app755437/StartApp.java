/*
 * Takes the decor view of the activity that Host.home starts and prints its shown texts
 * depth-first. It then draws the view into an ARGB bitmap of the view's laid-out size and saves it
 * as PNG at quality 100.
 */
package com.mivorio.dev649829.app755437;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: starts the app in Robolectric, its host here, from the manifest's launcher, prints
 * the texts of its first screen and writes a picture of it to target/home-screen.png.
 * Run it by name: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		View screen = Host.home().getWindow().getDecorView();
		printTexts(screen);
		// The bitmap takes the decor view's measured size. createBitmap throws if either side is
		// zero, so the view must already be laid out.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of the screen: target/home-screen.png");
	}

	private static void printTexts(View view) {
		// A TextView is printed only when isShown, which needs it and every ancestor visible and
		// attached. A hidden TextView is not a ViewGroup, so nothing below it is visited either.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
