/*
 * Shows the OCR text held in G.objscanImageModel and, on search, paints each word box whose token
 * matches the typed query onto the stored image before displaying it. onCreate wires two buttons:
 * one leaves for CaptureActivity, the other trims the search field and calls SearchTextInImage.
 * That method needs ocrResult and originalImage already set on the model. It draws straight onto
 * originalImage, so highlights from earlier searches stay in the bitmap.
 */
package edu.privenor.cs.orange.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.bcr.R;

public class MainActivity extends Activity {

	Button btnOCRCamera, btnSearch;
	ImageView imgScan;
	TextView txtOCRResult;
	EditText txtedSearch;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_main);
		btnOCRCamera = (Button) findViewById(R.id.btnOCRCapture);
		txtOCRResult = (TextView) findViewById(R.id.txtOCRText);
		imgScan = (ImageView) findViewById(R.id.imgScan);
		txtedSearch = (EditText) findViewById(R.id.txtedSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnOCRCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() right after startActivity takes this screen off the back stack, so Back
				// from CaptureActivity does not return here.
				Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed so the query can equal a whole token; an empty
				// query never matches, since empty tokens are skipped below.
				SearchTextInImage(txtedSearch.getText().toString().trim());
			}
		});
	}
	public void SearchTextInImage(String searchText){
		// With no OCR result the method does nothing, and the text view and image keep what they
		// showed before.
		if(G.objscanImageModel.ocrResult != null){
			Log.e("in if", G.objscanImageModel.ocrResult.getText()+","+G.objscanImageModel.originalImage);
        txtOCRResult.setText(G.objscanImageModel.ocrResult.getText());
        final Bitmap bitmap = G.objscanImageModel.originalImage;

        int left = 0;
        int top = 0;

        final boolean DRAW_TRANSPARENT_WORD_BACKGROUNDS = false;

        // The canvas draws into the stored bitmap itself; Android requires that bitmap to be
        // mutable, otherwise this constructor throws.
        Canvas canvas = new Canvas(bitmap);
       
        float scaleX;
        float scaleY;


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Both operands are the same width (and below the same height), so the scale is 1.0 for
        // any nonzero size and boxes land at their bitmap coordinates, offset by left and top,
        // which are both 0.
        scaleX = (float) G.objscanImageModel.ocrResult.getBitmapDimensions().x
            / G.objscanImageModel.ocrResult.getBitmapDimensions().x;
        scaleY = (float) G.objscanImageModel.ocrResult.getBitmapDimensions().y
            / G.objscanImageModel.ocrResult.getBitmapDimensions().y;

          paint.setAlpha(255);
          paint.setColor(0xFF00CCFF);
          paint.setStyle(Paint.Style.STROKE);
          paint.setStrokeWidth(1);

          String resulttext = G.objscanImageModel.ocrResult.getText();
          String replace = resulttext.replace("\n", " ");
          // Token j of this split is paired with word box j, so the match depends on the text and
          // the boxes having the same order and count. Blank lines and runs of spaces give no
          // token, as they have no box.
          String[] str = replace.trim().split("\\s+");
          int[] wordConfidences = G.objscanImageModel.ocrResult.getWordConfidences();
          // One pass per word box; j indexes the box list, the token array and the confidence
          // array together.
          for (int j = 0; j < G.objscanImageModel.ocrResult.getWordBoundingBoxes().size(); j++) {
        	  // Words without recognized text (or beyond the split text) are skipped
        	  boolean flagEmpty=true;
        	  try {
        	  // A box with no matching token (more boxes than tokens) throws here and is caught,
        	  // which leaves flagEmpty true so the box is skipped; an empty token appears only
        	  // when the whole text is blank.
        	  if(!str[j].equals("")){
        		  flagEmpty=false;
        	  }
        	  } catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
        	  if(!flagEmpty)
        	  {
        	Rect wordBoundingBox = G.objscanImageModel.ocrResult.getWordBoundingBoxes().get(j);
            // Draw lighter background on the bounding box
        	paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
        	
            if (DRAW_TRANSPARENT_WORD_BACKGROUNDS) {
              // Maps a 0 to 100 confidence onto 0 to 255 alpha, e.g. 80 gives 80 * 255 / 100 =
              // 204.
              paint.setAlpha(wordConfidences[j] * 255 / 100);
            } else {
              paint.setAlpha(255);
            }
            // Only whole tokens equal to the query, ignoring case, are filled white; punctuation
            // left on a token, such as "Total:", keeps it from matching "total".
            if(str[j].equalsIgnoreCase(searchText)){
            canvas.drawRect(left + wordBoundingBox.left * scaleX,
                            top + wordBoundingBox.top * scaleY,
                            left + wordBoundingBox.right * scaleX,
                            top + wordBoundingBox.bottom * scaleY,
                            paint);
            }
              // Write the recognized word text on top of the box
            paint.setColor(Color.BLACK);
            paint.setAlpha(255);
              paint.setAntiAlias(true);
              paint.setTextAlign(Paint.Align.LEFT);

              // Text is first measured at size 100 to learn how tall this word's glyphs are
              // relative to the font size.
              paint.setTextSize(100.0f);
              paint.setTextScaleX(1.0f);
              Rect descent_bounds = new Rect();
              paint.getTextBounds(str[j],
                                  0,
                                  str[j].length(),
                                  descent_bounds);
              int descent = descent_bounds.bottom - descent_bounds.top;
              // Rescales the size so the glyph height fills the box: a box 40 px tall whose text
              // measured 80 px at size 100 gives size 50.
              float length = (wordBoundingBox.height() / (float) descent) * 100.0f;
              paint.setTextSize(length);
              paint.setTextScaleX(1.0f);
              Rect bounds = new Rect();
              paint.getTextBounds(str[j],
                                  0,
                                  str[j].length(),
                                  bounds);
              int w = bounds.right - bounds.left;
              int text_h = bounds.bottom - bounds.top;
              int pad_h = (wordBoundingBox.height() - text_h) / 2;

              // pad_h centres the text vertically; x is how far the baseline sits above the box
              // bottom, namely the glyphs' drop below the baseline (bounds.bottom) plus that
              // padding.
              int x = bounds.bottom + pad_h;
              // Stretches or squeezes the text horizontally so the word spans the box width, e.g.
              // a box 120 px wide and text 60 px wide give 2.0.
              float scalex = (float) wordBoundingBox.width()
                  / w;
             
              paint.setTextScaleX(scalex);
              if(str[j].equalsIgnoreCase(searchText)){
              // Black text is drawn only over matched boxes, on top of the white fill painted
              // above.
              canvas.drawText(str[j],
                            left + wordBoundingBox.left * scaleX,
                            top + wordBoundingBox.bottom * scaleY-x,
                            paint);
              }
        	  }
          }
       
       // The image is shown whether or not any word matched, carrying whatever has been painted so
       // far.
       imgScan.setImageBitmap(bitmap);
        
		}
	}
}
