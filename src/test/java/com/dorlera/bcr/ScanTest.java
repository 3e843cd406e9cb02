/*
 * Drives the scan path end to end: the camera request is answered with a JPEG of card lines drawn
 * by the test, OCR reads it off the main thread, and the tests check the form, the OCR screen's
 * word search and the viewfinder drawing. The static G.objscanImageModel carries the result
 * between screens, so each test resets it first.
 */
package com.dorlera.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import edu.privenor.cs.orange.ocr.CaptureActivity;
import edu.privenor.cs.orange.ocr.G;
import edu.privenor.cs.orange.ocr.MainActivity;
import edu.privenor.cs.orange.ocr.OcrResult;
import edu.privenor.cs.orange.ocr.scanImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Native graphics make bitmaps hold real pixels, which every getPixel check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	/**
	 * By BusinessCardReader's classifiers, +919876543210 is a mobile (+91, then ten digits
	 * starting 9), 26123456 a phone, and 022 followed by 26123457 the area-code pair that phone
	 * scores 2.
	 */
	static final String[] CARD = { "John Smith", "Manager", "Acme Corp", "12 Park Street",
			"Maharashtra, India, Mumbai-400069", "Tel 26123456", "Fax 022 26123457", "+919876543210",
			"john@acme.com", "www.acme.com" };

	@Before
	public void clearScan() {
		// Without the reset an earlier test's result would end scan's wait at once and break the
		// cancel test's null check.
		G.objscanImageModel = new scanImageModel();
	}

	/** Plays the camera app: writes a card photo to the asked-for file and answers RESULT_OK. */
	static void takePhoto(final Activity capture) throws Exception {
		capture.findViewById(R.id.snapButton).performClick();
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		BufferedImage photo = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = photo.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 800, 480);
		g.setColor(new java.awt.Color(0x202020));
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
		for (int i = 0; i < CARD.length; i++) {
			// Baselines at 42 + 44i put the tenth line at 438, inside the 480-pixel height.
			g.drawString(CARD[i], 30, 42 + 44 * i);
		}
		// CaptureActivity decodes this file on RESULT_OK and ignores the reply intent, so an empty
		// one is enough.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(photo, "jpg", new File(output.getPath()));
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Home > Take Photo > Snap, and waits for the OCR to finish. */
	static Activity scan() throws Exception {
		Activity capture = App.click(App.start(), R.id.btnTakePhoto);
		assertTrue(capture instanceof CaptureActivity);
		takePhoto(capture);
		// A failed read stores null, so it ends in the 60-second timeout rather than passing.
		App.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return G.objscanImageModel.ocrResult != null;
			}
		});
		return capture;
	}

	@Test
	public void snapReadsTheCardIntoTheForm() throws Exception {
		Activity capture = scan();
		Activity form = App.next(capture);
		assertTrue(form instanceof Form);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("john@acme.com"));
		assertEquals("John", ((EditText) form.findViewById(R.id.txtFirstName)).getText().toString());
		assertEquals("www.acme.com", ((EditText) form.findViewById(R.id.txtWeb)).getText().toString());
	}

	@Test
	public void cancelledCameraLeavesTheCaptureScreen() {
		Activity capture = App.click(App.start(), R.id.btnTakePhoto);
		capture.findViewById(R.id.snapButton).performClick();
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).receiveResult(camera, Activity.RESULT_CANCELED, null);
		App.idle();
		assertNull(G.objscanImageModel.ocrResult);
		// Only the camera was started: no Form follows.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(capture).getNextStartedActivity().getAction());
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertFalse(capture.isFinishing());
	}

	/** The OCR screen, from its launcher entry. */
	static Activity ocrScreen() {
		// Without a launcher entry for MainActivity, ocrScreen stays null and App.open fails.
		Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(App.context().getPackageName());
		Intent ocrScreen = null;
		for (ResolveInfo entry : App.context().getPackageManager().queryIntentActivities(launchers, 0)) {
			if (entry.activityInfo.name.equals(MainActivity.class.getName())) {
				ocrScreen = new Intent(launchers).setClassName(App.context(), entry.activityInfo.name);
			}
		}
		return App.open(ocrScreen);
	}

	@Test
	public void ocrScreenShowsTheTextAndMarksTheSearchedWord() throws Exception {
		scan();
		Activity main = ocrScreen();
		OcrResult result = G.objscanImageModel.ocrResult;
		Bitmap image = G.objscanImageModel.originalImage;
		// Copied first, since the search draws on originalImage itself, the mutable bitmap
		// CaptureActivity decoded.
		Bitmap before = image.copy(Bitmap.Config.ARGB_8888, false);
		((EditText) main.findViewById(R.id.txtedSearch)).setText("manager ");
		// The query was lower case with a trailing space, so the screen is expected to trim and
		// ignore case to find Manager.
		main.findViewById(R.id.btnSearch).performClick();

		assertEquals(result.getText(), ((TextView) main.findViewById(R.id.txtOCRText)).getText().toString());
		// split drops trailing empty strings, so a final newline adds no word; the word count must
		// equal the box count.
		List<String> words = Arrays.asList(result.getText().replace("\n", " ").split(" "));
		assertEquals(result.getWordBoundingBoxes().size(), words.size());
		assertTrue(changed(before, image, result.getWordBoundingBoxes().get(words.indexOf("Manager"))) > 0);
		assertEquals(0, changed(before, image, result.getWordBoundingBoxes().get(words.indexOf("John"))));
		assertNotNull(((ImageView) main.findViewById(R.id.imgScan)).getDrawable());

		assertTrue(App.click(main, R.id.btnOCRCapture) instanceof CaptureActivity);
		assertTrue(main.isFinishing());
	}

	@Test
	public void ocrScreenPairsWordsWithTheirBoxesAcrossBlankLinesAndDoubleSpaces() {
		Bitmap image = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
		List<Rect> words = Arrays.asList(new Rect(0, 0, 90, 30), new Rect(100, 0, 190, 30), new Rect(200, 0, 290, 30));
		// Newlines made spaces and split on single spaces, this text gives John, empty, Smith,
		// empty, Manager: five tokens for three boxes, with Manager at index 4, so the screen must
		// skip empty tokens to pair Manager with box 2.
		G.objscanImageModel.ocrResult = new OcrResult(image, "John  Smith\n\nManager\n", new int[] { 90, 90, 90 },
				Arrays.asList(new Rect(0, 0, 290, 30)), words);
		G.objscanImageModel.originalImage = image;
		Bitmap before = image.copy(Bitmap.Config.ARGB_8888, false);
		Activity main = ocrScreen();
		((EditText) main.findViewById(R.id.txtedSearch)).setText("Manager");
		main.findViewById(R.id.btnSearch).performClick();
		assertTrue(changed(before, image, words.get(2)) > 0);
		assertEquals(0, changed(before, image, words.get(1)));
	}

	/**
	 * Right and bottom edges are excluded, as in Rect; 0 means the box is untouched.
	 */
	private static int changed(Bitmap before, Bitmap after, Rect box) {
		int changed = 0;
		for (int x = box.left; x < box.right; x++) {
			for (int y = box.top; y < box.bottom; y++) {
				changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
			}
		}
		return changed;
	}

	@Test
	public void viewfinderDrawsMaskFrameCornersAndTheOcrBoxes() throws Exception {
		Activity capture = scan();
		// Larger than the 800 by 480 photo, so points outside the frame onOcrComplete set, 0..799
		// by 0..479, can be sampled.
		Bitmap drawn = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
		capture.findViewById(R.id.viewfinder_view).draw(new Canvas(drawn));
		Resources res = capture.getResources();
		// (850, 550) lies outside the frame, (0, 240) on its left edge, and (805, 485) just past
		// its bottom-right corner, where corner marks are expected.
		assertEquals(res.getColor(R.color.viewfinder_mask), drawn.getPixel(850, 550));
		assertEquals(res.getColor(R.color.viewfinder_frame), drawn.getPixel(0, 240));
		assertEquals(res.getColor(R.color.viewfinder_corners), drawn.getPixel(805, 485));

		Rect word = G.objscanImageModel.ocrResult.getWordBoundingBoxes().get(0);
		// The first word box's left edge, at mid height, is expected visible with more blue than
		// red.
		int edge = drawn.getPixel(word.left, word.centerY());
		assertTrue(Color.alpha(edge) > 0 && Color.blue(edge) > Color.red(edge));
		int textlinePixels = 0;
		// A margin of 2 pixels at left and top and 3 at right and bottom keeps the frame line out;
		// text-line boxes are expected with more red than blue.
		for (int x = 2; x < 797; x++) {
			for (int y = 2; y < 477; y++) {
				int p = drawn.getPixel(x, y);
				textlinePixels += Color.alpha(p) > 0 && Color.red(p) > Color.blue(p) ? 1 : 0;
			}
		}
		assertTrue(textlinePixels > 0);
	}
}
