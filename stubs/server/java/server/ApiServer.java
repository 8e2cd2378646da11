// Stand-in for the app's back ends (content API, plugin configurations and the paths other areas add):
// serves the files under its data directory by request path and keeps them up to date from PUT/POST/DELETE.
// Run: see the README (main: <port> [data dir, default stubs/server/data]); tests start it in-process with start().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ApiServer {

    /** Documents by request path, e.g. "/v12/accounts/100.json". */
    static final Map<String, byte[]> docs = new ConcurrentHashMap<>();
    static final Pattern FAVORITES = Pattern.compile("(/v\\d+/accounts/[^/]+)/end_user_profiles/0/(add|remove)_favorites\\.json");
    static final Pattern TEXT = Pattern.compile(".*\\.(json|xml|html|js|txt|pls)$|[^.]*");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("ApiServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + docs.size() + " documents");
    }

    /** Loads the documents under data and serves them on 127.0.0.1:port (0 = any free port). */
    public static HttpServer start(int port, Path data) throws IOException {
        docs.clear();
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                docs.put("/" + data.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.createContext("/zapp/", new BundleHandler());
        server.createContext("/feed/", new FeedHandler());
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = new TreeMap<>();
        parseParams(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(body, StandardCharsets.UTF_8), params);
            body = new byte[0];
        }
        int status = 200;
        byte[] reply;
        Matcher favorites = FAVORITES.matcher(path);
        if (method.equals("GET") || method.equals("HEAD")) {
            reply = docs.get(path);
        } else if (method.equals("DELETE")) {
            reply = docs.remove(path) != null ? "true".getBytes(StandardCharsets.UTF_8) : null;
        } else if (method.equals("POST") && path.endsWith("/sessions.json") && params.containsKey("auth_string")) {
            reply = createSession(params);
        } else if (method.equals("POST") && favorites.matches()) {
            reply = updateFavorites(favorites.group(1), favorites.group(2).equals("add"), params.get("ids"));
        } else if (method.equals("PUT") || method.equals("POST")) {
            // The body is stored as sent; a request without one stores its parameters as a JSON object.
            reply = body.length == 0 ? paramsJson(params) : body;
            docs.put(path, reply);
        } else {
            reply = null;
            status = 405;
        }
        if (reply == null && status == 200) {
            status = 404;
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
        boolean text = TEXT.matcher(path).matches();
        if (reply != null && text) {
            // "${server}" in a text document stands for this server's own address (links between documents).
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
            reply = new String(reply, StandardCharsets.UTF_8).replace("${server}", base).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "application/atom+xml; charset=utf-8"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".json") ? "application/json; charset=utf-8"
                : text ? "text/plain; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, method.equals("HEAD") || reply == null || reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (reply != null && !method.equals("HEAD")) os.write(reply);
        }
    }

    /**
     * Adds or removes the comma-separated ids in the profile's favorite_ids and rebuilds its favorites,
     * in that order, from the account's .../vod_items/{id}.json documents ({"vod_item": {...}}); an id with
     * no such document is not kept. Replies with the profile.
     */
    static synchronized byte[] updateFavorites(String account, boolean add, String ids) {
        byte[] doc = docs.get(account + "/end_user_profiles/0.json");
        if (doc == null || ids == null) {
            return null;
        }
        JsonObject root = parse(doc).getAsJsonObject();
        JsonObject profile = root.getAsJsonObject("end_user_profile");
        JsonElement current = profile.get("favorite_ids");
        LinkedHashSet<String> favoriteIds = new LinkedHashSet<>();
        if (current != null && !current.isJsonNull() && !current.getAsString().isEmpty()) {
            favoriteIds.addAll(Arrays.asList(current.getAsString().split(",")));
        }
        for (String id : ids.split(",")) {
            if (add) favoriteIds.add(id); else favoriteIds.remove(id);
        }
        JsonArray items = new JsonArray();
        for (String id : new ArrayList<>(favoriteIds)) {
            byte[] item = docs.entrySet().stream().filter(d -> d.getKey().startsWith(account + "/")
                    && d.getKey().endsWith("/vod_items/" + id + ".json")).map(Map.Entry::getValue).findFirst().orElse(null);
            if (item != null) items.add(parse(item).getAsJsonObject().get("vod_item"));
            else favoriteIds.remove(id);
        }
        profile.addProperty("favorite_ids", String.join(",", favoriteIds));
        profile.add("favorites", items);
        byte[] updated = root.toString().getBytes(StandardCharsets.UTF_8);
        docs.put(account + "/end_user_profiles/0.json", updated);
        return updated;
    }

    /**
     * The identity service's session: a device is known by its auth_string, so the same string always gets the same
     * uuid and device token; each session gets a new access token.
     */
    static byte[] createSession(Map<String, String> params) {
        String device = params.get("auth_type") + ":" + params.get("auth_string");
        JsonObject session = new JsonObject();
        session.addProperty("uuid", UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString());
        session.addProperty("device_auth_token", UUID.nameUUIDFromBytes(("token:" + device).getBytes(StandardCharsets.UTF_8)).toString());
        session.addProperty("access_token", UUID.randomUUID().toString());
        return session.toString().getBytes(StandardCharsets.UTF_8);
    }

    static JsonElement parse(byte[] json) {
        return new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
    }

    static void parseParams(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parameters but the request signing ones (see the app's LoadersConstants) as a JSON object. */
    static byte[] paramsJson(Map<String, String> params) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().matches("ver|sig|timestamp|uuid|udid|bundle|bver|store|os_type")) {
                json.addProperty(param.getKey(), param.getValue());
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
