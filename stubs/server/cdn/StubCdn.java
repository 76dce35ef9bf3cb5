// Stand-in for the CDN behind cdn.example, which this machine can't reach: an HTTP server on
// 127.0.0.1 that serves the files of one folder (404 for any other path).
package cdn;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubCdn {

    private final HttpServer server;

    /** Serves folder on a free port of 127.0.0.1; the file at /more.json may be another one. */
    public StubCdn(Path folder, Path moreJson) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = name.equals("more.json") ? moreJson : root.resolve(name).normalize();
            boolean found = (file == moreJson || file.startsWith(root)) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Where https://cdn.example now is. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
