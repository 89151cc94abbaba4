/*
 * Loads one bitmap from the first execute argument through LoadImageUtils off the main thread,
 * then hands it to the listener on the main thread; a null bitmap or a null listener means no
 * callback.
 */
package com.game.mobile.http.asyn;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.game.mobile.utils.LoadImageUtils;

public class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private LoadImageLinstener listener;

    public LoadImageAsyncTask(LoadImageLinstener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return new LoadImageUtils().loadBitmap(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && listener != null) {
            listener.loadSucuss(bitmap);
        }
    }
}
