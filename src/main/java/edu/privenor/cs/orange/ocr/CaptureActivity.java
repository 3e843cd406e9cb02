package edu.privenor.cs.orange.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dorlera.bcr.Form;
import com.dorlera.bcr.R;
import com.dorlera.task.OcrCallback;
import com.dorlera.task.OcrTask;

import java.io.File;

/**
 * The capture screen: Snap asks the camera app for a photo, OCR reads it off the main thread, and
 * the result goes to G.objscanImageModel, the viewfinder and Form.
 */
public class CaptureActivity extends Activity implements OcrCallback {

	static final int REQUEST_IMAGE_CAPTURE = 1;

	private ResultViewfinderView viewfinderView;
	private File photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		viewfinderView = (ResultViewfinderView) findViewById(R.id.viewfinder_view);
		photo = new File(Environment.getExternalStorageDirectory(), "capture.jpg");

		findViewById(R.id.snapButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// MainActivity draws the search boxes on this bitmap.
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
		if (bitmap != null) {
			new OcrTask(this).execute(bitmap);
		}
	}

	@Override
	public void onOcrComplete(OcrResult ocrResult) {
		G.objscanImageModel.ocrResult = ocrResult;
		if (ocrResult != null) {
			Bitmap bitmap = ocrResult.getBitmap();
			G.objscanImageModel.originalImage = bitmap;
			// The frame covers the whole bitmap (right and bottom inclusive), so the viewfinder's
			// size check passes and its boxes land in the frame.
			G.objscanImageModel.left = 0;
			G.objscanImageModel.top = 0;
			G.objscanImageModel.right = bitmap.getWidth() - 1;
			G.objscanImageModel.bottom = bitmap.getHeight() - 1;
			G.objscanImageModel.width = bitmap.getWidth();
			G.objscanImageModel.height = bitmap.getHeight();
			viewfinderView.addResultText(ocrResult);
			viewfinderView.drawViewfinder();
		}
		startActivity(new Intent(this, Form.class));
	}
}
