package com.hp.study.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ISBN server (isbn.example, asked by HttpWebService) and the book-info server
 * (book-service.example, asked by WebUtils), which can't be had. It is the account server too (it
 * extends it), so one local server on 127.0.0.1:8080 answers every host stubs/hosts names.
 *
 * <p>It answers from a small list it reads: a UTF-8 file, one book a line (# starts a comment),
 * TAB-separated key=value fields: isbn, name (the book's file name), grade, concern, detail,
 * modelId (the subject's download id), root (the book's folder on the device), guid (its id on
 * the book-info server), and files beside the list: file (the book: its size, MD5 and address are
 * taken from it), icon (its cover picture), outline (its outline package, a zip).
 * <ul>
 * <li>GET /scan?isbn=: {"code":1, the book's fields} or {"code":-2} for an unknown ISBN.
 * <li>POST .../GetBookList (HpBookBean JSON): the books whose ISBN is the Barcode, or whose name
 * holds the KeyWord: {"HP_BookL":[{"BookName","Barcode"}]}.
 * <li>POST .../GetOutLineFile: the Barcode's outline package {BookID, FileRelativeUrl, FileSize,
 * MD5}, or {} when it has none.
 * <li>GET /files/name: a file beside the list.
 * </ul>
 */
public class BookServer extends AccountServer {
	private static final String HOST = "http://isbn.example:8080/";
	private final File dir;
	private final List<Map<String, String>> books = new ArrayList<Map<String, String>>();

	public BookServer(File list) throws IOException {
		dir = list.getAbsoluteFile().getParentFile();
		for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, String> book = new HashMap<String, String>();
			for (String field : line.split("\t")) {
				int eq = field.indexOf('=');
				book.put(field.substring(0, eq).trim(), field.substring(eq + 1));
			}
			books.add(book);
		}
	}

	/** Runs until killed; the argument is the list. */
	public static void main(String[] args) throws IOException {
		new BookServer(new File(args[0])).start(SOCKET_READ_TIMEOUT, false);
		System.out.println("BookServer on http://127.0.0.1:8080/ (isbn.example, book-service.example, api.example)");
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		String route = uri.substring(uri.lastIndexOf('/') + 1);
		try {
			if (uri.startsWith("/files/")) {
				File f = new File(dir, route);
				return f.isFile() ? newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
						new FileInputStream(f), f.length())
						: newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, uri);
			}
			if (route.equals("scan")) {
				return json(scan(find(session.getParms().get("isbn"))));
			}
			if (route.equals("GetBookList") || route.equals("GetOutLineFile")) {
				// the body is UTF-8 JSON (NanoHTTPD would read a body without a charset as ASCII)
				byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
				new DataInputStream(session.getInputStream()).readFully(body);
				JsonObject bean = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				String barcode = bean.has("Barcode") ? bean.get("Barcode").getAsString() : null;
				return json(route.equals("GetOutLineFile") ? outline(find(barcode))
						: bookList(barcode, bean.has("KeyWord") ? bean.get("KeyWord").getAsString() : null));
			}
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
		}
		return super.serve(session);
	}

	private Map<String, String> find(String isbn) {
		for (Map<String, String> book : books) {
			if (book.get("isbn").equals(isbn)) {
				return book;
			}
		}
		return null;
	}

	private Map<String, Object> scan(Map<String, String> book) throws Exception {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (book == null) {
			r.put("code", -2);
			return r;
		}
		r.put("code", 1);
		for (String key : new String[] { "name", "grade", "concern", "detail", "modelId", "root" }) {
			r.put(key, book.get(key));
		}
		File f = new File(dir, book.get("file"));
		r.put("size", f.length());
		r.put("md5", md5(f));
		r.put("address", HOST + "files/" + book.get("file"));
		r.put("icon", HOST + "files/" + book.get("icon"));
		return r;
	}

	private Map<String, Object> bookList(String barcode, String keyword) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> book : books) {
			String name = book.get("name").replaceFirst("\\.[^.]*$", "");
			if (book.get("isbn").equals(barcode) || (keyword != null && name.contains(keyword))) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("BookName", name);
				item.put("Barcode", book.get("isbn"));
				found.add(item);
			}
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("HP_BookL", found);
		return r;
	}

	private Map<String, Object> outline(Map<String, String> book) throws Exception {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (book != null && book.get("outline") != null) {
			File f = new File(dir, book.get("outline"));
			r.put("BookID", book.get("guid"));
			r.put("FileRelativeUrl", "files/" + f.getName());
			r.put("FileSize", f.length());
			r.put("MD5", md5(f));
		}
		return r;
	}

	private Response json(Map<String, Object> r) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", new Gson().toJson(r));
	}

	private static String md5(File f) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
