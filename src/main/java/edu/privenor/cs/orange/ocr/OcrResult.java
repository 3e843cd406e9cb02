package edu.privenor.cs.orange.ocr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * One OCR run over a bitmap: the recognized text, one confidence (0 to 100) per word in reading
 * order, and the boxes the viewfinder draws.
 */
public class OcrResult extends OcrResultText {

	private final Bitmap bitmap;
	private final String text;
	private final int[] wordConfidences;

	public OcrResult(Bitmap bitmap, String text, int[] wordConfidences, List<Rect> textlineBoundingBoxes,
			List<Rect> wordBoundingBoxes) {
		super(new Point(bitmap.getWidth(), bitmap.getHeight()), textlineBoundingBoxes, wordBoundingBoxes);
		this.bitmap = bitmap;
		this.text = text;
		this.wordConfidences = wordConfidences;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getText() {
		return text;
	}

	public int[] getWordConfidences() {
		return wordConfidences;
	}
}
