// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: runs a graph or REST request through
// Util.openUrl on a new thread and reports the answer (or its error) to the listener.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class AsyncFacebookRunner {
    private final Facebook facebook;

    public interface RequestListener {
        void onComplete(String response, Object state);
        void onIOException(IOException e, Object state);
        void onFileNotFoundException(FileNotFoundException e, Object state);
        void onMalformedURLException(MalformedURLException e, Object state);
        void onFacebookError(FacebookError e, Object state);
    }

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(String graphPath, RequestListener listener) {
        request(graphPath, new Bundle(), "GET", listener, null);
    }

    // A null graphPath calls the REST method named by the "method" parameter.
    public void request(final String graphPath, final Bundle params, final String httpMethod,
            final RequestListener listener, final Object state) {
        new Thread() {
            @Override
            public void run() {
                String url = Util.GRAPH_URL + graphPath;
                if (graphPath == null) {
                    url = Util.API_URL + "method/" + params.getString("method");
                    params.putString("format", "json");
                }
                if (facebook.getAccessToken() != null)
                    params.putString("access_token", facebook.getAccessToken());
                try {
                    String response = Util.openUrl(url, httpMethod, params);
                    try {
                        Util.parseJson(response); // throws FacebookError for an error answer
                    } catch (JSONException e) {
                        // not a JSON object (e.g. "true"): the listener reads it as it is
                    }
                    listener.onComplete(response, state);
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e, state);
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e, state);
                } catch (IOException e) {
                    listener.onIOException(e, state);
                } catch (FacebookError e) {
                    listener.onFacebookError(e, state);
                }
            }
        }.start();
    }
}
