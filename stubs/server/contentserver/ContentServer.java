package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the content and sign-in server, which can't be had here. It serves a data folder:
 * GET /folios (the list built from each folio folder's Folio.xml, with Last-Modified and 304 on
 * If-Modified-Since), GET /folios/&lt;id&gt;/cover, GET /folios/&lt;id&gt;/archive (a zip of the
 * folio folder), POST /signin (users=passwords in users.properties; answers a token or 401) and
 * GET /entitlements (lines "user productId type" of entitlements.txt for the token's user).
 * Start it with: java stubs/server/contentserver/ContentServer.java [port] [data folder]
 */
public class ContentServer {
    public static final int PORT = 18093;
    public static final File DATA = new File("stubs/server/data");

    private final HttpServer _server;
    private final File _dataDir;
    private final Map<String, String> _usersByToken = new ConcurrentHashMap<String, String>();

    private ContentServer(int port, File dataDir) throws IOException {
        _dataDir = dataDir;
        _server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        _server.createContext("/folios", exchange -> handle(exchange, () -> folios(exchange)));
        _server.createContext("/signin", exchange -> handle(exchange, () -> signIn(exchange)));
        _server.createContext("/entitlements", exchange -> handle(exchange, () -> entitlements(exchange)));
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer server = new ContentServer(port, dataDir);
        server._server.start();
        return server;
    }

    public void stop() {
        _server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, args.length > 1 ? new File(args[1]) : DATA);
        System.out.println("Content server stand-in on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    private interface Handler {
        void run() throws Exception;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.run();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void folios(HttpExchange exchange) throws Exception {
        File folios = new File(_dataDir, "folios");
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 4 && path[3].equals("cover")) {
            sendFile(exchange, new File(new File(folios, path[2]), "cover.png"), "image/png");
        } else if (path.length == 4 && path[3].equals("archive")) {
            File folder = new File(folios, path[2]);
            if (!folder.isDirectory()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, 0);
            ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody());
            zip(zip, folder, "");
            zip.close();
        } else {
            SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The list changes when a folio folder is added or removed, or a Folio.xml changes.
            long lastModified = folios.lastModified();
            StringBuilder json = new StringBuilder("[");
            for (File folder : folios.listFiles(File::isDirectory)) {
                File folioXml = new File(folder, "Folio.xml");
                lastModified = Math.max(lastModified, folioXml.lastModified());
                Element folio = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(folioXml).getDocumentElement();
                json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(folio.getAttribute("id")))
                        .append(",\"title\":").append(quote(folio.getAttribute("title")))
                        .append(",\"productId\":").append(quote(folio.getAttribute("productId")))
                        .append(",\"free\":").append(Boolean.parseBoolean(folio.getAttribute("free"))).append("}");
            }
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && lastModified / 1000 <= httpDate.parse(since).getTime() / 1000) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(lastModified)));
            send(exchange, 200, json.append("]").toString());
        }
    }

    private void signIn(HttpExchange exchange) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        Properties users = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(_dataDir, "users.properties")), StandardCharsets.UTF_8)) {
            users.load(in);
        }
        String user = form.get("user");
        if (user == null || !users.containsKey(user) || !users.getProperty(user).equals(form.get("password"))) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        String token = UUID.randomUUID().toString();
        _usersByToken.put(token, user);
        send(exchange, 200, "{\"token\":" + quote(token) + "}");
    }

    private void entitlements(HttpExchange exchange) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String user = authorization == null ? null : _usersByToken.get(authorization.replaceFirst("^Bearer ", ""));
        StringBuilder json = new StringBuilder("[");
        if (user != null) {
            for (String line : Files.readAllLines(new File(_dataDir, "entitlements.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.trim().split("\\s+");
                if (!line.startsWith("#") && fields.length == 3 && fields[0].equals(user)) {
                    json.append(json.length() > 1 ? "," : "").append("{\"productId\":").append(quote(fields[1]))
                            .append(",\"type\":").append(quote(fields[2])).append(",\"subscriberId\":").append(quote(user)).append("}");
                }
            }
        }
        send(exchange, 200, json.append("]").toString());
    }

    private static void zip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                zip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    private static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.transferTo(out);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
