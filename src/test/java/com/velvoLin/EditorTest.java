/*
 * Exercises the face editor end to end: each test opens Main, reaches ProcessView by the taps a
 * user makes, and hands results back through Device.answer in the order the screens close. Placed
 * items are read from the DrawView's command stack by reflection, and the face from ProcessView's
 * static layout. The tests therefore rely on those static fields being set by the screens they
 * open. A MediaStore shadow makes album and camera photos load from the files the tests write.
 */
package com.velvoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The editor jobs, each reached from the main screen as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.PhotoShadow.class)
public class EditorTest {
	/** A device's getBitmap reads the photo; Robolectric's would return a blank bitmap. */
	@Implements(MediaStore.Images.Media.class)
	public static class PhotoShadow {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
			// Reads the whole stream the resolver opens for the uri and closes it afterwards; a
			// file that is not an image decodes to null.
			try (InputStream in = cr.openInputStream(url)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private Main main;
	private int width, height;

	@Before
	public void startMain() throws Exception {
		Device.prepare(9);
		main = Device.start(new Intent(app, Main.class));
		// The display size that placement fractions are taken of, used below to turn fractions
		// into touch and lookup points.
		width = main.diplayparams.getWidth();
		height = main.diplayparams.getHeight();
	}

	@Test
	public void cameraPhotoOpensTheEditor() throws Exception {
		main.findViewById(R.id.camera).performClick();
		assertTrue(Main.sd_camera.isPlaying());
		IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Main names the file the camera should write, and the test writes a 64 by 48 PNG there
		// before reporting success.
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("My Face", photo.getParentFile().getName());
		writePhoto(photo);

		// A camera that writes to EXTRA_OUTPUT returns no data, hence null; a background 64 pixels
		// wide shows the editor loaded that very file.
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
		Device.next(main);
		assertEquals(64, background().getWidth());
	}

	@Test
	public void albumPictureOpensTheEditorAndCancelOpensNothing() throws Exception {
		main.findViewById(R.id.album).performClick();
		assertTrue(Main.sd_album.isPlaying());
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		// A cancelled pick must start nothing; the same pick intent is then answered again with a
		// file uri.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		File photo = new File(app.getFilesDir(), "picture.png");
		writePhoto(photo);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Device.next(main);
		assertEquals(64, background().getWidth());
	}

	@Test
	public void trunkOpensTheLastFaceWithTheTrunkOverItOnce() throws Exception {
		main.findViewById(R.id.property).performClick();
		assertTrue(Main.sd_trunkopen.isPlaying());
		ProcessView process = Device.next(main);
		// Opening from the trunk reuses Main.pieceBitmap itself as the background.
		assertSame(Main.pieceBitmap, background());
		assertEquals(TrunkView.class.getName(), shadowOf(process).getNextStartedActivity().getComponent().getClassName());
		// A later gain of window focus must not open TrunkView a second time.
		process.onWindowFocusChanged(true);
		assertNull(shadowOf(process).getNextStartedActivity());
	}

	@Test
	public void eachCategoryOffersItsItemsAndTheChoiceIsPlaced() throws Exception {
		ProcessView process = openEditor();
		int[] buttons = {R.id.hat, R.id.cap, R.id.mouse, R.id.glass, R.id.ear, R.id.nose};
		int[][] items = {SelView.mHatIds, SelView.mCapIds, SelView.mMouseIds, SelView.mGlassIds, SelView.mEarIds, SelView.mNoseIds};
		// Each round opens the trunk and one category, taps position 2 and hands the results back
		// in closing order: the selection to the trunk, then the trunk to the editor.
		for (int i = 0; i < buttons.length; i++) {
			TrunkView trunk = open(process, R.id.trunk);
			SelView sel = open(trunk, buttons[i]);
			GridView grid = (GridView) sel.findViewById(R.id.gridsel);
			assertEquals(items[i].length, grid.getAdapter().getCount());
			assertEquals(items[i][2], grid.getAdapter().getItem(2));
			shadowOf(grid).performItemClick(2);
			Device.answer(trunk, sel);
			Device.answer(process, trunk);
			assertEquals(items[i][2], ProcessView.markDrawable);
		}
		// the hat sits at a quarter of the height, and the ear comes as a mirrored pair
		assertNotNull(drawings().getDrawing(width / 2, height / 4));
		// Six choices, with the ear drawn twice, give seven commands. On a 480 by 800 display the
		// hat is found at (240, 200) and the ears at (160, 360) and (320, 360).
		assertEquals(7, drawings().currentStackLength());
		assertNotNull(drawings().getDrawing(width / 3, (int) (0.45f * height)));
		assertNotNull(drawings().getDrawing(width * 2 / 3, (int) (0.45f * height)));
	}

	@Test
	public void backInTrunkOrSelectionPlacesNothing() throws Exception {
		ProcessView process = openEditor();
		TrunkView trunk = open(process, R.id.trunk);
		SelView sel = open(trunk, R.id.nose);
		// Back leaves the selection without RESULT_OK, so the trunk must stay open; the trunk's
		// own back button then returns without placing anything.
		sel.onBackPressed();
		Device.answer(trunk, sel);
		assertFalse(trunk.isFinishing());
		trunk.findViewById(R.id.back).performClick();
		Device.answer(process, trunk);
		assertEquals(0, drawings().currentStackLength());
	}

	@Test
	public void diceDressesTheFaceAndASecondRollReplacesIt() throws Exception {
		ProcessView process = openEditor();
		for (int roll = 0; roll < 2; roll++) {
			process.findViewById(R.id.dice).performClick();
			assertTrue(Main.sd_dice.isPlaying());
			int count = drawings().currentStackLength();
			// A roll always places 3 or 4 items, a hat among them; the second roll's count staying
			// in that range shows it replaces the first set rather than adding to it.
			assertTrue(count == 3 || count == 4);
			assertNotNull(drawings().getDrawing(width / 2, height / 4));
		}
	}

	@Test
	public void dragMovesAnItemAndTheTrunkTakesItAway() throws Exception {
		ProcessView process = openEditor();
		process.findViewById(R.id.dice).performClick();
		int count = drawings().currentStackLength();
		Drawing hat = drawings().getDrawing(width / 2, height / 4);
		// The down event picks the hat under the finger, and each move puts its x and y at the
		// touch point, here (60, 120).
		touch(MotionEvent.ACTION_DOWN, width / 2, height / 4);
		touch(MotionEvent.ACTION_MOVE, 60, 120);
		assertEquals(60, hat.x);
		assertEquals(120, hat.y);
		View trunk = process.findViewById(R.id.trunk);
		int[] at = new int[2];
		trunk.getLocationOnScreen(at);
		// Dropping on the centre of the trunk button, taken in screen coordinates, removes just
		// that one item.
		touch(MotionEvent.ACTION_MOVE, at[0] + trunk.getWidth() / 2, at[1] + trunk.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, at[0] + trunk.getWidth() / 2, at[1] + trunk.getHeight() / 2);
		assertEquals(count - 1, drawings().currentStackLength());
	}

	@Test
	public void tabletFrameBecomesTheBackgroundAndClearsTheItems() throws Exception {
		ProcessView process = openEditor();
		process.findViewById(R.id.dice).performClick();
		TrunkView trunk = open(process, R.id.trunk);
		TabletView tablet = open(trunk, R.id.tablet);
		int[] layouts = {R.id.layoutborder1, R.id.layoutborder2, R.id.layoutborder3, R.id.layoutborder4,
				R.id.layoutborder5, R.id.layoutborder6, R.id.layoutborder7, R.id.layoutborder8};
		// The tablet offers eight frames, numbered 1 to 8 in layout order, all drawn over the same
		// current bitmap.
		for (int i = 0; i < layouts.length; i++) {
			BorderView border = (BorderView) ((LinearLayout) tablet.findViewById(layouts[i])).getChildAt(0);
			assertEquals(i + 1, border.n);
			assertSame(tablet.currentBitmap, border.mBitmap);
		}
		tablet.findViewById(R.id.layoutborder3).performClick();
		Device.answer(trunk, tablet);
		Device.answer(process, trunk);
		// Choosing a frame makes ProcessView.borderBitmap the background and empties the command
		// stack.
		assertSame(ProcessView.borderBitmap, background());
		assertEquals(0, drawings().currentStackLength());
	}

	@Test
	public void shareShowsSaveAndEmail() throws Exception {
		ProcessView process = openEditor();
		process.findViewById(R.id.share).performClick();
		// While sharing, the four editing buttons are gone and only the share row shows.
		for (int id : new int[] {R.id.back, R.id.share, R.id.dice, R.id.trunk})
			assertEquals(View.GONE, process.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, process.findViewById(R.id.sharelayout).getVisibility());
	}

	@Test
	public void saveWritesAPngAndTellsWhenItCannot() throws Exception {
		ProcessView process = openEditor();
		File folder = new File(Environment.getExternalStorageDirectory(), "My Face");
		// Synchronized because draw could be called from any thread; the check below then requires
		// it to have been only the main one.
		List<Thread> drawnOn = Collections.synchronizedList(new ArrayList<>());
		drawings().addCommand(new Drawing() {
			@Override
			public void draw(Canvas canvas) {
				drawnOn.add(Thread.currentThread());
			}
		});
		process.findViewById(R.id.save).performClick();
		// Saving may finish off the main thread, so the toast is awaited rather than read at once.
		assertEquals("PNG file was successfully created.", awaitToast());
		// the face is drawn for the file on the main thread, as only it may draw the views
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<>(drawnOn));
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

		// With the saved file and its folder removed, the next save must report failure.
		saved[0].delete();
		folder.delete();
		ShadowToast.reset();
		process.findViewById(R.id.save).performClick();
		assertEquals("Error. Try again", awaitToast());
	}

