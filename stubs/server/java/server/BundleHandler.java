// Part of the API server stand-in: serves the JS and localization files of the React Native / JS pipes area
// (data under data/js/) at the app-asset paths the app builds, whatever account, app, store and version they name:
//   /zapp/accounts/{account}/apps/{app}/{store}/{version}/datasources/{file}   -> /js/datasources/{file}
//   /zapp/accounts/{account}/apps/{app}/{store}/{version}/react_native/{file}  -> /js/react_native/{file}
//   /zapp/accounts/{account}/apps/{app}/{store}/{version}/localizations/{lang}.json -> /js/localizations/{lang}.json
// The files are also served at their own paths (/js/...) by ApiServer. Other requests go on to ApiServer.handle.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BundleHandler implements HttpHandler {
    static final Pattern APP_ASSET = Pattern.compile("/zapp/accounts/[^/]+/apps/[^/]+/[^/]+/[^/]+/(datasources|react_native|localizations)/([^/]+)");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        Matcher asset = APP_ASSET.matcher(exchange.getRequestURI().getPath());
        if (!asset.matches() || !(method.equals("GET") || method.equals("HEAD"))) {
            ApiServer.handle(exchange);
            return;
        }
        String file = asset.group(2);
        byte[] doc = ApiServer.docs.get("/js/" + asset.group(1) + "/" + file);
        String reply = doc == null ? null : new String(doc, StandardCharsets.UTF_8);
        int status = reply != null ? 200 : 404;
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        byte[] out = (reply == null ? "" : reply.replace("${server}", base)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (file.endsWith(".json") ? "application/json" : "application/javascript") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, method.equals("HEAD") || out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (method.equals("GET")) os.write(out);
        }
    }
}
