// Stand-in for the app's backend server (the REST hosts named in RetrofitService / OtherService /
// LogService): a small HTTP server on 127.0.0.1 with a route table and an in-memory store, seeded
// from the data file stubs/backend/catalogue.json. The app reaches it when the base-URL setting
// (system property flowtime.baseUrl) points at it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {
    public static final String DATA_FILE_PROPERTY = "flowtime.backend.data";
    public static final String DEFAULT_DATA_FILE = "stubs/backend/catalogue.json";

    /** What a route handler sees of a request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> params, Map<String, String> query,
                Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public JsonElement json() {
            return body.isEmpty() ? null : JsonParser.parseString(body);
        }
    }

    /** A reply: status code and JSON body (null for none). */
    public static final class Reply {
        public final int status;
        public final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        public static Reply notFound(String what) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "not found: " + what);
            return new Reply(404, error);
        }
    }

    public interface Handler {
        Reply handle(Request request, BackendServer server);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    /** The in-memory store: one JSON tree per top-level name of the data file, changed by requests. */
    public final Map<String, JsonElement> store = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendServer(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            JsonObject catalogue = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : catalogue.entrySet()) {
                store.put(entry.getKey(), entry.getValue());
            }
        }
        addRoutes();
    }

    public BackendServer() throws IOException {
        this(new File(System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE)));
    }

    /** The route table. The main API lives under /v1 (RetrofitHelper's base URL). */
    private void addRoutes() {
        Handler config = (request, server) -> {
            JsonElement found = server.find("configs", request.params.get("appId"),
                    request.params.get("cluster"), request.params.get("namespace"));
            return found != null ? Reply.ok(found) : Reply.notFound(request.path);
        };
        route("GET", "/configs/{appId}/{cluster}/{namespace}", config);
        route("GET", "/v1/configs/{appId}/{cluster}/{namespace}", config);
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Walks the store by names; null when a name is missing. */
    public JsonElement find(String section, String... names) {
        JsonElement element = store.get(section);
        for (String name : names) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(name);
        }
        return element;
    }

    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String[] segments = split(path);
            reply = Reply.notFound(method + " " + path);
            for (Route route : routes) {
                Map<String, String> params = route.match(method, segments);
                if (params != null) {
                    Request request = new Request(method, path, params,
                            parseQuery(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders(), readBody(exchange.getRequestBody()));
                    reply = route.handler.handle(request, this);
                    break;
                }
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            reply = new Reply(500, error);
        }
        byte[] body = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the stand-in on its own: java backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer().start(port);
        System.out.println("backend stand-in listening on " + server.url());
    }
}
