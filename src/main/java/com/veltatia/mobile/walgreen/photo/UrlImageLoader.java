/*
 * Loads images from URLs into ImageViews on a single background thread, with a two-level cache: an
 * in-memory map of decoded bitmaps keyed by URL, and a disk directory holding each downloaded
 * file. displayImage serves memory hits at once; otherwise it shows a placeholder bitmap and
 * pushes a request onto a stack. A worker thread pops requests, reads from disk or downloads,
 * decodes a downsampled bitmap, stores it in the map, and posts it to the UI thread. The
 * placeholder, map and disk directory are shared by all of these paths, and the recycle and clear
 * methods release them.
 */
package com.veltatia.mobile.walgreen.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlImageLoader extends ThumbImageLoader {

	private static final String TAG = UrlImageLoader.class.getSimpleName();

	/**
	 * In-memory cache keyed by URL, also used as the lock for displaying, caching and recycling;
	 * after recycleBitmaps it can hold recycled bitmaps, which displayImage treats as misses.
	 */
	private HashMap<String,Bitmap> cacheHashMap = new HashMap<String,Bitmap>();

	/**
	 * Disk cache directory; each image is stored in a file named after the URL's hashCode.
	 */
	private File cacheDir;

	/**
	 * Pending requests, shared between the caller thread and the worker thread through the stack's
	 * monitor.
	 */
	private PhotosQueue photosQueue = new PhotosQueue();

	/**
	 * Placeholder shown while an image is still loading, decoded once from a drawable resource.
	 */
	private Bitmap mLoadingbmp;

	/**
	 * One worker per loader; it is started lazily on the first queued request, and since a Thread
	 * can start only once, stopThread ends loading for good.
	 */
	private PhotosLoader photoLoaderThread = new PhotosLoader();

	// for Log printing only start
	private final int ERROR = 0;

	private final int DEBUG = 1;
	// for Log printing only end

	public UrlImageLoader(Context activity, boolean isHiddenThumb) {

		onConstructorPhase(activity, isHiddenThumb);

	}

	/**
	 * Sets the decoding target size on the superclass, then runs the same setup as the other
	 * constructor.
	 */
	public UrlImageLoader(Activity activity, boolean isHiddenThumb, int requiredSize) {
		super.setRequiredSize(requiredSize);
		onConstructorPhase(activity, isHiddenThumb);

	}

	/**
	 * Uses a "calberel" folder on external storage when it is mounted, else the app's cache dir;
	 * mkdir creates only the last path level.
	 */
	private void createExternalDirectory(Context con) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "calberel");
		else
			cacheDir = con.getCacheDir();

		if (!cacheDir.exists())
			cacheDir.mkdir();
	}

	private void onConstructorPhase(Context activity, boolean isHiddenThumb) {



		// Runs the loader one step below normal priority so that downloads and decoding yield to
		// UI work.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		String cacheDirectory = "walgreen_cache";
		// Errors while decoding the placeholder or choosing the directory are only logged, so
		// construction never throws from here.
		try {

			mLoadingbmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.loding_album);

			// Hidden thumbs use the "walgreen_cache" directory from Common. Other loaders use
			// "calberel" on external storage when it is mounted, or the app cache dir otherwise.
			if(isHiddenThumb){
				cacheDir = Common.getCalberelCacheDirectory(activity,cacheDirectory);
			}
			else
				createExternalDirectory(activity);

		} catch (OutOfMemoryError e) {
			if (Common.DEBUG)
				Log.d(TAG, "OutOfMemoryError" + e);
		} catch (RuntimeException e) {
			if (Common.DEBUG)
				Log.d(TAG, "RuntimeException" + e);
		}catch (Exception e) {
			if (Common.DEBUG)
				Log.e(TAG , "Exception : "+e);
		}

	}

	/**
	 * 
	 * @param url - url string
	 * @param resourcesRes - activity requesting the image
	 * @param image - imageView in which loaded image
	 */
	@Override
	public void displayImage(String url, Activity resourcesRes, ImageView image) {
		// A live cached bitmap is shown directly; a null or recycled entry is dropped and
		// re-queued, and the placeholder is shown until the worker posts the real bitmap.
		synchronized (cacheHashMap) {

			try {
				if (cacheHashMap.containsKey(url)) {
					if (cacheHashMap.get(url) != null && cacheHashMap.containsKey(url) && !cacheHashMap.get(url).isRecycled()) {
						image.setImageBitmap(cacheHashMap.get(url));
					}
					else {
						cacheHashMap.remove(url);
						queuePhoto(url,resourcesRes, image);
						image.setImageBitmap(mLoadingbmp);
					}
				}

				else {
					queuePhoto(url,resourcesRes, image);
					image.setImageBitmap(mLoadingbmp);
				}
			} catch (OutOfMemoryError e) {
				
				if (Common.DEBUG){
					Common.printStackTrace(e,TAG);
					Log.d(TAG, "OutOfMemoryError" + e);
				}
			}catch (Exception e) {
				if (Common.DEBUG)
				{
					Common.printStackTrace(e,TAG);
					Log.e(TAG , "Exception : "+e);
				}
			}
		}
	}

	/**
	 * for printing log
	 * @param Message
	 * @param type
	 */
	private void setLog(String Message,int type) {

		// ERROR and DEBUG are final ints with constant initializers, so they are allowed as case
		// labels; any other type prints nothing.
		switch (type) {
		case ERROR:
			if (Common.DEBUG)
				Log.e(TAG, "" + Message);
			break;
		case DEBUG:
			if (Common.DEBUG)
				Log.d(TAG, "" + Message);
			break;
		default:
			break;
		}
	}

	/**
	 * Drops earlier pending requests for the same view so that only its newest URL is loaded, then
	 * notifyAll wakes the worker if it is waiting on the empty stack.
	 */
	private void queuePhoto(String url, Activity resourcesRes, ImageView imageView) {

		photosQueue.cleanImageView(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		synchronized (photosQueue.photoToLoadStack) {
			photosQueue.photoToLoadStack.push(p);
			photosQueue.photoToLoadStack.notifyAll();
		}
		// Only a NEW thread can be started, so later calls just queue.
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * 
	 * @param url  - complete url string of image
	 * @return - load and return bitmap of queuing image, if Bitmap object already exist in application's cache it load and return from there
	 * 			 else it load form server 
	 */
	private  Bitmap getBitmap(String url) {

		Bitmap bitmap= null;
		URL imageURL = null;
		// Different URLs with the same hashCode map to the same cache file.
		int hasCode =url.hashCode();
		String filename=String.valueOf(hasCode);
		File file= new File(cacheDir,filename);

		// A disk hit that decodes to a live bitmap skips the network entirely.
		if (file.exists()) {
			bitmap=decodeFile(file);
			if(bitmap!=null && !bitmap.isRecycled())
				return bitmap;
		}

		try {

			//Download from server
			imageURL = new URL(url);
			HttpURLConnection conn= (HttpURLConnection)imageURL.openConnection();

			// On API levels below 8, HTTP keep-alive is switched off process-wide before
			// connecting.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {

				System.setProperty("http.keepAlive", "false");
			}

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			// fetchBitmap writes the body to the cache file and decodes from it; a null result is
			// returned as is.
			bitmap=fetchBitmap(conn.getInputStream(),file);
			return bitmap;

		} catch (OutOfMemoryError e) {
			if (Common.DEBUG)
				Log.d(TAG, "OutOfMemoryError" + e);
		} catch (RuntimeException e) {
			if (Common.DEBUG)
				Log.d(TAG, "RuntimeException" + e);
		} catch (Exception ex){
			if (Common.DEBUG)
				Log.d(TAG, "Exception : "+ex);
		}


		// Reached only when the connection path threw; this tries again with HttpClient against
		// the same cache file.
		return  getBitmap(url,file);
	}

	/**
	 * 
	 * @param url - string url of image
	 * @param file - open file object to save loaded image
	 * @return - downloaded bitmap object
	 */
	private Bitmap getBitmap(String url,File file) {
		Bitmap bmImg = null;

		// BufferedHttpEntity reads the whole body into memory, and the finally block shuts down
		// the client's connection manager whether or not the request succeeded.
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpGet request = new HttpGet(url);
			HttpResponse response = httpclient.execute(request);
			final HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
			bmImg = fetchBitmap(bufferedEntity.getContent(),file);


		} catch (MalformedURLException e) {
			if (Common.DEBUG)
				Log.e(TAG, "Invalid URL: " + url);

		} catch (IOException e) {
			if (Common.DEBUG)
				Log.e(TAG, "Could not load Bitmap from: " + url);
		} catch (RuntimeException e) {
			if (Common.DEBUG)
				Log.e(TAG, "Could not load Bitmap from: " + url);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return bmImg;
	}

	/**
	 * 
	 * @param in - stream 
	 * @param file - open file object to save loaded image
	 * @return - downloaded bitmap object
	 */
	private Bitmap fetchBitmap(InputStream in, File file) {

		BufferedInputStream buf = null;
		Bitmap bitmap=null;
		OutputStream outstream = null;

		try {
			buf = new BufferedInputStream(in);

			try {

				// Writing to disk first lets decodeFile downsample from the file and lets later
				// requests hit the disk cache; a failed write is logged and yields null.
				outstream = new FileOutputStream(file);
				ImageUtils.copyStream(buf, outstream);
				bitmap=decodeFile(file);
				outstream.flush();

			}  catch (Exception e) {
				if (Common.DEBUG) {
					Log.e(TAG ,"Error ! file not created within cache");
					Log.e(TAG , "Exception : "+e);
				}
			}


		} finally {
			// All three streams are closed whatever happens; closeStream ignores nulls and logs
			// any close error.
			closeStream(in);
			closeStream(outstream);
			closeStream(buf);

		}
		return bitmap;
	}

	private void closeStream(Closeable closeable){
		try{

			if(closeable != null)
				closeable.close();

		}
		catch (Exception e) {
			if (Common.DEBUG)
				Log.e(TAG ,"Error ! while closing outputstream got error");
		}
	}

	/**
	 * 
	 * @param f - file load from sd card and resize 
	 * @return - resized bitmap
	 */
	private Bitmap decodeFile(File f) {

		InputStream fis = null;
		BufferedInputStream bufferedIS = null;
		Bitmap bmp=null;
		try {  //decodes image and scales it to reduce memory consumption
			//Get Bitmap dimension
			fis = new FileInputStream(f);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
			// allocates no pixels.
			BitmapFactory.decodeStream(fis, null, o);

			int scale = 1;
			// Scale is a power of two nearest requiredSize / larger side; e.g. requiredSize 100
			// and an 800x600 image give log(0.125)/log(0.5) = 3, so inSampleSize 8 and a 100x75
			// bitmap.
			if (o.outHeight > requiredSize || o.outWidth > requiredSize) {
				scale = (int)Math.pow(2, (int) Math.round(Math.log(requiredSize / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			setLog("inSampleSize : "+scale,DEBUG);
			setLog("requiredSize : "+ requiredSize,DEBUG);

			//Decode with inSampleSize ie by scaling
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bufferedIS = new BufferedInputStream(new FileInputStream(f));

			// The buffer is sized by available() and filled by a single read before decoding with
			// the chosen sample size.
			byte[] byteImage = new byte[bufferedIS.available()];
			bufferedIS.read(byteImage);

			bmp =  BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length, o2);

		}catch (OutOfMemoryError e) {
			if (Common.DEBUG){
				Log.d(TAG, "OutOfMemoryError" + e);
				Common.printStackTrace(e,TAG);

			}
		}
		catch (Exception e){
			if (Common.DEBUG)	
			{
				
				Common.printStackTrace(e,TAG);
				Log.d(TAG, "Exception : "+e);
			}
		}finally{
			closeStream(fis);
			closeStream(bufferedIS);
		}

		return bmp;
	}

	class PhotosQueue {

		/**
		 * A stack, so the most recently requested image is loaded first.
		 */
		private Stack<PhotoToLoad> photoToLoadStack = new Stack<PhotoToLoad>();

		public void cleanImageView(ImageView imageView) {

			try {

				int j = 0;
				// j advances only when nothing was removed, because removal shifts the next
				// element into index j.
				while (j < photoToLoadStack.size()) {
					if (photoToLoadStack.get(j).imageView == imageView) {
						photoToLoadStack.remove(j);
					} else
						j++;
				}
			} catch (Exception e) {
				if (Common.DEBUG)
					Log.d(TAG, "" + e);
			}

		}
	}

	/**
	 * Thread that waits for queued photos and loads them
	 */
	class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// Waits while the stack is empty; queuePhoto's notifyAll wakes it, and an
					// interrupt during wait ends the loop through the InterruptedException catch.
					synchronized (photosQueue.photoToLoadStack) {
						if (photosQueue.photoToLoadStack.size() == 0) {
							photosQueue.photoToLoadStack.wait();
						}
					}

					if (photosQueue.photoToLoadStack.size() != 0) {

						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photoToLoadStack) {
							photoToLoad = photosQueue.photoToLoadStack.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.url);
						if(bmp != null && !bmp.isRecycled())
						{
							// cache the loaded bitmap by its url
							synchronized (cacheHashMap) {
								cacheHashMap.put(photoToLoad.url, bmp);
							}
							// The view's tag is expected to hold the URL it should show, so a view
							// reassigned to another URL while loading isn't overwritten; its
							// context must be an Activity to post to the UI thread.
							if (((String) photoToLoad.imageView.getTag()).equals(photoToLoad.url))
							{
								BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp,photoToLoad.imageView);
								Activity a = (Activity) photoToLoad.imageView.getContext();
								a.runOnUiThread(bmpDisplayer);
							}
						}

					}
					// Checks and clears the interrupt flag after each request, so stopThread also
					// ends the loop when the thread isn't waiting.
					if (Thread.interrupted())
						break;
				}
			}catch (InterruptedException e) {
				if (Common.DEBUG)
					Log.d(TAG, ""+e);
			} catch (OutOfMemoryError e) {
				if (Common.DEBUG)
					Log.d(TAG, "OutOfMemoryError" + e);
			} catch (RuntimeException e) {
				if (Common.DEBUG)
					Log.d(TAG, "RuntimeException" + e);
			}catch (Exception e) {
				if (Common.DEBUG)
					Log.e(TAG , "Exception : "+e);
			}
		}
	}

	/**
	 * thread to set loaded bitmap into imageview at UI thread
	 *
	 */
	class BitmapDisplayer implements Runnable {

		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		@Override
		public void run() {
			try {
				if (bitmap != null  && !bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
					bitmap = null;
				}
				else
					imageView.setImageBitmap(mLoadingbmp);
			} catch (OutOfMemoryError e) {
				if (Common.DEBUG)
					Log.d(TAG, "OutOfMemoryError" + e);
			} catch (RuntimeException e) {
				if (Common.DEBUG)
					Log.d(TAG, "RuntimeException" + e);
			}catch (Exception e) {
				if (Common.DEBUG)
					Log.e(TAG , "Exception : "+e);
			}
		}
	}

	private class PhotoToLoad {

		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}

	/**
	 * call this to stop the loader thread
	 *
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	/**
	 * Empties the memory cache and deletes the disk cache directory, so later requests download
	 * again.
	 */
	public void clearCache() {
		try{
			if(cacheHashMap!=null)
				cacheHashMap.clear();

			Common.deleteCalberelCacheDirectory(cacheDir);

		} catch(Exception e){
			if (Common.DEBUG)
				Log.d(TAG , "Exception : "+e);
		}

	}


	public Bitmap getLoadingBmp() {
		return mLoadingbmp;
	}



	/**
	 * Removes the bitmap of the given url from the cache and recycles it
	 * @param url
	 */
	public void recycleBitmap(String url) {

		synchronized (cacheHashMap) {

			try {
				if(cacheHashMap != null){

					if(cacheHashMap.containsKey(url)){

						Bitmap tempBmp = cacheHashMap.get(url);
						cacheHashMap.remove(url);
						recycleBitmapObject(tempBmp);

					}
				}
			} catch (OutOfMemoryError e) {
				if (Common.DEBUG)
					Log.d(TAG, "OutOfMemoryError" + e);
			} catch (RuntimeException e) {
				if (Common.DEBUG)
					Log.d(TAG, "RuntimeException" + e);
			} catch (Exception e) {
				if (Common.DEBUG)
					Log.e(TAG , "Exception : "+e);
			}

		}

	}

	/**
	 * Recycling bitmap using a proper Android API
	 * @param bitmap
	 */
	private void recycleBitmapObject(Bitmap bitmap) {

		setLog("Recycling the image" ,DEBUG);
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	/**
	 * Recycle the bitmap 
	 */
	@Override
	public void recycleBitmaps(){
		// Also recycles the placeholder and sets it to null; cached entries stay in the map but
		// are recycled, so displayImage will re-queue them.
		recycleBitmapObject(mLoadingbmp);
		mLoadingbmp = null;
		synchronized (cacheHashMap) {
			if(cacheHashMap!=null && cacheHashMap.size() > 0){
				Iterator<Map.Entry<String, Bitmap>> itr = cacheHashMap.entrySet().iterator();
				while(itr.hasNext()){
					Map.Entry<String, Bitmap> e = itr.next();
					Bitmap temp = e.getValue();
					recycleBitmapObject(temp);
				}
			}
		}
	}
}
