package com.download.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the download, update and video servers (not available here): files-service.example,
 * web.eduportal.example, download.vendor.example, video.example, play.vendor.example and
 * api-service.example, all on port 80 (stubs/hosts points them at 127.0.0.1). It lists and serves
 * the files of the folder it is given:
 * <ul>
 * <li>POST API/Push/GetComplexDataList (UTF-8 JSON body): the files of folder {@code <ModuleId>/} as
 * "complexData", paged by PageIndex/PageSize, narrowed by Keyword (any comma-separated word in the
 * name), Course (in the path), Grade and Press (in the name).</li>
 * <li>GET API/Push/GetApkUpdateInfo?packageName=: the newest file named {@code <package>_<version>.apk}
 * as "updateFile" (none: no entry); its top folder is its ModuleId.</li>
 * <li>GET API/Push/GetFileListJsonInfo2?moduleId=: the first file of folder {@code <moduleId>/} as
 * "fileInfo".</li>
 * <li>any other path: that file, with Range requests answered 206 for resuming.</li>
 * </ul>
 * A file's SaveLocation is its folder within the module folder; MD5 and size are the file's own. The
 * list's URLs are relative (the download centre adds its domain), the update calls' are complete.
 * Names match ignoring case.
 * setRate slows the transfer down like a slow line, setCut stops file bodies short like a server that
 * drops the connection mid-file; requests() lists the requests seen.
 */
public class DownloadServer extends NanoHTTPD {
	private final File root;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private volatile int rate;
	private volatile long cut = -1;

	public DownloadServer(File root) {
		super("127.0.0.1", 80);
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		new DownloadServer(new File(args[0])).start(SOCKET_READ_TIMEOUT, false);
		System.out.println("DownloadServer on http://127.0.0.1:80/ serving " + args[0]);
	}

	/** Bytes a second sent for files, 0 for as fast as possible. */
	public void setRate(int bytesPerSecond) {
		rate = bytesPerSecond;
	}

	/** Bytes of each file body sent before the connection is closed, -1 for whole files. */
	public void setCut(long bytes) {
		cut = bytes;
	}

