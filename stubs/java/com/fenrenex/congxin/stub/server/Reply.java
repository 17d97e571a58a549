package com.fenrenex.congxin.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the reply envelope of the stub server.
 * {code:1,msg,data} / {code:1,datas,count} / {code:0,msg}; code is always a JSON integer.
 * Put flat extras with {@link #put(String, Object)}.
 */
public class Reply {

	static final Gson GSON = new Gson();

	final JsonObject json = new JsonObject();
	int status = 200;
	final java.util.Map<String, String> headers = new java.util.LinkedHashMap<String, String>();

	/** {code:1,msg:"操作成功"} */
	public static Reply ok() {
		Reply r = new Reply();
		r.json.addProperty("code", 1);
		r.json.addProperty("msg", "操作成功");
		return r;
	}

	/** {code:1,msg,data}: data may be a JsonElement or any object (Gson); null leaves it out. */
	public static Reply ok(Object data) {
		Reply r = ok();
		if (data != null) {
			r.json.add("data", toJson(data));
		}
		return r;
	}

	/** {code:1,msg,datas,count} */
	public static Reply list(Object datas, int count) {
		Reply r = ok();
		r.json.add("datas", toJson(datas));
		r.json.addProperty("count", count);
		return r;
	}

	/** {code:1,datas,count}: count = all rows of the list (the whole list, not paged). */
	public static Reply list(Object datas) {
		JsonArray a = toJson(datas).getAsJsonArray();
		return list(a, a.size());
	}

	/** {code:0,msg} */
	public static Reply fail(String msg) {
		Reply r = new Reply();
		r.json.addProperty("code", 0);
		r.json.addProperty("msg", msg);
		return r;
	}

	/**
	 * One page of the list by page.pageindex (1-based, default 1) and page.pagesize (default 10):
	 * {code:1,msg,datas:page,count:total}.
	 */
	public static Reply page(Object list, Request request) {
		JsonArray all = toJson(list).getAsJsonArray();
		int index = Math.max(1, request.intParam("page.pageindex", 1));
		int size = request.intParam("page.pagesize", 10);
		if (size <= 0) {
			size = 10;
		}
		JsonArray page = new JsonArray();
		for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
			page.add(all.get(i));
		}
		return list(page, all.size());
	}

	/** A flat extra key at the top level (value: JsonElement, String, Number, Boolean or object). */
	public Reply put(String key, Object value) {
		json.add(key, toJson(value));
		return this;
	}

	/** Answers with another HTTP status (e.g. 401); the body stays this JSON. */
	public Reply status(int httpStatus) {
		this.status = httpStatus;
		return this;
	}

	/** Adds a response header (e.g. Set-Cookie). */
	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public JsonObject json() {
		return json;
	}

	@Override
	public String toString() {
		return json.toString();
	}

	static JsonElement toJson(Object o) {
		if (o == null) {
			return JsonNull.INSTANCE;
		}
		if (o instanceof JsonElement) {
			return (JsonElement) o;
		}
		if (o instanceof Reply) {
			return ((Reply) o).json;
		}
		if (o instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object e : (Collection<?>) o) {
				a.add(toJson(e));
			}
			return a;
		}
		return GSON.toJsonTree(o);
	}
}
