package edu.privenor.cs.orange.ocr;

/**
 * Global holder for the last scan: its OCR result, bitmap and viewfinder frame.
 */
public class G {

	public static scanImageModel objscanImageModel = new scanImageModel();
}
