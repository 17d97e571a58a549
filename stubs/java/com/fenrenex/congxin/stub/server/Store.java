package com.fenrenex.congxin.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's in-memory database.
 * One table per kind of record, each a list of Gson JsonObjects in insertion order; tables are
 * shared across the area route classes by name (e.g. "user"). Every record has an "ID" string,
 * numeric and unique across all tables. Requests run one at a time, so no locking is needed by
 * routes; tests read the tables after the app's callback has run.
 */
public class Store {

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
	private long nextId = 1001;

	/** The live table (created empty on first use). */
	public synchronized List<JsonObject> table(String name) {
		String k = name.toLowerCase();
		List<JsonObject> t = tables.get(k);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(k, t);
		}
		return t;
	}

	/** A fresh numeric id string. */
	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}

	/** Adds the record, giving it an "ID" unless it has one; returns it. */
	public synchronized JsonObject insert(String name, JsonObject obj) {
		if (!obj.has("ID") || obj.get("ID").isJsonNull()) {
			obj.addProperty("ID", nextId());
		}
		table(name).add(obj);
		return obj;
	}

	/** The record whose "ID" equals id, or null. */
	public synchronized JsonObject find(String name, String id) {
		if (id == null) {
			return null;
		}
		for (JsonObject o : table(name)) {
			if (id.equals(str(o, "ID"))) {
				return o;
			}
		}
		return null;
	}

	/** The records matching the test, in insertion order. */
	public synchronized List<JsonObject> select(String name, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : table(name)) {
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The first record matching the test, or null. */
	public synchronized JsonObject first(String name, Predicate<JsonObject> test) {
		for (JsonObject o : table(name)) {
			if (test.test(o)) {
				return o;
			}
		}
		return null;
	}

	/** Removes the record with this "ID"; true if there was one. */
	public synchronized boolean remove(String name, String id) {
		for (Iterator<JsonObject> it = table(name).iterator(); it.hasNext();) {
			if (str(it.next(), "ID").equals(id)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** Empties every table. */
	public synchronized void clear() {
		tables.clear();
		nextId = 1001;
	}

	/** The field as a string, "" when absent or null (numbers and booleans as their text). */
	public static String str(JsonObject o, String key) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** {id, Id, ID, Name, name}: a reference with the key spellings the app's models read (null as ""). */
	public static JsonObject ref(String id, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("id", text(id));
		o.addProperty("Id", text(id));
		o.addProperty("ID", text(id));
		o.addProperty("Name", text(name));
		o.addProperty("name", text(name));
		return o;
	}

	/** The time now as the records' dates are written: "yyyy-MM-ddTHH:mm:ss.SSS". */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).format(new Date());
	}

	/** Whether the text is null or blank. */
	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	/** The text, "" for null. */
	static String text(String v) {
		return v == null ? "" : v;
	}
}
