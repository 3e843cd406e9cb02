package com.dorlera.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.net.Uri;
import android.widget.EditText;

import edu.privenor.cs.orange.ocr.CaptureActivity;
import edu.privenor.cs.orange.ocr.G;
import edu.privenor.cs.orange.ocr.scanImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	static final String[] CARD = { "John Smith", "Manager", "Acme Corp", "12 Park Street",
			"Maharashtra, India, Mumbai-400069", "Tel 26123456", "Fax 022 26123457", "+919876543210",
			"john@acme.com", "www.acme.com" };

	@Before
	public void clearScan() {
		G.objscanImageModel = new scanImageModel();
	}

	/** Plays the camera app: writes a card photo to the asked-for file and answers RESULT_OK. */
	static void takePhoto(final Activity capture) throws Exception {
		capture.findViewById(R.id.snapButton).performClick();
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		BufferedImage photo = new BufferedImage(800, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = photo.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 800, 480);
		g.setColor(new Color(0x202020));
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
		for (int i = 0; i < CARD.length; i++) {
			g.drawString(CARD[i], 30, 42 + 44 * i);
		}
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(photo, "jpg", new File(output.getPath()));
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void snapReadsTheCardIntoTheForm() throws Exception {
		final Activity capture = App.click(App.start(), R.id.btnTakePhoto);
		assertTrue(capture instanceof CaptureActivity);
		takePhoto(capture);
		App.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return G.objscanImageModel.ocrResult != null;
			}
		});
		System.out.println(G.objscanImageModel.ocrResult.getText());
		Activity form = App.next(capture);
		assertTrue(form instanceof Form);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("john@acme.com"));
		assertEquals("John", ((EditText) form.findViewById(R.id.txtFirstName)).getText().toString());
		assertEquals("www.acme.com", ((EditText) form.findViewById(R.id.txtWeb)).getText().toString());
	}
}
