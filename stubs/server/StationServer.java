/*
 * Stand-in of the station's web server (https://www.radio.example/), for the start and the tests.
 * It serves a folder of the station's files over HTTPS, each with the content type its body needs,
 * and answers range requests. It makes its own certificate for www.radio.example with keytool on
 * first start, and a trust store that holds it for the app's JVM.
 *
 * Run: java stubs/server/StationServer.java FOLDER KEYS_FOLDER [PORT, 443 if not given]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StationServer {

    /**
     * One password opens the key store, its key and the trust store; makeKeys writes all three
     * with it and main reads the key store back with it.
     */
    private static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args[0]).toAbsolutePath().normalize();
        Path keys = Path.of(args[1]);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;

        // The keys are made only when station.p12 is missing, so later starts reuse the same
        // certificate and the trust store made with it stays valid for the app's JVM.
        Path keyStoreFile = keys.resolve("station.p12");
        if (!Files.exists(keyStoreFile)) {
            makeKeys(keys);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // With null trust managers and a null random source, the context takes the JSSE defaults;
        // only the server's own key is set.
        ssl.init(keyManagers.getKeyManagers(), null, null);

        // Bound to the loopback address only, with a backlog of 50, which is where HostedAppTest
        // probes for a listening server.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // One handler takes every path, and try-with-resources closes the exchange after serve
        // returns or throws, including after a 404 or 416.
        server.createContext("/", exchange -> {
            try (exchange) {
                serve(folder, exchange);
            }
        });
        // A cached pool handles each exchange on its own thread, so one long response does not
        // hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StationServer: serving " + folder + " on port " + port);
    }

    private static void makeKeys(Path keys) throws Exception {
        Files.createDirectories(keys);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String store = keys.resolve("station.p12").toString();
        String cert = keys.resolve("station.crt").toString();
        run(keytool, "-genkeypair", "-alias", "station", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=www.radio.example", "-ext", "SAN=dns:www.radio.example",
                "-keystore", store, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-alias", "station", "-keystore", store, "-storepass", PASSWORD, "-file", cert);
        // The exported certificate goes into truststore.p12, which a client JVM can trust to
        // accept this server.
        run(keytool, "-importcert", "-noprompt", "-alias", "station", "-file", cert,
                "-keystore", keys.resolve("truststore.p12").toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }

    /** A folder's own address serves its index.txt, so the root gives the video stream's link. */
    private static void serve(Path folder, HttpExchange exchange) throws IOException {
        // substring(1) drops the leading slash, and normalize folds any ".." before the startsWith
        // check below. For example, "/../x" resolves outside the folder and gets a 404.
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (Files.isDirectory(file)) {
            file = file.resolve("index.txt");
        }
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(404, -1);
            return;
        }

        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file, body));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");

        int from = 0;
        int to = body.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // The -1 limit keeps the trailing empty part, so "bytes=100-" on a 1000-byte file
            // gives from 100 and to 999, a 206, "bytes 100-999/1000" and 900 bytes.
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                // An end past the file is cut to its last byte.
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            // A start at or past the end, such as "bytes=1000-" on 1000 bytes, is answered with
            // 416 and the full size.
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }

        int length = to - from + 1;
        // Only an empty file without a range gets length 0, and it is sent with -1, no body,
        // because 0 would ask for a chunked body.
        exchange.sendResponseHeaders(status, length > 0 ? length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    /** JSON bodies go as JSON whatever the file's name (xml/onair.xml is JSON); media by extension. */
    private static String contentType(Path file, byte[] body) {
        // Reading at most 64 bytes as ISO-8859-1 maps each byte to one character, and trim skips
        // leading whitespace before the check for an opening brace or bracket.
        String text = new String(body, 0, Math.min(body.length, 64), java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return "application/json;charset=UTF-8";
        }
        String name = file.getFileName().toString();
        // A name with no dot has lastIndexOf -1, so the whole name becomes the extension and falls
        // to text/plain.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "mp3": return "audio/mpeg";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "png": return "image/png";
            default: return "text/plain;charset=UTF-8";
        }
    }
}
