// Stand-in for the app's member site (the PHP endpoints under WebConstants.WEB_HOME), for local
// runs and tests only. It is NOT the real server: members live in memory, no mail is sent and
// nothing is persisted. Plain JDK only (com.sun.net.httpserver), bound to 127.0.0.1.
//
// Run:   java stubs/member-site/MemberSite.java [port]      (default port 18080)
// Tests: MemberSite site = MemberSite.start(0); ... site.port() ... site.stop();
//
// Every endpoint reads application/x-www-form-urlencoded UTF-8 parameters (POST body, plus the
// query string) and answers HTTP 200 with {"returnCode":int,"returnMessage":string,"entity":...}
// as GHHandler reads it: returnCode 1 = success, 0 or below = refused (message in Korean).
package kissmiss.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MemberSite {

    public static final int DEFAULT_PORT = 18080;
    /** Same name as WebConstants.SERVER_COOKIE_NAME. */
    public static final String COOKIE_NAME = "ck_mb_app";

    public static final String PATH_LOGIN = "/bbs/login_check_rest.php";
    public static final String PATH_FIND_PASSWORD = "/bbs/password_lost2_rest.php";
    public static final String PATH_USER_INFO = "/bbs/userInfo.php";
    public static final String PATH_SETTING = "/bbs/setting.php";
    public static final String PATH_JOIN = "/bbs/register_form_rest.php";
    public static final String PATH_PUSH_REGISTER = "/pushBasic/register.php";

    private static final int MAX_BODY = 1 << 20;

    /** One stored member. Guarded by the MemberSite monitor. */
    private static final class Member {
        String id, password, name, nick, email, hp;
        String push = "0";        // mb_8: "0" = push on (set on join), "-1" = off
        String storeType = "";    // mb_9
        String pushToken = "";    // mb_10 (registrationKey / push token)
    }

    /** Result of one request: code, message and entity JSON (already encoded, or "null"). */
    private static final class Reply {
        final int code; final String message; final String entity; String setCookie;
        Reply(int code, String message, String entity) { this.code = code; this.message = message; this.entity = entity; }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Member> members = new LinkedHashMap<>();           // by mb_id
    private final Map<String, String> sessions = new ConcurrentHashMap<>();      // cookie value -> mb_id
    private final SecureRandom random = new SecureRandom();

    private MemberSite(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port; see {@link #port()}). */
    public static MemberSite start(int port) throws IOException {
        MemberSite site = new MemberSite(port);
        site.server.start();
        return site;
    }

    public int port() { return server.getAddress().getPort(); }

    /** Base URL to use in place of WebConstants.WEB_HOME, e.g. http://127.0.0.1:18080 */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MemberSite site = start(port);
        System.out.println("MemberSite (stand-in for the app's member site) listening on " + site.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!"POST".equals(method) && !"GET".equals(method)) {
                send(ex, 405, new Reply(-1, "허용되지 않는 요청 방식입니다.", "null"));
                return;
            }
            Map<String, String> p;
            try {
                p = readParams(ex);
            } catch (IllegalArgumentException bad) {
                send(ex, 400, new Reply(-1, "요청 형식이 올바르지 않습니다.", "null"));
                return;
            }
            String session = cookie(ex, COOKIE_NAME);
            Reply r;
            switch (ex.getRequestURI().getPath()) {
                case PATH_LOGIN:          r = login(p); break;
                case PATH_JOIN:           r = join(p); break;
                case PATH_FIND_PASSWORD:  r = findPassword(p); break;
                case PATH_USER_INFO:      r = userInfo(p, session); break;
                case PATH_SETTING:        r = setting(p, session); break;
                case PATH_PUSH_REGISTER:  r = pushRegister(p, session); break;
                default:
                    send(ex, 404, new Reply(-1, "페이지를 찾을 수 없습니다.", "null"));
                    return;
            }
            send(ex, 200, r);
        } catch (RuntimeException e) {
            send(ex, 500, new Reply(-1, "서버 오류가 발생했습니다.", "null"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, Reply r) throws IOException {
        byte[] body = ("{\"returnCode\":" + r.code + ",\"returnMessage\":" + quote(r.message)
                + ",\"entity\":" + r.entity + "}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Query string and urlencoded body, decoded as UTF-8; the first value of a name wins. */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = readBody(ex.getRequestBody());
        if (!body.isEmpty()) {
            if (type != null && !type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                // No caller of Api sends a File, so multipart is not supported.
                throw new IllegalArgumentException("unsupported content type " + type);
            }
            Map<String, String> fromBody = new HashMap<>();
            parseForm(body, fromBody);
            p.putAll(fromBody);   // body beats query string
        }
        return p;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            if (buf.size() + n > MAX_BODY) throw new IllegalArgumentException("body too large");
            buf.write(chunk, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);   // percent-encoded UTF-8, or raw UTF-8
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    /** Reads one cookie; tolerates RFC 2109 style headers ($Version, $Path) and quoted values. */
    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq < 0) continue;
                if (!part.substring(0, eq).trim().equals(name)) continue;
                String v = part.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    /** Login: mb_id, mb_password, storeType, registrationKey. Sets the session cookie. */
    private synchronized Reply login(Map<String, String> p) {
        String id = param(p, "mb_id");
        String pw = p.getOrDefault("mb_password", "");
        if (id.isEmpty() || pw.isEmpty()) return new Reply(-1, "아이디와 비밀번호를 입력해주세요.", "null");
        Member m = members.get(id);
        if (m == null || !m.password.equals(pw)) return new Reply(0, "아이디 또는 비밀번호가 일치하지 않습니다.", "null");
        String storeType = param(p, "storeType");
        String key = param(p, "registrationKey");
        if (!storeType.isEmpty()) m.storeType = storeType;
        if (!key.isEmpty()) m.pushToken = key;
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b));
        sessions.put(token.toString(), m.id);
        Reply r = new Reply(1, m.nick + "님 환영합니다.", json(m));
        r.setCookie = COOKIE_NAME + "=" + token + "; Path=/";
        return r;
    }

    /** Join: mb_id, mb_password, mb_password_re, mb_name, mb_nick, mb_email, mb_9, mb_10, mb_hp. */
    private synchronized Reply join(Map<String, String> p) {
        String id = param(p, "mb_id");
        String pw = p.getOrDefault("mb_password", "");
        String pwRe = p.getOrDefault("mb_password_re", "");
        String name = param(p, "mb_name");
        String nick = param(p, "mb_nick");
        String email = param(p, "mb_email");
        if (id.isEmpty()) return new Reply(-1, "아이디를 입력해주세요.", "null");
        if (pw.isEmpty()) return new Reply(-1, "비밀번호를 입력해주세요.", "null");
        if (name.isEmpty()) return new Reply(-1, "이름을 입력해주세요.", "null");
        if (!pw.equals(pwRe)) return new Reply(-2, "비밀번호가 같지 않습니다.", "null");
        if (members.containsKey(id)) return new Reply(-3, "이미 사용중인 아이디입니다.", "null");
        if (!email.isEmpty() && byEmail(email) != null) return new Reply(-4, "이미 사용중인 이메일입니다.", "null");
        Member m = new Member();
        m.id = id;
        m.password = pw;
        m.name = name;
        // The join screen does not require a nickname, but the app treats an empty mb_nick as
        // "not logged in" (IntroActivity) and greets by it (SignComplete), so fall back to the name.
        m.nick = nick.isEmpty() ? name : nick;
        m.email = email;
        m.hp = param(p, "mb_hp");
        m.push = "0";
        m.storeType = param(p, "mb_9");
        m.pushToken = param(p, "mb_10");
        members.put(id, m);
        return new Reply(1, "회원가입이 완료되었습니다.", json(m));
    }

    /** Find password: mb_email (the app passes whatever was typed in that field). */
    private synchronized Reply findPassword(Map<String, String> p) {
        String email = param(p, "mb_email");
        if (email.isEmpty()) return new Reply(-1, "이메일을 입력해주세요.", "null");
        Member m = byEmail(email);
        if (m == null) return new Reply(0, "등록되지 않은 이메일입니다.", "null");
        return new Reply(1, m.email + " 주소로 비밀번호 재설정 안내 메일을 발송했습니다.", "null");
    }

    /** User info: mb_id (session cookie used when mb_id is absent). */
    private synchronized Reply userInfo(Map<String, String> p, String session) {
        Object who = identify(param(p, "mb_id"), session);
        if (who instanceof Reply) return (Reply) who;
        Member m = (Member) who;
        return new Reply(1, "회원 정보입니다.", json(m));
    }

    /** Setting: mb_id, mb_8 ("0" push on, "-1" push off). */
    private synchronized Reply setting(Map<String, String> p, String session) {
        Object who = identify(param(p, "mb_id"), session);
        if (who instanceof Reply) return (Reply) who;
        Member m = (Member) who;
        String value = param(p, "mb_8");
        if (value.isEmpty()) return new Reply(-1, "설정값이 없습니다.", "null");
        m.push = value;
        String msg = "-1".equals(value) ? "푸시 알림 수신을 해제했습니다." : "푸시 알림 수신을 설정했습니다.";
        return new Reply(1, msg, json(m));
    }

    /** Push register: userID, token, storeNumber (session cookie used when userID is absent). */
    private synchronized Reply pushRegister(Map<String, String> p, String session) {
        String token = param(p, "token");
        String store = param(p, "storeNumber");
        if (token.isEmpty()) return new Reply(-1, "푸시 토큰이 없습니다.", "null");
        Object who = identify(param(p, "userID"), session);
        if (who instanceof Reply) return (Reply) who;
        Member m = (Member) who;
        m.pushToken = token;
        if (!store.isEmpty()) m.storeType = store;
        return new Reply(1, "푸시가 등록되었습니다.", json(m));
    }

    /**
     * The app names the member by a parameter (mb_id / userID) and also sends its session cookie.
     * The parameter decides; the cookie is used when the parameter is empty. A valid session of a
     * different member is refused.
     */
    private Object identify(String id, String session) {
        String sessionId = session == null ? null : sessions.get(session);
        if (id.isEmpty()) {
            if (sessionId == null) return new Reply(-1, "로그인이 필요합니다.", "null");
            id = sessionId;
        } else if (sessionId != null && !sessionId.equals(id)) {
            return new Reply(-5, "로그인 정보가 일치하지 않습니다.", "null");
        }
        Member m = members.get(id);
        if (m == null) return new Reply(0, "존재하지 않는 회원입니다.", "null");
        return m;
    }

    private Member byEmail(String email) {
        for (Member m : members.values()) {
            if (!m.email.isEmpty() && m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    // ------------------------------------------------------------------ JSON

    /** The member as the app reads it (mb_id, mb_nick, mb_8 ...); never the password. */
    private static String json(Member m) {
        return "{\"mb_id\":" + quote(m.id)
                + ",\"mb_name\":" + quote(m.name)
                + ",\"mb_nick\":" + quote(m.nick)
                + ",\"mb_email\":" + quote(m.email)
                + ",\"mb_hp\":" + quote(m.hp)
                + ",\"mb_8\":" + quote(m.push)
                + ",\"mb_9\":" + quote(m.storeType)
                + ",\"mb_10\":" + quote(m.pushToken) + "}";
    }

    private static String quote(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':  b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\f': b.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
