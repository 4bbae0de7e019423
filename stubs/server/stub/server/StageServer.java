/*
 * Stands in for the account and custom-stage server the app talks to (NetworkUtils' two bases),
 * which can't be had here. A plain JDK program (com.sun.net.httpserver) on 127.0.0.1 only; both
 * bases of the app point at the one base URL it prints. Data stays in memory.
 *
 * Protocol. Requests are POST application/x-www-form-urlencoded UTF-8 (values URL-decoded; a query
 * string is read too). Replies are text/xml UTF-8, one element per line (the app joins lines with
 * no separator). Unknown paths get 404.
 *
 * query_register.jsp  ui (email), un (name), pw (SHA-1, 40 upper-case hex digits)
 *   -> <account result="N" key=".."/>  1 created (key = new random key), -5 bad email,
 *      -6 email in use, -7 empty name, -8 bad password. key is "" unless N is 1.
 * query_login.jsp     ui, pw
 *   -> <account key=".." name=".."/> when id and password match, else <account/>.
 * query_custom.jsp    ro, bo, ln ("all" = any language), sb (0 score, other newest), kw, mn, ms, nm
 *   -> <list> then one <custom no id name lang title filename score level date/> a line, </list>.
 *      Rows with that robot and board (and language); kw (case-insensitive contains) on title,
 *      author name or author id; sb=0: score DESC, no DESC, cursor score<ms OR (score=ms AND
 *      no<=mn); else no DESC, cursor no<=mn; -1 = no cursor; at most nm rows (default 20).
 *      id is the author's id (email), name the author's account name.
 * query_delete.jsp    no, ui, uk
 *   -> 200 <delete result="1" no=".."/> when ui/uk are the stage author's id and key;
 *      403 <delete result="-2"/> otherwise; 404 <delete result="-1"/> for an unknown stage.
 * query_level.jsp     no, ui, lv (int; the app sends -1 solved, 1 failed)
 *   -> level += lv; 200 <level result="1" no=".." level=".."/>; 404 / 400 (bad lv) with result -1.
 * query_score.jsp     no, ui, lv (the recommend call; ui and lv are not read)
 *   -> score += 1; 200 <score result="1" no=".." score=".."/>; 404 with result -1.
 * query_save.jsp      ui, uk, ro (robot), bo (board: zoo or town), ln (language), ti (title),
 *                     fn (file name), ow (1 = overwrite), st (the stage XML text)
 *   -> <save result="N" no=".." date=".."/> (no and date only when N is 1). N: 1 saved;
 *      -7 ui or uk empty, -5 unknown user, -6 wrong key; -11 empty title, -12 empty file name;
 *      -10 empty robot or language, or a board not zoo/town; -14 file name not usable as a file
 *      ('/', '\', "." or ".."); -8 empty stage XML;
 *      -9 stage XML not well-formed or its root lacks initialPlace, initialOrientation or
 *      targetPlace; -13 this user already has a stage with this file name and ow is not 1.
 *      Overwriting keeps the stage's no, score and level; date is new on every save (text
 *      "yyyy-MM-dd HH:mm:ss.SSS", strictly increasing).
 * GET <userId>/<fileName>  (the app's url: base + id + "/" + filename, raw or %-encoded)
 *   -> 200 the stage XML text as uploaded, 404 if none.
 *
 * Start: java -cp <classes> stub.server.StageServer [port (0 = free port)]
 *        (prints http://127.0.0.1:PORT/). From a test: StageServer s = StageServer.start(0);
 *        System.setProperty("stack.server", s.baseUrl()); ... s.stop();
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public final class StageServer implements HttpHandler {

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter
			.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

	static final class Account {
		String id;
		String name;
		String password;
		String key;
	}

	static final class StoredStage {
		int no;
		String userId;
		String robot;
		String board;
		String lang;
		String title;
		String fileName;
		int score;
		int level;
		String date;
		String text;
	}

	/** score DESC then no DESC when byScore, else no DESC */
	static final class StageOrder implements Comparator<StoredStage> {
		private final boolean byScore;

		StageOrder(boolean byScore) {
			this.byScore = byScore;
		}

		@Override
		public int compare(StoredStage a, StoredStage b) {
			if (byScore && a.score != b.score) {
				return Integer.compare(b.score, a.score);
			}
			return Integer.compare(b.no, a.no);
		}
	}

	static final class Reply {
		final int status;
		final String body;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final TreeMap<Integer, StoredStage> stages = new TreeMap<Integer, StoredStage>();
	private final SecureRandom random = new SecureRandom();
	private int nextNo = 1;
	private long lastStamp;
	private HttpServer server;

	public static StageServer start(int port) throws IOException {
		final StageServer stageServer = new StageServer();
		final InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		stageServer.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		stageServer.server.createContext("/", stageServer);
		stageServer.server.start();
		return stageServer;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		final StageServer stageServer = start(port);
		System.out.println(stageServer.baseUrl());
		System.out.flush();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			if (path.startsWith("query_") && path.endsWith(".jsp")) {
				reply = query(path, readForm(exchange));
			} else {
				reply = file(path);
			}
		} catch (Exception e) {
			reply = new Reply(500, "<error/>\n");
		}
		final byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(reply.status, bytes.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized Reply query(String path, Map<String, String> form) {
		switch (path) {
		case "query_register.jsp":
			return register(form);
		case "query_login.jsp":
			return login(form);
		case "query_custom.jsp":
			return list(form);
		case "query_delete.jsp":
			return delete(form);
		case "query_level.jsp":
			return level(form);
		case "query_score.jsp":
			return score(form);
		case "query_save.jsp":
			return save(form);
		default:
			return new Reply(404, "<error/>\n");
		}
	}

	private Reply register(Map<String, String> form) {
		final String id = value(form, "ui");
		final String name = value(form, "un");
		final String password = value(form, "pw");
		int result = 1;
		if (!id.matches("[^@\\s]+@[^@\\s]+")) {
			result = -5;
		} else if (name.trim().isEmpty()) {
			result = -7;
		} else if (!password.matches("[0-9A-F]{40}")) {
			result = -8;
		} else if (accounts.containsKey(id)) {
			result = -6;
		}
		String key = "";
		if (result == 1) {
			final Account account = new Account();
			account.id = id;
			account.name = name;
			account.password = password;
			account.key = newKey();
			accounts.put(id, account);
			key = account.key;
		}
		return ok("<account result=\"" + result + "\" key=\"" + escape(key) + "\"/>");
	}

	private Reply login(Map<String, String> form) {
		final Account account = accounts.get(value(form, "ui"));
		if (account == null || !account.password.equals(value(form, "pw"))) {
			return ok("<account/>");
		}
		return ok("<account key=\"" + escape(account.key) + "\" name=\"" + escape(account.name) + "\"/>");
	}

	private Reply list(Map<String, String> form) {
		final String robot = value(form, "ro");
		final String board = value(form, "bo");
		final String lang = value(form, "ln");
		final String keyword = value(form, "kw").toLowerCase(Locale.ROOT);
		final int sortBy = number(form, "sb", 0);
		final int lastNo = number(form, "mn", -1);
		final int lastScore = number(form, "ms", -1);
		final int count = number(form, "nm", 20);
		final List<StoredStage> rows = new ArrayList<StoredStage>();
		for (StoredStage stage : stages.values()) {
			if (!stage.robot.equals(robot) || !stage.board.equals(board)) {
				continue;
			}
			if (!"all".equals(lang) && !stage.lang.equals(lang)) {
				continue;
			}
			if (!keyword.isEmpty() && !stage.title.toLowerCase(Locale.ROOT).contains(keyword)
					&& !authorName(stage).toLowerCase(Locale.ROOT).contains(keyword)
					&& !stage.userId.toLowerCase(Locale.ROOT).contains(keyword)) {
				continue;
			}
			if (sortBy == 0) {
				if (lastScore != -1 && !(stage.score < lastScore
						|| (stage.score == lastScore && (lastNo == -1 || stage.no <= lastNo)))) {
					continue;
				}
			} else if (lastNo != -1 && stage.no > lastNo) {
				continue;
			}
			rows.add(stage);
		}
		rows.sort(new StageOrder(sortBy == 0));
		final StringBuilder body = new StringBuilder("<list>\n");
		for (int i = 0; i < rows.size() && i < count; i++) {
			final StoredStage stage = rows.get(i);
			body.append("<custom no=\"").append(stage.no)
					.append("\" id=\"").append(escape(stage.userId))
					.append("\" name=\"").append(escape(authorName(stage)))
					.append("\" lang=\"").append(escape(stage.lang))
					.append("\" title=\"").append(escape(stage.title))
					.append("\" filename=\"").append(escape(stage.fileName))
					.append("\" score=\"").append(stage.score)
					.append("\" level=\"").append(stage.level)
					.append("\" date=\"").append(escape(stage.date))
					.append("\"/>\n");
		}
		body.append("</list>");
		return ok(body.toString());
	}

	private Reply delete(Map<String, String> form) {
		final StoredStage stage = stages.get(number(form, "no", -1));
		if (stage == null) {
			return new Reply(404, line("<delete result=\"-1\"/>"));
		}
		final Account author = accounts.get(stage.userId);
		if (author == null || !stage.userId.equals(value(form, "ui")) || !author.key.equals(value(form, "uk"))) {
			return new Reply(403, line("<delete result=\"-2\"/>"));
		}
		stages.remove(stage.no);
		return ok("<delete result=\"1\" no=\"" + stage.no + "\"/>");
	}

	private Reply level(Map<String, String> form) {
		final StoredStage stage = stages.get(number(form, "no", -1));
		if (stage == null) {
			return new Reply(404, line("<level result=\"-1\"/>"));
		}
		final int change;
		try {
			change = Integer.parseInt(value(form, "lv").trim());
		} catch (NumberFormatException e) {
			return new Reply(400, line("<level result=\"-1\"/>"));
		}
		stage.level += change;
		return ok("<level result=\"1\" no=\"" + stage.no + "\" level=\"" + stage.level + "\"/>");
	}

	private Reply score(Map<String, String> form) {
		final StoredStage stage = stages.get(number(form, "no", -1));
		if (stage == null) {
			return new Reply(404, line("<score result=\"-1\"/>"));
		}
		stage.score++;
		return ok("<score result=\"1\" no=\"" + stage.no + "\" score=\"" + stage.score + "\"/>");
	}

	private Reply save(Map<String, String> form) {
		final String id = value(form, "ui");
		final String key = value(form, "uk");
		final String robot = value(form, "ro");
		final String board = value(form, "bo");
		final String lang = value(form, "ln");
		final String title = value(form, "ti");
		final String fileName = value(form, "fn");
		final String text = value(form, "st");
		final Account account = accounts.get(id);
		int result = 1;
		if (id.isEmpty() || key.isEmpty()) {
			result = -7;
		} else if (account == null) {
			result = -5;
		} else if (!account.key.equals(key)) {
			result = -6;
		} else if (title.trim().isEmpty()) {
			result = -11;
		} else if (fileName.trim().isEmpty()) {
			result = -12;
		} else if (robot.isEmpty() || lang.isEmpty() || !("zoo".equals(board) || "town".equals(board))) {
			result = -10;
		} else if (fileName.contains("/") || fileName.contains("\\") || ".".equals(fileName) || "..".equals(fileName)) {
			result = -14;
		} else if (text.trim().isEmpty()) {
			result = -8;
		} else if (!isStage(text)) {
			result = -9;
		}
		if (result != 1) {
			return ok("<save result=\"" + result + "\"/>");
		}
		StoredStage stage = null;
		for (StoredStage stored : stages.values()) {
			if (stored.userId.equals(id) && stored.fileName.equals(fileName)) {
				stage = stored;
			}
		}
		if (stage != null && !"1".equals(value(form, "ow"))) {
			return ok("<save result=\"-13\"/>");
		}
		if (stage == null) {
			stage = new StoredStage();
			stage.no = nextNo++;
			stage.userId = id;
			stage.fileName = fileName;
			stages.put(stage.no, stage);
		}
		stage.robot = robot;
		stage.board = board;
		stage.lang = lang;
		stage.title = title;
		stage.text = text;
		stage.date = newDate();
		return ok("<save result=\"1\" no=\"" + stage.no + "\" date=\"" + escape(stage.date) + "\"/>");
	}

	private synchronized Reply file(String path) {
		final int slash = path.lastIndexOf('/');
		if (slash > 0) {
			final String id = path.substring(0, slash);
			final String fileName = path.substring(slash + 1);
			for (StoredStage stage : stages.values()) {
				if (stage.userId.equals(id) && stage.fileName.equals(fileName)) {
					return new Reply(200, stage.text);
				}
			}
		}
		return new Reply(404, "<error/>\n");
	}

	private static boolean isStage(String text) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			final Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
			return root.hasAttribute("initialPlace") && root.hasAttribute("initialOrientation")
					&& root.hasAttribute("targetPlace");
		} catch (Exception e) {
			return false;
		}
	}

	private String authorName(StoredStage stage) {
		final Account author = accounts.get(stage.userId);
		return author == null ? "" : author.name;
	}

	private String newKey() {
		final byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		final StringBuilder key = new StringBuilder();
		for (byte b : bytes) {
			key.append(String.format("%02X", b & 0xff));
		}
		return key.toString();
	}

	private String newDate() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return DATE_FORMAT.format(Instant.ofEpochMilli(lastStamp));
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		final Map<String, String> form = new HashMap<String, String>();
		final String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, form);
		}
		final InputStream in = exchange.getRequestBody();
		parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
		in.close();
		return form;
	}

	private static void parseForm(String text, Map<String, String> form) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			final int equals = pair.indexOf('=');
			final String name = equals < 0 ? pair : pair.substring(0, equals);
			final String value = equals < 0 ? "" : pair.substring(equals + 1);
			form.put(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// a raw value with a stray '%' (the app sends kw unencoded) is kept as it came
			return text;
		}
	}

	private static String value(Map<String, String> form, String name) {
		final String value = form.get(name);
		return value == null ? "" : value;
	}

	private static int number(Map<String, String> form, String name, int fallback) {
		try {
			return Integer.parseInt(value(form, name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Reply ok(String element) {
		return new Reply(200, line(element));
	}

	private static String line(String element) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + element + "\n";
	}

	static String escape(String text) {
		final StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			case '\t':
			case '\n':
			case '\r':
				// kept as character references: the app reads the reply line by line
				out.append("&#").append((int) c).append(';');
				break;
			default:
				if (c >= 0x20) {
					out.append(c);
				}
				break;
			}
		}
		return out.toString();
	}
}
