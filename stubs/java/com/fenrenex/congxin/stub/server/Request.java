package com.fenrenex.congxin.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend (the "cxwl" API server): one request to the stub server.
 * Params come from the query string, the url-encoded form body or the text parts of a multipart
 * body; their names are matched case-insensitively ("User.ID" == "user.id").
 */
public class Request {

	/** One uploaded file part of a multipart body. */
	public static class Part {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		Part(String name, String fileName, String contentType, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	final StubServer server;
	final String method;
	final String path;
	String tail = "";
	final Map<String, String> headers;
	final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	final List<Part> files = new ArrayList<Part>();

	Request(StubServer server, String method, String path, Map<String, String> headers) {
		this.server = server;
		this.method = method;
		this.path = path;
		this.headers = headers;
	}

	void add(String name, String value) {
		String k = name.toLowerCase(Locale.ROOT);
		List<String> l = params.get(k);
		if (l == null) {
			l = new ArrayList<String>();
			params.put(k, l);
		}
		l.add(value);
	}

	/** The first value of the param (name case-insensitive), null if absent. */
	public String param(String name) {
		List<String> l = params.get(name.toLowerCase(Locale.ROOT));
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	/** The first present param among the names (e.g. the user id's many spellings), or null. */
	public String firstParam(String... names) {
		for (String n : names) {
			String v = param(n);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Every value sent under the name. */
	public List<String> params(String name) {
		List<String> l = params.get(name.toLowerCase(Locale.ROOT));
		return l == null ? Collections.<String>emptyList() : l;
	}

	/** All params, keys lower-cased, in the order sent. */
	public Map<String, List<String>> allParams() {
		return params;
	}

	/** The param as an int; def when absent or not a number ("1.0" counts as 1). */
	public int intParam(String name, int def) {
		String v = param(name);
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(v.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	/** The path after the matched prefix route (as sent, not lower-cased); "" for plain routes. */
	public String tail() {
		return tail;
	}

	/** The request path below the api root (or the absolute path for other requests). */
	public String path() {
		return path;
	}

	/** "GET" or "POST". */
	public String method() {
		return method;
	}

	/** A request header (name case-insensitive), null if absent. */
	public String header(String name) {
		return headers.get(name.toLowerCase(Locale.ROOT));
	}

	/** The uploaded file parts of a multipart body. */
	public List<Part> files() {
		return files;
	}

	public StubServer server() {
		return server;
	}

	public Store store() {
		return server.store();
	}
}
