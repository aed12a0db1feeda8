/*
 * Fetches app content, either over HTTP from the configured content URL or from bundled assets,
 * and gives the raw text to an AppContentFetcherCallback wrapped as {"data": text}. The
 * path-and-file overload builds the URL from AppManagerController's appContentUrl and the app id,
 * then hands it to the URL overload, which runs the request asynchronously. Local reads finish on
 * the calling thread. Both routes report failures through onFailed with a message string.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.appmanager.AppManagerController;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AppContentFetcher {

    /**
     * Example: base "B", app id "A", path "p" and file "c.json" give "B/A/p/c.json?t=<ms>"; an
     * empty path gives "B/A/c.json?t=<ms>". The epoch-millisecond query value makes each request's
     * URL distinct.
     */
    public static void fetchRemoteFile(String path, String file, AppContentFetcherCallback callback) {
        String baseUrl = AppManagerController.getAppContentUrl();

        String url = baseUrl + "/" + DataUtility.getAppId() + "/";
        if (path.isEmpty() == false) {
            url += (path + "/" + file);
        } else {
            url += file;
        }

        Date now = new Date();
        url += "?t=" + now.getTime();

        fetchRemoteFile(url, callback);
    }

    public static void fetchRemoteFile(String url, AppContentFetcherCallback callback) {
        // Each call builds a new client, and enqueue returns at once; the callbacks run later on
        // an OkHttp background thread, not the UI thread.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Request.Builder builder = new Request.Builder()
                .get()
                .url(url);

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status reports only the HTTP reason phrase, and releases the response.
                if (!response.isSuccessful()) {
                    callback.onFailed(response.message());
                    response.close();
                    return;
                }

                // The body is read as text and stored unparsed under "data", the same shape
                // fetchLocalFile produces.
                String responseData = response.body().string();
                try {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("data", responseData);

                    callback.onSuccess(responseJson);
                } catch (Exception exp) {
                    callback.onFailed(exp.toString());
                }
            }
        });
    }

    public static void fetchLocalFile(String file, AppContentFetcherCallback callback) {
        try {
            String content = DataUtility.readAssetFile("app-content/" + file);
            if (content != null && content.isEmpty() == false) {
                try {
                    JSONObject output = new JSONObject();
                    output.put("data", content);

                    callback.onSuccess(output);
                } catch (Exception e) {
                    callback.onFailed(e.toString());
                }
            } else {
                callback.onFailed("File not found");
            }
        } catch (Exception e) {
            callback.onFailed(e.toString());
        }
    }
    
}
