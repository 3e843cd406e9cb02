/*
 * Custom view that darkens everything outside the frame bounds stored in G.objscanImageModel,
 * outlines recognised text lines and words from an OcrResultText, then draws a thin frame border
 * and corner marks. addResultText and removeResultText only swap the stored result, and
 * drawViewfinder calls invalidate so the next onDraw repaints with it. Every draw reads the frame
 * edges and expected size from the model again, so changes to them take effect on the next redraw.
 * One Paint is reused across all layers, which is why each layer sets its own colour and style.
 */
package edu.privenor.cs.orange.ocr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorlera.bcr.R;

import java.util.List;

public final class ResultViewfinderView extends View {

  
   static final boolean DRAW_REGION_BOXES = false;
   static final boolean DRAW_STRIP_BOXES = false;
   /**
    * With these two flags true, onDraw outlines text lines in red and words in blue.
    */
   static final boolean DRAW_TEXTLINE_BOXES = true;
   static final boolean DRAW_WORD_BOXES = true;
   static final boolean DRAW_CHARACTER_BOXES = false;
   static final boolean DRAW_TRANSPARENT_WORD_BACKGROUNDS = false;
   static final boolean DRAW_CHARACTER_TEXT = false;
   static final boolean DRAW_WORD_TEXT = false;
 
 /**
  * Shared by every layer of onDraw, so each layer must set colour, style and alpha before it
  * draws.
  */
 private final Paint paint;
 private final int maskColor;
 private final int frameColor;
 private final int cornerColor;
 /**
  * Starts as an empty Rect but is reassigned to the result's own box objects during drawing, not
  * copied.
  */
 private Rect rect;
 /**
  * Null means no OCR overlay; only the mask, border and corners are drawn.
  */
 private OcrResultText resultText;
 private List<Rect> regionBoundingBoxes;
 private List<Rect> stripBoundingBoxes;
 private List<Rect> textlineBoundingBoxes;
 private List<Rect> wordBoundingBoxes;
 private List<Rect> characterBoundingBoxes;
 private String[] words;  