	/** "METHOD path [Range]" of each request so far. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		String range = session.getHeaders().get("range");
		requests.add(session.getMethod() + " " + uri + (range == null ? "" : " " + range));
		try {
			Map<String, String> p = session.getParms();
			if (uri.endsWith("/API/Push/GetComplexDataList")) {
				byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
				new DataInputStream(session.getInputStream()).readFully(body);
				return json(list(new Gson().fromJson(new String(body, "UTF-8"), JsonObject.class)));
			} else if (uri.endsWith("/API/Push/GetApkUpdateInfo")) {
				return json(apk(p.get("packageName"), p.get("fileType"), "http://" + session.getHeaders().get("host") + "/"));
			} else if (uri.endsWith("/API/Push/GetFileListJsonInfo2")) {
				return json(fileList(p.get("moduleId"), "http://" + session.getHeaders().get("host") + "/"));
			}
			File f = find(uri);
			if (f == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, uri);
			}
			return file(f, range);
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	private Map<String, Object> list(JsonObject q) throws Exception {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		String module = has(q, "ModuleId") ? q.get("ModuleId").getAsString() : "";
		for (String path : files()) {
			if (!path.startsWith(module + "/")) {
				continue;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (has(q, "Keyword") && !anyIn(name, q.get("Keyword").getAsString().split(","))
					|| has(q, "Course") && !path.contains(q.get("Course").getAsString())
					|| has(q, "Grade") && !name.contains(q.get("Grade").getAsString())
					|| has(q, "Press") && !name.contains(q.get("Press").getAsString())) {
				continue;
			}
			all.add(entry(path, module, has(q, "FileType") ? q.get("FileType").getAsInt() : 2, ""));
		}
		int size = has(q, "PageSize") ? q.get("PageSize").getAsInt() : 12;
		int from = Math.min(all.size(), ((has(q, "PageIndex") ? q.get("PageIndex").getAsInt() : 1) - 1) * size);
		Map<String, Object> r = result();
		r.put("RecordCount", all.size());
		r.put("complexData", all.subList(from, Math.min(all.size(), from + size)));
		return r;
	}

	private Map<String, Object> apk(String pkg, String fileType, String base) throws Exception {
		Map<String, Object> r = result();
		String best = null, bestVer = null;
		for (String path : files()) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (pkg != null && name.startsWith(pkg + "_") && name.endsWith(".apk")) {
				String ver = name.substring(pkg.length() + 1, name.length() - 4);
				if (bestVer == null || ver.compareTo(bestVer) > 0) {
					best = path;
					bestVer = ver;
				}
			}
		}
		if (best != null) {
			Map<String, Object> item = entry(best, best.indexOf('/') < 0 ? "" : best.substring(0, best.indexOf('/')),
					fileType == null ? 0 : Integer.parseInt(fileType), base);
			item.put("PackageName", pkg);
			item.put("VersionNo", bestVer);
			r.put("updateFile", item);
		}
		return r;
	}

	private Map<String, Object> fileList(String moduleId, String base) throws Exception {
		Map<String, Object> r = result();
		for (String path : files()) {
			if (moduleId != null && path.startsWith(moduleId + "/")) {
				r.put("fileInfo", entry(path, moduleId, 11, base));
				break;
			}
		}
		return r;
	}

	private static boolean has(JsonObject q, String key) {
		return q.has(key) && !q.get(key).isJsonNull() && q.get(key).getAsString().length() > 0;
	}

	private static boolean anyIn(String name, String[] words) {
		for (String w : words) {
			if (w.length() > 0 && name.contains(w)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> result() {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		res.put("ReturnCode", 1);
		res.put("ReturnInfo", "ok");
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", res);
		return r;
	}

	/** The fields the app reads of one file; its URL, path-encoded, follows base. */
	private Map<String, Object> entry(String path, String module, int fileType, String base) throws Exception {
		File f = new File(root, path);
		CRC32 id = new CRC32();
		id.update(path.getBytes("UTF-8"));
		StringBuilder url = new StringBuilder(base);
		for (String seg : path.split("/")) {
			url.append(url.length() == base.length() ? "" : "/").append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
		}
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
			md5.append(String.format("%02x", b & 0xff));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("FileId", String.valueOf(id.getValue()));
		m.put("FileName", f.getName());
		m.put("FileSize", String.valueOf(f.length()));
		m.put("FileRemoteUrl", url.toString());
		m.put("SaveLocation", path.substring(module.isEmpty() ? 0 : module.length() + 1, path.lastIndexOf('/') + 1));
		m.put("Md5Code", md5.toString());
		m.put("FileType", fileType);
		m.put("ModuleId", module);
		return m;
	}

	/** Paths of the folder's files relative to it, sorted. */
	private List<String> files() {
		List<String> out = new ArrayList<String>();
		walk(root, "", out);
		Collections.sort(out);
		return out;
	}

	private static void walk(File dir, String prefix, List<String> out) {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isDirectory()) {
				walk(list[i], prefix + list[i].getName() + "/", out);
			} else {
				out.add(prefix + list[i].getName());
			}
		}
	}

	private File find(String uri) {
		File f = root;
		for (String seg : uri.split("/")) {
			File next = null;
			File[] list = seg.isEmpty() ? null : f.listFiles();
			for (int i = 0; list != null && i < list.length && next == null; i++) {
				next = list[i].getName().equalsIgnoreCase(seg) ? list[i] : null;
			}
			if (!seg.isEmpty() && next == null) {
				return null;
			}
			f = next == null ? f : next;
		}
		return f.isFile() ? f : null;
	}

	private Response file(File f, String range) throws IOException {
		long len = f.length(), from = 0;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		String mime = f.getName().endsWith(".zip") ? "application/zip"
				: f.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		InputStream in = new Slow(new FileInputStream(f));
		in.skip(from);
		if (cut >= 0) {
			byte[] part = in.readNBytes((int) cut);
			in.close();
			in = new ByteArrayInputStream(part);
		}
		Response r = newFixedLengthResponse(from > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime,
				in, len - from);
		if (from > 0) {
			r.addHeader("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
		}
		r.addHeader("Accept-Ranges", "bytes");
		r.closeConnection(cut >= 0);
		return r;
	}

	private Response json(Map<String, Object> r) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", new Gson().toJson(r));
	}

	/** Holds reads back to the rate set, in steps of a tenth of a second. */
	private class Slow extends FilterInputStream {
		Slow(InputStream in) {
			super(in);
		}

		@Override
		public int read(byte[] b, int off, int n) throws IOException {
			int r = rate;
			if (r > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				n = Math.min(n, Math.max(1, r / 10));
			}
			return super.read(b, off, n);
		}
	}
}
