package api;

/**
 * Where the exit-list server lives. Its base URL is the system property api.baseUrl, read at
 * each request, so that runs and tests can point the app at a server on this machine.
 */
public class ApiConfig {
    /**
     * The name of this app's list on the server.
     */
    public static String endpoint = "com.screencasttv.smarttv.screenmirror";

    public static String baseUrl() {
        return System.getProperty("api.baseUrl", "http://apps.example/");
    }
}
