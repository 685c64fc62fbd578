package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous GET requests to the server named by ApiConfig; call it off the UI thread.
 */
public class ApiClient {

    public interface ApiCallback {
        void onSuccess(int responseCode, String responseString);

        void onFailure(int statusCode, String error);
    }

    /**
     * GETs the base URL + prefix + path. A 2xx answer calls onSuccess with its body, any other
     * code onFailure with its body, and an IOException onFailure with code 0 and its message.
     */
    public static void get(String prefix, String path, boolean useCaches, ApiCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl() + prefix + path).openConnection();
            connection.setUseCaches(useCaches);
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
            if (ok) {
                callback.onSuccess(code, body);
            } else {
                callback.onFailure(code, body);
            }
        } catch (IOException e) {
            callback.onFailure(0, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
