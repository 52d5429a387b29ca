/*
 * Makes one blocking HTTP request to ApiConfig.baseUrl joined with a path and an optional query,
 * and hands the status code and the body text to a Callback. request opens the connection, waits
 * for the status, and then reads either the normal body or the error body through read, which
 * decodes it as UTF-8 and closes the stream. A failure to connect or to read is reported as code
 * -1 with the exception's message. The calling thread can stay blocked for up to the connect limit
 * plus the read limit, ten seconds each.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the catalog server over HTTP on the calling thread.
 */
public class ApiClient {

    /**
     * For each request, one of the two methods is called, on the thread that called request.
     */
    public interface Callback {
        void onSuccess(int code, String body);

        void onFailure(int code, String body);
    }

    /**
     * Requests the base URL plus the path, with the query appended when it is not empty, as a
     * POST or a GET. A 2xx answer goes to onSuccess; any other answer, or none (code -1), goes to
     * onFailure.
     */
    public static void request(String query, String path, boolean post, Callback callback) {
        HttpURLConnection connection = null;
        try {
            String url = ApiConfig.baseUrl + path + (query.isEmpty() ? "" : "?" + query);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request and waits for the status; a server that never
            // answers within the limits ends as an IOException, reported as -1.
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                callback.onSuccess(code, read(connection.getInputStream()));
            } else {
                // getErrorStream can be null when no error body came, so an empty string is passed
                // instead.
                InputStream error = connection.getErrorStream();
                callback.onFailure(code, error == null ? "" : read(error));
            }
        } catch (IOException e) {
            // String.valueOf turns a null message into the text "null" rather than passing null.
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        } finally {
            // Runs even when a callback throws, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the stream in 4 KB chunks until the end and decodes all bytes at once, so a
     * multi-byte UTF-8 character split across two chunks is still decoded whole;
     * try-with-resources closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
