// Stand-in for the game maker's API server: answers GET /game/switch?package=&version= with the
// collection game switch of its own table for that package (unknown package: 1).
package com.obvavo.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer {

    private static final Map<String, Integer> SWITCHES = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void setSwitch(String packageName, int gameSwitch) {
        SWITCHES.put(packageName, gameSwitch);
    }

    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) return;
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/game/switch", exchange -> {
            String packageName = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("package=")) packageName = java.net.URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
            byte[] body = String.valueOf(SWITCHES.getOrDefault(packageName, 1)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
