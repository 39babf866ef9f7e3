/*
 * Replacement for the app's cloud server, which can't be had: an in-memory HTTP server on this machine's loopback
 * address that serves every request the app sends (this file: start/stop, the wire format, files).
 */
package com.bravero.stub.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud server replacement. A request is a POST to {@code <base>path} whose form field {@code data} (urlencoded,
 * or multipart with file parts) holds the JSON of the common fields (the {@code token} among them) and the request's
 * own fields under {@code data}; the reply is {@code {"code":0,"msg":"ok","data":...}}, another code with a readable
 * msg on failure (401 for a missing or unknown token). Verification codes are printed to the log, since no SMS or
 * mail goes out. The app is pointed at it with {@code -Diktchen.api.base_url=http://127.0.0.1:<port>/}.
 */
public class CloudServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final CloudService service = new CloudService();
    private HttpServer server;
    private String baseUrl;

    /** Starts the server: {@code CloudServer <port, 0 for a free one> [<account> <password> [<device serial> ...]]}. */
    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer();
        cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length >= 3) {
            String token = cloud.addAccount(args[1], args[2]);
            log("account " + args[1] + " added, token " + token);
            for (int i = 3; i < args.length; i++) {
                cloud.addDevice(args[1], args[i]);
                log("device " + args[i] + " bound to " + args[1]);
            }
        }
    }

    /** Starts listening on the loopback address; returns the bound port. */
    public synchronized int start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::exchange);
        server.start();
        String host = loopback instanceof Inet6Address
                ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        baseUrl = "http://" + host + ":" + server.getAddress().getPort() + "/";
        service.setBaseUrl(baseUrl);
        log("listening on " + baseUrl + " (start the app with -Diktchen.api.base_url=" + baseUrl + ")");
        return server.getAddress().getPort();
    }

    /** The address the app's {@code iktchen.api.base_url} is set to, ending with a slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last verification code sent to an account (also printed to the log), or null. */
    public String lastVerifCode(String account) {
        return service.lastVerifCode(account);
    }

    /** Registers an account without a code, with its own home; returns a login token. */
    public String addAccount(String account, String password) {
        return service.addAccount(account, password);
    }

    /** Binds a device by its serial ({@code IKT-<type>-<id>}) into the account's first home. */
    public void addDevice(String account, String serial) {
        service.addDevice(account, serial);
    }

    /** Sets what the device lists report as {@code is_online} / {@code is_working} for a bound device. */
    public void setDeviceState(String serial, boolean online, boolean working) {
        service.setDeviceState(serial, online, working);
    }

    /** The account's {@code device_notify} ("1": it is told about its devices), as its devices report it. */
    public String deviceNotify(String account) {
        return service.deviceNotify(account);
    }

    /** The last feedback received: account, category, content and the URLs of its images; null if none. */
    public JsonObject lastFeedback() {
        return service.lastFeedback();
    }

    /** Publishes a new app version; {@code app/getAppConfig} offers it with a download served here. */
    public void publishAppUpdate(int versionCode, String version, String content) {
        service.publishAppUpdate(versionCode, version, content);
    }

    /** Publishes a firmware version for a device model; {@code product/getUpdateInfo} offers it. */
    public void publishFirmware(String model, String version, String desc) {
        service.publishFirmware(model, version, desc);
    }

    static void log(String line) {
        System.out.println("[cloud] " + line);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/") || path.startsWith("pages/")) {
                sendFile(exchange, path);
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Map<String, String> fields = new HashMap<>();
                Map<String, CloudService.Upload> uploads = new HashMap<>();
                readBody(exchange, fields, uploads);
                String data = fields.getOrDefault("data", "{}");
                JsonElement body = JsonParser.parseString(data.isEmpty() ? "{}" : data);
                if (!body.isJsonObject()) {
                    throw new CloudService.Refusal(400, "The data field must hold a JSON object");
                }
                Object payload = service.handle(path, body.getAsJsonObject(), uploads);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "ok");
                reply.add("data", GSON.toJsonTree(payload));
            } catch (CloudService.Refusal e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
                reply.add("data", null);
            } catch (JsonParseException e) {
                reply.addProperty("code", 400);
                reply.addProperty("msg", "The data field is not valid JSON");
                reply.add("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.addProperty("code", 500);
                reply.addProperty("msg", "Server error: " + e);
                reply.add("data", null);
            }
            log(exchange.getRequestMethod() + " " + path + " -> " + reply.get("code").getAsInt()
                    + (reply.get("code").getAsInt() == 0 ? "" : " " + reply.get("msg").getAsString()));
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        CloudService.Upload file = service.file(path);
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("No file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.filename() == null ? "" : file.filename().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, file.bytes());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the fields of an urlencoded or multipart body (or of the query string). */
    private static void readBody(HttpExchange exchange, Map<String, String> fields,
                                 Map<String, CloudService.Upload> uploads) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlencoded(query, fields);
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1), fields, uploads);
        } else {
            parseUrlencoded(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    private static void parseUrlencoded(String text, Map<String, String> fields) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, CloudService.Upload> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int from = headersEnd + blank.length;
            byte[] content = Arrays.copyOfRange(body, from, Math.max(from, next - 2));
            String disposition = "";
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    disposition = header.substring(header.indexOf(':') + 1);
                }
            }
            Matcher name = DISPOSITION_NAME.matcher(disposition);
            Matcher file = DISPOSITION_FILE.matcher(disposition);
            if (name.find()) {
                if (file.find()) {
                    uploads.put(name.group(1), new CloudService.Upload(file.group(1), content));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
