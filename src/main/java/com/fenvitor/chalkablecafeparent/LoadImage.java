/*
 * Loads a remote image into an ImageButton off the UI thread. doInBackground returns null on any
 * failure, and onPostExecute applies only a non-null bitmap, so a failed download leaves the
 * button's current image in place.
 */
package com.fenvitor.chalkablecafeparent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;

import java.io.InputStream;
import java.net.URL;

public class LoadImage extends AsyncTask<Void, Void, Bitmap> {
    private ImageButton mImageButton;
    private String sURL;

    public LoadImage(ImageButton oImageButton) {
        mImageButton = oImageButton;
        // The URL is read once, when the task is built, so the tag must already be set; a null tag
        // makes toString() throw here.
        sURL = oImageButton.getTag().toString();
    }

    // Downloads the image at the URL that the button carries as its tag.
    protected Bitmap doInBackground(Void... params) {
        try {
            InputStream oInputStream = new URL(sURL).openStream();
            Bitmap oBitmap = BitmapFactory.decodeStream(oInputStream);
            oInputStream.close();
            return oBitmap;
        } catch (Exception e) {
            Log.d("LoadImage", "Exception = " + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap oBitmap) {
        if (oBitmap != null) {
            mImageButton.setImageBitmap(oBitmap);
        }
    }
}
