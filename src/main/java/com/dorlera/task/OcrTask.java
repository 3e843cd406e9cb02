package com.dorlera.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlera.util.Paths;
import com.sun.jna.Pointer;

import edu.privenor.cs.orange.ocr.OcrResult;

import net.sourceforge.tess4j.ITessAPI.TessBaseAPI;
import net.sourceforge.tess4j.ITessAPI.TessPageIterator;
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.ITessAPI.TessResultIterator;
import net.sourceforge.tess4j.TessAPI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a bitmap with Tesseract (English traineddata from Paths.EXT_TESSDATA) off the main thread
 * and hands the result to the callback; a failed read is handed on as null.
 */
public class OcrTask extends AsyncTask<Bitmap, Void, OcrResult> {

	private final OcrCallback callback;

	public OcrTask(OcrCallback callback) {
		this.callback = callback;
	}

	@Override
	protected OcrResult doInBackground(Bitmap... bitmaps) {
		try {
			return recognize(bitmaps[0]);
		} catch (RuntimeException | LinkageError e) {
			Log.e("OcrTask", "OCR failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(OcrResult ocrResult) {
		callback.onOcrComplete(ocrResult);
	}

	static OcrResult recognize(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// 8-bit grey, one byte per pixel, row after row
		ByteBuffer grey = ByteBuffer.allocateDirect(pixels.length);
		for (int pixel : pixels) {
			grey.put((byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000));
		}
		grey.flip();

		TessAPI api = TessAPI.INSTANCE;
		TessBaseAPI handle = api.TessBaseAPICreate();
		try {
			if (api.TessBaseAPIInit3(handle, Paths.EXT_TESSDATA, "eng") != 0) {
				throw new IllegalStateException("No English traineddata in " + Paths.EXT_TESSDATA);
			}
			api.TessBaseAPISetImage(handle, grey, width, height, 1, width);
			Pointer utf8 = api.TessBaseAPIGetUTF8Text(handle);
			// Tesseract puts a blank line between paragraphs; the text keeps one line per text line,
			// as Form reads the line above a designation as the name and MainActivity pairs the
			// words with their boxes in order.
			String text = utf8.getString(0, "UTF-8").replaceAll("\n{2,}", "\n");
			api.TessDeleteText(utf8);

			// The confidences end with -1.
			Pointer confidences = api.TessBaseAPIAllWordConfidences(handle).getPointer();
			List<Integer> read = new ArrayList<Integer>();
			for (int c; (c = confidences.getInt(4L * read.size())) != -1;) {
				read.add(c);
			}
			api.TessDeleteIntArray(confidences.getByteBuffer(0, 4L * (read.size() + 1)).asIntBuffer());
			int[] wordConfidences = new int[read.size()];
			for (int i = 0; i < wordConfidences.length; i++) {
				wordConfidences[i] = read.get(i);
			}

			TessResultIterator results = api.TessBaseAPIGetIterator(handle);
			TessPageIterator page = api.TessResultIteratorGetPageIterator(results);
			List<Rect> textlines = boxes(api, page, TessPageIteratorLevel.RIL_TEXTLINE);
			List<Rect> words = boxes(api, page, TessPageIteratorLevel.RIL_WORD);
			api.TessResultIteratorDelete(results);
			return new OcrResult(bitmap, text, wordConfidences, textlines, words);
		} finally {
			api.TessBaseAPIEnd(handle);
			api.TessBaseAPIDelete(handle);
		}
	}

	private static List<Rect> boxes(TessAPI api, TessPageIterator page, int level) {
		List<Rect> boxes = new ArrayList<Rect>();
		IntBuffer left = IntBuffer.allocate(1), top = IntBuffer.allocate(1);
		IntBuffer right = IntBuffer.allocate(1), bottom = IntBuffer.allocate(1);
		api.TessPageIteratorBegin(page);
		do {
			if (api.TessPageIteratorBoundingBox(page, level, left, top, right, bottom) != 0) {
				boxes.add(new Rect(left.get(0), top.get(0), right.get(0), bottom.get(0)));
			}
		} while (api.TessPageIteratorNext(page, level) != 0);
		return boxes;
	}
}
