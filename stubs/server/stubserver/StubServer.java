/*
 * Stand-in for the three back ends the SDKs talk to (the map API, the asset tracking API and the
 * positioning API), which cannot be had here. It does their work from a data folder and refuses
 * every licence request: no setting, key or request makes a licence check pass.
 *
 * Data folder (stubs/data):
 *   zeelo/<apiKey>/service.json    service config, sent AES/ECB/NoPadding-encrypted (hex) with the
 *                                  key of the setting zeelo.service.code / ZEELO_SERVICE_CODE
 *   zeelo/<apiKey>/map.json        map JSON (preview-<id>.json for a preview batch, when present)
 *   tracker/<apiKey>/project.json  project JSON;  tracker/<apiKey>/asset.json  asset JSON
 *   positioning/<venueId>/package.json  {"version", "maps"} of the venue's site package
 *   positioning/<venueId>/site/    the site folder, zipped on request
 * Output folder: logger/<n>.json (posted log batches) and uploads/<path> (PUT files).
 *
 * Start: StubServer <dataDir> <outputDir> [port], HTTPS (keystore -Dstub.keystore, password
 * changeit) on port 443 by default, for the hosts api.zeelo.example, api.tracker.example and
 * app.positioning.example (pointed at 127.0.0.1 by a hosts file).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class StubServer {
    private final Path data;
    private final Path output;
    private final HttpsServer server;
    private final AtomicInteger batches = new AtomicInteger();
    private final Gson gson = new Gson();

    public StubServer(Path data, Path output, int port) throws Exception {
        this.data = data;
        this.output = output;
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        new StubServer(Path.of(args[0]), Path.of(args[1]), port).start();
        System.out.println("stub server on port " + port + ", data " + args[0] + ", output " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "{\"errorCode\":500,\"message\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.endsWith("/licenseApp/validation")) {
            send(exchange, 200, "{\"errorCode\":403,\"result\":false}");
        } else if (path.endsWith("/license/check/service")) {
            send(exchange, 200, "{\"errorCode\":403,\"result\":[]}");
        } else if (path.equals("/api/sdk/license")) {
            send(exchange, 403, "{\"data\":null,\"message\":\"licence refused\"}");
        } else if (path.startsWith("/api/zeelo-api/service/getInfo/")) {
            File config = data.resolve("zeelo").resolve(path.substring(path.lastIndexOf('/') + 1)).resolve("service.json").toFile();
            send(exchange, 200, config.isFile()
                    ? "{\"errorCode\":0,\"result\":\"" + encrypt(Files.readString(config.toPath())) + "\"}"
                    : "{\"errorCode\":404,\"result\":null}");
        } else if (path.equals("/api/zeelo-api/json/version")) {
            String folder = "zeelo/" + query.get("apiKey") + "/";
            String name = query.containsKey("previewId") && data.resolve(folder + "preview-" + query.get("previewId") + ".json").toFile().isFile()
                    ? "preview-" + query.get("previewId") + ".json" : "map.json";
            JsonObject result = fileVersion(base, folder + name, "jsonDownloadPath", "jsonTime", new JsonObject());
            send(exchange, 200, answer(result));
        } else if (path.equals("/tracker/api/tracker-api/json/version")) {
            String folder = "tracker/" + query.get("apiKey") + "/";
            JsonObject result = fileVersion(base, folder + "project.json", "jsonDownloadPath", "jsonTime", new JsonObject());
            send(exchange, 200, answer(fileVersion(base, folder + "asset.json", "assetJsonDownloadPath", "assetJsonTime", result)));
        } else if (path.endsWith("/logger/save")) {
            store(output.resolve("logger").resolve(batches.incrementAndGet() + ".json"), body);
            send(exchange, 200, "{\"errorCode\":0,\"result\":true}");
        } else if (path.equals("/api/sdk/site")) {
            String venueId = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).get("venueId").getAsString();
            File pkg = data.resolve("positioning").resolve(venueId).resolve("package.json").toFile();
            if (!pkg.isFile()) {
                send(exchange, 404, "{\"data\":null}");
                return;
            }
            JsonObject site = gson.fromJson(Files.readString(pkg.toPath()), JsonObject.class);
            site.addProperty("url", base + "/site/" + venueId + ".zip");
            JsonObject answer = new JsonObject();
            answer.add("data", site);
            send(exchange, 200, answer.toString());
        } else if (path.startsWith("/site/") && path.endsWith(".zip")) {
            sendBytes(exchange, "application/zip", zip(data.resolve("positioning").resolve(path.substring(6, path.length() - 4)).resolve("site")));
        } else if (path.startsWith("/files/")) {
            File file = data.resolve(path.substring(7)).normalize().toFile();
            if (!file.toPath().startsWith(data) || !file.isFile()) {
                send(exchange, 404, "{}");
            } else {
                sendBytes(exchange, "application/json", Files.readAllBytes(file.toPath()));
            }
        } else if (exchange.getRequestMethod().equals("PUT")) {
            Path upload = output.resolve("uploads").resolve(path.substring(1)).normalize();
            if (!upload.startsWith(output)) {
                send(exchange, 400, "{}");
                return;
            }
            store(upload, body);
            send(exchange, 200, "{}");
        } else if (path.equals("/api/service/traces")) {
            List<String> traces = new ArrayList<>();
            Path uploads = output.resolve("uploads");
            if (uploads.toFile().isDirectory()) {
                try (Stream<Path> files = Files.walk(uploads)) {
                    files.filter(Files::isRegularFile).forEach(f -> traces.add(uploads.relativize(f).toString()));
                }
            }
            send(exchange, 200, "{\"data\":{\"traces\":" + gson.toJson(traces) + "}}");
        } else {
            send(exchange, 404, "{\"errorCode\":404}");
        }
    }

    /** Writes the bytes under a temporary name in the file's folder, then moves them into place: the file appears whole. */
    private static void store(Path file, byte[] bytes) throws IOException {
        Files.createDirectories(file.getParent());
        Path part = Files.createTempFile(file.getParent(), ".", ".part");
        Files.write(part, bytes);
        Files.move(part, file, StandardCopyOption.ATOMIC_MOVE);
    }

    private JsonObject fileVersion(String base, String relative, String pathKey, String timeKey, JsonObject result) {
        File file = data.resolve(relative).toFile();
        if (file.isFile()) {
            result.addProperty(pathKey, base + "/files/" + relative);
            result.addProperty(timeKey, file.lastModified());
        }
        return result;
    }

    private static String answer(JsonObject result) {
        return result.size() == 0 ? "{\"errorCode\":404,\"result\":null}" : "{\"errorCode\":0,\"result\":" + result + "}";
    }

    /** The text zero-padded to the AES block size, encrypted with the service-code setting as key, in hex. */
    static String encrypt(String text) throws Exception {
        String key = System.getProperty("zeelo.service.code", System.getenv().getOrDefault("ZEELO_SERVICE_CODE", ""));
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        plain = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
