// Stand-in for the company's file server, which can't be had here: the log box that takes the
// clients' diagnostic logs (generalConfig "client.log.bakbox.upload.url" of the server's data) and
// the download server of the published clients (clientVersions' "url"). Plain HTTP on 127.0.0.1
// at the port those addresses name; it prints what it gets and what it serves.
package standin.files;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /PATH/NAME keeps the body as the file NAME under PATH (an upload, printed with its size);
 * GET /PATH/NAME answers a kept file, or for a published client's address the app's package this
 * build made (target/resources.ap_, the package of its manifest and resources, unsigned); anything
 * else is 404.
 */
public final class FileServer {
    private static HttpServer sServer;
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, File> PUBLISHED = new ConcurrentHashMap<>();

    private FileServer() {
    }

    /** Starts it once, at the port of the addresses in the server's data; prints where, or why not. */
    public static synchronized void start(JSONObject data) {
        if (sServer != null) {
            return;
        }
        try {
            String upload = data.getJSONObject("generalConfig").getString("client.log.bakbox.upload.url");
            JSONObject clients = data.getJSONObject("clientVersions");
            for (String platform : clients.keySet()) {
                PUBLISHED.put(URI.create(clients.getJSONObject(platform).getString("url")).getPath(),
                        new File("target/resources.ap_"));
            }
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(upload).getPort()), 0);
            sServer.createContext("/", FileServer::handle);
            sServer.start();
            System.out.println("file server: http://127.0.0.1:" + sServer.getAddress().getPort()
                    + " (log uploads to " + URI.create(upload).getPath() + ", clients " + PUBLISHED.keySet() + ")");
        } catch (Exception e) {
            System.out.println("(file server not started: " + e + ")");
        }
    }

    /** Frees its port (the process that started it ends). */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod()) && !name.isEmpty()) {
            body = exchange.getRequestBody().readAllBytes();
            FILES.put(path, body);
            System.out.println("file server: got " + name + " (" + body.length + " bytes)");
            body = "{\"code\":0}".getBytes("UTF-8");
        } else if ("GET".equals(exchange.getRequestMethod()) && FILES.containsKey(path)) {
            body = FILES.get(path);
            System.out.println("file server: sent " + name + " (" + body.length + " bytes)");
        } else if ("GET".equals(exchange.getRequestMethod()) && PUBLISHED.containsKey(path) && PUBLISHED.get(path).isFile()) {
            body = Files.readAllBytes(PUBLISHED.get(path).toPath());
            System.out.println("file server: sent " + name + " (" + body.length + " bytes, the app's package "
                    + PUBLISHED.get(path) + ")");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
