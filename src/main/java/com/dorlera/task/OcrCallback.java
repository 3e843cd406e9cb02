package com.dorlera.task;

/**
 * OCR Callback
 * 
 */
public interface OcrCallback {
  /**
   * Receives the OcrResult once recognition finishes.
   */
  void onOcrComplete(OcrResult ocrResult);
}
