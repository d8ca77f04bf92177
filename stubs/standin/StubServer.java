package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
 * The app's URLs stay as they are: point the app's JVM at this server with the proxy settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Start: java stubs/standin/StubServer.java [PORT]
 * (default 8080; 0 picks a free port).
 */
public class StubServer {

    private static final Pattern ENTRY = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final List<Map<String, String>> stats = new ArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/report/result", this::reportResult);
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
        System.out.println("StubServer listening on 127.0.0.1:" + stub.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort());
    }
}
