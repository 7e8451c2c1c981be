/*
 * Draws the image's bitmap as a rounded rectangle the size of the view, scaled to fit and centred.
 * The ImageView's own drawing is never called, so only this shape appears.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The cast requires a BitmapDrawable, and any other drawable type throws
		// ClassCastException. With no drawable, nothing is drawn.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();   
		if (null != drawable) {  
			 BitmapShader bitmapShader = new BitmapShader(drawable.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			 RectF bitmapRect = new RectF(0, 0, getWidth(), getHeight());

			 int bitmap_wid = drawable.getBitmap().getWidth();
			 int bitmap_hei = drawable.getBitmap().getHeight();		 
			 RectF bitmapSrcRect = new RectF(0, 0, bitmap_wid, bitmap_hei);
			 Matrix scaleMatrix = new Matrix();
			 // CENTER scales uniformly to fit inside the view and centres the result. For example,
			 // a 200x100 bitmap in a 100x100 view becomes 100x50 spanning y 25 to 75, and CLAMP
			 // repeats edge pixels into the bands above and below.
			 scaleMatrix.setRectToRect(bitmapSrcRect, bitmapRect, Matrix.ScaleToFit.CENTER);
			 bitmapShader.setLocalMatrix(scaleMatrix);   
			 
		     Paint myPaint = new Paint();
		     myPaint.setAntiAlias(true);
		     myPaint.setShader(bitmapShader);
		     // The corner radius is a fixed 100 pixels on both axes and is not scaled by screen
		     // density.
		     canvas.drawRoundRect(bitmapRect, 100, 100, myPaint);
		    }
		  }
	
		

}
