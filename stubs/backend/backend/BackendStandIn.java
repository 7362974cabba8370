/*
 * Stand-in for the app's backend (every *.example host) and for WeChat's sign-in API, which cannot
 * be had here: a small HTTP server on a loopback port, compiled with the tests. It answers by path,
 * whatever the host, from the request and what it holds. start() points the app's OkGo stand-in at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendStandIn implements HttpHandler {

    private static class Account {
        String password;
        boolean company;
        boolean infoComplete;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> unionids = new HashMap<>();
    private final Map<String, String> wechatTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    /** Starts on a free loopback port and sends the app's requests here. */
    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.server.getAddress().getPort());
        return backend;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(OkGo.BASE_URL_PROPERTY);
    }

    /** The last SMS code sent to this phone, as the console shows it. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The company fills in its info on the server's own page. */
    public synchronized void completeInfo(String phone) {
        accounts.get(phone).infoComplete = true;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parts = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject out = new JSONObject();
            switch (path) {
                case "/api/code": {
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(p.get("phone"), code);
                    System.out.println("[backend] SMS code for " + p.get("phone") + ": " + code);
                    out.put("code", 1001);
                    break;
                }
                case "/api/register":
                    if (!codeMatches(p)) {
                        out.put("code", 4004).put("message", "验证码错误");
                    } else if (accounts.containsKey(p.get("phone"))) {
                        out.put("code", 4001).put("message", "手机号已存在");
                    } else {
                        Account account = new Account();
                        account.password = p.get("password");
                        account.company = "1".equals(p.get("qy"));
                        accounts.put(p.get("phone"), account);
                        out.put("code", 1001);
                    }
                    break;
                case "/api/password":
                    if (!codeMatches(p)) {
                        out.put("code", 4004).put("massage", "验证码错误");
                    } else if (!accounts.containsKey(p.get("phone"))) {
                        out.put("code", 4001).put("massage", "账号不存在");
                    } else if (!String.valueOf(p.get("password")).equals(p.get("repassword"))) {
                        out.put("code", 4002).put("massage", "密码填写不一致");
                    } else {
                        accounts.get(p.get("phone")).password = p.get("password");
                        out.put("code", 1001);
                    }
                    break;
                case "/home/login": {
                    // The credentials are taken from the posted form only, never from the URL.
                    p = parseForm(new String(body, StandardCharsets.UTF_8));
                    Account account = accounts.get(p.get("account"));
                    if (account == null) {
                        out.put("code", 4002).put("message", "账号不存在");
                    } else if (!account.password.equals(p.get("password"))) {
                        out.put("code", 4001).put("message", "密码错误");
                    } else {
                        login(p.get("account"), out);
                    }
                    break;
                }
                case "/home/qyperfect": {
                    String phone = tokens.get(p.get("token"));
                    if (phone == null) {
                        out.put("code", 4003).put("message", "登录已失效");
                    } else if (accounts.get(phone).infoComplete) {
                        out.put("code", 1001);
                    } else {
                        out.put("code", 4001).put("url", base + "/home/qyqyxx?token=" + p.get("token"));
                    }
                    break;
                }
                case "/home/agreement":
                case "/home/pryivacy":
                    send(exchange, 200, "text/html; charset=utf-8",
                            Files.readAllBytes(Paths.get("stubs/backend" + path + ".html")));
                    return;
                case "/home/wechatLogin": {
                    String phone = unionids.get(p.get("unionid"));
                    if (phone == null) {
                        out.put("code", 4001).put("message", "请绑定手机号");
                    } else {
                        login(phone, out);
                    }
                    break;
                }
                case "/home/bindwb":
                    if (!codeMatches(p)) {
                        out.put("code", 4004).put("message", "验证码错误");
                    } else {
                        if (!accounts.containsKey(p.get("phone"))) {
                            Account account = new Account();
                            account.password = UUID.randomUUID().toString();
                            accounts.put(p.get("phone"), account);
                        }
                        unionids.put(p.get("unionid"), p.get("phone"));
                        login(p.get("phone"), out);
                    }
                    break;
                case "/home/upload": {
                    if (!parts.containsKey("file")) {
                        out.put("code", 4005).put("message", "没有文件");
                        break;
                    }
                    String name = UUID.randomUUID() + ".jpg";
                    files.put(name, parts.get("file"));
                    out.put("code", 1001).put("url", base + "/files/" + name);
                    break;
                }
                // Any code is accepted here, and the same code always yields the same openid,
                // taken from its hash. WeChat instead checks appid and secret, lets each code be
                // used only once, and also returns refresh_token and scope.
                case "/sns/oauth2/access_token": {
                    String accessToken = UUID.randomUUID().toString();
                    String openid = "o" + Integer.toHexString(String.valueOf(p.get("code")).hashCode());
                    wechatTokens.put(accessToken, openid);
                    out.put("access_token", accessToken).put("openid", openid).put("expires_in", 7200);
                    break;
                }
                // Answers with fewer fields than WeChat, which also returns province, city,
                // country and privilege. Here the unionid is the openid with a u in front, and
                // headimgurl points at this server's /files path.
                case "/sns/userinfo": {
                    String openid = wechatTokens.get(p.get("access_token"));
                    if (openid == null || !openid.equals(p.get("openid"))) {
                        out.put("errcode", 40001).put("errmsg", "invalid credential");
                    } else {
                        out.put("openid", openid).put("unionid", "u" + openid).put("nickname", "微信用户" + openid.substring(1, 5))
                                .put("headimgurl", base + "/files/" + openid + ".jpg").put("sex", 1);
                    }
                    break;
                }
                default:
                    if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                        send(exchange, 200, "image/jpeg", files.get(path.substring(7)));
                    } else {
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean codeMatches(Map<String, String> p) {
        return p.get("code") != null && p.get("code").equals(codes.get(p.get("phone")));
    }

    /** 1001 and a new token for a company, 1002 for a person. */
    private void login(String phone, JSONObject out) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        out.put("code", accounts.get(phone).company ? 1001 : 1002).put("token", token);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form == null) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Each part's name and raw content; the bytes are read as ISO-8859-1 so that none change. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