	@Test
	public void emailSendsTheFaceAsAPng() throws Exception {
		ProcessView process = openEditor();
		process.findViewById(R.id.email).performClick();
		Intent send = shadowOf(process).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// EXTRA_STREAM is a file uri, so its path leads to a PNG that must decode.
		assertNotNull(BitmapFactory.decodeFile(png.getPath()));
	}

	@Test
	public void backMakesTheThumbnailThatOpensTheFaceAgain() throws Exception {
		ProcessView process = openEditor();
		process.findViewById(R.id.back).performClick();
		Device.answer(main, process);
		// Back leaves the edited face as Main.pieceBitmap, and Main's thumbnail shows that same
		// bitmap; tapping the thumbnail reopens it unchanged.
		assertSame(ProcessView.firstBitmap, Main.pieceBitmap);
		assertSame(Main.pieceBitmap, ((BitmapDrawable) main.mPieceView.getBackground()).getBitmap());

		main.piecelayout.performClick();
		Device.next(main);
		assertSame(Main.pieceBitmap, background());
	}

	@Test
	public void withoutAnSdCardTheEditorSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		openEditor();
		// With no SD card mounted, opening the editor must show this dialog.
		assertEquals("SD Card is unavailable, drawing will not be saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void musicPausesAndResumesWithEachScreen() {
		// SelView reads whatSel in onCreate, so it must be set before that screen is built.
		TrunkView.whatSel = R.id.hat;
		for (Class<? extends Activity> screen : new Class[] {Main.class, ProcessView.class, TrunkView.class, SelView.class, TabletView.class}) {
			ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen).setup();
			assertTrue(Main.sd_mainbg.isPlaying());
			shown.pause();
			// The screen's name is the failure message, so a screen that leaves the music playing
			// is named.
			assertFalse(screen.getName(), Main.sd_mainbg.isPlaying());
			shown.resume();
			assertTrue(Main.sd_mainbg.isPlaying());
		}
	}

