/*
 * Downloads a JavaScript bundle with Volley, saves it in app-private storage under a name derived
 * from its URL, and reports the file path to a listener. If the download fails, it falls back to
 * the copy saved by an earlier download of the same URL. The listener is one-shot: each
 * notification clears it, so an instance reports a single outcome and later calls report nothing.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class ReactManager
{
    protected static final String TAG = "React manager";
    /**
     * Static, so all instances share one queue, created from the context of the first instance.
     */
    private static RequestQueue requestQueue;
    private StringRequest bundleRequest;
    private ReactManagerListener listener;
    private String bundleUrl;
    /**
     * Held weakly; the download callbacks read it when the response arrives.
     */
    private WeakReference<Context> contextRef;

    public interface ReactManagerListener {
        void onReactManagerError(String errorMessage);
        void onReactManagerCanceled();
        void onReactManagerComplete(Boolean status, String filePath);
        void onReactManagerInternalStorage(String filePath);
    }

    public ReactManager(Context context, ReactManagerListener listener)
    {
        this.listener = listener;
        contextRef = new WeakReference<>(context);

        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context);
        }
    }


    public void loadBundle(String bundleUrl)
    {
        // Canceling the previous request stops Volley from delivering its response, so only the
        // latest URL reports.
        if (bundleRequest != null)
        {
            bundleRequest.cancel();
        }
        this.bundleUrl = bundleUrl;
        // The request keeps only a weak reference, so a pending download does not keep the manager
        // alive; its callbacks do nothing once the manager is collected.
        final WeakReference<ReactManager> managerRef = new WeakReference<>(this);

        final String bundleFileName = buildBundleFileName(this.bundleUrl);

        if (bundleFileName == null)
        {
            notifyError("There was a problem creating local path for URL: " + bundleUrl);
        }
        else
        {
            bundleRequest = new StringRequest(bundleUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    ReactManager manager = managerRef.get();
                    if(manager != null)
                    {
                        manager.saveBundle(manager.contextRef.get(), bundleFileName, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    ReactManager manager = managerRef.get();
                    // The cache lookup runs before notifyError. If a cached file is found, the
                    // listener gets onReactManagerInternalStorage and is cleared, so the error
                    // below reaches no one. With no file, loadFromCache reports its own error
                    // instead.
                    if(manager != null)
                    {
                        // Load from internal storage
                        manager.loadFromCache(manager.contextRef.get(), bundleFileName);
                        // Notify error
                        manager.notifyError("There is a problem downloading the bundle: " + error);
                    }
                }
            });

            requestQueue.add(bundleRequest);
        }
    }

    /**
     * Notifies only if a request was ever created; clearing the listener keeps any later outcome
     * from being reported.
     */
    public void cancel()
    {
        if (bundleRequest != null)
        {
            bundleRequest.cancel();
            if(listener != null)
            {
                listener.onReactManagerCanceled();
                listener = null;
            }
        }
    }

    private void notifyError(String errorMsg)
    {
        if(listener != null)
        {
            listener.onReactManagerError(errorMsg);
            listener = null;
        }
    }

    private String buildBundleFileName(String bundleUrl)
    {
        String fileName = null;

        try
        {
            fileName = URLEncoder.encode(bundleUrl, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "Url encode failed");
        }

        return new StringBuilder(fileName).append(".js").toString();
    }

    private void saveBundle(Context context, String fileName, String content)
    {
        try
        {
            // Resolves the same private-storage path that openFileOutput writes to, so the
            // reported path is the saved file.
            File file = context.getFileStreamPath(fileName);

            // MODE_PRIVATE replaces any bundle saved earlier under this name.
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            try
            {
                writer.write(content);
            }
            finally
            {
                writer.close();
            }
            outputStream.flush();
            outputStream.close();

            String bundleAbsolutePath = file.getAbsolutePath();

            // Notify complete
            if(listener != null)
            {
                listener.onReactManagerComplete(true, bundleAbsolutePath);
                listener = null;
            }
        }
        catch (Exception e)
        {
            // Any failure, including a context that has been collected, is reported as an error.
            notifyError("There was problem saving the bundle locally: " + e);
        }
    }

    private void loadFromCache(Context context, String fileName)
    {
        File file = context.getFileStreamPath(fileName);

        if(file.exists())
        {
            String bundleAbsolutePath = file.getAbsolutePath();

            // Notify bundle found in internal storage
            if(listener != null)
            {
                listener.onReactManagerInternalStorage(bundleAbsolutePath);
                listener = null;
            }
        }
        else
        {
            notifyError("There was a problem fetch the bundle from cache: " + fileName);

            // With no cached bundle, an Activity context is also finished after the error is
            // reported.
            if(context instanceof Activity)
            {
                ((Activity) context).finish();
            }
        }
    }
}
