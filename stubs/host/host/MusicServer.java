// Stand-in for the app's server (http://music.example and the image host http://host.example): a
// small working backend on a loopback port. It answers the app's requests from the plain data files
// in its folder (words.json, messages.json, ads.json and the image files); accounts and feedback
// live while it runs. The app reaches it through the JVM's HTTP proxy setting.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicServer {
	private static final String API = "/index.php/";

	private final File mDataDir;
	private final HttpServer mServer;
	private final Map<String, String> mAccounts = new ConcurrentHashMap<String, String>();
	/** Each feedback posted: username, mobile, strmessage. */
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	/** The URL of each request, as it came. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	public MusicServer(File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		try {
			if (path.startsWith(API)) {
				Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
				params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				send(exchange, 200, answer(path.substring(API.length()), params).getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(mDataDir, path);
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String answer(String call, Map<String, String> params) throws Exception {
		switch (call) {
		case "account/login":
			return params.get("pwd").equals(mAccounts.get(params.get("username"))) ? "1" : "0";
		case "account/reg":
			return mAccounts.putIfAbsent(params.get("username"), params.get("pwd")) == null ? "1" : "-1";
		case "update/updatedata":
			return newer("words.json", "adddatetime", params.get("timestamp"), null, null).toString();
		case "news/getnewslist":
			return newer("messages.json", "addtime", params.get("timestamp"), null, null).toString();
		case "ad/getadlist":
			// the app sends this timestamp in double quotes
			return newer("ads.json", "adddatetime", params.get("timestamp").replace("\"", ""), "adpostion",
					params.get("postion")).toString();
		case "message/savemessage":
			feedback.add(params);
			return "1";
		default:
			throw new IllegalArgumentException("no such call: " + call);
		}
	}

	/** The items of a data file added after the timestamp ("0": all), where key has that value. */
	private JSONArray newer(String file, String timeKey, String timestamp, String key, String value)
			throws Exception {
		JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(mDataDir, file).toPath()),
				StandardCharsets.UTF_8));
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.getString(timeKey).compareTo(timestamp) > 0
					&& (key == null || item.getString(key).equals(value))) {
				result.put(item);
			}
		}
		return result;
	}

	private static Map<String, String> parse(String form) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
