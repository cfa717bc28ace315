/*
 * Loads downsampled bitmaps from local file paths into ImageViews without blocking the UI thread.
 * displayImage shows a bitmap from the in-memory map if there is one. Otherwise it shows a
 * placeholder and pushes a request onto a stack, which one background thread drains. That thread
 * decodes the image, first from a hash-named file in the cache directory and otherwise from the
 * path itself. It stores the result in the map and posts it to the UI thread only if the view's
 * tag still equals the path. The map and the stack are each locked by synchronizing on the object
 * itself.
 */
package com.veltatia.mobile.walgreen.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class UriImageLoader extends ThumbImageLoader {

	private static final String TAG = UriImageLoader.class.getSimpleName();
	
	/**
	 * Memory cache keyed by image path. displayImage treats a null or recycled value as a miss and
	 * removes the entry. Every read and write here is done while holding this map's lock.
	 */
	private HashMap<String, Bitmap> cacheHashMap = new HashMap<String, Bitmap>();
	/**
	 * Pending requests. The worker pops from the top, so the most recently requested view is
	 * loaded first.
	 */
	private PhotosQueue photosQueue = new PhotosQueue();
	/**
	 * The single worker, started by the first queuePhoto call. The constructor lowers its priority
	 * by one so that decoding yields to the UI thread.
	 */
	private PhotosLoader photoLoaderThread = new PhotosLoader();
	private File cacheDir;
	/**
	 * ERROR and DEBUG are the type codes that setLog accepts: 0 logs as an error, 1 logs as debug.
	 */
	private final int ERROR = 0;
	private final int DEBUG = 1;
	private Bitmap mLoadingbmp;
	
	/**
	 * A true flag takes the cache directory from the Common helper; false picks external storage
	 * or the app cache. Any failure, including running out of memory while decoding the
	 * placeholder, is only logged, so mLoadingbmp or cacheDir can stay null.
	 */
	public UriImageLoader(Activity context, boolean flag) {
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		String folderName = "walgreen_cache";
		try {
			mLoadingbmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.loding_album);
			if (flag) {
				cacheDir = Common.getCalberelCacheDirectory(context, folderName); 
			} else {
				createExternalDirectory(context);	
			}
		} catch (OutOfMemoryError e) {
			if (Common.DEBUG)
				Log.d(TAG, "OutOfMemoryError" + e);
		} catch (RuntimeException e) {
			if (Common.DEBUG)
				Log.d(TAG, "RuntimeException" + e);
		} catch (Exception e) {
			if (Common.DEBUG)
				Log.e(TAG, "Exception : " + e);
		}
	}
	
	/**
	 * Uses a fixed folder on external storage when the media is mounted, and the app's internal
	 * cache directory otherwise. It creates the folder with mkdir, which makes only the last path
	 * level.
	 */
	private void createExternalDirectory(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir=new File(Environment.getExternalStorageDirectory(),"calberel"); 
		else 
			cacheDir=context.getCacheDir();
		if(!cacheDir.exists()) {
			boolean isCreated = cacheDir.mkdir();
			if (isCreated) {
				
			}
		}
	}

	@Override
	public void displayImage(String imageUri, Activity context, ImageView imageView) {
		// The lookup and the queueing happen under the map lock, so the worker cannot insert this
		// path between the check and the push.
		synchronized (cacheHashMap) {
			try {
				if (cacheHashMap.containsKey(imageUri)) {
					if (cacheHashMap.get(imageUri) != null && !cacheHashMap.get(imageUri).isRecycled()) {
						imageView.setImageBitmap(cacheHashMap.get(imageUri));
					} else {
						// A recycled or null entry is dropped and reloaded instead of being shown.
						cacheHashMap.remove(imageUri);
						queuePhoto(imageUri, context, imageView); //store imageView refrence to Stack
						// The placeholder stays until the worker replaces it. That replacement
						// happens only if the caller has set the view's tag to imageUri, because
						// the worker compares the tag.
						imageView.setImageBitmap(this.mLoadingbmp);
					}
				} else {
					queuePhoto(imageUri, context, imageView); //store imageView refrence to Stack
					imageView.setImageBitmap(this.mLoadingbmp);
				}
			} catch (OutOfMemoryError e) {
				if (Common.DEBUG)
					Log.d(TAG, "OutOfMemoryError" + e);
			} catch (RuntimeException e) {
				if (Common.DEBUG)
					Log.d(TAG, "RuntimeException" + e);
			} catch (Exception e) {
				if (Common.DEBUG)
					Log.e(TAG, "Exception : " + e);
			}
		}
	}
	
	/**
	 * Type codes other than 0 and 1 log nothing.
	 */
	private void setLog(String Message, int type) {
		switch (type) {
		case 0:
			if (Common.DEBUG)
				Log.e(TAG, "" + Message);
			break;
		case 1:
			if (Common.DEBUG)
				Log.d(TAG, "" + Message);
			break;
		default:
			break;
		}
	}

	private void queuePhoto(String imageUri,Activity context, ImageView imageView) {
		// Earlier pending requests for the same view are removed, so a reused view loads only its
		// latest path.
		photosQueue.cleanImageView(imageView);
		PhotoToLoad p = new PhotoToLoad(imageUri, imageView);
		synchronized (photosQueue.photoToLoadStack) {
			photosQueue.photoToLoadStack.push(p);
			// The push and notifyAll happen under the stack lock, which wakes a worker waiting in
			// run.
			photosQueue.photoToLoadStack.notifyAll();
		}
		// The thread starts only from state NEW. Once run has returned, later requests are queued
		// but nothing pops them.
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	private Bitmap getBitmap(String imageUri) { 
		// The cache file is named by the path's String hashCode in decimal. If that file decodes
		// to a live bitmap it is returned; otherwise the original path is decoded. The method
		// returns null on failure.
		String filename = String.valueOf(imageUri.hashCode()); 
		File f = new File(cacheDir, filename);
		Bitmap bitmap = null;
		if (f.exists()) {
			bitmap = decodeFile(f);
			if (bitmap != null && !bitmap.isRecycled()) return bitmap;
		}
		try {
			//decode from the source file if not found in cache
			return getBitmapFromUri(imageUri);
		} catch (OutOfMemoryError e) {
			if (Common.DEBUG)
				Log.d(TAG, "OutOfMemoryError" + e);
		} catch (RuntimeException e) {
			if (Common.DEBUG)
				Log.d(TAG, "RuntimeException" + e);
		} catch (Exception ex) {
			if (Common.DEBUG)
				Log.d(TAG, "Exception : " + ex);
		}
		return null;
	}

	private Bitmap getBitmapFromUri(String imageUri) {
		Bitmap b = null;
		InputStream in0 = null, in1 = null;
		try {
			// Two streams are opened because the bounds-only pass reads the header and leaves the
			// first stream unusable for the full decode.
			in0 = new FileInputStream(new File(imageUri));
			//decode image size
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in0, null, bfOptions);

			int width_tmp = bfOptions.outWidth, height_tmp = bfOptions.outHeight;
			int scale = 0;
			// Finds the smallest halving that brings both sides within requiredSize. With 800x600
			// and a requiredSize of 100, the widths go 800, 400, 200, 100, so scale ends at 3.
			while (true) {
				if (width_tmp >> scale <= requiredSize && height_tmp >> scale <= requiredSize)
					break;
				scale++;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// In that example, 1 << 3 gives an inSampleSize of 8 and a 100x75 bitmap.
			o2.inSampleSize = 1 << scale;

			in1 = new FileInputStream(new File(imageUri));
			b = BitmapFactory.decodeStream(in1, null, o2);

		} catch (OutOfMemoryError e) {
			if (Common.DEBUG)
				Log.d(TAG, "OutOfMemoryError" + e);
		} catch (RuntimeException e) {
			if (Common.DEBUG) 
				Log.d(TAG, "RuntimeException" + e);
		} catch (Exception ex) {
			if (Common.DEBUG)
				Log.d(TAG, "Exception : " + ex);
		} finally {
			closeStream(in0);
			closeStream(in1);
		}
		return b;
	}

	/**
	 * Copies the stream into file f, then decodes f. It closes the input, the output and the
	 * buffer in finally and returns null if the copy or decode fails.
	 */
	private Bitmap fetchBitmap(InputStream is, File f) {
		Bitmap bitmap = null;
		BufferedInputStream buffer = new BufferedInputStream(is);
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
			ImageUtils.copyStream(buffer, os);
			bitmap = decodeFile(f);
			os.flush();

		} catch (Exception ex) {
			if (Common.DEBUG) {
				Log.e(TAG, "Error ! file not created within cache");
				Log.e(TAG, "Exception : " + ex);
			}
		} finally {
			closeStream(is);
			closeStream(os);
			closeStream(buffer);
		}
		return bitmap;
	}

	/**
	 * Accepts null and only logs close errors, so a finally block can go on to close its remaining
	 * streams.
	 */
	private void closeStream(Closeable os) {
		try {
			if (os != null) {
				os.close();
			}
		} catch (Exception e) {
			if (Common.DEBUG) {
				Log.e(TAG, "Error ! while closing outputstream got error");
			}
		}
	}

	private Bitmap decodeFile(File f) {
		Bitmap bitmap = null;
		FileInputStream stream1 = null;
		BufferedInputStream buffer = null;
		try {

			stream1 = new FileInputStream(f);
			// decode image size
			BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
			optionsTemp.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream1, null, optionsTemp);
			// power of two that brings the larger side down to about requiredSize
			int inSampleSize = 1;
			// The formula is 2 to the power of round(log2(longer side / requiredSize)). For 800
			// against 100 that gives 2^3 = 8. For 300 against 100, log2(3) ≈ 1.58 rounds to 2, so
			// the size is 4 and the longer side becomes 75.
			if (optionsTemp.outHeight > requiredSize || optionsTemp.outWidth > requiredSize) {
				inSampleSize = (int) Math.pow(2.0, (int) Math.round(Math.log((double) requiredSize
						/ Math.max(optionsTemp.outHeight, optionsTemp.outWidth)) / Math.log(0.5)));
			}
			if (Common.DEBUG)
				Log.d (TAG, "inSampleSize : " + inSampleSize);
			
			// decode with inSampleSize
			BitmapFactory.Options optionsTemp2 = new BitmapFactory.Options();
			optionsTemp2.inSampleSize = inSampleSize;
			buffer = new BufferedInputStream(new FileInputStream(f));
			// The whole file is read into a byte array and decoded from memory with that sample
			// size.
			byte[] byteArr = new byte[buffer.available()];
			buffer.read(byteArr);
			bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length,optionsTemp2);
		} catch (OutOfMemoryError e) {
			if (Common.DEBUG)
				Log.d(TAG, "OutOfMemoryError" + e);
		} catch (RuntimeException e) {
			if (Common.DEBUG)
				Log.d(TAG, "RuntimeException" + e);
		} catch (Exception e) {
			if (Common.DEBUG) {
				Log.d(TAG, "Exception : " + e);
			}
		} finally {
			closeStream(stream1);
			closeStream(buffer);
		}
		return bitmap;
	}

	/**
	 * The worker exits through InterruptedException if it is waiting, or at the interrupted check
	 * after it finishes the current item.
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	/**
	 * Empties the map without recycling its bitmaps, then deletes the cache directory through
	 * Common.
	 */
	public void clearCache() {
		try {
			if (cacheHashMap != null)
				synchronized (cacheHashMap) {
					cacheHashMap.clear();
				}
			Common.deleteCalberelCacheDirectory(cacheDir);
		} catch (Exception e) {
			if (Common.DEBUG)
				Log.d(TAG, "Exception : " + e);
		}
	}

	public Bitmap getLoadingBmp() {
		return this.mLoadingbmp;
	}

	/**
	 * Removes the entry and recycles its bitmap, so the next displayImage for this path loads it
	 * again.
	 */
	public void recycleBitmap(String path) {
		synchronized (cacheHashMap) {
			try {
				if (cacheHashMap != null) {
					if (cacheHashMap.containsKey(path)) {
						Bitmap tempBmp = cacheHashMap.get(path);
						cacheHashMap.remove(path);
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
					Log.e(TAG, "Exception : " + e);
			}
		}
	}

	private void recycleBitmapObject(Bitmap temp) {
		setLog("Recycling the image", DEBUG);
		if (temp != null && !temp.isRecycled())
			temp.recycle();
	}

	@Override
	public void recycleBitmaps() {
		// Recycles and clears the placeholder, then recycles every cached bitmap but leaves the
		// entries in the map. displayImage sees those entries as recycled and reloads them.
		recycleBitmapObject(this.mLoadingbmp);
		this.mLoadingbmp = null;
		synchronized (cacheHashMap) {
			if (cacheHashMap != null && cacheHashMap.size() > 0) {
				Iterator<Map.Entry<String, Bitmap>> itr = cacheHashMap.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<String, Bitmap> e = itr.next();
					Bitmap temp = e.getValue();
					recycleBitmapObject(temp);
				}
			}
		}
	}

	// Task for the queue
	private class PhotoToLoad {
		/**
		 * One request: the path to decode and the view that asked for it.
		 */
		public String imageUri;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			imageUri = u;
			imageView = i;
		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photoToLoadStack = new Stack<PhotoToLoad>();

		// removes all instances of this ImageView
		public void cleanImageView(ImageView imageView) {
			try {
				// The index moves forward only when nothing was removed, because remove shifts the
				// later elements down.
				for (int j = 0; j < photoToLoadStack.size();) { 
					if (photoToLoadStack.get(j).imageView == imageView) {
						photoToLoadStack.remove(j);
	                        	} else j++;				
				}	
			} catch (Exception ex) {
				if (Common.DEBUG) Log.d(TAG, "" + ex);
			}
		}
	}

	class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the queue
					synchronized (photosQueue.photoToLoadStack) {
						// The size check is done inside the lock before waiting, so a push made
						// between the check and wait cannot be missed.
						if (photosQueue.photoToLoadStack.size() == 0)
							photosQueue.photoToLoadStack.wait();
					}
					// The stack is checked again after the lock is released, because the wait can
					// end with nothing to pop.
					if (photosQueue.photoToLoadStack.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photoToLoadStack) {
							photoToLoad = photosQueue.photoToLoadStack.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.imageUri);
						if (bmp != null && !bmp.isRecycled()) {
							synchronized (cacheHashMap) {
								cacheHashMap.put(photoToLoad.imageUri, bmp);
							}
							// If the view's tag has changed to another path, the bitmap stays
							// cached but is not shown in that view.
							String tag = (String) photoToLoad.imageView.getTag();
							if (tag.equals(photoToLoad.imageUri)) {
								BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, photoToLoad.imageView);
                                                    // The view's context is cast to Activity so the
                                                    // display can be posted with runOnUiThread.
                                                    Activity a = (Activity) photoToLoad.imageView.getContext();
                                                    a.runOnUiThread(bmpDisplayer);
							}
						}
					}
					// Thread.interrupted also clears the flag, and the loop ends.
					if (Thread.interrupted()) break;
				}
			} catch (InterruptedException e) {
				if (Common.DEBUG) Log.d(TAG, "" + e);
			} catch (OutOfMemoryError e) {
				if (Common.DEBUG)
					Log.d(TAG, "OutOfMemoryError" + e);
			} catch (RuntimeException e) {
				if (Common.DEBUG)
					Log.d(TAG, "RuntimeException" + e);
			} catch (Exception e) {
				if (Common.DEBUG)
					Log.e(TAG, "Exception : " + e);
			}
		}
	}

	// Used to display bitmap in the UI thread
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
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
					bitmap = null;
				} else {
					imageView.setImageBitmap(mLoadingbmp);
				}
			} catch (OutOfMemoryError e) {
				if (Common.DEBUG)
					Log.d(TAG, "OutOfMemoryError" + e);
			} catch (RuntimeException e) {
				if (Common.DEBUG)
					Log.d(TAG, "RuntimeException" + e);
			} catch (Exception e) {
				if (Common.DEBUG)
					Log.e(TAG, "Exception : " + e);
			}
		}
	}
}
