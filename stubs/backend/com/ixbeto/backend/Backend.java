/*
 * Stand-in for the app's PHP back end, which can't be had here: a small HTTP server on this machine
 * (R.string.base_url points at it). It keeps its members, their devices, the departments, the chat
 * messages and the products in memory, answers every page that the app calls with
 * {success, message, parameters}, and serves the uploaded pictures and the product thumbnails.
 * Run: java stubs/backend/com/ixbeto/backend/Backend.java [port, 8080 unless given]
 */
package com.ixbeto.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	public static class Member {
		public String name, email, phone;
		public boolean deactivated;
		/** device_id to device_type_id */
		public final Map<String, String> devices = new HashMap<>();
	}

	public static class Message {
		public String id, memberId, deptId, text, date, photoUrl;
		public boolean fromCompany;
	}

	public final Map<String, Member> members = new LinkedHashMap<>();
	public final Map<String, String> departments = new LinkedHashMap<>();
	public final List<Message> messages = new ArrayList<>();
	final Map<String, byte[]> pictures = new HashMap<>();
	/** id, heading, short description, time, thumbnail colour */
	final String[][] products = {
			{ "1", "Summer Sale", "Every shirt at half price this week", "2026-06-01 09:30:00", "e53935" },
			{ "2", "New Arrivals", "The winter collection is in the store", "2026-11-20 18:05:00", "1e88e5" } };
	private final HttpServer server;
	private int lastId;

	public Backend(int port) throws IOException {
		departments.put("1", "Sales");
		departments.put("2", "Support");
		departments.put("3", "Billing");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
		p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
		byte[] body;
		if (page.startsWith("pictures/")) {
			body = pictures.get(page.substring(9));
		} else if (page.startsWith("thumbs/")) {
			body = thumbnail(page.substring(7));
		} else {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			body = answer(page, p, base).getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private String answer(String page, Map<String, String> p, String base) {
		Member member = members.get(p.getOrDefault("userId", p.getOrDefault("user_id", p.get("member_id"))));
		switch (page) {
		case "add_new_member.php":
			if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("email", "").isEmpty()
					|| p.getOrDefault("phone", "").isEmpty())
				return reply(false, "Name, email and phone are needed", "\"\"");
			for (Member m : members.values())
				if (m.email.equals(p.get("email")))
					return reply(false, "This email is registered already", "\"\"");
			Member m = new Member();
			m.name = p.get("name");
			m.email = p.get("email");
			m.phone = p.get("phone");
			String id = String.valueOf(++lastId);
			members.put(id, m);
			for (String dept : departments.keySet())
				add(id, dept, true, p.getOrDefault("welcomeMsg", ""), "");
			return reply(true, "Registered", quote(id));
		case "user_list_all_departments.php":
			StringJoiner depts = new StringJoiner(",", "[", "]");
			departments.forEach((dept, name) -> depts.add(object("dept_id", dept, "dept_name", name)));
			return reply(true, "", depts.toString());
		case "user_list_all_products.php":
			StringJoiner items = new StringJoiner(",", "[", "]");
			for (String[] item : products)
				items.add(object("message_id", item[0], "message_heading", item[1], "message_short_description",
						item[2], "datetime", item[3], "thumbnail_url", base + "thumbs/" + item[0] + ".png"));
			return reply(true, "", items.toString());
		}
		if (member == null)
			return reply(false, "No such member", "\"\"");
		switch (page) {
		case "user_is_deactivated.php":
			return reply(true, "", quote(member.deactivated ? "1" : "0"));
		case "register_device.php":
			member.devices.put(p.get("device_id"), p.get("device_type_id"));
			return reply(true, "Device registered", "\"\"");
		case "user_list_conversation.php":
			StringJoiner chat = new StringJoiner(",", "[", "]");
			for (Message m : messages)
				if (m.memberId.equals(p.get("member_id")) && m.deptId.equals(p.get("dept_id")))
					chat.add(object("id", m.id, "from_company", m.fromCompany ? "1" : "0", "message", m.text,
							"date", m.date, "photo_url", m.photoUrl));
			return reply(true, "", chat.toString());
		case "user_send_message.php":
			String photoUrl = "";
			if (p.containsKey("image")) {
				photoUrl = base + "pictures/" + (lastId + 1);
				pictures.put(String.valueOf(lastId + 1), Base64.getDecoder().decode(p.get("image")));
			}
			add(p.get("member_id"), p.get("dept_id"), false, p.getOrDefault("message", ""), photoUrl);
			return reply(true, "Sent", "\"\"");
		case "user_delete_message.php":
			boolean deleted = messages.removeIf(m -> m.id.equals(p.get("message_id"))
					&& m.memberId.equals(p.get("member_id")));
			return reply(deleted, deleted ? "Deleted" : "No such message", "\"\"");
		}
		return reply(false, "No page " + page, "\"\"");
	}

	private void add(String memberId, String deptId, boolean fromCompany, String text, String photoUrl) {
		Message m = new Message();
		m.id = String.valueOf(++lastId);
		m.memberId = memberId;
		m.deptId = deptId;
		m.fromCompany = fromCompany;
		m.text = text;
		m.photoUrl = photoUrl;
		m.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		messages.add(m);
	}

	/** A product's thumbnail: a square PNG in its colour. */
	private byte[] thumbnail(String name) throws IOException {
		for (String[] item : products)
			if (name.equals(item[0] + ".png")) {
				BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				var g = image.createGraphics();
				g.setColor(new Color(Integer.parseInt(item[4], 16)));
				g.fillRect(0, 0, 64, 64);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return png.toByteArray();
			}
		return null;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null && !encoded.isEmpty())
			for (String field : encoded.split("&")) {
				String[] kv = field.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		return fields;
	}

	private static String reply(boolean success, String message, String parameters) {
		return "{\"success\":" + success + ",\"message\":" + quote(message) + ",\"parameters\":" + parameters + "}";
	}

	private static String object(String... keysAndValues) {
		StringJoiner json = new StringJoiner(",", "{", "}");
		for (int i = 0; i < keysAndValues.length; i += 2)
			json.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
		return json.toString();
	}

	private static String quote(String s) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : s.toCharArray())
			json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return json.append('"').toString();
	}
}
