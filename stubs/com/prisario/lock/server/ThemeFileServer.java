package com.prisario.lock.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the online theme storage (the bucket that holds config.xml and the theme files):
 * serves the files of one folder over HTTP on loopback. Point the app at it with the setting
 * ExtraActivityLockPolicy.SERVER_SETTING = getUrl().
 */
public class ThemeFileServer {

    private final HttpServer server;

    private ThemeFileServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static ThemeFileServer start(File root) throws IOException {
        return new ThemeFileServer(root);
    }

    /**
     * Base URL of the folder, ending with "/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
