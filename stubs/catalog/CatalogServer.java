// Stand-in for the more-apps catalog server, which cannot be had here: a small HTTP server on
// 127.0.0.1 that serves a catalog folder. The folder holds apps/<appId>.json, the JSON array of
// an app's other apps ({"application_name", "application_link", "icon"} each), and icons/<icon>.
//   GET /exit_1/<appId>       {"data": <the array of apps/<appId>.json>}
//   GET /media/images/<icon>  the icon file
// Anything else is 404. Start it with: java stubs/catalog/CatalogServer.java [folder] [port]
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogServer {

    /**
     * Starts serving the folder on 127.0.0.1 at the port, or at a free one for port 0.
     */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                String type = "application/json";
                if (path.startsWith("/exit_1/")) {
                    File apps = file(folder, "apps", path.substring("/exit_1/".length()) + ".json");
                    if (apps != null) {
                        String list = new String(Files.readAllBytes(apps.toPath()), StandardCharsets.UTF_8);
                        body = ("{\"data\":" + list.trim() + "}").getBytes(StandardCharsets.UTF_8);
                    }
                } else if (path.startsWith("/media/images/")) {
                    File icon = file(folder, "icons", path.substring("/media/images/".length()));
                    if (icon != null) {
                        body = Files.readAllBytes(icon.toPath());
                        type = "image/png";
                    }
                }
                int status = 200;
                if (body == null) {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * The named file in the folder's subfolder, or null when the name leaves it or is missing.
     */
    private static File file(File folder, String subfolder, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            return null;
        }
        File file = new File(new File(folder, subfolder), name);
        return file.isFile() ? file : null;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/catalog/sample");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(folder, port);
        System.out.println("Serving " + folder + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
