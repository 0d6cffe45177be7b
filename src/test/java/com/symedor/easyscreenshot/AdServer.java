/*
 * Serves fixed answers from a JDK HttpServer on a loopback port and records each request URI.
 * /logo.png always gets LOGO's bytes with status 200, and any other path gets the constructor's
 * status and body. Constructing it repoints the static RetrofitProvider.baseUrl, so only clients
 * built afterward reach it.
 */
package com.symedor.easyscreenshot;

import com.sun.net.httpserver.*;
import com.symedor.easyscreenshot.datalayers.retrofit.*;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.*;

/** A local ad server on 127.0.0.1 that RetrofitProvider is pointed at; stop() points it back. */
public final class AdServer {
    private static final byte[] LOGO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final HttpServer server;
    /**
     * The server's handler thread adds to this while the test thread reads it, so it is a
     * copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Answers every ad request with the status and body; %s in the body is /logo.png's URL. */
    public AdServer(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            boolean logo = exchange.getRequestURI().getPath().equals("/logo.png");
            // String.format also treats any other percent sign in the body as a format code.
            byte[] out = logo ? LOGO : String.format(body, url() + "logo.png").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(logo ? 200 : status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        RetrofitProvider.baseUrl = url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        RetrofitProvider.baseUrl = "https://localhost/";
    }
}
