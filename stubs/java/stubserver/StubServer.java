// Stand-in for the payments API and telemetry RPC servers, listening on loopback only, for local runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory server speaking the SDK's wire formats: form-encoded requests and JSON responses for
 * the API, and Base64-wrapped JSON payloads for telemetry.
 *
 * <p>Token chain: the secret key issues connection tokens; a connection token opens RPC sessions
 * and activates readers; activation issues the session token every other /v1 call needs.
 */
public final class StubServer {

    public static final String DEFAULT_SECRET_KEY = "sk_test_local";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHABET =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String CARD = "payment_method_data[card_present]";
    private static final Pattern INTENT = Pattern.compile("/v1/payment_intents/([^/]+)");
    private static final Pattern INTENT_ACTION =
        Pattern.compile("/v1/payment_intents/([^/]+)/(confirm|cancel)");
    private static final Pattern DETACH = Pattern.compile("/v1/payment_methods/([^/]+)/detach");
    private static final Pattern RPC = Pattern.compile("/protojsonservice/([^/]+)");

    private final String secretKey;
    private final String accountId = "acct_" + random(16);
    private final HttpServer server;
    private final ExecutorService executor;

    private final Set<String> connectionTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> rpcSessionTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> sessionTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> readerIds = new ConcurrentHashMap<>();
    /** Stored objects are mutated and serialized only while holding their own lock. */
    private final Map<String, JsonObject> intents = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> paymentMethods = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    public StubServer(int port) {
        this(port, DEFAULT_SECRET_KEY);
    }

