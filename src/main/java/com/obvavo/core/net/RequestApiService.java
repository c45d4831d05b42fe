/*
 * Fetches an integer switch for a package and version over HTTP and delivers it to a callback on
 * the main thread. The URL is built on the caller's thread from a string resource. The request
 * then runs on one background thread, so concurrent calls are served one after another in
 * submission order. Any failure, a non-numeric body included, is only logged, and the callback is
 * then never invoked.
 */
package com.obvavo.core.net;

import android.net.Uri;

import com.obvavo.ads.R;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.ThreadTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestApiService {

    private static final RequestApiService INSTANCE = new RequestApiService();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface SwitchCallback {
        void onSwitch(int gameSwitch);
    }

    public static RequestApiService getInstance() {
        return INSTANCE;
    }

    public void obtainCollectionGameSwitch(String packageName, String versionName, SwitchCallback callback) {
        // Appends the path segments game and switch, plus package and version query parameters
        // that Uri encodes.
        String url = Uri.parse(AndroidApplication.getApplication().getString(R.string.obvavo_api_base_url)).buildUpon()
                .appendPath("game").appendPath("switch")
                .appendQueryParameter("package", packageName)
                .appendQueryParameter("version", versionName).build().toString();
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read each get 3000 ms, so an unresponsive server costs roughly six
                // seconds at worst before the failure is logged.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                try (InputStream in = connection.getInputStream()) {
                    // The whole body is read, trimmed and parsed, so a reply of "0\n" gives 0.
                    int gameSwitch = Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                    // A zero delay still posts through the main looper, moving the callback off
                    // the worker thread.
                    ThreadTool.executeOnUiThreadDelay(() -> callback.onSwitch(gameSwitch), 0);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogTool.d("RequestApiService", "obtainCollectionGameSwitch failed: " + e);
            }
        });
    }
}
