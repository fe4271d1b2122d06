/*
 * Runs whole-app checks under Robolectric: the splash handing over to Main, the one-time launcher
 * shortcut, the lamp's two sets of artwork and the boot receiver's registration. Each test starts
 * from Device.prepare and then drives the activities through Device as a user would.
 */
package com.velvoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as a whole: the start, the first-start shortcut, the lamp and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void prepare() {
		// Gives every test a mounted SD card, media info for the sounds and a message address
		// before any activity starts.
		Device.prepare(9);
	}

	@Test
	public void splashLeadsToMain() throws Exception {
		Face face = Robolectric.buildActivity(Face.class).setup().get();
		// Waits in real time for the splash's delay, then idle runs what it posted to the main
		// thread so that the finish and the next start can be seen.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(face.isFinishing());
		assertEquals(Main.class, Device.next(face).getClass());
	}

	@Test
	public void firstStartSendsTheShortcutOnce() throws Exception {
		Device.start(new Intent(app, Main.class));
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("FREE APPS", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// Cleared so the second start is judged only by its own broadcasts; a second Main that
		// sends none shows the first start is remembered beyond one activity.
		shadowOf(app).clearBroadcastIntents();
		Device.start(new Intent(app, Main.class));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void lampSwitchesBetweenLitAndDarkArt() throws Exception {
		Main main = Device.start(new Intent(app, Main.class));
		int[] views = {R.id.lamp, R.id.camera, R.id.album, R.id.property, R.id.mainview};
		int[] lit = {R.drawable.a_bulb_on, R.drawable.attic_camera, R.drawable.a_album, R.drawable.a_trunk, R.drawable.mainbackground};
		int[] dark = {R.drawable.a_bulb_off, R.drawable.attic_camera_off, R.drawable.a_album_off, R.drawable.a_trunk_off, R.drawable.mainbackground_off};
		View lamp = main.findViewById(R.id.lamp);
		// Main starts lit, so the first click must turn every view dark and the second lights them
		// again; index i of views pairs with index i of lit and dark.
		lamp.performClick();
		for (int i = 0; i < views.length; i++)
			assertEquals(dark[i], shadowOf(main.findViewById(views[i]).getBackground()).getCreatedFromResId());
		lamp.performClick();
		for (int i = 0; i < views.length; i++)
			assertEquals(lit[i], shadowOf(main.findViewById(views[i]).getBackground()).getCreatedFromResId());
	}

	@Test
	public void bootReceiverRunsOnBootCompleted() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The manifest must resolve the boot action to exactly one BootReceiver; the broadcast
		// then only has to run without throwing.
		assertEquals(1, shadowOf(app).getReceiversForIntent(boot).size());
		assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof BootReceiver);
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
