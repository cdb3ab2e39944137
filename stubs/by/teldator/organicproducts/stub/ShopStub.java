/*
 * Stand-in for the shop's HTTP API and image host, which can't be had here: serves the endpoints
 * of ServerAPI with state in memory, and product images from stubs/images.
 *
 * Endpoints (headers device, phone, appId on every request; JSON bodies in UTF-8):
 *   GET  /user/verify    make and "send" (print) a 4-digit SMS code for the phone
 *   POST /user/verify    {"code": n}: check it, then the phone counts as verified for that device
 *   GET  /user/address   the phone's addresses
 *   POST /user/address   {"address": "..."}: store a new address, answer its id
 *   GET  /settings       workingHours: 24 booleans built from OPEN_FROM / OPEN_UNTIL
 *   POST /orders         store an order (the app's OrderEntity), answer its id
 *   GET  /images/<path>  a file from the images folder
 * Run: java -cp gson.jar:. by.teldator.organicproducts.stub.ShopStub [port [imagesDir]]
 */
package by.teldator.organicproducts.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopStub {

    /** Working hours of the stub's shop: hours h with OPEN_FROM <= h < OPEN_UNTIL are open. */
    public static final int OPEN_FROM = 10, OPEN_UNTIL = 22;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int requestedPort;
    private final File imagesDir;
    private final Random random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    // State, guarded by "this".
    private final Map<String, Integer> codes = new HashMap<>();              // phone -> last code
    private final Set<String> verified = new HashSet<>();                    // device + "\n" + phone
    private final Map<String, List<JsonObject>> addressBook = new HashMap<>(); // phone -> {id, address}
    private final Map<Integer, String> orderBook = new LinkedHashMap<>();    // id -> JSON with id
    private int nextAddressId = 1;
    private int nextOrderId = 1;

    public ShopStub(int port, File imagesDir) {
        this.requestedPort = port;
        this.imagesDir = imagesDir;
    }

    public ShopStub start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ShopStub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String imagesUrl() {
        return baseUrl() + "/images/";
    }

    // ---- read-outs for tests ----

    public synchronized Integer lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        for (String json : orderBook.values()) list.add(parse(json));
        return list;
    }

    public synchronized List<JsonObject> addresses(String phone) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : addressBook.getOrDefault(phone, List.of())) list.add(parse(a.toString()));
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/") && method.equals("GET")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            String device = header(ex, "device"), phone = header(ex, "phone");
            JsonObject reply;
            switch (method + " " + path) {
                case "GET /user/verify": reply = sendCode(device, phone); break;
                case "POST /user/verify": reply = verify(device, phone, body(ex)); break;
                case "GET /user/address": reply = listAddresses(device, phone); break;
                case "POST /user/address": reply = addAddress(device, phone, body(ex)); break;
                case "GET /settings": reply = settings(); break;
                case "POST /orders": reply = addOrder(device, phone, body(ex)); break;
                default: sendJson(ex, 404, error(-404, "Not found")); return;
            }
            sendJson(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, error(-500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject sendCode(String device, String phone) {
        if (phone.isEmpty()) return error(-1, "Phone is required");
        if (verified.contains(device + "\n" + phone)) return status(-12);
        int code = 1000 + random.nextInt(9000);
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return status(0);
    }

    private synchronized JsonObject verify(String device, String phone, JsonObject body) {
        Integer expected = codes.get(phone);
        Integer given = intOrNull(body.get("code"));
        if (phone.isEmpty() || expected == null || !expected.equals(given)) {
            return error(-11, "Wrong code. Please, try again");
        }
        verified.add(device + "\n" + phone);
        return status(0);
    }

    private synchronized JsonObject listAddresses(String device, String phone) {
        JsonObject reply = new JsonObject();
        JsonArray data = new JsonArray();
        if (!isVerified(device, phone)) {
            reply.addProperty("status", "-13");
            reply.addProperty("error", "Phone is not verified");
        } else {
            reply.addProperty("status", "0");
            for (JsonObject a : addressBook.getOrDefault(phone, List.of())) data.add(parse(a.toString()));
        }
        reply.add("data", data);
        return reply;
    }

    private synchronized JsonObject addAddress(String device, String phone, JsonObject body) {
        if (!isVerified(device, phone)) return error(-13, "Phone is not verified");
        String address = stringOrEmpty(body.get("address")).trim();
        if (address.isEmpty()) return error(-1, "Address is required");
        String id = String.valueOf(nextAddressId++);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("address", address);
        addressBook.computeIfAbsent(phone, p -> new ArrayList<>()).add(entry);
        return withId(id);
    }

    private JsonObject settings() {
        JsonArray hours = new JsonArray();
        for (int h = 0; h < 24; h++) hours.add(new JsonPrimitive(OPEN_FROM <= h && h < OPEN_UNTIL));
        JsonObject data = new JsonObject();
        data.add("workingHours", hours);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.add("data", data);
        return reply;
    }

    private synchronized JsonObject addOrder(String device, String phone, JsonObject order) {
        if (!isVerified(device, phone)) return error(-13, "Phone is not verified");
        String addressId = stringOrEmpty(order.get("address"));
        boolean known = false;
        for (JsonObject a : addressBook.getOrDefault(phone, List.of())) {
            known |= a.get("id").getAsString().equals(addressId);
        }
        if (!known) return error(-14, "Unknown delivery address");
        JsonElement items = order.get("items");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return error(-1, "Order is empty");
        }
        int id = nextOrderId++;
        order.addProperty("id", String.valueOf(id));
        String json = GSON.toJson(order);
        orderBook.put(id, json);
        System.out.println("ORDER " + id + " from " + phone + ": " + json);
        return withId(String.valueOf(id));
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path base = imagesDir.toPath().toAbsolutePath().normalize();
        Path file = base.resolve(name).normalize();
        if (name.isEmpty() || name.contains("..") || !file.startsWith(base) || !Files.isRegularFile(file)) {
            sendJson(ex, 404, error(-404, "Not found"));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    // ---- helpers ----

    private boolean isVerified(String device, String phone) {
        return !phone.isEmpty() && verified.contains(device + "\n" + phone);
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    /** The request body as a JSON object; anything else (empty, malformed, not an object) gives {}. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = new JsonParser().parse(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static Integer intOrNull(JsonElement e) {
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static String stringOrEmpty(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject error(int status, String error) {
        JsonObject o = status(status);
        o.addProperty("error", error);
        return o;
    }

    private static JsonObject withId(String id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        JsonObject o = status(0);
        o.add("data", data);
        return o;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File images = new File(args.length > 1 ? args[1] : "stubs/images");
        ShopStub stub = new ShopStub(port, images).start();
        System.out.println("ShopStub listening on " + stub.baseUrl());
    }
}
