package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN, not part of the app: a small local replacement for the servers the app talks to and
 * that can't be had here, on the JDK's com.sun.net.httpserver.
 *
 * Stats server (POST /report/result, as ReportManager sends it): takes the form fields, decodes
 * the "value" JSON array and the base64 "rec"/"ext" of each entry, and keeps each entry, with the
 * form's other fields, for reading back (getStats) and prints it. Replies "ok".
 *
 * Update server (GET /Request2/update, as ConfigUpdater asks): offers the component file it is
 * given (setComponent: id, version, file). It splits the raw query, takes "data" (base64 of the
 * client's INI followed by the INI's MD5) and answers "0" when the MD5 does not match, "1" when no
 * file is given or its version is not newer than the client's Version for that ComponentId
 * (compared as the client compares them), else the reply INI (version, sizes and MD5s computed
 * from the file, WebRelativePath to itself under the host the client asked for) followed by the
 * INI's MD5. It serves the file at that path (GET /files/NAME).
 *
 * The app's URLs stay as they are: point the app's JVM at this server with the proxy settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Start: java stubs/standin/StubServer.java
 * [PORT [FILE VERSION]] (default port 8080, 0 picks a free port; FILE is offered as component 87,
 * the rule library).
 */
public class StubServer {

    private static final Pattern ENTRY = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final List<Map<String, String>> stats = new ArrayList<>();
    private long componentId;
    private String componentVersion;
    private File componentFile;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/report/result", this::reportResult);
        server.createContext("/Request2/update", this::update);
        server.createContext("/files/", this::files);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stats entries received so far, in order, with rec and ext decoded. */
    public synchronized List<Map<String, String>> getStats() {
        return new ArrayList<>(stats);
    }

    private void reportResult(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String value = form.remove("value");
        Matcher entry = ENTRY.matcher(value == null ? "" : value);
        while (entry.find()) {
            Map<String, String> stat = new HashMap<>(form);
            Matcher field = FIELD.matcher(entry.group(1));
            while (field.find())
                stat.put(field.group(1), field.group(2));
            for (String key : new String[]{"rec", "ext"})
                if (stat.containsKey(key))
                    stat.put(key, new String(Base64.getDecoder().decode(stat.get(key)), StandardCharsets.UTF_8));
            synchronized (this) {
                stats.add(stat);
            }
            System.out.println("stats: " + stat);
        }
        reply(exchange, 200, "ok");
    }

    /** The component the update answer offers from now on. */
    public synchronized void setComponent(long id, String version, File file) {
        componentId = id;
        componentVersion = version;
        componentFile = file;
    }

    private void update(HttpExchange exchange) throws IOException {
        long id;
        String version;
        File file;
        synchronized (this) {
            id = componentId;
            version = componentVersion;
            file = componentFile;
        }
        // The raw query: the base64 in data keeps its + / =.
        String data = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&"))
            if (pair.startsWith("data="))
                data = pair.substring(5);
        int pos = Math.max(0, data.length() - 32);
        String ini = new String(Base64.getDecoder().decode(data.substring(0, pos)), StandardCharsets.UTF_8);
        if (!md5(ini.getBytes(StandardCharsets.UTF_8)).equals(data.substring(pos))) {
            reply(exchange, 200, "0");
            return;
        }
        Map<String, String> section = new HashMap<>();
        String clientVersion = null;
        for (String line : (ini + "\n[]").split("\n")) {
            if (line.startsWith("[")) {
                if (String.valueOf(id).equals(section.get("ComponentId")))
                    clientVersion = section.getOrDefault("Version", "");
                section = new HashMap<>();
            } else if (line.indexOf('=') > 0) {
                section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        System.out.println("update: component " + id + " client version " + clientVersion + ", offered " + version);
        if (file == null || clientVersion == null || version.compareToIgnoreCase(clientVersion) <= 0) {
            reply(exchange, 200, "1");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String check = md5(bytes);
        String answer = "[Setting]\nComponentCount=1\n[Component0]\nComponentId=" + id + "\nVersion=" + version
                + "\nOriginalSize=" + bytes.length + "\nOriginalCheck=" + check
                + "\nDownloadSize=" + bytes.length + "\nDownloadCheck=" + check
                + "\nCompressFlag=0\nEncryptionFlag=0\nWebRelativePath=http://"
                + exchange.getRequestHeaders().getFirst("Host") + "/files/" + file.getName() + "\n";
        reply(exchange, 200, answer + md5(answer.getBytes(StandardCharsets.UTF_8)));
    }

    private void files(HttpExchange exchange) throws IOException {
        File file;
        synchronized (this) {
            file = componentFile;
        }
        if (file == null || !exchange.getRequestURI().getPath().equals("/files/" + file.getName())) {
            reply(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 2)
            stub.setComponent(87, args[2], new File(args[1]));
        System.out.println("StubServer listening on 127.0.0.1:" + stub.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort());
    }
}
