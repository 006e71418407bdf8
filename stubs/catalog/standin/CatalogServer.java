/*
 * Stand-in for the promotion catalogue at Globals.strURL, the maker's server, which can't be had:
 * a plain HTTP server on 127.0.0.1 that answers each list of catalog.json ("splash" or "exit",
 * chosen by the request path) and serves the icons in images/. "{base}" in the data becomes the
 * server's own address, so the icon URLs point back at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {

    private static final Path DATA = Paths.get("stubs", "catalog");
    private final HttpServer server;

    public CatalogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address to put in Globals.strURL. */
    public String serviceUrl() {
        return base() + "/catalog/service/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.contains("/images/")) {
                Path image = DATA.resolve("images").resolve(Paths.get(path).getFileName());
                if (Files.exists(image)) {
                    body = Files.readAllBytes(image);
                    type = "image/png";
                }
            } else {
                String list = path.contains("kdm_app_world_exit") ? "exit" : path.contains("kdm_app_world_splash") ? "splash" : null;
                JSONObject catalog = new JSONObject(new String(Files.readAllBytes(DATA.resolve("catalog.json")), StandardCharsets.UTF_8));
                if (list != null) {
                    body = catalog.getJSONObject(list).toString().replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
