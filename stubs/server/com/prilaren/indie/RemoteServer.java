package com.prilaren.indie;

import com.prilaren.remote.RemoteUrlProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The stand-in for the app's remote server (configs and downloadable resources): serves the files
 * under stubs/remote/ on the port that the RemoteUrlProvider stand-in puts in its URLs
 * (-Dindie.remote.port). A missing file answers 404. Compiled with the tests; started by the start
 * and by the tests that need it.
 */
public class RemoteServer {

    private final HttpServer server;
    private final Path root;

    private RemoteServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    public static RemoteServer start() throws IOException {
        int port = URI.create(RemoteUrlProvider.getInstance().getUrl(true, "")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        RemoteServer remote = new RemoteServer(server, Paths.get("stubs/remote").toAbsolutePath().normalize());
        server.createContext("/", remote::serve);
        server.start();
        return remote;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // The query (?v=<millis>) is ignored; "a//b" paths resolve as "a/b".
        Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
