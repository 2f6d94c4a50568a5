/*
 * Fetches one image over HTTP on a background thread and decodes it to a Bitmap. On the UI thread
 * it then shows the image in the given ImageView and caches it under the constructor's URL. Any
 * failure gives null, and then the view and cache are left unchanged.
 */
package com.jalreren.client.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jalreren.client.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.cache.bitmap.BitmapCache;

public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView = null;
    private BitmapCache cache = null;
    private String url = null;

    public ImageLoadTask(ImageView imageView, BitmapCache cache, String url) {
        this.imageView = imageView;
        this.cache = cache;
        this.url = url;
    }

    /**
     * Uses only the first argument. An empty argument array throws inside the try and gives null.
     */
    private static Bitmap downloadBitmap(String... url) {
        Bitmap bitmap = null;

        try {
            URL iconUrl = new URL(url[0]);
            HttpURLConnection conn = (HttpURLConnection)iconUrl.openConnection();

            conn.setRequestProperty("User-agent", "Mozilla/5.0 (Linux; Android 4.2.1; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19");
            // Sends the image's own URL as the Referer.
            conn.setRequestProperty("Referer", url[0]);
            conn.setDoInput(true);
            // Connecting and reading each time out after three seconds; a timeout gives null.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();

            InputStream imageData = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so a response that is not an
            // image also ends in null.
            bitmap = BitmapFactory.decodeStream(imageData);
            imageData.close();

            Logger.debug("image download finished." + url[0]);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        return downloadBitmap(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Display and caching happen only when both the view and the bitmap are non-null.
        if(imageView != null && bitmap != null){
            imageView.setImageBitmap(bitmap);
            // The cache key is the constructor's url, which can differ from the URL passed to
            // execute.
            cache.put(url, bitmap);
        }
        super.onPostExecute(bitmap);
    }
}
