/*
 * Holds the device setup and screen-to-screen driving shared by the tests and Launch. prepare must
 * run before any activity starts; start, next and answer then each idle the main looper, so posted
 * work has run before the caller looks.
 */
package com.velvoLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part, for Launch and the tests: it decodes the sounds, has an SD card, and starts
 * activities and hands their results back as Android does.
 */
final class Device {
	/** Mounts the SD card, gives the sounds media info and points Main's message request at 127.0.0.1:port. */
	static void prepare(int messagePort) {
		// Robolectric's player needs media info for a source before it will prepare it; here every
		// sound lasts 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("Someuniqurekey", 0).edit()
				.putString("gather_url", "http://127.0.0.1:" + messagePort + "/android.php").commit();
	}

	/** Creates, starts and shows the activity that the intent names, and gives its window focus. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// The intent must name its component explicitly, because the activity class is found from
		// that name.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// Idling first lets a start that was posted, rather than made at once, be recorded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Runs the main thread until Main's message request has ended in a dialog or a logged error. */
	static void awaitMessage() throws InterruptedException {
		// Gives up after 50 rounds of 100 ms, about five seconds, and stops early once a dialog
		// exists or anything is logged under EX.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null && ShadowLog.getLogsForTag("EX").isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Hands the finished activity's result back to the activity that started it. */
	static void answer(Activity caller, Activity finished) {
		// The caller's pending request is matched through the finished activity's own intent.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
