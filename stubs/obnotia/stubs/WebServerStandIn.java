// Stand-in for the web server that the editor loads its pages from and saves them to: a small
// HTTP server on 127.0.0.1 that serves the files of a folder and stores into that folder each POST
// it gets (the body under the name of the request path, or each part of a multipart body under
// its file name, else its field name), answering 200 with a short text.
// Start: java -cp <classes> obnotia.stubs.WebServerStandIn <port> <folder>
package obnotia.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServerStandIn {
    private final HttpServer server;
    private final File folder;

    public WebServerStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String stored = type != null && type.startsWith("multipart/form-data")
                        ? storeParts(body, type.substring(type.indexOf("boundary=") + 9))
                        : store(name.isEmpty() ? "posted" : name, body);
                System.out.println("POST " + exchange.getRequestURI() + " -> stored " + stored);
                answer(exchange, 200, "text/plain", ("Stored " + stored).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(folder, name);
            if (name.isEmpty() || !file.isFile()) {
                answer(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(name);
            answer(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private String storeParts(byte[] body, String boundary) throws IOException {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        StringBuilder stored = new StringBuilder();
        int at = s.indexOf("--" + boundary);
        while (at >= 0 && !s.startsWith("--", at + delimiter.length() - 2)) {
            int start = s.indexOf("\r\n", at) + 2;
            int end = s.indexOf(delimiter, start);
            if (end < 0)
                break;
            int headEnd = s.indexOf("\r\n\r\n", start);
            String head = s.substring(start, headEnd);
            String name = param(head, "filename");
            if (name == null || name.isEmpty())
                name = param(head, "name");
            if (stored.length() > 0)
                stored.append(", ");
            stored.append(store(name, s.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1)));
            at = end + 2;
        }
        return stored.toString();
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private String store(String name, byte[] data) throws IOException {
        name = new File(name == null || name.isEmpty() ? "part" : name).getName();
        Files.write(new File(folder, name).toPath(), data);
        return name;
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        WebServerStandIn server = new WebServerStandIn(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + new File(args[1]).getAbsolutePath() + " at http://127.0.0.1:" + server.getPort() + "/");
    }
}
