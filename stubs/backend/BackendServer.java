// Stand-in for the app's backend server (the REST hosts named in RetrofitService / OtherService /
// LogService): a small HTTP server on 127.0.0.1 with a route table and an in-memory store, seeded
// from the data file stubs/backend/catalogue.json. The app reaches it when the base-URL setting
// (system property flowtime.baseUrl) points at it. It keeps the users, tokens and everything the
// app sends (attributes, goals, meditation and usage records, calendars, devices, reminders,
// notification tokens, subscriptions, reports) in memory and serves the catalogue from the file.
// Sign-in codes are random per request and only written to System.out (the stand-in's "SMS/mail").
// Nothing grants premium by itself: only a purchase receipt or redeem code seeded by the run does.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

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

        /** The JSON object of the body (empty when there is none). */
        public JsonObject object() {
            JsonElement json = json();
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** The fields of a form-encoded body. */
        public Map<String, String> form() {
            return parseQuery(body);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** A reply: status code and JSON body (null for none), or plain text. */
    public static final class Reply {
        public final int status;
        public final JsonElement body;
        public final String text;

        public Reply(int status, JsonElement body) {
            this(status, body, null);
        }

        private Reply(int status, JsonElement body, String text) {
            this.status = status;
            this.body = body;
            this.text = text;
        }

        public static Reply text(String text) {
            return new Reply(200, null, text);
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
            // The pages' addresses (app_url) are on this stand-in: {base} is its base URL.
            return found != null ? Reply.ok(JsonParser.parseString(found.toString().replace("{base}", url()))) : Reply.notFound(request.path);
        };
        route("GET", "/configs/{appId}/{cluster}/{namespace}", config);
        route("GET", "/v1/configs/{appId}/{cluster}/{namespace}", config);
        route("GET", "/pages/{name}", (r, s) -> Reply.text("Page " + r.params.get("name")));

        // Sign-in: a request without a code sends one; the code then logs in (or registers).
        route("POST", "/v1/user/phone/register_login", (r, s) ->
                codeSignIn("phone", str(r.object(), "Number"), str(r.object(), "VerifyCode"), null));
        route("POST", "/v1/user/email/register_login", (r, s) ->
                codeSignIn("email", str(r.object(), "email"), str(r.object(), "captcha"), null));
        route("POST", "/v1/user/phone/bind", authed((r, u) ->
                codeSignIn("phone", str(r.object(), "Number"), str(r.object(), "VerifyCode"), u)));
        route("POST", "/v1/user/social", (r, s) -> socialSignIn(r.object()));
        route("POST", "/v1/auth/refresh-token", (r, s) -> {
            Integer user = tokens.remove(String.valueOf(r.form().get("refresh_token")));
            return user == null ? new Reply(401, result(1, "unknown refresh token", ""))
                    : Reply.ok(result(0, "ok", issueToken(user)));
        });

        // The user and what belongs to it.
        // Account (user/user, phone bind): the served user carries its bound phone number.
        route("GET", "/v1/user/user", authed((r, u) -> {
            JsonArray users = pub(rows("users", u));
            rows("users", u).forEach(row -> users.get(0).getAsJsonObject().addProperty("Phone", str(row, "_phone")));
            return Reply.ok(users);
        }));
        route("DELETE", "/v1/user/user/{id}", authed((r, u) -> {
            if (intOf(r.params.get("id")) != u) return Reply.notFound(r.path);
            tables.values().forEach(rows -> rows.removeIf(row -> intOf(row, "_owner") == u));
            tokens.values().removeIf(owner -> owner == u);
            return Reply.ok(result(0, "deleted", ""));
        }));
        owned("/v1/user/attribute/{id}", "attributes");
        owned("/v1/user/config/{id}", "goals");
        route("POST", "/api/v0.1/userDetail", authed((r, u) ->
                Reply.ok(pub(merge(rows("attributes", u).get(0), r.object())))));
        route("GET", "/v1/user/social", authed((r, u) -> Reply.ok(pub(rows("socials", u)))));

        // The catalogue (catalogue.json), some lists filtered by a query value.
        catalogue("/v1/user/tag", "user_tags", null, null);
        // The categories in the order the user saved (goals CategoryPreference "3,1,2"); unlisted ones follow.
        route("GET", "/v1/course/category", authed((r, u) -> {
            String saved = rows("goals", u).isEmpty() ? null : str(rows("goals", u).get(0), "CategoryPreference");
            List<String> order = List.of(saved == null ? new String[0] : saved.split(","));
            List<JsonElement> all = new ArrayList<>();
            section("categories").forEach(all::add);
            all.sort(java.util.Comparator.comparingInt(e -> {
                int at = order.indexOf(String.valueOf(intOf(e.getAsJsonObject(), "ID")));
                return at < 0 ? Integer.MAX_VALUE : at;
            }));
            JsonArray out = new JsonArray();
            all.forEach(out::add);
            return Reply.ok(out);
        }));
        catalogue("/v1/course/lesson", "lessons", "category_id", "Category");
        catalogue("/v1/course_operations/recommend_lesson", "recommend_lessons", "category_id", "Category");
        catalogue("/v1/course_operations/editor_picks", "editor_picks", null, null);
        catalogue("/v1/course/unguided", "unguided_lessons", null, null);
        catalogue("/unguided", "soundscapes", null, null);
        catalogue("/v1/course/relaxing_sound", "relaxing_sounds", null, null);
        catalogue("/v1/course/teacher", "teachers", null, null);
        catalogue("/v1/data/meditation_tags", "meditation_tags", null, null);
        catalogue("/v1/hardware/version", "firmware_versions", null, null);
        catalogue("/v1/app/version", "app_versions", "platform", "Platform");
        catalogue("/v1/premium/subscriptions", "subscriptions", null, null);
        route("GET", "/v1/authors/{id}", authed((r, u) -> byId("authors", "id", r)));
        route("GET", "/v1/courses/{id}/lessons", authed((r, u) -> {
            JsonObject course = catalogueRow("courses", "id", intOf(r.params.get("id")));
            if (course == null) return Reply.notFound(r.path);
            JsonArray out = new JsonArray();
            for (JsonElement id : course.getAsJsonArray("lessons")) {
                JsonObject lesson = catalogueRow("lessons", "ID", id.getAsInt());
                if (lesson == null) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("id", id.getAsInt());
                entry.add("name", lesson.get("Name"));
                entry.add("file", lesson.get("File"));
                entry.add("duration", lesson.get("Duration"));
                out.add(entry);
            }
            return Reply.ok(out);
        }));
        route("GET", "/v1/collections", authed((r, u) -> page(r, section("collections"))));
        route("GET", "/v1/collections/{id}/courses", authed((r, u) -> {
            JsonObject collection = catalogueRow("collections", "id", intOf(r.params.get("id")));
            if (collection == null) return Reply.notFound(r.path);
            JsonArray courses = new JsonArray();
            for (JsonElement id : collection.getAsJsonArray("courses")) {
                JsonObject course = catalogueRow("courses", "id", id.getAsInt());
                if (course != null) courses.add(course);
            }
            return page(r, courses);
        }));
        // Courses by how often their lessons were practised (all users), and the user's own ones.
        route("GET", "/v1/top-courses", authed((r, u) -> page(r, coursesByPractice(null, false))));
        route("GET", "/v1/user/courses", authed((r, u) -> page(r, coursesByPractice(u, true))));
        route("GET", "/v1/course_operations/popular_lesson", authed((r, u) -> Reply.ok(popularLessons())));
        route("GET", "/v1/course_operations/free", authed((r, u) -> Reply.ok(todayFree())));

        // What the app sends and reads back: one generic collection each.
        collection("/v1/app/notify", "reminders", "User");
        collection("/v1/app/notify_token", "notify_tokens", "User");
        collection("/v1/hardware/device", "devices", "Owner");
        collection("/v1/data/user_calendar", "calendars", "User");
        route("POST", "/v1/data/user_action", authed((r, u) -> {
            insert("user_actions", u, r.object());
            JsonObject done = new JsonObject();
            done.addProperty("Code", 0);
            done.addProperty("MSG", "ok");
            return Reply.ok(done);
        }));
        route("POST", "/v1/data/user_meditation_record", authed((r, u) -> {
            JsonArray out = new JsonArray();
            out.add(pub(saveMeditationRecord(u, r.object())));
            return Reply.ok(out);
        }));
        route("GET", "/v1/data/user_meditation_record", authed((r, u) -> pageNewestFirst(r, live("records", u))));
        owned("/v1/data/user_meditation_record/{id}", "records");
        route("GET", "/v1/data/usage_records", authed((r, u) -> Reply.ok(live("usage_records", u))));
        route("GET", "/v1/data/usage_records/v2", authed((r, u) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : live("usage_records", u)) out.add(usageRecordV2(u, e.getAsJsonObject()));
            return pageNewestFirst(r, out);
        }));
        route("PUT", "/v1/data/usage_records/{id}", authed((r, u) -> {
            JsonObject usage = row("usage_records", u, intOf(r.params.get("id")));
            if (usage == null) return Reply.notFound(r.path);
            merge(usage, r.object());
            JsonObject record = row("records", u, intOf(usage, "MeditationRecord"));
            if (record != null) record.add("Deleted", usage.get("Deleted"));
            return Reply.ok(pub(usage));
        }));
        route("GET", "/v1/data/usage_statistical", authed((r, u) -> Reply.ok(statistics(u))));
        route("GET", "/v1/data/trend", authed((r, u) -> Reply.ok(trend(u, r.query))));

        // Sessions and their reports (a report is deposited by the analysis side: saveReport).
        route("POST", "/v1/hardware/ac_report", authed((r, u) -> {
            JsonObject body = r.object();
            String sessionId = str(body, "SessionID");
            if (sessionId == null || sessionId.isEmpty()) return new Reply(400, result(1, "SessionID missing", ""));
            session(u, sessionId, str(body, "MAC"), body.has("TS") && !body.get("TS").isJsonNull() ? body.get("TS").getAsLong() : 0);
            JsonObject analysed = analysedReports.remove(sessionId);
            if (analysed != null) saveReport(u, sessionId, analysed);
            return Reply.ok(result(0, "ok", ""));
        }));
        // The analysis side files the report of each session it analysed (server to server): it is
        // kept under the user whose app files (or filed) that session.
        route("POST", "/analysis/report/{sessionId}", (r, s) -> {
            String sessionId = r.params.get("sessionId");
            synchronized (this) {
                JsonObject session = rows("sessions", null).stream().filter(row -> sessionId.equals(str(row, "SessionID"))).findFirst().orElse(null);
                if (session == null) analysedReports.put(sessionId, r.object());
                else saveReport(intOf(session, "_owner"), sessionId, r.object());
            }
            return Reply.ok(result(0, "ok", ""));
        });
        route("GET", "/v1/hardware/session/{id}", authed((r, u) -> {
            JsonObject session = row("sessions", u, intOf(r.params.get("id")));
            return session == null ? Reply.notFound(r.path) : Reply.ok(pub(session));
        }));
        route("GET", "/v1/hardware/report/{sessionId}", authed((r, u) -> {
            for (JsonObject report : rows("reports", u)) {
                if (r.params.get("sessionId").equals(str(report, "session_id"))) return Reply.ok(pub(report));
            }
            return Reply.notFound(r.path);
        }));

        // Files: the stand-in hands out URLs on itself, under /files/<user>/<path>.
        route("GET", "/v1/data/file", authed((r, u) -> fileUrls(u, r.query.get("Path"), true)));
        route("PUT", "/v1/data/file/{path}", authed((r, u) -> fileUrls(u, r.params.get("path"), false)));
        route("GET", "/v1/api/v0.1/s3_presigned_url", authed((r, u) -> {
            String path = r.query.get("objpath");
            if (path == null || ("get".equalsIgnoreCase(r.query.get("method")) && !files.containsKey(u + "/" + path))) {
                return Reply.notFound(String.valueOf(path));
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", fileUrl(u, path));
            data.add("fields", new JsonObject());
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.add("data", data);
            return Reply.ok(out);
        }));
        route("PUT", "/files/{user}/{path}", (r, s) -> {
            files.put(r.params.get("user") + "/" + r.params.get("path"), r.body);
            return Reply.ok(result(0, "stored", ""));
        });
        route("GET", "/files/{user}/{path}", (r, s) -> {
            String content = files.get(r.params.get("user") + "/" + r.params.get("path"));
            return content == null ? Reply.notFound(r.path) : Reply.text(content);
        });

        // Premium: only a seeded purchase receipt or redeem code moves the expiry.
        route("GET", "/v1/premium/premium", authed((r, u) -> {
            // A user who never had premium (no purchase, no redeemed code) has no entry, as the
            // service answers; a seeded purchase's entry carries its expiry.
            if (premiumExpire(u) == 0L) return Reply.ok(new JsonArray());
            JsonObject expire = new JsonObject();
            expire.addProperty("User", u);
            expire.addProperty("Expire", premiumExpire(u));
            JsonArray out = new JsonArray();
            out.add(expire);
            return Reply.ok(out);
        }));
        route("GET", "/v1/premium/user_subscription", authed((r, u) -> Reply.ok(pub(rows("purchases", u)))));
        route("PUT", "/v1/premium/user_subscription/{id}", authed((r, u) -> {
            JsonObject body = r.object();
            int plan = intOf(body, "Subscription");
            JsonObject subscription = catalogueRow("subscriptions", "ID", plan);
            String receipt = str(body, "Receipt");
            if (subscription == null || receipt == null || !receipts.remove(receipt, plan)) {
                return new Reply(400, result(1, "receipt not valid", ""));
            }
            long expire = extendPremium(u, intOf(subscription, "Days"));
            JsonObject purchase = row("purchases", u, intOf(r.params.get("id")));
            if (purchase == null) purchase = insert("purchases", u, new JsonObject());
            purchase.addProperty("User", u);
            purchase.addProperty("Subscription", plan);
            purchase.addProperty("Expire", expire);
            // A subscription bought through a receipt renews; a lifetime plan does not.
            purchase.addProperty("AutoRenewing", renews(subscription));
            return Reply.ok(pub(purchase));
        }));
        route("POST", "/v1/premium/redeem_code", authed((r, u) -> {
            Integer days = redeemCodes.remove(String.valueOf(str(r.object(), "RedeemCode")));
            if (days == null) return new Reply(400, result(1, "invalid redeem code", ""));
            extendPremium(u, days);
            return Reply.ok(result(0, "redeemed " + days + " days", ""));
        }));

        // The log host (LogService): the first sign-in of a name sets its password.
        route("POST", "/auth/token", (r, s) -> {
            Map<String, String> form = r.form();
            String name = form.get("username"), password = form.get("password");
            if (name == null || name.isEmpty() || password == null || password.isEmpty()
                    || !password.equals(logAccounts.computeIfAbsent(name, n -> password))) {
                return new Reply(401, result(1, "wrong user name or password", ""));
            }
            String token = UUID.randomUUID().toString();
            logTokens.put(token, name);
            return Reply.ok(result(0, "ok", token));
        });
        route("POST", "/log", (r, s) -> {
            if (!logTokens.containsKey(bearer(r.header("Authorization")))) {
                return new Reply(401, result(1, "not signed in", ""));
            }
            JsonObject entry = new JsonObject();
            r.form().forEach(entry::addProperty);
            insert("logs", null, entry);
            JsonObject done = new JsonObject();
            done.addProperty("code", 0);
            return Reply.ok(done);
        });

        // Premium screens (premium helper): every user has one subscription record from the start
        // (no plan); its expiry is the user's premium expiry. A receipt the run seeded renews it,
        // whatever record id the app names.
        Function<Integer, JsonObject> subscriptionOf = u -> {
            if (rows("purchases", u).isEmpty()) {
                JsonObject blank = insert("purchases", u, new JsonObject());
                blank.addProperty("User", u);
                blank.addProperty("Subscription", 0);
                blank.addProperty("Expire", 0L);
                blank.addProperty("AutoRenewing", false);
            }
            JsonObject record = rows("purchases", u).get(0);
            record.addProperty("Expire", premiumExpire(u));
            return record;
        };
        route("GET", "/v1/premium/user_subscription", authed((r, u) -> {
            subscriptionOf.apply(u);
            return Reply.ok(pub(rows("purchases", u)));
        }));
        route("PUT", "/v1/premium/user_subscription/{id}", authed((r, u) -> {
            int plan = intOf(r.object(), "Subscription");
            JsonObject subscription = catalogueRow("subscriptions", "ID", plan);
            String receipt = str(r.object(), "Receipt");
            if (subscription == null || receipt == null || !receipts.remove(receipt, plan)) {
                return new Reply(400, result(1, "receipt not valid", ""));
            }
            extendPremium(u, intOf(subscription, "Days"));
            JsonObject purchase = subscriptionOf.apply(u);
            purchase.addProperty("Subscription", plan);
            purchase.addProperty("AutoRenewing", renews(subscription));
            return Reply.ok(pub(purchase));
        }));
    }

    // ---- state of the stand-in ----
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> logAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> logTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> redeemCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> receipts = new ConcurrentHashMap<>();
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> analysedReports = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Integer> lastIds = new ConcurrentHashMap<>();

    /** A run seeds a redeem code worth the given days of premium (none exist by default). */
    public void seedRedeemCode(String code, int days) {
        redeemCodes.put(code, days);
    }

    /** A run seeds a store receipt that pays for the given plan (subscriptions[].ID). */
    public void seedReceipt(String receipt, int subscriptionId) {
        receipts.put(receipt, subscriptionId);
    }

    /** The analysis side deposits the report of a session for its user. */
    public synchronized void saveReport(int user, String sessionId, JsonObject report) {
        report.addProperty("session_id", sessionId);
        report.addProperty("user_id", user);
        rows("reports", user).stream().filter(old -> sessionId.equals(str(old, "session_id")))
                .findFirst().ifPresent(old -> tables.get("reports").remove(old));
        insert("reports", user, report);
        session(user, sessionId, null, 0).addProperty("ReportStatus", 1);
    }

    /** The rows of a table, of one user (null: all). */
    public synchronized List<JsonObject> rows(String table, Integer owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : tables.getOrDefault(table, List.of())) {
            if (owner == null || intOf(row, "_owner") == owner) out.add(row);
        }
        return out;
    }

    private synchronized JsonObject insert(String table, Integer owner, JsonObject row) {
        row.addProperty("ID", lastIds.merge(table, 1, Integer::sum));
        if (owner != null) row.addProperty("_owner", owner);
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
        return row;
    }

    private JsonObject row(String table, int owner, int id) {
        return rows(table, owner).stream().filter(row -> intOf(row, "ID") == id).findFirst().orElse(null);
    }

    /** Copies the fields of a request body into a row, except its keys and owner. */
    private static JsonObject merge(JsonObject row, JsonObject body) {
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            String key = field.getKey();
            if (!key.equals("ID") && !key.equals("User") && !key.equals("Owner") && !key.startsWith("_")) {
                row.add(key, field.getValue());
            }
        }
        return row;
    }

    /** A row as served: without the stand-in's own "_" fields. */
    private static JsonObject pub(JsonObject row) {
        JsonObject out = new JsonObject();
        row.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    private static JsonArray pub(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(row -> out.add(pub(row)));
        return out;
    }

    private JsonArray live(String table, int owner) {
        JsonArray out = new JsonArray();
        rows(table, owner).stream().filter(row -> !row.has("Deleted") || !row.get("Deleted").getAsBoolean())
                .forEach(row -> out.add(pub(row)));
        return out;
    }

    // ---- sign-in ----
    private interface UserHandler {
        Reply handle(Request request, int user);
    }

    /** Runs the handler for the user whose token the Authorization header carries, else 401. */
    private Handler authed(UserHandler handler) {
        return (r, s) -> {
            Integer user = tokens.get(bearer(r.header("Authorization")));
            return user == null ? new Reply(401, result(1, "sign in first", "")) : handler.handle(r, user);
        };
    }

    private static String bearer(String header) {
        return header == null ? "" : header.replaceFirst("^(JWT|Bearer|Token)\\s+", "").trim();
    }

    private static JsonObject result(int code, String msg, String token) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.addProperty("token", token);
        return out;
    }

    private synchronized Reply codeSignIn(String kind, String address, String code, Integer bindTo) {
        if (address == null || address.trim().isEmpty()) return Reply.ok(result(1, kind + " missing", ""));
        String key = kind + ":" + address.trim();
        if (code == null || code.isEmpty()) {
            String sent = String.format("%06d", random.nextInt(1_000_000));
            sentCodes.put(key, sent);
            System.out.println("backend stand-in: verification code for " + key + " is " + sent);
            return Reply.ok(result(0, "verification code sent", ""));
        }
        if (!sentCodes.remove(key, code)) return Reply.ok(result(1, "wrong verification code", ""));
        JsonObject holder = rows("users", null).stream().filter(u -> address.trim().equals(str(u, "_" + kind))).findFirst().orElse(null);
        if (bindTo != null && holder != null && intOf(holder, "ID") != bindTo) return Reply.ok(result(1, kind + " belongs to another user", ""));
        JsonObject user = bindTo != null ? rows("users", bindTo).get(0) : holder != null ? holder : newUser();
        user.addProperty("_" + kind, address.trim());
        return Reply.ok(result(0, "ok", issueToken(intOf(user, "ID"))));
    }

    private synchronized Reply socialSignIn(JsonObject body) {
        String uid = str(body, "UID"), token = str(body, "Token");
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            return new Reply(400, result(1, "UID and Token required", ""));
        }
        String type = String.valueOf(str(body, "SocialType"));
        JsonObject social = rows("socials", null).stream()
                .filter(row -> uid.equals(str(row, "UID")) && type.equals(str(row, "SocialType"))).findFirst().orElse(null);
        if (social == null) {
            int user = intOf(newUser(), "ID");
            social = insert("socials", user, new JsonObject());
            social.addProperty("UID", uid);
            social.addProperty("SocialType", type);
            social.addProperty("Name", str(body, "NickName"));
            social.addProperty("User", user);
            social.addProperty("Expire", "");
        }
        social.addProperty("Token", token);
        return Reply.ok(result(0, "ok", issueToken(intOf(social, "User"))));
    }

    private JsonObject newUser() {
        JsonObject user = insert("users", null, new JsonObject());
        int id = intOf(user, "ID");
        user.addProperty("_owner", id);
        JsonObject attribute = insert("attributes", id, JsonParser.parseString("{\"Name\":\"\",\"Gender\":\"\","
                + "\"Birth\":\"\",\"WhenMeditationStart\":\"\",\"WhenMeditationStartOffset\":0,\"MeditationOften\":\"\","
                + "\"DeviceStatus\":0,\"Tags\":[]}").getAsJsonObject());
        JsonObject goal = insert("goals", id, JsonParser.parseString("{\"CategoryPreference\":\"\",\"FavoriteLessons\":[],\"MeditationGoal\":600,\"CoherenceGoal\":180}").getAsJsonObject());
        // A new user's category order is the catalogue's.
        List<String> categories = new ArrayList<>();
        section("categories").forEach(category -> categories.add(String.valueOf(intOf(category.getAsJsonObject(), "ID"))));
        goal.addProperty("CategoryPreference", String.join(",", categories));
        goal.addProperty("User", id);
        user.addProperty("Attribute", intOf(attribute, "ID"));
        user.addProperty("Config", intOf(goal, "ID"));
        user.addProperty("_expire", 0L);
        return user;
    }

    private String issueToken(int user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        rows("users", user).forEach(u -> u.addProperty("LastLogin", Instant.now().toString()));
        return token;
    }

    // ---- generic handlers ----
    private void collection(String base, String table, String ownerField) {
        route("GET", base, authed((r, u) -> Reply.ok(pub(rows(table, u)))));
        route("POST", base, authed((r, u) -> {
            JsonObject row = insert(table, u, merge(new JsonObject(), r.object()));
            row.addProperty(ownerField, u);
            if (table.equals("devices") && str(row, "DeviceID") == null) row.add("DeviceID", row.get("MAC"));
            return Reply.ok(pub(row));
        }));
        owned(base + "/{id}", table);
    }

    /** GET and PUT of one row of the user's own. */
    private void owned(String pattern, String table) {
        route("GET", pattern, authed((r, u) -> {
            JsonObject row = row(table, u, intOf(r.params.get("id")));
            return row == null ? Reply.notFound(r.path) : Reply.ok(pub(row));
        }));
        route("PUT", pattern, authed((r, u) -> {
            JsonObject row = row(table, u, intOf(r.params.get("id")));
            return row == null ? Reply.notFound(r.path) : Reply.ok(pub(merge(row, r.object())));
        }));
    }

    private JsonArray section(String name) {
        JsonElement section = store.get(name);
        return section != null && section.isJsonArray() ? section.getAsJsonArray() : new JsonArray();
    }

    private JsonObject catalogueRow(String section, String idField, int id) {
        for (JsonElement e : section(section)) {
            if (intOf(e.getAsJsonObject(), idField) == id) return e.getAsJsonObject();
        }
        return null;
    }

    private Reply byId(String section, String idField, Request r) {
        JsonObject row = catalogueRow(section, idField, intOf(r.params.get("id")));
        return row == null ? Reply.notFound(r.path) : Reply.ok(row);
    }

    private void catalogue(String pattern, String section, String queryKey, String field) {
        route("GET", pattern, authed((r, u) -> {
            String wanted = queryKey == null ? null : r.query.get(queryKey);
            JsonArray out = new JsonArray();
            for (JsonElement e : section(section)) {
                JsonElement value = field == null ? null : e.getAsJsonObject().get(field);
                if (wanted == null || value != null && value.toString().replace("\"", "").equals(wanted)) out.add(e);
            }
            return Reply.ok(out);
        }));
    }

    /** Offset paging ({count, next, previous, results}). */
    private Reply page(Request r, JsonArray all) {
        int limit = Math.max(1, intOf(r.query.getOrDefault("limit", "20"))), offset = Math.max(0, intOf(r.query.getOrDefault("offset", "0")));
        JsonObject out = new JsonObject();
        out.addProperty("count", all.size());
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) results.add(all.get(i));
        String base = url() + r.path + "?limit=" + limit + "&offset=";
        out.add("next", offset + limit < all.size() ? new com.google.gson.JsonPrimitive(base + (offset + limit)) : JsonNull.INSTANCE);
        out.add("previous", offset > 0 ? new com.google.gson.JsonPrimitive(base + Math.max(0, offset - limit)) : JsonNull.INSTANCE);
        out.add("results", results);
        return Reply.ok(out);
    }

    /** Page-number paging (page from 1, limit rows a page), newest first. */
    private Reply pageNewestFirst(Request r, JsonArray all) {
        int limit = Math.max(1, intOf(r.query.getOrDefault("limit", "20"))), page = Math.max(1, intOf(r.query.getOrDefault("page", "1")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            out.add(all.get(all.size() - 1 - i));
        }
        return Reply.ok(out);
    }

    // ---- records, sessions and what is computed from them ----
    private synchronized JsonObject saveMeditationRecord(int u, JsonObject body) {
        JsonObject record = row("records", u, intOf(body, "ID"));
        if (record != null) return merge(record, body);
        record = insert("records", u, JsonParser.parseString("{\"AppVersion\":\"\",\"CoherenceGoal\":0,\"CoherenceTime\":0,"
                + "\"Deleted\":false,\"Diary\":\"\",\"EndTime\":\"\",\"Lesson\":0,\"MeditationGoal\":0,\"Platform\":0,"
                + "\"StartTime\":\"\",\"MeditationTags\":0}").getAsJsonObject());
        merge(record, body);
        record.remove("Status");
        record.addProperty("User", u);
        JsonObject goal = rows("goals", u).get(0);
        if (goal.has("MeditationGoal") && !goal.get("MeditationGoal").isJsonNull()) record.add("MeditationGoal", goal.get("MeditationGoal"));
        if (goal.has("CoherenceGoal") && !goal.get("CoherenceGoal").isJsonNull()) record.add("CoherenceGoal", goal.get("CoherenceGoal"));
        long start = millis(str(record, "StartTime")), end = millis(str(record, "EndTime"));
        record.addProperty("MeditationTime", start > 0 && end > start ? (int) ((end - start) / 1000) : 0);
        int coherence = 0;
        JsonObject firstSession = null;
        for (String sessionId : sessionIds(record)) {
            JsonObject report = report(u, sessionId);
            JsonElement duration = report == null ? null : at(report, "data", "affective", "coherence", "coherence_duration");
            if (duration != null) coherence += duration.getAsInt();
            if (firstSession == null) firstSession = session(u, sessionId, null, 0);
        }
        record.addProperty("CoherenceTime", coherence);
        JsonObject usage = insert("usage_records", u, new JsonObject());
        usage.addProperty("User", u);
        usage.addProperty("MeditationRecord", intOf(record, "ID"));
        if (firstSession != null) {
            usage.addProperty("ACSession", intOf(firstSession, "ID"));
            usage.addProperty("sessionId", str(firstSession, "SessionID"));
        }
        usage.addProperty("Deleted", false);
        usage.addProperty("CreatedAt", Instant.now().toString());
        for (String[] copy : new String[][]{{"StartTime", "startTime"}, {"EndTime", "endTime"}, {"MeditationTime", "meditationTime"},
                {"MeditationGoal", "meditationGoal"}, {"CoherenceTime", "coherenceTime"}, {"CoherenceGoal", "coherenceGoal"}, {"Lesson", "lessonId"}}) {
            usage.add(copy[1], record.get(copy[0]));
        }
        return record;
    }

    private static List<String> sessionIds(JsonObject record) {
        List<String> out = new ArrayList<>();
        if (record.has("Sessions") && record.get("Sessions").isJsonArray()) {
            record.getAsJsonArray("Sessions").forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    private synchronized JsonObject session(int u, String sessionId, String mac, long ts) {
        JsonObject session = rows("sessions", u).stream().filter(s -> sessionId.equals(str(s, "SessionID"))).findFirst().orElse(null);
        if (session == null) {
            session = insert("sessions", u, new JsonObject());
            session.addProperty("SessionID", sessionId);
            session.addProperty("Status", 1);
            session.addProperty("StartTime", ts > 0 ? Instant.ofEpochSecond(ts).toString() : Instant.now().toString());
            session.addProperty("EndTime", "");
            session.addProperty("ReportStatus", report(u, sessionId) != null ? 1 : 0);
            session.addProperty("User", u);
            session.addProperty("Device", 0);
        }
        if (mac != null) {
            for (JsonObject device : rows("devices", u)) {
                if (mac.equalsIgnoreCase(String.valueOf(str(device, "MAC")))) session.addProperty("Device", intOf(device, "ID"));
            }
        }
        return session;
    }

    private JsonObject report(int u, String sessionId) {
        return rows("reports", u).stream().filter(r -> sessionId.equals(str(r, "session_id"))).findFirst().orElse(null);
    }

    /** A usage record as the v2 list serves it: session and meditation record nested. */
    private JsonObject usageRecordV2(int u, JsonObject usage) {
        JsonObject out = new JsonObject();
        out.add("ID", usage.get("ID"));
        out.add("CreatedAt", usage.get("CreatedAt"));
        JsonObject session = usage.has("ACSession") ? row("sessions", u, intOf(usage, "ACSession")) : null;
        if (session != null) {
            JsonObject nested = pub(session);
            JsonObject device = row("devices", u, intOf(session, "Device"));
            nested.add("Device", device == null ? JsonNull.INSTANCE : pub(device));
            out.add("ACSession", nested);
        }
        JsonObject record = row("records", u, intOf(usage, "MeditationRecord"));
        if (record != null) {
            JsonObject nested = pub(record);
            nested.add("Category", orNull(catalogueRow("categories", "ID", intOf(record, "Category"))));
            nested.add("Lesson", orNull(catalogueRow("lessons", "ID", intOf(record, "Lesson"))));
            JsonObject tag = catalogueRow("meditation_tags", "id", intOf(record, "MeditationTags"));
            if (tag != null) {
                JsonObject t = new JsonObject();
                t.add("ID", tag.get("id"));
                t.add("Name", tag.get("name"));
                t.add("Description", tag.get("description"));
                t.add("Data", tag.get("data"));
                t.add("Deleted", tag.get("is_deleted"));
                nested.add("MeditationTags", t);
            } else {
                nested.add("MeditationTags", JsonNull.INSTANCE);
            }
            nested.remove("AppInfo");
            nested.remove("Sessions");
            out.add("MeditationRecord", nested);
        }
        return out;
    }

    private JsonArray statistics(int u) {
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        JsonArray lessons = new JsonArray();
        int activeTime = 0;
        for (JsonElement e : live("records", u)) {
            JsonObject record = e.getAsJsonObject();
            LocalDate day = day(str(record, "StartTime"));
            if (day != null) days.merge(day, 1, Integer::sum);
            activeTime += intOf(record, "MeditationTime");
            if (intOf(record, "Lesson") > 0 && !lessons.contains(record.get("Lesson"))) lessons.add(record.get("Lesson"));
        }
        int longest = 0, run = 0;
        LocalDate previous = null;
        for (LocalDate day : days.keySet()) {
            run = previous != null && previous.plusDays(1).equals(day) ? run + 1 : 1;
            longest = Math.max(longest, run);
            previous = day;
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        boolean current = previous != null && (previous.equals(today) || previous.equals(today.minusDays(1)));
        List<String> thisMonth = new ArrayList<>();
        days.keySet().stream().filter(d -> d.getYear() == today.getYear() && d.getMonth() == today.getMonth()).forEach(d -> thisMonth.add(d.toString()));
        JsonObject out = new JsonObject();
        out.addProperty("ActiveDays", days.size());
        out.addProperty("ContinuousDays", current ? run : 0);
        out.addProperty("HistoryLongestContinuousDays", longest);
        out.add("Lessons", lessons);
        out.addProperty("ActiveTime", activeTime);
        out.addProperty("DuringTheMonthActiveDate", String.join(",", thisMonth));
        out.addProperty("User", u);
        JsonArray list = new JsonArray();
        list.add(out);
        return list;
    }

    /** Values of one trend type from a report, by the names the charts read. */
    private static final Map<String, Function<JsonObject, Map<String, Double>>> TREND_VALUES = new HashMap<>();
    static {
        for (String affective : new String[]{"attention", "relaxation", "pressure"}) {
            TREND_VALUES.put(affective, r -> value("Avg", at(r, "data", "affective", affective, affective + "_avg")));
        }
        TREND_VALUES.put("hrv", r -> value("Avg", at(r, "data", "biodata", "hr-v2", "hrv_avg")));
        TREND_VALUES.put("hr", r -> series(at(r, "data", "biodata", "hr-v2", "hr_rec"), ""));
        TREND_VALUES.put("rr", r -> series(at(r, "data", "biodata", "pepr", "rr_rec"), ""));
        // each band's share of the five bands' power, per sample, averaged (version 2 keeps its curves in dB)
        TREND_VALUES.put("eeg", r -> {
            Map<String, Double> out = new HashMap<>();
            String[] bands = {"alpha", "beta", "gamma", "delta", "theta"};
            JsonArray[] curves = new JsonArray[bands.length];
            int samples = Integer.MAX_VALUE;
            for (int b = 0; b < bands.length; b++) {
                JsonElement curve = at(r, "data", "biodata", "eeg", "eeg_" + bands[b] + "_curve");
                if (curve == null || !curve.isJsonArray()) return out;
                curves[b] = curve.getAsJsonArray();
                samples = Math.min(samples, curves[b].size());
            }
            double[] shares = new double[bands.length];
            for (int i = 0; i < samples; i++) {
                double[] power = new double[bands.length];
                double total = 0;
                for (int b = 0; b < bands.length; b++) {
                    double v = curves[b].get(i).getAsDouble();
                    power[b] = "2".equals(str(r, "report_version")) ? Math.pow(10, v / 20) : v;
                    total += power[b];
                }
                for (int b = 0; b < bands.length && total > 0; b++) shares[b] += power[b] / total / samples;
            }
            for (int b = 0; b < bands.length && samples > 0; b++) {
                out.put(Character.toUpperCase(bands[b].charAt(0)) + bands[b].substring(1) + "Avg", shares[b]);
            }
            return out;
        });
    }

    private JsonObject trend(int u, Map<String, String> query) {
        String cycle = query.getOrDefault("cycle", "week"), type = query.getOrDefault("dataType", "meditation");
        boolean byMonth = "year".equals(cycle);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        int buckets = byMonth ? 12 : "month".equals(cycle) ? 30 : 7;
        Map<String, List<Map<String, Double>>> values = new TreeMap<>();
        for (int i = buckets - 1; i >= 0; i--) {
            values.put(byMonth ? today.minusMonths(i).toString().substring(0, 7) : today.minusDays(i).toString(), new ArrayList<>());
        }
        for (JsonElement e : live("records", u)) {
            JsonObject record = e.getAsJsonObject();
            LocalDate day = day(str(record, "StartTime"));
            List<Map<String, Double>> bucket = day == null ? null : values.get(byMonth ? day.toString().substring(0, 7) : day.toString());
            if (bucket == null) continue;
            if (type.equals("meditation") || type.equals("coherence")) {
                bucket.add(value("Total", record.get(type.equals("meditation") ? "MeditationTime" : "CoherenceTime")));
            } else if (TREND_VALUES.containsKey(type)) {
                for (String sessionId : sessionIds(record)) {
                    JsonObject report = report(u, sessionId);
                    if (report != null) bucket.add(TREND_VALUES.get(type).apply(report));
                }
            }
        }
        JsonArray data = new JsonArray();
        values.forEach((date, list) -> {
            JsonObject point = new JsonObject();
            point.addProperty("Date", date);
            Map<String, List<Double>> byKey = new TreeMap<>();
            list.forEach(m -> m.forEach((k, v) -> byKey.computeIfAbsent(k, x -> new ArrayList<>()).add(v)));
            byKey.forEach((k, v) -> point.addProperty(k, k.equals("Total") ? v.stream().mapToDouble(d -> d).sum()
                    : k.equals("Max") ? v.stream().mapToDouble(d -> d).max().orElse(0) : k.equals("Min")
                    ? v.stream().mapToDouble(d -> d).min().orElse(0) : v.stream().mapToDouble(d -> d).average().orElse(0)));
            for (String key : type.equals("meditation") || type.equals("coherence") ? new String[]{"Total"} : type.equals("eeg")
                    ? new String[]{"AlphaAvg", "BetaAvg", "GammaAvg", "DeltaAvg", "ThetaAvg"} : type.equals("hr") || type.equals("rr")
                    ? new String[]{"Avg", "Max", "Min"} : new String[]{"Avg"}) {
                if (!point.has(key)) point.addProperty(key, 0.0);
            }
            data.add(point);
        });
        JsonObject out = new JsonObject();
        out.addProperty("action", query.get("action"));
        out.addProperty("cycle", cycle);
        out.addProperty("dataType", type);
        out.add("data", data);
        return out;
    }

    private static Map<String, Double> value(String key, JsonElement value) {
        Map<String, Double> out = new HashMap<>();
        if (value != null && !value.isJsonNull()) out.put(key, value.getAsDouble());
        return out;
    }

    private static Map<String, Double> series(JsonElement values, String prefix) {
        Map<String, Double> out = new HashMap<>();
        if (values == null || !values.isJsonArray() || values.getAsJsonArray().size() == 0) return out;
        double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (JsonElement e : values.getAsJsonArray()) {
            double v = e.getAsDouble();
            sum += v;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        out.put(prefix + "Avg", sum / values.getAsJsonArray().size());
        out.put(prefix + "Max", max);
        out.put(prefix + "Min", min);
        return out;
    }

    private JsonArray coursesByPractice(Integer user, boolean onlyPractised) {
        Map<Integer, Integer> plays = new HashMap<>();
        for (JsonObject record : rows("records", user)) plays.merge(intOf(record, "Lesson"), 1, Integer::sum);
        List<JsonObject> courses = new ArrayList<>();
        Map<JsonObject, Integer> score = new HashMap<>();
        for (JsonElement e : section("courses")) {
            int n = 0;
            for (JsonElement lesson : e.getAsJsonObject().getAsJsonArray("lessons")) n += plays.getOrDefault(lesson.getAsInt(), 0);
            if (!onlyPractised || n > 0) {
                courses.add(e.getAsJsonObject());
                score.put(e.getAsJsonObject(), n);
            }
        }
        courses.sort((a, b) -> score.get(b) - score.get(a));
        JsonArray out = new JsonArray();
        courses.forEach(out::add);
        return out;
    }

    private JsonArray popularLessons() {
        Map<Integer, Integer> plays = new HashMap<>();
        for (JsonObject record : rows("records", null)) plays.merge(intOf(record, "Lesson"), 1, Integer::sum);
        Map<Integer, List<Integer>> byCategory = new TreeMap<>();
        for (JsonElement e : section("lessons")) {
            byCategory.computeIfAbsent(intOf(e.getAsJsonObject(), "Category"), c -> new ArrayList<>()).add(intOf(e.getAsJsonObject(), "ID"));
        }
        JsonArray out = new JsonArray();
        byCategory.forEach((category, lessons) -> {
            lessons.sort((a, b) -> plays.getOrDefault(b, 0) - plays.getOrDefault(a, 0));
            JsonObject entry = new JsonObject();
            entry.addProperty("Category", category);
            entry.add("Lessons", new Gson().toJsonTree(lessons));
            out.add(entry);
        });
        return out;
    }

    /** Today's free lesson: the paid lessons take turns, one a day. */
    private JsonArray todayFree() {
        List<Integer> paid = new ArrayList<>();
        for (JsonElement e : section("lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (lesson.has("Free") && !lesson.get("Free").getAsBoolean()) paid.add(intOf(lesson, "ID"));
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject entry = new JsonObject();
        entry.addProperty("Date", today.toString());
        JsonArray lessons = new JsonArray();
        if (!paid.isEmpty()) lessons.add(paid.get((int) (today.toEpochDay() % paid.size())));
        entry.add("Lessons", lessons);
        JsonArray out = new JsonArray();
        out.add(entry);
        return out;
    }

    private Reply fileUrls(int u, String path, boolean download) {
        if (path == null || (download && !files.containsKey(u + "/" + path))) return Reply.notFound(String.valueOf(path));
        JsonObject item = new JsonObject();
        item.addProperty("Path", path);
        item.addProperty("URL", fileUrl(u, path));
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject out = new JsonObject();
        out.addProperty("Code", 0);
        out.add("Data", data);
        return Reply.ok(out);
    }

    private String fileUrl(int u, String path) {
        return url() + "/files/" + u + "/" + URLEncoder.encode(path, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private synchronized long premiumExpire(int u) {
        return rows("users", u).get(0).get("_expire").getAsLong();
    }

    private synchronized long extendPremium(int u, int days) {
        long expire = Math.max(System.currentTimeMillis(), premiumExpire(u)) + days * 86_400_000L;
        rows("users", u).get(0).addProperty("_expire", expire);
        return expire;
    }

    // ---- small JSON helpers ----
    private static JsonElement at(JsonObject root, String... names) {
        JsonElement element = root;
        for (String name : names) {
            if (element == null || !element.isJsonObject()) return null;
            element = element.getAsJsonObject().get(name);
        }
        return element;
    }

    private static JsonElement orNull(JsonElement element) {
        return element == null ? JsonNull.INSTANCE : element;
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Whether a catalogue plan renews by itself (a subscription), not a one-time (lifetime) plan. */
    private static boolean renews(JsonObject plan) {
        return plan.has("Renews") && plan.get("Renews").getAsBoolean();
    }

    private static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        try {
            return value == null || value.isJsonNull() ? -1 : value.getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long millis(String time) {
        if (time == null || time.isEmpty()) return 0;
        try {
            return Instant.parse(time).toEpochMilli();
        } catch (RuntimeException notInstant) {
            try {
                return java.time.OffsetDateTime.parse(time).toInstant().toEpochMilli();
            } catch (RuntimeException notOffset) {
                try {
                    return java.time.LocalDateTime.parse(time.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
                } catch (RuntimeException unknown) {
                    return 0;
                }
            }
        }
    }

    private static LocalDate day(String time) {
        long millis = millis(time);
        if (millis > 0) return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
        try {
            return time == null || time.length() < 10 ? null : LocalDate.parse(time.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Adds a route; a route added later takes precedence over an earlier one with the same shape. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(0, new Route(method, pattern, handler));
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
        server.createContext("/media/", this::serveMedia);
        // Each exchange on its own thread: stop() (which holds this lock) joins only the dispatcher,
        // so a request waiting for the lock, or a client that stopped reading, cannot hold it up.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend stand-in");
            thread.setDaemon(true);
            return thread;
        }));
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
            String[] segments = split(exchange.getRequestURI().getRawPath());
            for (int i = 0; i < segments.length; i++) {
                segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            }
            reply = Reply.notFound(method + " " + path);
            for (Route route : routes) {
                Map<String, String> params = route.match(method, segments);
                if (params != null) {
                    Request request = new Request(method, path, params,
                            parseQuery(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders(), readBody(exchange.getRequestBody()));
                    synchronized (this) {
                        reply = route.handler.handle(request, this);
                    }
                    break;
                }
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            reply = new Reply(500, error);
        }
        byte[] body = reply.text != null ? reply.text.getBytes(StandardCharsets.UTF_8)
                : reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.text != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- media: the files that the catalogue names (images, SVG icons, lesson audio, soundscapes,
    // firmware), made here small and real: a PNG/JPEG of one colour per name, an SVG circle, a second
    // of silent MP3 (MPEG-1 layer III frames), a WAV of silence, and firmware bytes. ----
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** How many media files were served, by path (what a run reads to see that the app fetched them). */
    public final Map<String, Integer> mediaServed = new ConcurrentHashMap<>();

    private void serveMedia(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = media.computeIfAbsent(path, BackendServer::makeMedia);
        boolean found = body.length > 0;
        if (found) mediaServed.merge(path, 1, Integer::sum);
        String name = path.toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".svg") ? "image/svg+xml" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(found ? 200 : 404, head || !found ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    /** The file for a media path; empty when the kind is not one the catalogue uses. */
    static byte[] makeMedia(String path) {
        String name = path.toLowerCase();
        int colour = 0x404040 | (path.hashCode() & 0xBFBFBF);
        try {
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, colour);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (name.endsWith(".svg")) {
            return String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">"
                    + "<circle cx=\"24\" cy=\"24\" r=\"20\" fill=\"#%06x\"/></svg>", colour).getBytes(StandardCharsets.UTF_8);
        }
        if (name.endsWith(".mp3")) {
            // 38 frames of 417 bytes (128 kbit/s, 44.1 kHz, mono, no padding): about one second of silence.
            byte[] audio = new byte[38 * 417];
            for (int i = 0; i < audio.length; i += 417) {
                audio[i] = (byte) 0xFF;
                audio[i + 1] = (byte) 0xFB;
                audio[i + 2] = (byte) 0x90;
                audio[i + 3] = (byte) 0xC4;
            }
            return audio;
        }
        if (name.endsWith(".wav")) {
            int samples = 8000;
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            while (wav.hasRemaining()) wav.put((byte) 0x80);
            return wav.array();
        }
        if (name.startsWith("/media/firmware/")) {
            return ("firmware image " + path + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
        }
        return new byte[0];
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
