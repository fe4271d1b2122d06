/*
 * Checks that Main's message request does not hold up its screen, and how the answer is used. A
 * local HTTP server holds each reply on a latch. The test confirms Main is shown with no dialog,
 * releases the reply, then waits for a dialog or a logged error.
 */
package com.velvoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's message from a server on 127.0.0.1 that holds its answer until the test lets it go. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private HttpServer server;
	/**
	 * Released once per test; the handler waits on it before replying.
	 */
	private final CountDownLatch letAnswer = new CountDownLatch(1);

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Shows Main, which must come up before the server answers, and then lets the answer come. */
	private Main startMainWithAnswer(String answer) throws Exception {
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, read back below for Device.prepare.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/android.php", exchange -> {
			try {
				// Replies after five seconds even if never released; an interrupt only ends the
				// wait early.
				letAnswer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Device.prepare(server.getAddress().getPort());
		Main main = Device.start(new Intent(RuntimeEnvironment.getApplication(), Main.class));
		// Main must already be shown while the server still holds its answer.
		assertTrue(main.findViewById(R.id.mainview).isShown());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		letAnswer.countDown();
		Device.awaitMessage();
		return main;
	}

	@Test
	public void messageShowsAndYesOpensItsUrl() throws Exception {
		// The answer splits at the bar into the dialog text and the url that the positive button
		// opens.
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
		// Without the bar no dialog appears, and Main must still start the album chooser.
		Main main = startMainWithAnswer("Hello");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.album).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
	}
}
