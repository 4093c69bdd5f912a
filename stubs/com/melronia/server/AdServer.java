/*
 * Stand-in for the melronia ad server. It answers on this machine's loopback address, on a free
 * port: a request for /ads gets the ad list read from the file the caller gives, at the time of the
 * request; any other path (a click's tracking URL) gets an empty answer. The path and query of every
 * request are kept in requests.
 */
package com.melronia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public AdServer(final File adList) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                byte[] body = exchange.getRequestURI().getPath().equals("/ads")
                        ? Files.readAllBytes(adList.toPath()) : new byte[0];
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /** The root of this server, e.g. for a tracking URL; the ad list is at url() + "/ads". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
