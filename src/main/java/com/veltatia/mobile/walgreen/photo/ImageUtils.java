package com.veltatia.mobile.walgreen.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class ImageUtils.
 */
public class ImageUtils {
	
	/** The Constant SQUARE. */
	public static final String SQUARE = "SQUARE";
	
	/** The Constant PORTRAIT. */
	public static final String PORTRAIT = "PORTRAIT";
	
	/** The Constant LANDSCAPE. */
	public static final String LANDSCAPE = "LANDSCAPE";
	
	/** The Constant TAG. */
	private static final String TAG = ImageUtils.class.getName();
	
	/**
	 * Releases Bitmap object.
	 * 
	 * @param bitmap
	 * 
	 *            Bitmap object to be released.
	 */
	public static void reCycleBitmap(Bitmap bitmap) {
		// Accepts null and already recycled bitmaps without effect.
		if (bitmap != null && bitmap.isRecycled() == false) {
			bitmap.recycle();
		}
	}

	/**
	 * Recycle image view.
	 *
	 * @param iv the imageView.
	 *             
	 */
	public static void reCycleImageView(ImageView iv) {
		if (iv != null) {
			Drawable toRecycle = iv.getDrawable();
			if (toRecycle != null && toRecycle instanceof BitmapDrawable)
				if (((BitmapDrawable) iv.getDrawable()).getBitmap() != null)
					((BitmapDrawable) iv.getDrawable()).getBitmap().recycle();
			// Clears the view so it never draws the recycled bitmap. Any other holder of the same
			// bitmap also loses it.
			iv.setImageDrawable(null);
		}
	}

