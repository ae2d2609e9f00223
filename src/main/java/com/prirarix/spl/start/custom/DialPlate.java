/*
 * An ImageView that shows the dial-plate bitmap from ScreenConstant, fitted and centered, and
 * keeps left and right values against their maxima. Each setter updates its fields and posts a
 * redraw. Drawing itself is left entirely to ImageView.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.prirarix.spl.start.util.ScreenConstant;

public class DialPlate extends ImageView {

	
	public static final float PLATEWIDTH_DEF = 720.0f;
	public static final float PLATEHEIGHT_DEF = 480.0f;
	public static final float ARROWH_DEF = 26.0f;
	public static final float ARROWW_DEF = 216.0f;
	
	/**
	 * Public, mutable statics shared by every instance. The constructor reads them when it
	 * computes its size ratios.
	 */
	public static  int PLATE_WIDTH = 400;
	public static  int PLATE_HEIGHT = 300;
	
	private float MidX, MidY;
	
	private float maxLeft, maxRight;
	private float valueLeft, valueRight;
    private float tmpValueLeft,tmpValueRight;
    private float defaultRotateLeft,defaultRotateRight;

      
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();  
    private Matrix defaultMatrixLeft,defaultMatrixRight;
    private Bitmap arrow;


	public DialPlate(Context context) {
		super(context);
		
		float pw,ph;
		// Ratios of the default size to the current size. With the initial statics these are
		// 480/300 = 1.6 for height and 720/400 = 1.8 for width.
		ph = PLATEHEIGHT_DEF/PLATE_HEIGHT;
		pw = PLATEWIDTH_DEF/PLATE_WIDTH;
		
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setImageBitmap(ScreenConstant.getDialPlate(context));
		
	}
	

    /**
     * A value up to the maximum is stored as given. An over-maximum value starts at max+5, then
     * moves 5 per call in the direction the input moved. For example, with max 100: 120 gives 105,
     * 130 gives 110, 125 gives 105, and 125 again leaves it at 105.
     */
    public void setLeftValue(float value) {
    	if(value>maxLeft)
    	{
    		if(valueLeft <= maxLeft)
                 valueLeft = maxLeft+5;
            else if(tmpValueLeft <value)
            	valueLeft += 5;
            else if(tmpValueLeft > value)
            	valueLeft -= 5;
            
            tmpValueLeft = value;
    	}
    	else
    	{
    		valueLeft = value;
    	}
        // postInvalidate lets these setters be called from a non-UI thread.
        postInvalidate();
    }
    
    /**
     * Maxima below 1 are raised to 1 (0.5 becomes 1). A value above the new maximum is clamped to
     * it, so the next over-maximum input starts again at max+5.
     */
    public void setLeftMax(float max) {
    	maxLeft= max < 1 ? 1 : max;
    	if(valueLeft > maxLeft)
    	     valueLeft=maxLeft;
    	postInvalidate();
    }

    /**
     * Same stepping rule as setLeftValue, applied to the right-hand fields.
     */
    public void setRightValue(float value) {
    	if(value>maxRight)
    	{
    		
    		 if(valueRight <= maxRight)
                 valueRight = maxRight+5;
    		 else if( tmpValueRight < value)
    			 valueRight += 5;
    		 else if(tmpValueRight > value)
    			 valueRight -= 5;
    		 
             tmpValueRight = value;
    	}
    	else
    	{
    		valueRight = value;
    	}
        postInvalidate();
    }
    
    /**
     * Same floor of 1 and clamping as setLeftMax, for the right side.
     */
    public void setRightMax(float max) {
    	maxRight= max < 1 ? 1 : max;
    	if(valueRight > maxRight)
    	    valueRight=maxRight;
    	
    	postInvalidate();
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
