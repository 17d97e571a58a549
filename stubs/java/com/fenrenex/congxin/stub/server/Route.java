package com.fenrenex.congxin.stub.server;

/**
 * Stand-in for the app's backend (the "cxwl" API server): one route of the stub server.
 * Returns the reply body: a {@link Reply}, a Gson JsonElement, a JSON String, a byte[] (a file,
 * content type sniffed), any other object (serialised by Gson), or null (HTTP 404).
 */
public interface Route {
	Object handle(Request r) throws Exception;
}
