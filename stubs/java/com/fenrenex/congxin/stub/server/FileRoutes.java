package com.fenrenex.congxin.stub.server;

import static com.fenrenex.congxin.stub.server.Store.ref;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the "cxwl" API server): the stub server's routes for
 * uploads, file serving, deletes and the app update.
 *
 * Resource/File/Upload?resId=&lt;prefix&gt;&lt;owner id&gt;[&amp;orderId=n], multipart part "file": stores the
 * file as upload/&lt;ID&gt; (no extension: the app takes names with .jpg/.png in them for local files)
 * and attaches {id,Id,ID,Name} to the record the resId names:
 *   WorkPlace+workId  -> "work" Files[] (appended)          WorkEvaluate+id -> "evaluate" Files[]
 *   Refound+billId    -> "payinfo" Files[]                  FourmInfo       -> nothing (the reply
 *   MemWork/MemContents/MemSelf+userId -> "user" array of that name (appended)   carries FileUrl)
 *   HandFront/RealNameFront/RealNameBack+userId -> that slot of the user's "realname" record
 *   (replaced; the file it held is deleted).
 * Reply: {code:1, data:{id,Name}, en:{FileId, OrderId, FileUrl, Width, Height}}.
 * The same path without a file but with delId deletes that file (API.deletePic).
 * Resource/File/DelById?ID=a,b: deletes the files and their refs; 1 even for unknown ids.
 * GET /cxwl/upload/&lt;ID&gt;: the file's bytes.
 * Resource/App/GetLatestVersion: {code:1, version, appurl} from the "appversion" record (seeded:
 * version "2", a newer versionCode than the app's 1); GET /cxwl/app/&lt;name&gt;.apk serves the package.
 *
 * Tables: "file": ID, ResId, Owner (table name or ""), OwnerId, Slot (field name), Name
 * ("upload/ID"), FileName, Width, Height, Data (base64).
 * "appversion": Version, VersionName, FileName, Data (base64 of the package).
 */
public class FileRoutes {

	/** resId prefix -> owner table, and whether the field is a single slot. Longest first. */
	private static final String[][] OWNERS = {
			{ "RealNameFront", "realname", "slot" }, { "RealNameBack", "realname", "slot" },
			{ "HandFront", "realname", "slot" }, { "WorkEvaluate", "evaluate", "list" },
			{ "MemContents", "user", "list" }, { "WorkPlace", "work", "list" },
			{ "FourmInfo", "", "" }, { "MemWork", "user", "list" }, { "MemSelf", "user", "list" },
			{ "Refound", "payinfo", "list" } };

	static void register(StubServer s) {
		s.seed(FileRoutes::seed);
		s.route("Resource/File/Upload", FileRoutes::upload);
		s.route("Resource/File/DelById", r -> {
			String ids = r.param("ID");
			if (ids != null) {
				for (String id : ids.split(",")) {
					delete(r.store(), id.trim());
				}
			}
			return Reply.ok();
		});
		s.routePrefix("/cxwl/upload/", r -> {
			JsonObject f = r.store().find("file", r.tail().replace("/", ""));
			return f == null ? null : Base64.getDecoder().decode(Store.str(f, "Data"));
		});
		s.route("Resource/App/GetLatestVersion", r -> {
			JsonObject app = latest(r.store());
			if (app == null) {
				return Reply.fail("暂无版本信息");
			}
			return Reply.ok().put("version", Store.str(app, "Version")).put("versionName", Store.str(app, "VersionName"))
					.put("appurl", r.server().filesUrl() + "app/" + Store.str(app, "FileName"));
		});
		s.routePrefix("/cxwl/app/", r -> {
			JsonObject app = latest(r.store());
			return app == null || !r.tail().replace("/", "").equals(Store.str(app, "FileName")) ? null
					: Base64.getDecoder().decode(Store.str(app, "Data"));
		});
	}

	private static void seed(Store db) {
		JsonObject app = new JsonObject();
		app.addProperty("Version", "2");
		app.addProperty("VersionName", "2.0");
		app.addProperty("FileName", "congxin-2.0.apk");
		app.addProperty("Data", Base64.getEncoder().encodeToString(apk("2", "2.0")));
		db.insert("appversion", app);
	}

	/** The newest published version (the last record). */
	static JsonObject latest(Store db) {
		java.util.List<JsonObject> t = db.table("appversion");
		return t.isEmpty() ? null : t.get(t.size() - 1);
	}

	/** A small zip standing for the package: its manifest names the app's package and version. */
	static byte[] apk(String versionCode, String versionName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.fenrenex.congxin\" android:versionCode=\"" + versionCode
					+ "\" android:versionName=\"" + versionName + "\"/>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object upload(Request r) {
		Store db = r.store();
		String resId = r.param("resId");
		if (resId == null || resId.isEmpty()) {
			return Reply.fail("缺少资源标识");
		}
		Request.Part part = null;
		for (Request.Part p : r.files()) {
			if ("file".equalsIgnoreCase(p.name)) {
				part = p;
			}
		}
		if (part == null) {
			String delId = r.param("delId");
			if (delId != null && !delId.isEmpty()) {
				delete(db, delId);
				return Reply.ok();
			}
			return Reply.fail("请选择要上传的文件");
		}
		if (part.bytes.length == 0) {
			return Reply.fail("文件为空");
		}
		String[] owner = owner(resId);
		if (owner == null) {
			return Reply.fail("未知的资源标识");
		}
		String ownerId = resId.substring(owner[0].length());
		JsonObject target = null;
		if (!owner[1].isEmpty()) {
			target = "realname".equals(owner[1])
					? db.first("realname", o -> ownerId.equals(Store.str(o, "UserId")))
					: db.find(owner[1], ownerId);
			if (target == null) {
				return Reply.fail("资源不存在");
			}
		}
		int[] size = size(part.bytes);
		JsonObject f = new JsonObject();
		f.addProperty("ResId", resId);
		f.addProperty("Owner", owner[1]);
		f.addProperty("OwnerId", ownerId);
		f.addProperty("Slot", owner[0]);
		f.addProperty("FileName", part.fileName == null ? "" : part.fileName);
		f.addProperty("Width", String.valueOf(size[0]));
		f.addProperty("Height", String.valueOf(size[1]));
		f.addProperty("Data", Base64.getEncoder().encodeToString(part.bytes));
		db.insert("file", f);
		String id = Store.str(f, "ID");
		String name = "upload/" + id;
		f.addProperty("Name", name);
		if (target != null) {
			if ("slot".equals(owner[2])) {
				JsonElement old = target.get(owner[0]);
				if (old != null && old.isJsonObject()) {
					String oldId = Store.str(old.getAsJsonObject(), "id");
					if (!oldId.isEmpty()) {
						db.remove("file", oldId);
					}
				}
				target.add(owner[0], ref(id, name));
			} else {
				String field = "user".equals(owner[1]) ? owner[0] : "Files";
				JsonElement list = target.get(field);
				if (list == null || !list.isJsonArray()) {
					list = new JsonArray();
					target.add(field, list);
				}
				list.getAsJsonArray().add(ref(id, name));
			}
		}
		JsonObject en = new JsonObject();
		en.addProperty("FileId", id);
		en.addProperty("OrderId", Store.text(r.param("orderId")));
		en.addProperty("FileUrl", name);
		en.addProperty("Width", String.valueOf(size[0]));
		en.addProperty("Height", String.valueOf(size[1]));
		return Reply.ok(ref(id, name)).put("en", en);
	}

	private static String[] owner(String resId) {
		for (String[] o : OWNERS) {
			if (resId.startsWith(o[0])) {
				return o;
			}
		}
		return null;
	}

	/** Removes the file and its ref from the record it was attached to. */
	static void delete(Store db, String id) {
		JsonObject f = db.find("file", id);
		if (f == null) {
			return;
		}
		db.remove("file", id);
		String table = Store.str(f, "Owner");
		if (table.isEmpty()) {
			return;
		}
		String ownerId = Store.str(f, "OwnerId");
		JsonObject target = "realname".equals(table)
				? db.first("realname", o -> ownerId.equals(Store.str(o, "UserId")))
				: db.find(table, ownerId);
		if (target == null) {
			return;
		}
		String slot = Store.str(f, "Slot");
		JsonElement e = target.get("user".equals(table) || "realname".equals(table) ? slot : "Files");
		if (e != null && e.isJsonObject() && id.equals(Store.str(e.getAsJsonObject(), "id"))) {
			target.add(slot, new JsonObject());
		} else if (e != null && e.isJsonArray()) {
			for (Iterator<JsonElement> it = e.getAsJsonArray().iterator(); it.hasNext();) {
				JsonElement x = it.next();
				if (x.isJsonObject() && id.equals(Store.str(x.getAsJsonObject(), "id"))) {
					it.remove();
				}
			}
		}
	}

	/** Width and height of an image file, 0 x 0 when it is not one. */
	private static int[] size(byte[] bytes) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img != null) {
				return new int[] { img.getWidth(), img.getHeight() };
			}
		} catch (Exception e) {
			// not an image
		}
		return new int[] { 0, 0 };
	}
}
