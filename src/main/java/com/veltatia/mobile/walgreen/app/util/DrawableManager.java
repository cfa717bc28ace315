/*
 * Downloads images over HTTP into Drawables and caches each decoded one by URL in a concurrent
 * map, so repeat requests skip the network. fetchDrawable does the blocking download and the
 * caching. fetchDrawableOnThread runs it on a new thread and hands the result to a Handler that
 * sets it on an ImageView. Entries are never removed, so the cache lives as long as the manager.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Class for loading images.
 */
public class DrawableManager {
    /**
     * Keys are the URL strings exactly as passed; only drawables whose bitmap decoded are stored.
     */
    private final Map<String, Drawable> drawableMap;

    public DrawableManager() {
        drawableMap = new ConcurrentHashMap<String, Drawable>();
    }

    /*
     * Fetches the image from the server and returns a Drawable object.
     */
    public Drawable fetchDrawable(Application application, String urlString) {
        Drawable drawable;
        // The containment check and the put are separate steps, so two calls for the same uncached
        // URL can both download it; the later put replaces the earlier entry.
        if (drawableMap.containsKey(urlString)) {
            drawable = drawableMap.get(urlString);
        } else {
            if (Common.DEBUG) {
                Log.d(getClass().getSimpleName(), "image url:" + urlString);
            }

            InputStream is = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                is = connection.getInputStream();
                // decodeStream returns null for data it cannot decode. The drawable built around
                // it is then not cached, so a later call tries again.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                drawable = new BitmapDrawable(application.getResources(), bitmap);
                if (bitmap != null) {
                    drawableMap.put(urlString, drawable);
                }
                if (Common.DEBUG) {
                    Log.d(getClass().getSimpleName(), "got a thumbnail drawable: " + drawable.getBounds() + ", "
                            + drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth() + ", "
                            + drawable.getMinimumHeight() + "," + drawable.getMinimumWidth());
                }
            } catch (MalformedURLException e) {
                if (Common.DEBUG) {
                    Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
                }
                // Malformed URLs and I/O failures return null and leave the cache untouched, so
                // the next call retries.
                drawable = null;
            } catch (IOException e) {
                if (Common.DEBUG) {
                    Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
                }
                drawable = null;
            } finally {
                // Runs on success and failure alike, releasing the connection and its stream.
                if (connection != null) {
                    connection.disconnect();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        if (Common.DEBUG) {
                            Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
                        }
                    }
                }
            }
        }
        return drawable;
    }

    /*
     * Tries to pull the image from the map if it exists. If not, we pull it from the server.
     */
    public void fetchDrawableOnThread(final Application application, final String urlString, final ImageView imageView) {
        // A cached drawable is shown at once, yet the thread below still runs and, finding it
        // cached, posts the same drawable again.
        if (drawableMap.containsKey(urlString)) {
            imageView.setImageDrawable(drawableMap.get(urlString));
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread; handleMessage then updates the view
        // there.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageView.setImageDrawable((Drawable) message.obj);
            }
        };

        Thread thread = new Thread() {
            public void run() {
                Drawable drawable = fetchDrawable(application, urlString);
                // Message code 1 carries the drawable, which may be null and then clears the
                // view's image.
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }
}
