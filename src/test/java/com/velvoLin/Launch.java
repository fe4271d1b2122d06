/*
 * Starts the app the way the launcher does and writes a screenshot of the first real screen. It
 * prepares the device for port 8090 and shows the splash, then waits for it to hand over. Once
 * Main's message request has ended, it draws the screen and any dialog that is showing into
 * target/launch.png.
 */
package com.velvoLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app under Robolectric as Android's launcher would (mvn test -Dtest=Launch).
 * The test suite does not run it. Main's message request goes to the message server stand-in on
 * 127.0.0.1:8090 (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Device.prepare(8090);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velvoLin");
		Activity splash = Device.start(launch);
		System.out.println("Showing " + splash.getClass().getSimpleName());
		// Real-time wait for the splash to move on, as in AppTest.
		Thread.sleep(2500);
		Activity screen = Device.next(splash);
		System.out.println("Showing " + screen.getClass().getSimpleName());
		Device.awaitMessage();

		View view = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		view.draw(canvas);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		if (message != null && message.isShowing()) {
			System.out.println("Message: " + shadowOf(message).getMessage());
			View box = message.getWindow().getDecorView();
			// The dialog has its own window, so it is drawn separately and centred: for a 480 by
			// 800 screen and a 400 by 200 box, the canvas moves by (40, 300).
			canvas.translate((shot.getWidth() - box.getWidth()) / 2f, (shot.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
		}
		// A relative path, so the file lands in target under the directory the test runs in.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/launch.png");
	}
}
