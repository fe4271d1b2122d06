package com.velvoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import messages.MessageServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's message from the server, answered by the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private HttpServer server;

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Main startMainWithAnswer(String answer) throws Exception {
		server = MessageServer.start(0, answer);
		Device.prepare(server.getAddress().getPort());
		return Device.start(new Intent(RuntimeEnvironment.getApplication(), Main.class));
	}

	@Test
	public void messageShowsAndYesOpensItsUrl() throws Exception {
		Main main = startMainWithAnswer("Hello|http://example.org/x");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(box).getMessage());
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/x", view.getDataString());
	}

	@Test
	public void answerWithoutSeparatorShowsNoDialog() throws Exception {
		Main main = startMainWithAnswer("Hello");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.album).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}
}
