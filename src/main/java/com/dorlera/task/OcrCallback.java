/*
 * Single-method callback that is handed an OcrResult when OCR completes.
 */
package com.dorlera.task;

import edu.privenor.cs.orange.ocr.OcrResult;

/**
 * OCR Callback
 * 
 */
public interface OcrCallback {
  void onOcrComplete(OcrResult ocrResult);
}