 public ResultViewfinderView(Context context,AttributeSet attrs) {
   super(context, attrs);
   paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   // Initialize these once for performance rather than calling them every time in onDraw().
   Resources resources = getResources();
   maskColor = resources.getColor(R.color.viewfinder_mask);
   frameColor = resources.getColor(R.color.viewfinder_frame);
   cornerColor = resources.getColor(R.color.viewfinder_corners);
   
   rect = new Rect();
 }  

 
 @Override
 public void onDraw(Canvas canvas) {
   int width = canvas.getWidth();
   int height = canvas.getHeight();

   // Draw the exterior (i.e. outside the framing rect) darkened
   paint.setColor(maskColor);
   // The four mask strips cover the areas above, left of, right of and below the frame; right and
   // bottom get +1 because those edges count as pixels inside the frame, e.g. with right 310 the
   // right strip starts at x 311.
   canvas.drawRect(0, 0, width, G.objscanImageModel.top, paint);
   canvas.drawRect(0, G.objscanImageModel.top, G.objscanImageModel.left, G.objscanImageModel.bottom + 1, paint);
   canvas.drawRect(G.objscanImageModel.right + 1, G.objscanImageModel.top, width, G.objscanImageModel.bottom + 1,
       paint);
   canvas.drawRect(0, G.objscanImageModel.bottom + 1, width, height, paint);

   if (resultText != null) {
     Point bmpDims = resultText.getBitmapDimensions();
    
     Log.e("resulttext",resultText.getBitmapDimensions().x+"");
     // Boxes are only drawn when the OCR bitmap matches the frame size
     if (bmpDims.x == G.objscanImageModel.width &&
         bmpDims.y == G.objscanImageModel.height) {

     // Given the equality check above, both scales are 1.0 here, so box coordinates map to the
     // view unchanged apart from the frame offset.
     float scaleX = (float) G.objscanImageModel.width / bmpDims.x;
     float scaleY = (float) G.objscanImageModel.height / bmpDims.y;

     // Draw red boxes around the TEXTLINE_BOXES
     if (DRAW_TEXTLINE_BOXES) {
       textlineBoundingBoxes = resultText.getTextlineBoundingBoxes();
       paint.setAlpha(0xA0);
       paint.setColor(Color.RED);
       paint.setStyle(Paint.Style.STROKE);
       paint.setStrokeWidth(1);

       for (int i = 0; i < textlineBoundingBoxes.size(); i++) {
         rect = textlineBoundingBoxes.get(i);
         // Boxes are in bitmap coordinates, so they are shifted by the frame's left and top; a box
         // at left 20 is drawn at frame left + 20.
         canvas.drawRect(G.objscanImageModel.left + rect.left * scaleX,
             G.objscanImageModel.top + rect.top * scaleY,
             G.objscanImageModel.left + rect.right * scaleX,
             G.objscanImageModel.top + rect.bottom * scaleY,
             paint);
       }
     }

     // Draw blue boxes around words
     if (DRAW_WORD_BOXES) {
       wordBoundingBoxes = resultText.getWordBoundingBoxes();
       paint.setAlpha(0xFF);
       paint.setColor(0xFF00CCFF);
       paint.setStyle(Paint.Style.STROKE);
       paint.setStrokeWidth(1);

       for (int j = 0; j < wordBoundingBoxes.size(); j++) {
           rect = wordBoundingBoxes.get(j);
           canvas.drawRect(G.objscanImageModel.left + rect.left * scaleX,
               G.objscanImageModel.top + rect.top * scaleY,
               G.objscanImageModel.left + rect.right * scaleX,
               G.objscanImageModel.top + rect.bottom * scaleY,
               paint);
       }
     }
     }
   }

    
     // Draw a two pixel solid border inside the framing rect
     paint.setAlpha(0);
     // FILL is set again because the box layers leave the paint in STROKE mode, which would draw
     // only outlines here.
     paint.setStyle(Paint.Style.FILL);
     paint.setColor(frameColor);
     // The border is two pixels thick on each side: the top strip spans top to top+2, the left
     // strip left to left+2, and the right and bottom strips straddle their edges from -1 to +1.
     canvas.drawRect(G.objscanImageModel.left, G.objscanImageModel.top, G.objscanImageModel.right + 1, G.objscanImageModel.top + 2, paint);
     canvas.drawRect(G.objscanImageModel.left, G.objscanImageModel.top + 2, G.objscanImageModel.left + 2, G.objscanImageModel.bottom - 1, paint);
     canvas.drawRect(G.objscanImageModel.right - 1, G.objscanImageModel.top, G.objscanImageModel.right + 1, G.objscanImageModel.bottom - 1, paint);
     canvas.drawRect(G.objscanImageModel.left, G.objscanImageModel.bottom - 1, G.objscanImageModel.right + 1, G.objscanImageModel.bottom + 1, paint);
     
     // Each corner mark is an L made of two bars reaching 15 px around the corner, drawn after the
     // border so they paint over it.
     final int cornerlength = 15;
        
     paint.setColor(cornerColor);

     // Top-left: a horizontal bar from left-15 to left+15 just above the top edge, then a vertical
     // bar just left of the left edge down to top+15.
     canvas.drawRect(G.objscanImageModel.left - cornerlength, G.objscanImageModel.top - cornerlength,
         G.objscanImageModel.left + cornerlength, G.objscanImageModel.top, paint);
     canvas.drawRect(G.objscanImageModel.left - cornerlength, G.objscanImageModel.top, G.objscanImageModel.left, G.objscanImageModel.top + cornerlength,
         paint);
     canvas.drawRect(G.objscanImageModel.right - cornerlength, G.objscanImageModel.top - cornerlength,
         G.objscanImageModel.right + cornerlength, G.objscanImageModel.top, paint);
     canvas.drawRect(G.objscanImageModel.right, G.objscanImageModel.top - cornerlength, G.objscanImageModel.right + cornerlength, G.objscanImageModel.top + cornerlength,
         paint);
     canvas.drawRect(G.objscanImageModel.left - cornerlength, G.objscanImageModel.bottom, G.objscanImageModel.left + cornerlength,
         G.objscanImageModel.bottom + cornerlength, paint);
     canvas.drawRect(G.objscanImageModel.left - cornerlength, G.objscanImageModel.bottom - cornerlength, G.objscanImageModel.left,
         G.objscanImageModel.bottom, paint);
     canvas.drawRect(G.objscanImageModel.right - cornerlength, G.objscanImageModel.bottom, G.objscanImageModel.right + cornerlength,
         G.objscanImageModel.bottom + cornerlength, paint);
     canvas.drawRect(G.objscanImageModel.right, G.objscanImageModel.bottom - cornerlength, G.objscanImageModel.right + cornerlength, G.objscanImageModel.bottom + cornerlength,
         paint);
 }


 public void drawViewfinder() {
   // Only schedules a redraw; the view is painted when the system next calls onDraw.
   invalidate();
 }

 /**
  * Add a word (and coordinates in the viewfinder) of the OCR'd results.
  * @param text
  */
 public void addResultText(OcrResultText text) {
   // Stores the reference only; nothing changes on screen until the view is invalidated, for
   // example through drawViewfinder.
   resultText = text;
 }

 /**
  * Clears the previously painted OcrResultText.
  */
 public void removeResultText() {
   // The mask, border and corners are still drawn after this; only the box overlay disappears on
   // the next redraw.
   resultText = null;
 }
}
