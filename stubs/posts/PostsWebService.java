// Stand-in for the posts web service (webservice.php) that the pictures panel reads, which can't be
// had here. It serves, on 127.0.0.1, pages of the posts in posts.json beside it (only GIFs for
// sogifs=true, only pictures for soimages=true, an empty array past the last page) and the files
// under media/ that the posts' urls point at.
package posts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class PostsWebService {

    public static final int PAGE_SIZE = 4;

    private final File folder;
    private final HttpServer server;

    public PostsWebService(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/webservice.php", this::servePage);
        server.createContext("/media/", this::serveFile);
        server.start();
    }

    /** The service's address, in the form of the one the app names. */
    public String address() {
        return host() + "/webservice.php";
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void servePage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("pagina", "1"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        String type = "true".equals(query.get("sogifs")) ? "gif" : "true".equals(query.get("soimages")) ? "image" : null;

        JsonArray matching = new JsonArray();
        try (FileReader reader = new FileReader(new File(folder, "posts.json"))) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject post = element.getAsJsonObject();
                if (type == null || type.equals(post.get("type").getAsString())) {
                    matching.add(post);
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, matching.size()); i++) {
            JsonObject post = matching.get(i).getAsJsonObject().deepCopy();
            String url = post.get("url").getAsString();
            post.addProperty("url", url.startsWith("/") ? host() + url : url);
            answer.add(post);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(folder, "media"), name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
