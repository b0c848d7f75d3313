/*
 * Not a stand-in itself: the part the HTTP stand-ins on loopback (the cloud, Weibo) share.
 */
package com.lanlevan.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server on a loopback port that hands its requests to the subclass.
 */
public abstract class LoopbackServer implements HttpHandler {
    private HttpServer server;

    /** Listens on the loopback port (0 = any free one) for the requests under path. */
    protected void listen(int port, String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
    }
}
