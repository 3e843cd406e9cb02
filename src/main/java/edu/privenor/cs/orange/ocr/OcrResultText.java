package edu.privenor.cs.orange.ocr;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * What the viewfinder draws of an OCR result: the size of the bitmap that was read and the boxes of
 * its text lines and words, in that bitmap's pixels.
 */
public class OcrResultText {

	private final Point bitmapDimensions;
	private final List<Rect> textlineBoundingBoxes;
	private final List<Rect> wordBoundingBoxes;

	public OcrResultText(Point bitmapDimensions, List<Rect> textlineBoundingBoxes, List<Rect> wordBoundingBoxes) {
		this.bitmapDimensions = bitmapDimensions;
		this.textlineBoundingBoxes = textlineBoundingBoxes;
		this.wordBoundingBoxes = wordBoundingBoxes;
	}

	public Point getBitmapDimensions() {
		return bitmapDimensions;
	}

	public List<Rect> getTextlineBoundingBoxes() {
		return textlineBoundingBoxes;
	}

	public List<Rect> getWordBoundingBoxes() {
		return wordBoundingBoxes;
	}
}
