/*
 * Static path strings; both tessdata paths are built once from OCR_DATA when the class loads.
 */
package com.dorlera.util;

public class Paths {

  private Paths() {
  }

  public static String OCR_DATA = "/mnt/sdcard/";
  public static String EXT_TESSDATA = OCR_DATA + "tessdata";
  public static String INT_TESSDATA = OCR_DATA + "tessdata";

}