	/** Opens the editor from the main screen's thumbnail, as a tap on it does. */
	private ProcessView openEditor() throws Exception {
		// Tapping the thumbnail opens the editor on Main.pieceBitmap, the same path a user takes.
		main.findViewById(R.id.layoutpiece).performClick();
		return Device.next(main);
	}

	/** Taps a button that opens another screen, and shows that screen. */
	private static <T extends Activity> T open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return Device.next(from);
	}

	private static CommandManager drawings() {
		// The command stack is a private field of the static mDrawView, so it is read by
		// reflection; renaming that field breaks every placement check.
		return ReflectionHelpers.getField(ProcessView.mDrawView, "commandManager");
	}

	private static Bitmap background() {
		// Reads the bitmap behind the editor's static main layout, which is the face being edited.
		return ((BitmapDrawable) ProcessView.mainlayout.getBackground()).getBitmap();
	}

	private static void touch(int action, int x, int y) {
		// Uses down time 0 and meta state 0; the event goes through the view's normal touch
		// dispatch, with x and y in the view's coordinates.
		ProcessView.mDrawView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static void writePhoto(File photo) throws IOException {
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 64 by 48 image is enough, since the tests only compare widths and decode
			// results.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String awaitToast() throws InterruptedException {
		// Polls up to 50 times, 100 ms apart, idling the main looper each time so that a toast
		// posted from other work gets shown.
		for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