	/**
	 * Safely close a Closeable stream and ignore all exceptions if any.
	 * 
	 * @param closeable
	 *            the closable object
	 */
	public static void closeStreamSilently(Closeable closeable) {

		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception exception) {
				// The failure is only logged, never rethrown.
				Common.printStackTrace(exception,TAG);
			} finally {
			}
		}
	}
	
	/**
	 * Loads bitmap from url source.
	 * 
	 * @param act
	 *            The activity object from which this method is being called.
	 * @param targetUrl
	 *            The URL of the source image present on server.
	 * @return
	 *         Bitmap of the source image.
	 * @throws Exception
	 *             if unable to load image from source.
	 */
	public static synchronized Bitmap getBitmapFromURL(Activity act, String targetUrl) throws Exception {
		return getBitmapFromURL(act, targetUrl, 0, 0);
	}
	
	/**
	 * Loads bitmap from url source, sampled down to the given size.
	 * 
	 * @param act
	 *            The activity object from which this method is being called.
	 * @param targetUrl
	 *            The URL of the source image present on server.
	 * @param targetWidth
	 *            The Width for the bitmap, 0 for no scaling.
	 * @param targetHeight
	 *            The Height for the bitmap, 0 for no scaling.
	 * @return
	 *         Bitmap of the source image.
	 * @throws Exception
	 *             if unable to load image from source.
	 */
	public static synchronized Bitmap getBitmapFromURL(Activity act, String targetUrl, int targetWidth, int targetHeight) throws Exception {
		Bitmap bitmap = null;
		boolean imageDownloaded = false;
		// Every method here is static synchronized and shares the ImageUtils.class lock, so the
		// fixed file name cannot be overwritten by a concurrent call. A slow download also blocks
		// every other ImageUtils call until the timeouts expire.
		File cacheDir = Common.getCalberelCacheDirectory(act,
				"image_preview_cache");
		// Create a file which is to be used for storing the downloaded image.
		File imageFile = new File(cacheDir, "dummy.jpg");
		// Download the image and save in cache dir.
		imageDownloaded = downloadImageToSDCard(targetUrl, imageFile);
		// Returns null if the download failed or the file could not be decoded. The cache file is
		// deleted only after a successful download.
		if (imageDownloaded) {
			// Get the bitmap of the downloaded image.
			bitmap = getBitmapFromLocalStorage(Uri.fromFile(imageFile).getPath(),targetWidth,targetHeight);
			Common.deleteCalberelCacheDirectory(imageFile);
		}
		return bitmap;
	}

	/**
	 * Downloads the source image from the specified url.
	 * 
	 * @param targetUrl
	 *            The URL of the image.
	 * @param destnFile
	 *            The destination file for storing the downloaded image.
	 * @return
	 *         Boolean to tell whether the image is downloaded successfully or not.
	 */
	public static synchronized boolean downloadImageToSDCard(String targetUrl,
			File destnFile) {
		InputStream inputStream = null;
		try {
			// In seconds; both timeouts below are 30 * 1000 = 30000 ms.
			final int timeout = 30;
			// Connect to the url and get the input stream of response.
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(
					targetUrl).openConnection();
			urlConnection.setConnectTimeout(timeout * 1000);
			urlConnection.setReadTimeout(timeout * 1000);
			urlConnection.setInstanceFollowRedirects(true);
			inputStream = urlConnection.getInputStream();
		} catch (IOException e) {
			// Only an IOException from the first attempt leads to this second attempt. Any other
			// exception thrown there reaches the caller.
			try {
				// loads image from secure url as well
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(targetUrl);
				HttpEntity httpEntity = httpClient.execute(httpGet).getEntity();
				// Makes the content readable more than once; a body that cannot be re-read is
				// loaded fully into memory here.
				BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
						httpEntity);
				inputStream = bufferedHttpEntity.getContent();
			} catch (IOException ex) {
				// Close the input stream silently.
				closeStreamSilently(inputStream);
				inputStream = null;
				Common.printStackTrace(ex,TAG);
				if (Common.DEBUG) {
					Log.e(TAG, "Error ! While saving file IOException is occured");
				}
			}
		}
		// Reached with null only when both attempts failed.
		if (inputStream == null) {
			return false;
		}
		BufferedInputStream bufferedInputStream = null;
		OutputStream outputStream = null;
		try {
			// Create a buffered input stream for the input stream.
			bufferedInputStream = new BufferedInputStream(inputStream);
			// Create an output stream for the destination file.
			outputStream = new FileOutputStream(destnFile);
			// Writes the contents from input stream to output stream.
			byte[] buffer = new byte[1024];
			int bufferCount;
			while ((bufferCount = inputStream.read(buffer, 0,
					buffer.length)) != -1) {
				outputStream.write(buffer, 0, bufferCount);
			}
			outputStream.flush();
			// True only after the whole stream has been copied and flushed. On failure, destnFile
			// may be left holding a partial image.
			return true;
		} catch (RuntimeException e) {
			Common.printStackTrace(e,TAG);
		} catch (Exception ex) {
			Common.printStackTrace(ex,TAG);
		} finally {
			// Closes the output first, then both input wrappers; each close logs its own failure
			// and does not stop the others.
			closeStreamSilently(outputStream);
			closeStreamSilently(bufferedInputStream);
			closeStreamSilently(inputStream);
		}
		return false;
	}

	/**
	 * Gets the bitmap from local storage by the specified file Uri.
	 * 
	 * @param targetUri
	 *            The Uri of the file for which the bitmap is to be extracted from the device memory.
	 * @return
	 *         Bitmap of the file contents which is present on the device memory.
	 */
	public static synchronized Bitmap getBitmapFromLocalStorage(Uri targetUri) {
		String targetUrl = targetUri.getPath();
		return getBitmapFromLocalStorage(targetUrl);
	}
	
	/**
	 * Gets the bitmap from local storage by the specified file path.
	 * 
	 * @param targetUri
	 *            The file path for which the bitmap is to be extracted from the device memory.
	 * @return
	 *         Bitmap of the file contents which is present on the device memory.
	 */
	public static synchronized Bitmap getBitmapFromLocalStorage(String targetUri) {
		return getBitmapFromLocalStorage(targetUri, 0, 0);
	}
	
	/**
	 * Gets the bitmap from local storage by the specified file descriptor.
	 * 
	 * @param targetUri
	 *            file descriptor for which the bitmap is to be extracted from the device memory.
	 * @return
	 *         Bitmap of the file contents which is present on the device memory.
	 */
	public static synchronized Bitmap getBitmapFromLocalStorage(FileDescriptor targetUri) {
		Bitmap bitmap = null;
		try {
			// BitmapFactory returns null for data it cannot decode rather than throwing.
			bitmap = BitmapFactory.decodeFileDescriptor(targetUri);
				return bitmap;
		} catch (RuntimeException e) {
			Common.printStackTrace(e,TAG);
		} catch (Exception ex) {
			Common.printStackTrace(ex,TAG);
		} 
		return bitmap;
	}
	
	/**
	 * Loads the bitmap according to specified Height and width.
	 * 
	 * @param targetUri
	 *            The image file of which bitmap is to be created .
	 * @param targetWidth
	 *            The Width for the bitmap.
	 * @param targetHeight
	 *            The Height for the bitmap.
	 * 
	 * 
	 * @return Bitmap
	 *             The RequiredSize Bitmap.
	 */
	public static synchronized Bitmap getBitmapFromLocalStorage(String targetUri, int targetWidth, int targetHeight) {
		
		boolean mUseBitmapScaling = false;
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(targetUri);
			FileDescriptor fd = in.getFD();
			
			// Scaling needs both targets non-zero; a zero in either decodes at full size.
			mUseBitmapScaling = (targetHeight != 0 && targetWidth != 0);
			
			BitmapFactory.Options op = null;
			
			if (mUseBitmapScaling) {
				op = new BitmapFactory.Options();
				// This pass reads only outWidth and outHeight and allocates no pixels.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd, null, op);
				int inSampleSize = 0;
				// Finds the smallest power-of-two shift that fits both limits. Example: 4000x3000
				// into 1000x1000 stops at shift 2, giving inSampleSize 4 and about 1000x750.
				while ((op.outWidth >> inSampleSize) > targetWidth
						|| (op.outHeight >> inSampleSize) > targetHeight) {
					inSampleSize++;
				}
				// A fresh Options object is required, because reusing one with inJustDecodeBounds
				// set would return no bitmap.
				op = new BitmapFactory.Options();
				op.inSampleSize = 1<<inSampleSize;
			}
			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, op);

		}  catch (RuntimeException e) {
			Common.printStackTrace(e,TAG);
		} catch (Exception ex) {
			Common.printStackTrace(ex,TAG);
		} finally{
			// Closing the stream releases the descriptor used by both decodes, so it must come
			// after the second decode.
			closeStreamSilently(in);
		}
		return bitmap;
		
	}
	
	/**
	 * Loads the bitmap from the assets according to specified Height and width.
	 * 
	 * @param activity
	 *            The activity whose assets are used.
	 * @param filePath
	 *            The asset file of which bitmap is to be created .
	 * @param targetWidth
	 *            The Width for the bitmap.
	 * @param targetHeight
	 *            The Height for the bitmap.
	 * 
	 * 
	 * @return Bitmap
	 *             The RequiredSize Bitmap.
	 */
	public static synchronized Bitmap getBitmapFromAssets(Activity activity, String filePath, int targetWidth, int targetHeight) {
		
		boolean mUseBitmapScaling = false;
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = activity.getAssets().open(filePath);
			
			mUseBitmapScaling = (targetHeight != 0 && targetWidth != 0);
			
			BitmapFactory.Options op = null;
			
			if (mUseBitmapScaling) {
				op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				// Same power-of-two search as for files, but on an asset stream.
				BitmapFactory.decodeStream(in, null, op);
				int inSampleSize = 0;
				while ((op.outWidth >> inSampleSize) > targetWidth
						|| (op.outHeight >> inSampleSize) > targetHeight) {
					inSampleSize++;
				}
				op = new BitmapFactory.Options();
				op.inSampleSize = 1<<inSampleSize;
				// The bounds pass consumed the stream, so reopen it.
				closeStreamSilently(in);
				in = activity.getAssets().open(filePath);
			}
			bitmap = BitmapFactory.decodeStream(in, null, op);

		}  catch (RuntimeException e) {
			Common.printStackTrace(e,TAG);
		} catch (Exception ex) {
			Common.printStackTrace(ex,TAG);
		} finally{
			closeStreamSilently(in);
		}
		return bitmap;
		
	}


	/**
	 * Loads the bitmap according to specified Height and width.
	 * 
	 * @param targetUri
	 *            The file descriptor of which bitmap is to be created .
	 * @param targetWidth
	 *            The Width for the bitmap.
	 * @param targetHeight
	 *            The Height for the bitmap.
	 * 
	 * 
	 * @return Bitmap
	 *             The RequiredSize Bitmap.
	 */
	public static synchronized Bitmap getBitmapFromLocalStorage(FileDescriptor targetUri, int targetWidth, int targetHeight) {
		
		boolean mUseBitmapScaling = false;
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = null;
			mUseBitmapScaling = (targetHeight != 0 && targetWidth != 0);
			
			// The descriptor is never closed here; the caller owns it and may reuse or close it.
			if(mUseBitmapScaling) {
					opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(targetUri, null, opts);
					int inSampleSize = 0;
					while ((opts.outWidth >> inSampleSize) > targetWidth
							|| (opts.outHeight >> inSampleSize) > targetHeight) {
						inSampleSize++;
					}
					opts = new BitmapFactory.Options();
					opts.inSampleSize = 1<<inSampleSize;
			} 
			bitmap = BitmapFactory.decodeFileDescriptor(targetUri, null, opts);
			return bitmap;
		} catch (RuntimeException e) {
			Common.printStackTrace(e,TAG);
		} catch (Exception ex) {
			Common.printStackTrace(ex,TAG);
		} 
		return bitmap;
	}
	
	/**
	    * Takes an existing bitmap, scales it to cover the new size and crops it from the center.
	    *
	    * @param sourceBitmap Bitmap to resize
	    * @param newWidth  new width
	    * @param newHeight new height
	    * @return Resized Bitmap object
	    */

	public static synchronized Bitmap cropBitmapFromCenter(Bitmap sourceBitmap, int newWidth, int newHeight)
	{
	    // A null sourceBitmap throws here. If the size already matches, the same bitmap is
	    // returned; otherwise sourceBitmap is recycled and the caller must not use it again.
	    int sourceWidth = sourceBitmap.getWidth();
	    int sourceHeight = sourceBitmap.getHeight();
	    boolean recycle = true; 
	    boolean keepAspectRatio = true;
	    Bitmap finalBitmap = null;
	    Matrix m = new Matrix();
	    
	    if (sourceWidth == newWidth && sourceHeight == newHeight) {
	        // If need not crop or resize
	        finalBitmap = sourceBitmap;
	    } else {
	    	int deltaX = sourceBitmap.getWidth() - newWidth;
	    	int deltaY = sourceBitmap.getHeight() - newHeight;
	        // If image is smaller don't do the expensive scaling just do a crop
	        if (!keepAspectRatio && (deltaX < 0 || deltaY < 0)) {
	        	finalBitmap = getDestBitmap(sourceBitmap, recycle, newWidth, newHeight, deltaX, deltaY);
	        } else {
	        	float width = sourceBitmap.getWidth();
	            float height = sourceBitmap.getHeight();

	            // Scales so the image covers the target, then crops the overflow. Example: 800x400
	            // into 200x200 has ratio 2 > 1, scale 200/400 = 0.5, giving 400x200, cropped from
	            // x = 100.
	            float bitmapRatio = width / height;
        		float viewRatio = (float) newWidth / newHeight;
            	float scale;
            	
				// wider than the view: scale to the target height
	            if(bitmapRatio >  viewRatio) {
	            	scale = (float) newHeight / height;
        			// skip scaling when the factor is between 0.9 and 1.0
			    	if (scale < 0.9F || scale > 1.0F) {			                
			            // For a factor from 0.9 to 1.0 inclusive the image already covers the
			            // target, and the center crop trims the extra.
			            m.setScale(scale, scale);
			        } else {
			        	m = null;
			        }
	                
	        	} else {
        			// narrower than the view: scale to the target width
                	scale = (float) newWidth / width;
					if (scale < 0.9F || scale > 1.0F) {			                
				        m.setScale(scale, scale);
				    } else {
				       	m = null;
				    }	                
		        }
		        
		        Bitmap resizedBitmap = null;
	            if (m != null) {
    	            // We override the filter to TRUE because we're doing a scale at the same time.
	            	resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), 
		                    sourceBitmap.getHeight(), m, true);
    	        } else {
    	        	resizedBitmap = sourceBitmap;
	            }
	            // From here on, only resizedBitmap is valid.
	            if (recycle && resizedBitmap != sourceBitmap) {
                	sourceBitmap.recycle();
            	}
				
	            // Half of the overflow on each axis centers the crop window; an overflow of 200
	            // starts the crop at 100.
	            int x = Math.max(0, resizedBitmap.getWidth() - newWidth);
	            int y = Math.max(0, resizedBitmap.getHeight() - newHeight);
         	    
	            finalBitmap = Bitmap.createBitmap(resizedBitmap, (x / 2), (y / 2), newWidth, newHeight);
         	    
	            // createBitmap may return its input when the crop spans the whole bitmap, and that
	            // object must not be recycled.
	            if (finalBitmap != resizedBitmap && (recycle || resizedBitmap != sourceBitmap)) {
    	            // The resizedBitmap was a different bitmap than the final bitmap,
        	        // meaning it's a new bitmap we created and we're done with it, so
            	    // we should recycle it.
		            resizedBitmap.recycle();
               	    // Note: creating fullSizeBitmap must have succeeded above for us to get here.
	            	// Note: we shouldn't call recycle if the bitmaps are the same,
	                // because it'd be like calling recycle on the fill-size image, which
	                // the caller still needs.
                }
        	 }
         }	     
         
	    return finalBitmap;
	}
	
	public static synchronized Bitmap getDestBitmap(Bitmap sourceBitmap, boolean recycle, int newWidth,
			int newHeight, int deltaX, int deltaY) {
		Bitmap finalBitmap;
		// In this case the destWidth or the dest height is larger than the
		// source bitmap, but we're not going to use Matrix.setScale to
		// make the image bigger because
		// keepAspectRatio is false, so we just create a bitmap of the
		// right size and use Canvas.drawBitmap
		// which will place/crop the bitmap. We draw it in the center,
		// cropping if necessary.
		Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resizedBitmap);
		// Centers the source window and the destination rectangle without scaling. Example:
		// 100x300 into 200x200 gives srcR (0,50,100,250) and destR (50,0,150,200).
		int x = Math.max(0, deltaX / 2);
		int y = Math.max(0, deltaY / 2);
		Rect srcR = new Rect(x, y, x
				+ Math.min(newWidth, sourceBitmap.getWidth()), y
				+ Math.min(newHeight, sourceBitmap.getHeight()));
		// Now define the destination rect to be the same size as what
		// we're copying from, just so we're not scaling. It'll be
		// centered in the destination.
		int newx = (newWidth - srcR.width()) / 2;
		int newy = (newHeight - srcR.height()) / 2;
		Rect destR = new Rect(newx, newy, newWidth - newx, newHeight
				- newy);
		canvas.drawBitmap(sourceBitmap, srcR, destR, null);
		// When recycle is true, the caller's bitmap becomes unusable after this call.
		if (recycle) {
			sourceBitmap.recycle();
		}
		finalBitmap = resizedBitmap;
		return finalBitmap;
	}

	/**
	 * Checking whether the image is Portrait or not
	 * 
	 * @param options
	 *            The options.
	 * @return a boolean.
	 */
	public static synchronized boolean isImagePortrait(BitmapFactory.Options options) {
		// Expects options filled by a bounds decode. Portrait, landscape and square are mutually
		// exclusive and cover every size.
		return options.outHeight > options.outWidth;
	}

	/**
	 * Checking whether the image is Landscape or not.
	 * 
	 * @param options
	 *            the options
	 * @return True if the image id Landscape or else False if not.
	 */
	public static synchronized boolean isImageLandscape(BitmapFactory.Options options) {
		return options.outHeight < options.outWidth;
	}
	/**
	 * Checking whether the image is Square or not.
	 * 
	 * @param options
	 *            the options
	 * @return True if the image id Square or else False if not.
	 */
	public static synchronized boolean isImageSquare(BitmapFactory.Options options){
		return options.outHeight == options.outWidth;
	}
	
	/**
	 * Gets the aspect height.
	 *
	 * @param targetWidth the target width
	 * @param sourceHeight the source height
	 * @param sourceWidth the source width
	 * @return the aspect height
	 */
	public static synchronized float getAspectHeight(int targetWidth,int sourceHeight,int sourceWidth){
		float aa=sourceHeight;
		float bb=sourceWidth;
		// Keeps the source ratio at the given width: width 300 with source 400x200 gives 300 * 0.5
		// = 150. A zero source width yields Infinity or NaN, not an exception.
		float ar=aa/bb;
		
		return targetWidth*ar;
	}
	
	
	/**
	 * Gets the aspect width.
	 *
	 * @param requiredSize the target height
	 * @param mHeight the source height
	 * @param mWidth the source width
	 * @return the aspect width
	 */
	public static synchronized float getAspectWidth(int requiredSize, int mHeight, int mWidth){
		float aa = mWidth;
		float bb = mHeight;
		// Keeps the source ratio at the given height: height 300 with source 200x400 gives 300 *
		// 0.5 = 150.
		float ar = aa/bb;
		return requiredSize*ar;
	}
	
	/**
	 * Gets the screenHeight.
	 * 
	 * @param act the val act
	 * 		    Activity object
	 * 
	 * @return The Screen height
	 */
	public static synchronized int getScreenHeight(Activity act){
		return getDisplayHeight(act);
	}
	
	/**
	 * Gets Display Height.
	 * 
	 * @param activity the _activity
	 * 		   Activity object
	 * 
	 * @return The device height
	 */
	public static synchronized int getDisplayHeight(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels ;
	}
	
	
	/**
	 * Gets the screenWidth.
	 * 
	 * @param act the val act
	 * 		    Activity object
	 * 
	 * @return The Screen Width
	 */
	public static synchronized int getScreenWidth(Activity act){
		return getDisplayWidth(act);
	}
	
	
	/**
	 * Gets Display Width.
	 * 
	 * @param activity the _activity
	 * 		   Activity object
	 * 
	 * @return The device width
	 */
	public static synchronized int getDisplayWidth(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	/**
	 * Gets the Image orientation.
	 *
	 * @param targetUri the target uri
	 * @return the image orientation
	 * @throws Exception the exception
	 */
	public static synchronized String getImageOrientation(Uri targetUri) throws Exception{
		
		Bitmap sourceBitmapSmall = null;
		int requiredSize = 10;
		
		BitmapFactory.Options op=new BitmapFactory.Options();
		InputStream is = new FileInputStream(targetUri.getPath());
		
		op.inJustDecodeBounds=true;
		BitmapFactory.decodeStream(is,null,op);
		closeStreamSilently(is);
		
		InputStream decodeIs = new FileInputStream(targetUri.getPath());
		try {
		
				Matrix m = new Matrix();
				
				ExifInterface exif= new ExifInterface(targetUri.getPath()); 
				 String orientation =exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				 // Only these three EXIF values rotate; any other value leaves the matrix as
				 // identity. Only 90 and 270 swap width and height.
				 if(String.valueOf(ExifInterface.ORIENTATION_ROTATE_90).equals(orientation)) {
					 m.postRotate(90);
					 } 
				 else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_180).equals(orientation)) {
					 m.postRotate(180);
				 }
				 else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_270).equals(orientation)) {
					 m.postRotate(270);
				 }
				
				// Only the rotated dimensions matter, so decode a heavily sampled copy.
				int scale = Math.max(op.outWidth, op.outHeight) / requiredSize;
				 BitmapFactory.Options options = new BitmapFactory.Options();
				 options.inDither = false;
				 options.inPurgeable = true;
				 options.inTempStorage = new byte[1024];
				 options.inScaled = false; 
				 // Targets about 10 px on the longer side. BitmapFactory rounds inSampleSize down
				 // to a power of two, so 4000x3000 gives 400, used as 256, decoding about 15x11.
				 // Values of 1 or less decode at full size.
				 options.inSampleSize = Math.round(scale);

				 options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(decodeIs, null, options);
				
				 // The rotated copy carries the displayed orientation, which the width and height
				 // comparison below relies on.
				 sourceBitmapSmall = Bitmap.createBitmap(bitmap , 0, 0,
					    				bitmap.getWidth(), bitmap.getHeight(), m, true);

				reCycleBitmap(bitmap);
				closeStreamSilently(decodeIs);
				if(sourceBitmapSmall.getWidth() > sourceBitmapSmall.getHeight()){
					String camType = LANDSCAPE;
					reCycleBitmap(sourceBitmapSmall);
					return camType;
				} else if(sourceBitmapSmall.getWidth() < sourceBitmapSmall.getHeight()){
					String camType = PORTRAIT;
					reCycleBitmap(sourceBitmapSmall);
					return camType;
				} else {
				String camType = SQUARE;
				reCycleBitmap(sourceBitmapSmall);
					return camType;
				}
		} finally {
			closeStreamSilently(decodeIs);
		}
	}
	
	
	
	
	/**
	 * Scale up bitmap.
	 *
	 * @param sourceBitmap the source bitmap
	 * @param mWidth the target width
	 * @param mHeight the target height
	 * @return the bitmap
	 */
	public  synchronized static Bitmap scaleUpBitmap(Bitmap sourceBitmap, int mWidth, int mHeight) {
		int src_width = 0; 
		int src_height = 0;
		Bitmap scaledBitmap = null;

		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			
			src_width = sourceBitmap.getWidth();
			src_height = sourceBitmap.getHeight();

			// Returns the source unchanged when either target is zero or either side already
			// matches; it is not recycled then.
			if ((mHeight == 0) || (mWidth == 0) || (src_height == mHeight) || (src_width == mWidth)) {
				return sourceBitmap;
			} else {

				// The longer target side drives the scale. Example: 100x50 into 300x200 takes the
				// width branch, giving 300x150.
				if (mHeight > mWidth) {
					src_width = (int)getAspectWidth(mHeight, src_height, src_width);
					src_height = mHeight;
				} else {
					src_height = (int)getAspectHeight(mWidth, src_height, src_width);				
					src_width = mWidth;
				}

				// Filter false means no bilinear filtering, which is faster but blockier.
				scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, src_width, src_height, false);
	            reCycleBitmap(sourceBitmap);
			}
		}
		// Null when the source was null or recycled; otherwise the source is recycled and a new
		// bitmap is returned.
		return scaledBitmap;
	}



	/**
	 * Gets the Image orientation.
	 *
	 * @param sourceImageWidth the source image width
	 * @param sourceImageHeight the source image height
	 *
	 * @return the image orientation
	 * @throws Exception the exception
	 */
	public static synchronized String getImageOrientation( int sourceImageWidth, int sourceImageHeight) throws Exception{
		if(sourceImageWidth > sourceImageHeight){
			String camType = LANDSCAPE;
			return camType;
		} else if(sourceImageWidth < sourceImageHeight){
			String camType = PORTRAIT;
			return camType;
		} else {
			String camType = SQUARE;
			return camType;
		}
	}
	
	
	/**
	 * RGB_565 uses 2 bytes per pixel and keeps no alpha channel.
	 */
	public static synchronized Bitmap.Config  getBitmapConfig() {
		return Bitmap.Config.RGB_565;
	}
	
	/**
	 * Copy stream.
	 *
	 * @param is the Inputstream
	 * @param os the Outputstream
	 */
	public static synchronized void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try	{
			byte[] bytes = new byte[buffer_size];
			// Neither stream is closed here; the caller owns both.
			while(true)	{
				int count = is.read(bytes, 0, buffer_size);
				if(count == -1)
					break;
				os.write(bytes, 0,count);
			}
		} catch(Exception ignored) {}
	}

	
}
