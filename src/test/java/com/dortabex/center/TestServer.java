package com.dortabex.center;

import com.dortabex.center.application.UrlConfig;

import stubserver.StubServer;

/** Starts the backend stand-in on a free local port and points the app's URLs at it. */
public final class TestServer {

    private TestServer() {
    }

    public static StubServer start() {
        StubServer server = new StubServer();
        server.start();
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.initUrlsForEnv();
        return server;
    }
}