    public StubServer(int port, String secretKey) {
        this.secretKey = secretKey;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Telemetry contents received so far, each with "method" and "session_token" added. */
    public List<JsonObject> reports() {
        synchronized (reports) {
            List<JsonObject> copy = new ArrayList<>();
            reports.forEach(r -> copy.add(r.deepCopy()));
            return copy;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 12111;
        StubServer stub = new StubServer(port, args.length > 1 ? args[1] : DEFAULT_SECRET_KEY);
        stub.start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(stub.url());
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    /** An API failure, answered as a flat {"type","code","message"} object. */
    private static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;
        final String code;

        ApiException(int status, String type, String code, String message) {
            super(message);
            this.status = status;
            this.type = type;
            this.code = code;
        }
    }

    private static ApiException invalid(String code, String message) {
        return new ApiException(400, "invalid_request_error", code, message);
    }

    private static ApiException missing(String kind, String id) {
        return new ApiException(404, "invalid_request_error", "resource_missing",
            "No such " + kind + ": '" + id + "'");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher rpc = RPC.matcher(path);
            if (rpc.matches() && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, telemetry(rpc.group(1), body));
                return;
            }
            JsonObject result;
            try {
                Map<String, List<String>> form = parseForm(ex.getRequestURI().getRawQuery());
                parseForm(body).forEach((k, v) -> form.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
                result = route(ex.getRequestMethod() + " " + path, path, bearer(ex), form);
            } catch (ApiException e) {
                // Errors go out here as a flat object with type, code and message. The real
                // payments API nests these same fields under a top-level "error" key, so a client
                // that reads the nested form finds no error details in this stub's answers.
                JsonObject error = new JsonObject();
                error.addProperty("type", e.type);
                error.addProperty("code", e.code);
                error.addProperty("message", e.getMessage());
                send(ex, e.status, error);
                return;
            }
            send(ex, 200, result);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("type", "api_error");
            error.addProperty("code", "internal_error");
            error.addProperty("message", String.valueOf(e));
            send(ex, 500, error);
        }
    }

    private JsonObject route(String call, String path, String token, Map<String, List<String>> form) {
        switch (call) {
            case "POST /v1/terminal/connection_tokens":
                requireAuth(secretKey.equals(token), "Invalid API key provided.");
                return connectionToken();
            case "POST /v1/terminal/connection_tokens/generate_pos_rpc_session":
                requireAuth(token != null && connectionTokens.contains(token), "Invalid connection token.");
                String rpcToken = "rpc_" + random(32);
                rpcSessionTokens.add(rpcToken);
                JsonObject rpc = new JsonObject();
                rpc.addProperty("rpc_session_token", rpcToken);
                return rpc;
            case "POST /v1/terminal/connection_tokens/activate":
                requireAuth(token != null && connectionTokens.contains(token), "Invalid connection token.");
                return activate(form);
            default:
                break;
        }
        if (!path.startsWith("/v1/")) {
            throw notFound(call);
        }
        if (token == null || !sessionTokens.contains(token)) {
            throw new ApiException(401, "invalid_request_error", "api_key_expired",
                "The session token is missing, unknown or expired.");
        }
        Matcher m;
        if (call.equals("POST /v1/payment_intents")) {
            return createIntent(form);
        } else if (call.equals("POST /v1/terminal/read_card_payment_method")) {
            JsonObject pm = createPaymentMethod(form);
            synchronized (pm) {
                return pm.deepCopy();
            }
        } else if (call.startsWith("GET ") && (m = INTENT.matcher(path)).matches()) {
            return retrieveIntent(m.group(1), first(form, "client_secret"));
        } else if (call.startsWith("POST ") && (m = INTENT_ACTION.matcher(path)).matches()) {
            return m.group(2).equals("confirm") ? confirmIntent(m.group(1), form) : cancelIntent(m.group(1));
        } else if (call.startsWith("POST ") && (m = DETACH.matcher(path)).matches()) {
            JsonObject pm = paymentMethods.get(m.group(1));
            if (pm == null) {
                throw missing("payment_method", m.group(1));
            }
            synchronized (pm) {
                pm.add("customer", JsonNull.INSTANCE);
                return pm.deepCopy();
            }
        }
        throw notFound(call);
    }

    private static ApiException notFound(String call) {
        return new ApiException(404, "invalid_request_error", "resource_missing",
            "Unrecognized request URL (" + call + ").");
    }

    private static void requireAuth(boolean ok, String message) {
        if (!ok) {
            throw new ApiException(401, "authentication_error", "api_key_invalid", message);
        }
    }

    // ---- connection tokens and activation ----

    private JsonObject connectionToken() {
        String secret = "pst_test_" + random(24);
        connectionTokens.add(secret);
        JsonObject o = new JsonObject();
        o.addProperty("object", "terminal.connection_token");
        o.addProperty("secret", secret);
        return o;
    }

    private JsonObject activate(Map<String, List<String>> form) {
        if (blank(first(form, "device_type"))) {
            throw invalid("parameter_missing", "Missing required param: device_type.");
        }
        String serial = first(form, "device_serial_number");
        String readerId = blank(serial) ? "tmr_" + random(14)
            : readerIds.computeIfAbsent(serial, s -> "tmr_" + random(14));
        String session = "sess_" + random(32);
        sessionTokens.add(session);
        JsonObject o = new JsonObject();
        o.addProperty("account_id", accountId);
        o.addProperty("session_token", session);
        o.addProperty("reader_id", readerId);
        return o;
    }

    // ---- payment intents ----

    private JsonObject createIntent(Map<String, List<String>> form) {
        String amountText = first(form, "amount");
        String currency = first(form, "currency");
        if (blank(amountText)) {
            throw invalid("parameter_missing", "Missing required param: amount.");
        }
        long amount;
        try {
            amount = Long.parseLong(amountText.trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount <= 0) {
            throw invalid("parameter_invalid_integer", "Invalid positive integer: amount.");
        }
        if (blank(currency)) {
            throw invalid("parameter_missing", "Missing required param: currency.");
        }
        if (!currency.trim().matches("[A-Za-z]{3}")) {
            throw invalid("parameter_invalid", "Invalid currency: " + currency + ".");
        }
        String id = "pi_" + random(24);
        JsonObject pi = new JsonObject();
        pi.addProperty("id", id);
        pi.addProperty("object", "payment_intent");
        pi.addProperty("amount", amount);
        pi.addProperty("currency", currency.trim().toLowerCase());
        pi.addProperty("client_secret", id + "_secret_" + random(24));
        pi.addProperty("status", "requires_payment_method");
        pi.addProperty("created", System.currentTimeMillis() / 1000);
        pi.addProperty("livemode", false);
        if (first(form, "description") != null) {
            pi.addProperty("description", first(form, "description"));
        }
        pi.add("metadata", metadata(form));
        String capture = first(form, "capture_method");
        pi.addProperty("capture_method", capture == null ? "automatic" : capture);
        JsonArray types = new JsonArray();
        form.getOrDefault("payment_method_types[]", List.of("card")).forEach(types::add);
        pi.add("payment_method_types", types);
        pi.add("payment_method", JsonNull.INSTANCE);
        intents.put(id, pi);
        return pi.deepCopy();
    }

    private JsonObject intent(String id) {
        JsonObject pi = intents.get(id);
        if (pi == null) {
            throw missing("payment_intent", id);
        }
        return pi;
    }

    private JsonObject retrieveIntent(String id, String clientSecret) {
        JsonObject pi = intents.get(id);
        if (pi != null) {
            synchronized (pi) {
                if (pi.get("client_secret").getAsString().equals(clientSecret)) {
                    return pi.deepCopy();
                }
            }
        }
        throw missing("payment_intent", id);
    }

    private JsonObject confirmIntent(String id, Map<String, List<String>> form) {
        JsonObject pi = intent(id);
        synchronized (pi) {
            String status = pi.get("status").getAsString();
            if (!status.equals("requires_payment_method")) {
                throw invalid("payment_intent_unexpected_state",
                    "This PaymentIntent's status is " + status + ", so it cannot be confirmed.");
            }
            JsonObject pm = createPaymentMethod(form);
            pi.addProperty("payment_method", pm.get("id").getAsString());
            // The status becomes requires_capture whatever capture_method the intent was created
            // with, including the default "automatic". The real payments API instead moves an
            // automatically captured intent to succeeded once the payment goes through.
            pi.addProperty("status", "requires_capture");
            return pi.deepCopy();
        }
    }

    private JsonObject cancelIntent(String id) {
        JsonObject pi = intent(id);
        synchronized (pi) {
            String status = pi.get("status").getAsString();
            if (!Set.of("requires_payment_method", "requires_confirmation", "requires_capture").contains(status)) {
                throw invalid("payment_intent_unexpected_state",
                    "This PaymentIntent's status is " + status + ", so it cannot be canceled.");
            }
            pi.addProperty("status", "canceled");
            pi.addProperty("canceled_at", System.currentTimeMillis() / 1000);
            return pi.deepCopy();
        }
    }

    // ---- payment methods and card data ----

    private JsonObject createPaymentMethod(Map<String, List<String>> form) {
        JsonObject card = readCard(form);
        String id = "pm_" + random(24);
        JsonObject pm = new JsonObject();
        pm.addProperty("id", id);
        pm.addProperty("object", "payment_method");
        pm.addProperty("type", "card");
        pm.addProperty("created", System.currentTimeMillis() / 1000);
        pm.addProperty("customer", first(form, "customer"));
        pm.addProperty("livemode", false);
        pm.add("metadata", metadata(form));
        pm.add("card", card);
        paymentMethods.put(id, pm);
        return pm;
    }

    /** Builds the "card" object from card-present form data, or throws an invalid request error. */
    private static JsonObject readCard(Map<String, List<String>> form) {
        String type = first(form, CARD + "[type]");
        String pan;
        int year;
        int month;
        if ("encrypted_emv".equals(type)) {
            String emv = first(form, CARD + "[emv_data]");
            if (blank(emv)) {
                throw invalid("parameter_missing", "Missing required param: " + CARD + "[emv_data].");
            }
            Map<String, String> tlv;
            try {
                tlv = decodeTlv(emv.trim());
            } catch (IllegalArgumentException e) {
                throw invalid("parameter_invalid", "Could not decode emv_data: " + e.getMessage());
            }
            String expiry = tlv.get("5F24");
            pan = tlv.containsKey("5A") ? tlv.get("5A").replaceAll("F+$", "") : null;
            if (pan == null || expiry == null || expiry.length() != 6) {
                throw invalid("parameter_invalid", "emv_data lacks a card number (5A) or expiry (5F24).");
            }
            year = parseDigits(expiry.substring(0, 2));
            month = parseDigits(expiry.substring(2, 4));
        } else if ("encrypted_track_data".equals(type)) {
            String track = first(form, CARD + "[track_2]");
            if (blank(track)) {
                throw invalid("parameter_missing", "Missing required param: " + CARD + "[track_2].");
            }
            Matcher m = Pattern.compile(";?(\\d+)[=D](\\d{2})(\\d{2}).*").matcher(track.trim());
            if (!m.matches()) {
                throw invalid("parameter_invalid", "Could not read track_2 data.");
            }
            pan = m.group(1);
            year = parseDigits(m.group(2));
            month = parseDigits(m.group(3));
        } else {
            throw invalid("parameter_missing", "Missing or unsupported card data: " + CARD + "[type].");
        }
        if (!pan.matches("\\d{12,19}") || month < 1 || month > 12) {
            throw invalid("parameter_invalid", "The card data holds no valid card number or expiry.");
        }
        JsonObject card = new JsonObject();
        card.addProperty("brand", brand(pan));
        card.addProperty("last4", pan.substring(pan.length() - 4));
        card.addProperty("exp_month", month);
        card.addProperty("exp_year", 2000 + year);
        // Funding is always "credit" and country always "US" here, whatever card data was sent.
        // The real payments API reports the card's actual funding type and issuing country.
        card.addProperty("funding", "credit");
        card.addProperty("country", "US");
        card.addProperty("fingerprint", fingerprint(pan));
        return card;
    }

    private static int parseDigits(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : -1;
    }

    private static String brand(String pan) {
        int two = Integer.parseInt(pan.substring(0, 2));
        if (pan.startsWith("4")) {
            return "visa";
        } else if ((two >= 51 && two <= 55) || pan.startsWith("2")) {
            return "mastercard";
        } else if (two == 34 || two == 37) {
            return "amex";
        } else if (pan.startsWith("6")) {
            return "discover";
        }
        return "unknown";
    }

    private static String fingerprint(String pan) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(pan.getBytes(StandardCharsets.US_ASCII));
            return HexFormat.of().formatHex(hash, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes hex BER-TLV into tag (upper-case hex) -> value (upper-case hex); constructed
     * objects are stored and also searched for nested tags.
     */
    static Map<String, String> decodeTlv(String hex) {
        byte[] data = HexFormat.of().parseHex(hex); // throws IllegalArgumentException on bad hex
        Map<String, String> out = new LinkedHashMap<>();
        decodeTlv(data, 0, data.length, out);
        return out;
    }

    private static void decodeTlv(byte[] b, int pos, int end, Map<String, String> out) {
        while (pos < end) {
            if (b[pos] == 0x00 || b[pos] == (byte) 0xFF) { // padding between objects
                pos++;
                continue;
            }
            int tagStart = pos;
            boolean constructed = (b[pos] & 0x20) != 0;
            if ((b[pos++] & 0x1F) == 0x1F) { // multi-byte tag: more bytes while bit 8 is set
                while (pos < end && (b[pos] & 0x80) != 0) {
                    pos++;
                }
                pos++;
            }
            if (pos >= end) {
                throw new IllegalArgumentException("truncated TLV at offset " + tagStart);
            }
            String tag = HexFormat.of().withUpperCase().formatHex(b, tagStart, pos);
            int length = b[pos++] & 0xFF;
            if (length > 0x80) { // long form: the low bits count the length bytes
                int count = length & 0x7F;
                if (count > 3 || pos + count > end) {
                    throw new IllegalArgumentException("bad length for tag " + tag);
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (b[pos++] & 0xFF);
                }
            } else if (length == 0x80) {
                throw new IllegalArgumentException("indefinite length for tag " + tag);
            }
            if (pos + length > end) {
                throw new IllegalArgumentException("value of tag " + tag + " runs past the end");
            }
            out.put(tag, HexFormat.of().withUpperCase().formatHex(b, pos, pos + length));
            if (constructed) {
                decodeTlv(b, pos, pos + length, out);
            }
            pos += length;
        }
    }

    // ---- telemetry ----

    private JsonObject telemetry(String service, String body) {
        JsonObject answer = new JsonObject();
        answer.add("request_id", JsonNull.INSTANCE);
        answer.addProperty("rpc_error_code", "RPC_OK");
        answer.addProperty("app_error_code", "OK");
        JsonObject payload;
        JsonObject content;
        try {
            payload = JsonParser.parseString(body).getAsJsonObject();
            answer.add("request_id", payload.get("id"));
            if (payload.has("service") && !payload.get("service").getAsString().equals(service)) {
                throw new IllegalArgumentException("service does not match the URL");
            }
            String token = string(payload, "session_token");
            if (token == null || !rpcSessionTokens.contains(token)) {
                answer.addProperty("app_error_code", "INVALID_SESSION_TOKEN");
                answer.addProperty("error", "Unknown or missing RPC session token.");
                return answer;
            }
            String encoded = string(payload, "content").replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            content = JsonParser.parseString(
                new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8)).getAsJsonObject();
            content.addProperty("method", string(payload, "method"));
            content.addProperty("session_token", token);
        } catch (RuntimeException e) { // malformed JSON, wrong shapes, bad Base64, missing content
            answer.addProperty("rpc_error_code", "BAD_REQUEST");
            answer.addProperty("app_error_code", "INVALID_REQUEST");
            answer.addProperty("error", "Undecodable RPC payload: " + e.getMessage());
            return answer;
        }
        synchronized (reports) {
            reports.add(content);
        }
        return answer;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Request-Id", "req_" + random(14));
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    /** Decodes application/x-www-form-urlencoded text, keeping repeated keys in order. */
    private static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static JsonObject metadata(Map<String, List<String>> form) {
        JsonObject metadata = new JsonObject();
        form.forEach((key, values) -> {
            if (key.startsWith("metadata[") && key.endsWith("]") && key.length() > 10) {
                metadata.addProperty(key.substring(9, key.length() - 1), values.get(values.size() - 1));
            }
        });
        return metadata;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
