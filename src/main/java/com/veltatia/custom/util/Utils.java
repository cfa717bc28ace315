package com.veltatia.custom.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Helper class with utilities methods. 
 */
public class Utils {
	
	/**
	 * Scales a size authored at APPLICATION_IMAGE_DPI to DEVICE_DENSITY_DPI by device dpi / image
	 * dpi, rounded to the nearest int. For example, a medium (160) device with high (240) images
	 * turns 90 into 90 * 160/240 = 60.
	 */
	public static int getDeviceDensityValue(int aValue){
		int value = aValue;
		  // 0 and -1 are returned as given and never scaled.
		  if((aValue == 0) || (aValue == -1)){
			   return value; 
		  }
		 // Reads the static DEVICE_DENSITY_DPI, not the instance densityDpi. A device density not
		 // listed below, including 0, leaves the value unchanged. So does an image density that no
		 // branch matches.
		 switch (DisplayInfo.DEVICE_DENSITY_DPI) {
		 	case DisplayMetrics.DENSITY_LOW:
		 	{
		  	    if(DisplayMetrics.DENSITY_LOW == DisplayInfo.APPLICATION_IMAGE_DPI){
		  		    return value;
		  	    }
		  	    else if(DisplayMetrics.DENSITY_MEDIUM ==
	  	    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .75);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_HIGH ==
		  	   		DisplayInfo.APPLICATION_IMAGE_DPI ){
			 	    value = (int) Math.round(value * .50);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_XHIGH ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .375);
		  	    }		  	    
		  	    else if(DisplayMetrics.DENSITY_TV ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    // TV density is 213 dpi, so this factor is 120/213.
		  		    value = (int) Math.round(value * .5639097744360902);
		  	    }				  	    
		  	    break;
		 	}
		 	case DisplayMetrics.DENSITY_MEDIUM:
		 	{
		  	    if(DisplayMetrics.DENSITY_MEDIUM == DisplayInfo.APPLICATION_IMAGE_DPI){
		  		    return value;
		  	    }
		  	    else if(DisplayMetrics.DENSITY_LOW ==
	  	    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * 1.3333333333333333);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_HIGH ==
		  	   		DisplayInfo.APPLICATION_IMAGE_DPI ){
			 	    value = (int) Math.round(value * .6666666666666666);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_XHIGH ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .5);
		  	    }	
		  	    else if(DisplayMetrics.DENSITY_TV ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .7518796992481203);
		  	    }				  	    
		  	    break;	  	       
		 	}
		 	case DisplayMetrics.DENSITY_TV:
		 	{
		  	    if(DisplayMetrics.DENSITY_TV == DisplayInfo.APPLICATION_IMAGE_DPI){
		  		    return value;
		  	    }
		  	    else if(DisplayMetrics.DENSITY_LOW ==
	  	    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * 1.7733333333333334);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_MEDIUM ==
		  	 		DisplayInfo.APPLICATION_IMAGE_DPI ){
			 	    // 1.33 is close to 213/160 (1.33125), and 100 gives 133 either way.
			 	    value = (int) Math.round(value * 1.33);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_HIGH ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .8866666666666667);
		  	    }	
		  	    else if(DisplayMetrics.DENSITY_XHIGH ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .665);
		  	    }			  	    			  	    
		 		break;
		 	}		 	
		 	case DisplayMetrics.DENSITY_HIGH:
		 	{
		  	    if(DisplayMetrics.DENSITY_HIGH == DisplayInfo.APPLICATION_IMAGE_DPI){
		  		    return value;
		  	    }
		  	    else if(DisplayMetrics.DENSITY_LOW ==
	  	    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    // The int product goes through Math.round(float), which already returns int,
		  		    // so no cast is needed.
		  		    value = Math.round(value * 2);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_MEDIUM ==
		  	 		DisplayInfo.APPLICATION_IMAGE_DPI ){
			 	    value = (int) Math.round(value * 1.5);
		  	    }
		  	    else if(DisplayMetrics.DENSITY_XHIGH ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * .75);
		  	    }	
		  	    else if(DisplayMetrics.DENSITY_TV ==
			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    value = (int) Math.round(value * 1.1278195488721805);
		  	    }			  	    			  	    
		 		break;
		 	}
		 	case DisplayMetrics.DENSITY_XHIGH:
		 	{
		  	    // The test is inverted compared with the other cases: when the densities match,
		  	    // control falls to the break and the value is returned unscaled.
		  	    if(DisplayMetrics.DENSITY_XHIGH != DisplayInfo.APPLICATION_IMAGE_DPI){
		  		    if(DisplayMetrics.DENSITY_LOW ==
		  		    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  			    value = (int) Math.round(value * 2.6666666666666665);
		  		    }
		  		    else if(DisplayMetrics.DENSITY_MEDIUM ==
		  		    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  		    	value = Math.round(value * 2);
		  		    }
		  		    else if(DisplayMetrics.DENSITY_HIGH ==
		  		    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  			    value = (int) Math.round(value * 1.3333333333333333);
		  		    }
		  	    	else if(DisplayMetrics.DENSITY_TV ==
		  			    		DisplayInfo.APPLICATION_IMAGE_DPI ){
		  			    value = (int) Math.round(value * 1.5037593984962405);
		  		    }			  	    		  		    		  
		  	    } 
			break;
		 	}
		 	default:
		 		break;
		}	
		return value;
	}  

	/**
	 * Scales a drawable to the given target size.
	 * @param drawable - the drawable to scale; null returns null
	 * @param playButtonWidth - the target width
	 * @param playButtonHeight - the target height
	 * @return the scaled drawable
	 */


	public static BitmapDrawable resizeBitmapDrawable(Drawable drawable,
			float playButtonWidth, float playButtonHeight) {
		if (drawable == null) {
			return null;
		} else {
			// The crop below uses the bitmap's own size, so it always fits within the bitmap.
			Bitmap gGridBitmap = drawableToBitmap(drawable);

			int gHeight = gGridBitmap.getHeight();
			int gWidth = gGridBitmap.getWidth();

			// create a matrix for the manipulation
			Matrix matrix = new Matrix();

			// The scale is the target over the bitmap's size, so 40x40 to 60x30 gives
			// 1.5 and 0.75.
			float playButtonScaleWidth = playButtonWidth / gWidth;
			float playButtonScaleHeight = playButtonHeight / gHeight;

			matrix.postScale(playButtonScaleWidth, playButtonScaleHeight);

			// If parameter filter is true, the source is scaled using bilinear
			// filtering.
			gGridBitmap = Bitmap.createBitmap(gGridBitmap, 0, 0, gWidth,
					gHeight, matrix, true);

			return new BitmapDrawable(gGridBitmap);
		}
	}

	/**
	 * A BitmapDrawable's bitmap is returned directly. Any other drawable is drawn once into a new
	 * ARGB_8888 bitmap at its intrinsic size. Bitmap.createBitmap throws for a width or height of
	 * 0 or less, so drawables that report no intrinsic size (-1) fail here.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Create an empty bitmap
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

			// Create a canvas of this bitmap
			Canvas bitmapCanvas = new Canvas(bitmap);

			// Draw the desired bitmap
			drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas
					.getHeight());
			// The bounds set above stay on the drawable after this call.
			drawable.draw(bitmapCanvas);
		}
		return bitmap;
	}
	
	/** 
	 * Multiplies the value by the display density, rounded to the nearest integer.
	 * @param px the value to scale
	 * @param context the context used to read the display metrics
	 * @return the scaled value
	 */
	public static int pxToDp(int px, Context context) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// Adding 0.5 before truncating rounds half up for non-negative results: 11 at density 1.5
		// is 16.5, giving 17. Negative results truncate toward zero instead.
		int dp = (int) (px * metrics.density + 0.5f);

		return dp;
	}	

}
