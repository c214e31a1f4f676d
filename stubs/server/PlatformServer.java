/*
 * Stand-in for the vendor platform the app asks on port 8099 under the names p1.platform.example
 * (school search), p1.campus.example (update check) and mp.example (feedback); stubs/hosts points
 * those names at this machine. It is not that platform: a small working replacement for this
 * project's tests and tries, written from the app's calls. It knows the schools and app versions
 * in the tables below and keeps the feedback it is sent in memory. It answers nothing for the
 * client-registration action, and nothing here stands in for the licence host, which stays
 * unreachable.
 *
 * By hand: java stubs/server/PlatformServer.java [port]   (default 8099)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    // school code | name | address of its teaching-administration server
    static final String[][] SCHOOLS = {
            {"10001", "示范大学", "http://localhost:8081/jw2011"},
    };
    // app | version | file | what the version brings
    static final String[][] VERSIONS = {
            {"JW", "1.0", "jw-1.0.apk", "首个版本"},
            {"JW", "1.1", "jw-1.1.apk", "新增考试安排提醒，修正课表显示问题"},
    };
    /** Feedback received: customer id, type (S or T), school code, text. */
    public static final List<String[]> feedback = new ArrayList<>();

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("platform stand-in on port " + server.getAddress().getPort());
    }

    /** Starts the server once; a port already taken is taken to be this server running by hand. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", PlatformServer::handle);
        server.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        String action = p.getOrDefault("action", "");
        if (path.equals("/mp/wap/wapController.jsp") && action.equals("get_schoolinfo")) {
            reply(ex, 200, schools(unescape(p.getOrDefault("xxmc", ""))));
        } else if (path.equals("/MP/wap/wapController.jsp") && action.equals("update_app")) {
            reply(ex, 200, update(p.getOrDefault("app_name", ""), p.getOrDefault("version", "")));
        } else if (path.equals("/MP/wap/wapController.jsp") && action.equals("clientinfo")) {
            reply(ex, 200, "");
        } else if (path.equals("/MP/wap/mp_customerfeedbackAction.do") && "ADD".equals(p.get("hidOption"))) {
            String text = unescape(p.getOrDefault("feedback_centent", ""));
            if (text.isEmpty() || p.get("customer_id") == null) {
                reply(ex, 200, "failure");
                return;
            }
            synchronized (feedback) {
                feedback.add(new String[] {p.get("customer_id"), p.get("customer_type"), p.get("xxdm"), text});
            }
            reply(ex, 200, "success");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    /** The schools whose name holds the text; empty when none does. */
    static String schools(String name) {
        StringBuilder b = new StringBuilder();
        for (String[] s : SCHOOLS)
            if (!name.isEmpty() && s[1].contains(name))
                b.append(b.length() == 0 ? "[" : ",").append(String.format("{\"xxdm\":\"%s\",\"xxmc\":\"%s\",\"url\":\"%s\"}", s[0], s[1], s[2]));
        return b.length() == 0 ? "" : b.append("]").toString();
    }

    /** The newest version of the app when it is newer than the one asked about; empty otherwise. */
    static String update(String app, String version) {
        String[] newest = null;
        for (String[] v : VERSIONS)
            if (v[0].equals(app) && (newest == null || compare(v[1], newest[1]) > 0)) newest = v;
        if (newest == null || compare(newest[1], version) <= 0) return "";
        return String.format("{\"version\":\"%s\",\"file\":\"%s\",\"memo\":\"%s\"}", newest[1], newest[2], newest[3]);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Undoes JavaScript's escape(), which the app puts the text it sends through. */
    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '%' && i + 2 < s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
