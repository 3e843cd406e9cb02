/*
 * Holds the frame size and edges plus the captured bitmap and its OCR result, read by both
 * screens.
 */
package edu.privenor.cs.orange.ocr;

import android.graphics.Bitmap;

public class scanImageModel {
//x-width, y-height
	public int width=300;
	public int height=300;

	public int top=10;
	public int left=10;
	public int right=10;
	public int bottom=10;

public Bitmap originalImage;
public OcrResult ocrResult;
}
