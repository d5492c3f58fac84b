// Stand-in of the app's server: a small in-memory HTTP server on 127.0.0.1 serving the app's one API
// under /api/v1/, computing every answer from its Store (seeded by Seed from seed.json).
// It reads the HTTP requests itself (a ServerSocket, not com.sun.net.httpserver): the app's
// multipart uploads put unencoded values with spaces in the request line, which the JDK server
// refuses with 400 before any handler runs.
package stubserver;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final String BASE_PATH = "/api/v1/";
    private static final int PAGE_SIZE = 10;
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /** doc_type values handed out at login, and the docs they name. */
    private static final String[][] DOC_TYPES = {{"about", "1", "关于APP"}, {"help", "2", "帮助文档"}, {"agreement", "3", "用户服务协议"}};
    private static final int ADVICE = 1;
    private static final int HITCH = 2;
    private static final String[] TASK_STATUS_TEXT = {"未报名", "进行中", "审核中", "已取消", "未通过", "已完成"};
    private static final String[] PROGRESS_TEXT = {"进行中", "已结束", "未开始"};

    private final Store store;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket serverSocket;
    private ExecutorService workers;
    private String baseUrl;

    /** A refused request: errcode and the message the app toasts. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A whole HTTP answer. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Serves the seed on the class path (/seed.json). */
    public StubServer() throws IOException {
        this(Seed.load(null));
    }

    public StubServer(Store store) {
        this.store = store;
    }

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:41234/api/v1/ */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + serverSocket.getLocalPort() + BASE_PATH;
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket listening = serverSocket;
        workers.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    final Socket socket = listening.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return baseUrl;
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            workers.shutdownNow();
            serverSocket = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public Store store() {
        return store;
    }

    /** The SMS code last sent to this phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            Store.SmsCode code = store.codes.get(phone);
            return code == null ? null : code.code;
        }
    }

    /** Usage: StubServer [port] [seed.json path]. Serves until killed. */
    public static void main(String[] args) throws Exception {
        Store store = Seed.load(args.length > 1 ? args[1] : null);
        StubServer server = new StubServer(store);
        System.out.println("Stub server: " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.indexOf(' ') < 0) {
                return;
            }
            // The target may hold spaces: the method ends at the first space, the version starts
            // after the last one.
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(' ');
            String method = requestLine.substring(0, first);
            String target = last > first ? requestLine.substring(first + 1, last) : requestLine.substring(first + 1);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String length = headers.get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            for (int read = 0; read < body.length; ) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Reply reply = handle(method, target, headers.get("content-type"), body);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found")
                    + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private Reply handle(String method, String target, String contentType, byte[] body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String rawQuery = q < 0 ? "" : target.substring(q + 1);
        if (!path.startsWith(BASE_PATH)) {
            return json(envelope(404, "not found", new HashMap<>()));
        }
        path = decode(path.substring(BASE_PATH.length()));
        try {
            synchronized (store) {
                if ("GET".equals(method)) {
                    return get(path, params(rawQuery));
                }
                Map<String, byte[]> parts = new HashMap<>();
                Map<String, String> params = params(rawQuery);
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parts = parts(contentType, body);
                } else {
                    params.putAll(params(new String(body, StandardCharsets.UTF_8)));
                }
                Object data = post(path, params, parts);
                return data instanceof Reply ? (Reply) data : json(envelope(200, "ok", data));
            }
        } catch (Refused r) {
            // data keeps the endpoint's shape, or the app cannot read the message
            boolean list = path.equals("device/orbit") || path.equals("device/warning");
            return json(envelope(r.code, r.getMessage(), list ? new ArrayList<>() : new HashMap<>()));
        }
    }

    /** Query or form fields, URL-decoded. */
    private static Map<String, String> params(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Parts of a multipart body by field name; the boundary comes from the header ("multipart/form-data ;boundary=..."). */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + b.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + b.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headStart = pos + delimiter.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Map<String, Object> envelope(int code, String message, Object data) {
        return obj("errcode", code, "message", message, "data", data);
    }

    private Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply bytes(String type, byte[] body) {
        return body == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)) : new Reply(200, type, body);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- GET: token, doc page, files

    private Reply get(String path, Map<String, String> p) {
        if (path.equals("secure")) {
            return json(envelope(200, "ok", secure(p)));
        }
        if (path.equals("doc")) {
            return doc(p);
        }
        if (path.equals("avatar/default.png")) {
            return bytes("image/png", store.defaultAvatar);
        }
        if (path.startsWith("image/")) {
            return bytes("image/jpeg", store.images.get(path.substring(6)));
        }
        if (path.startsWith("file/") || path.startsWith("thumb/")) {
            boolean thumb = path.startsWith("thumb/");
            Store.FileItem f = seededFile(path.substring(thumb ? 6 : 5));
            if (f == null) {
                return bytes(null, null);
            }
            return thumb ? bytes("image/png", f.thumb) : bytes(f.type == 1 ? "video/mp4" : "image/jpeg", f.bytes);
        }
        throw new Refused(404, "接口不存在: " + path);
    }

    /** GET secure: a fresh token when the signature is the one LoginActivity builds. */
    private Object secure(Map<String, String> p) {
        String timestamp = p.get("timestamp");
        String nonce = p.get("nonce");
        if (timestamp == null || nonce == null || p.get("authtype") == null || p.get("signature") == null) {
            throw new Refused(400, "参数不完整");
        }
        String plain = "company=yunxiang&location=shandong&nonce=" + nonce + "&project=yunjing&timestamp=" + timestamp;
        String expected = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)).toUpperCase();
        if (!expected.equals(p.get("signature"))) {
            throw new Refused(401, "签名错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, 0);
        return obj("token", token, "expires", 7200, "token_time", System.currentTimeMillis() / 1000);
    }

    /** GET doc?account_id&doc_type&token: the About or Help text as a small HTML page. */
    private Reply doc(Map<String, String> p) {
        String token = p.get("token");
        String title = null;
        String text = null;
        for (String[] type : DOC_TYPES) {
            if (type[1].equals(p.get("doc_type"))) {
                title = type[2];
                text = store.docs.get(type[0]);
            }
        }
        if (token == null || !store.tokens.containsKey(token)) {
            title = "无效的请求";
            text = "token无效，请重新登录";
        } else if (text == null) {
            title = "文档不存在";
            text = "没有这个文档";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text.replace("\n", "</p><p>") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- POST

    private Object post(String path, Map<String, String> p, Map<String, byte[]> parts) {
        token(p);
        switch (path) {
            case "code":
                return code(p);
            case "register":
                return register(p);
            case "reset":
                return reset(p);
            case "login":
                return login(p);
            case "system/app":
                return obj("agreement", store.docs.get("agreement"));
            default:
                break;
        }
        Store.Account a = account(p);
        switch (path) {
            case "device/list":
                return obj("list", deviceList(a), "warning_type", store.warning_type, "file_type", store.file_type,
                        "device_file_type", store.file_type);
            case "device/checkIMEI":
                freeDevice(p.get("sn"));
                return obj();
            case "device/bind":
                return bind(a, p, parts);
            case "device/unbind":
                owned(a, p).account_id = 0;
                return obj();
            case "device/cloud":
                owned(a, p).is_cloud = flag(p, "is_cloud");
                return obj();
            case "device/record":
                owned(a, p).is_record = flag(p, "is_record");
                return obj();
            case "device/gps":
                return gps(owned(a, p));
            case "device/orbit":
                return orbit(owned(a, p), p);
            case "pen/get":
                return fence(owned(a, p));
            case "pen/set":
                return setFence(owned(a, p), p);
            case "device/warning":
                return warnings(owned(a, p), number(p, "warning_type_id"));
            case "device/file":
                return files(a, p);
            case "device/fileOperate":
                return fileOperate(a, p);
            case "setInfo":
                return setInfo(a, p, parts);
            case "feedback/list":
                return feedbackList(a, p);
            case "feedback/commit":
                return feedbackCommit(a, p);
            case "task/list":
                return taskList(a, p);
            case "task/read":
                mission(p);
                if (!a.read.contains(number(p, "task_id"))) {
                    a.read.add(number(p, "task_id"));
                }
                return obj();
            case "task/partake":
                return partake(a, p);
            case "task/cancel":
                return cancel(a, p);
            case "task/submit":
                return submit(a, p);
            case "task/reward":
                return obj("reward", a.reward);
            case "task/pickup":
                return pickup(a, p);
            default:
                throw new Refused(404, "接口不存在: " + path);
        }
    }

    // ---------------------------------------------------------------- checks

    private String token(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || !store.tokens.containsKey(token)) {
            throw new Refused(401, "token无效，请重新获取");
        }
        return token;
    }

    /** The account the token was bound to by login; account_id, where sent, must be that account. */
    private Store.Account account(Map<String, String> p) {
        Store.Account a = store.accountOfToken(token(p));
        if (a == null) {
            throw new Refused(401, "请先登录");
        }
        if (p.containsKey("account_id") && !String.valueOf(a.id).equals(p.get("account_id"))) {
            throw new Refused(401, "账号与登录信息不符，请重新登录");
        }
        return a;
    }

    private static String text(Map<String, String> p, String name, String label) {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused(400, "请填写" + label);
        }
        return value.trim();
    }

    private static int number(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            throw new Refused(400, "参数错误: " + name);
        }
    }

    private static String flag(Map<String, String> p, String name) {
        String value = p.get(name);
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new Refused(400, "参数错误: " + name);
        }
        return value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        // wall-clock times from the app are China time, as the seed's fixes are
        format.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return format.parse(text.trim()).getTime();
        } catch (ParseException | RuntimeException e) {
            throw new Refused(400, "时间格式错误: " + text);
        }
    }

    private static void phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused(400, "请输入正确的手机号");
        }
    }

    /** Checks and uses up the code last sent to this phone for this action. */
    private void useCode(String phone, String action, String code) {
        Store.SmsCode sent = store.codes.get(phone);
        if (sent == null || !sent.action.equals(action) || !sent.code.equals(code)) {
            throw new Refused(400, "验证码错误");
        }
        if (System.currentTimeMillis() > sent.expires) {
            throw new Refused(400, "验证码已过期，请重新获取");
        }
        store.codes.remove(phone);
    }

    // ---------------------------------------------------------------- accounts

    private Object code(Map<String, String> p) {
        String phone = p.get("username");
        phone(phone);
        String action = p.get("action");
        Store.Account a = store.account(phone);
        if ("register".equals(action)) {
            if (a != null) {
                throw new Refused(400, "该手机号已注册");
            }
        } else if ("reset".equals(action)) {
            if (a == null) {
                throw new Refused(404, "该手机号未注册");
            }
        } else {
            throw new Refused(400, "参数错误: action");
        }
        Store.SmsCode code = new Store.SmsCode();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.action = action;
        code.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        store.codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code.code);
        return obj("account_id", a == null ? 0 : a.id);
    }

    private Object register(Map<String, String> p) {
        String phone = p.get("username");
        phone(phone);
        if (store.account(phone) != null) {
            throw new Refused(400, "该手机号已注册");
        }
        String password = text(p, "password", "密码");
        useCode(phone, "register", text(p, "code", "验证码"));
        Store.Account a = new Store.Account();
        a.id = store.nextId++;
        a.username = phone;
        a.nickname = phone;
        a.password = p.get("password");
        a.created_at = now();
        store.accounts.add(a);
        return obj();
    }

    private Object reset(Map<String, String> p) {
        String phone = p.get("username");
        phone(phone);
        Store.Account a = store.account(phone);
        if (a == null) {
            throw new Refused(404, "该手机号未注册");
        }
        if (p.containsKey("account_id") && !"0".equals(p.get("account_id")) && !String.valueOf(a.id).equals(p.get("account_id"))) {
            throw new Refused(400, "账号与手机号不符");
        }
        text(p, "password", "新密码");
        useCode(phone, "reset", text(p, "code", "验证码"));
        a.password = p.get("password");
        return obj();
    }

    private Object login(Map<String, String> p) {
        Store.Account a = store.account(text(p, "username", "手机号"));
        if (a == null) {
            throw new Refused(404, "该手机号未注册");
        }
        if (!a.password.equals(p.get("password"))) {
            throw new Refused(400, "密码错误");
        }
        store.tokens.put(p.get("token"), a.id);
        if (p.get("jpush_id") != null) {
            a.jpush_id = p.get("jpush_id");
        }
        a.last_login_at = now();
        Map<String, Object> docTypes = obj();
        for (String[] type : DOC_TYPES) {
            docTypes.put(type[0], type[1]);
        }
        return obj("info", accountInfo(a), "doc_type", docTypes, "feedback_type", obj("advice", ADVICE, "hitch", HITCH),
                "edu", store.edu, "region", store.region);
    }

    private Map<String, Object> accountInfo(Store.Account a) {
        List<Map<String, Object>> devices = deviceList(a);
        return obj("id", a.id, "username", a.username, "nickname", a.nickname, "real_name", a.real_name,
                "id_card", a.id_card, "email", a.email, "headimg", a.headimg != null ? a.headimg : baseUrl + "avatar/default.png",
                "bank_card", a.bank_card, "mobile", a.username, "gender", a.gender, "address", a.address,
                "last_login_at", a.last_login_at, "created_at", a.created_at, "edu_bg_id", a.edu_bg_id,
                "region_id", a.region_id, "device_count", devices.size(), "integral", a.integral, "list", devices,
                "device_file_type", store.file_type, "warning_type", store.warning_type, "file_type", store.file_type);
    }

    private Object setInfo(Store.Account a, Map<String, String> p, Map<String, byte[]> parts) {
        if ("headimg".equals(p.get("type"))) {
            byte[] image = parts.get("headimg");
            if (image == null || image.length == 0) {
                throw new Refused(400, "请上传头像图片");
            }
            a.headimg = saveImage("head" + a.id, image);
            return obj("url", a.headimg);
        }
        if (p.containsKey("edu_bg_id")) {
            boolean known = false;
            for (Store.Title t : store.edu) {
                known |= String.valueOf(t.id).equals(p.get("edu_bg_id"));
            }
            if (!known) {
                throw new Refused(400, "请选择学历");
            }
            a.edu_bg_id = p.get("edu_bg_id");
        }
        if (p.containsKey("region_id")) {
            boolean known = false;
            for (Store.Region r : store.region) {
                known |= String.valueOf(r.id).equals(p.get("region_id"));
            }
            if (!known) {
                throw new Refused(400, "请选择归属地");
            }
            a.region_id = p.get("region_id");
        }
        if (p.containsKey("integral")) {
            a.integral = number(p, "integral");
        }
        a.real_name = p.getOrDefault("real_name", a.real_name);
        a.id_card = p.getOrDefault("id_card", a.id_card);
        a.bank_card = p.getOrDefault("bank_card", a.bank_card);
        a.email = p.getOrDefault("email", a.email);
        a.address = p.getOrDefault("address", a.address);
        return obj();
    }

    private String saveImage(String prefix, byte[] image) {
        String name = prefix + "_" + store.nextId++ + ".jpg";
        store.images.put(name, image);
        return baseUrl + "image/" + name;
    }

    // ---------------------------------------------------------------- devices

    private List<Map<String, Object>> deviceList(Store.Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Device d : store.devices) {
            if (d.account_id == a.id) {
                Store.Fix last = lastFix(d);
                list.add(obj("id", d.id, "name", d.name, "plate_number", d.plate_number, "car_model", d.car_model,
                        "buy_at", d.buy_at, "image_url", d.image_url, "last_address", last == null ? "" : last.address,
                        "flow_rest", d.flow_rest, "is_record", d.is_record, "is_cloud", d.is_cloud, "sn", d.sn,
                        "device_latlng", last == null ? null : new String[]{last.lng, last.lat}, "status", d.status));
            }
        }
        return list;
    }

    /** A seeded serial nobody has bound. */
    private Store.Device freeDevice(String sn) {
        if (sn == null || sn.trim().isEmpty()) {
            throw new Refused(400, "请输入设备序列号");
        }
        Store.Device d = store.device(sn.trim());
        if (d == null) {
            throw new Refused(404, "设备序列号不存在");
        }
        if (d.account_id != 0) {
            throw new Refused(400, "该设备已被绑定");
        }
        return d;
    }

    /** The device named by device_id, which must be bound to this account. */
    private Store.Device owned(Store.Account a, Map<String, String> p) {
        int id = number(p, "device_id");
        for (Store.Device d : store.devices) {
            if (d.id == id && d.account_id == a.id) {
                return d;
            }
        }
        throw new Refused(404, "设备不存在或未绑定");
    }

    private Object bind(Store.Account a, Map<String, String> p, Map<String, byte[]> parts) {
        Store.Device d = freeDevice(p.get("sn"));
        d.name = text(p, "device_name", "设备名称");
        d.plate_number = p.getOrDefault("plate_number", "");
        d.car_model = p.getOrDefault("car_model", "");
        d.buy_at = p.getOrDefault("buy_at", "");
        if (parts.get("carimg") != null && parts.get("carimg").length > 0) {
            d.image_url = saveImage("car" + d.id, parts.get("carimg"));
        }
        d.account_id = a.id;
        return obj();
    }

    private static Store.Fix lastFix(Store.Device d) {
        Store.Fix last = null;
        for (Store.Fix f : d.fixes) {
            if (last == null || f.time > last.time) {
                last = f;
            }
        }
        return last;
    }

    private static Map<String, Object> fixJson(Store.Fix f) {
        return obj("device_latlng", new String[]{f.lng, f.lat}, "device_address", f.address, "device_loctime", f.time);
    }

    private Object gps(Store.Device d) {
        Store.Fix last = lastFix(d);
        // no fix yet: no position in the answer (the app then says 获取位置失败)
        return last == null ? obj() : fixJson(last);
    }

    private Object orbit(Store.Device d, Map<String, String> p) {
        long start = time(text(p, "start_time", "开始时间"));
        long end = time(text(p, "end_time", "结束时间"));
        if (start > end) {
            throw new Refused(400, "开始时间不能晚于结束时间");
        }
        List<Store.Fix> fixes = new ArrayList<>();
        for (Store.Fix f : d.fixes) {
            if (f.time >= start && f.time <= end) {
                fixes.add(f);
            }
        }
        fixes.sort(Comparator.comparingLong(f -> f.time));
        List<Object> list = new ArrayList<>();
        for (Store.Fix f : fixes) {
            list.add(fixJson(f));
        }
        return list;
    }

    private static final int[] RADIUS_RANGE = {100, 5000};

    private Object fence(Store.Device d) {
        Store.Fence f = d.fence;
        return obj("id", f.id, "radius", f.radius, "radius_range", RADIUS_RANGE, "latitude", f.latitude,
                "longitude", f.longitude, "address", f.address, "status", f.status);
    }

    private Object setFence(Store.Device d, Map<String, String> p) {
        Store.Fence f = d.fence;
        if (p.containsKey("pen_id") && number(p, "pen_id") != f.id) {
            throw new Refused(404, "围栏不存在");
        }
        int radius = number(p, "radius");
        if (radius < RADIUS_RANGE[0] || radius > RADIUS_RANGE[1]) {
            throw new Refused(400, "围栏半径应在" + RADIUS_RANGE[0] + "到" + RADIUS_RANGE[1] + "米之间");
        }
        String status = flag(p, "status");
        try {
            if (p.containsKey("latitude") && p.containsKey("longitude")) {
                f.latitude = Double.parseDouble(p.get("latitude"));
                f.longitude = Double.parseDouble(p.get("longitude"));
            }
        } catch (NumberFormatException e) {
            throw new Refused(400, "参数错误: latitude/longitude");
        }
        if (f.id == 0) {
            f.id = store.nextId++;
        }
        f.radius = radius;
        f.status = status;
        f.address = p.getOrDefault("address", f.address);
        return obj("pen_id", f.id);
    }

    private Object warnings(Store.Device d, int type) {
        List<Store.Alarm> alarms = new ArrayList<>();
        for (Store.Alarm alarm : d.alarms) {
            if (alarm.warning_type_id == type) {
                alarms.add(alarm);
            }
        }
        alarms.sort((x, y) -> Long.compare(y.time, x.time));
        List<Object> list = new ArrayList<>();
        for (Store.Alarm alarm : alarms) {
            list.add(obj("title", alarm.title, "warning_at", alarm.time, "warning_type_id", alarm.warning_type_id));
        }
        return list;
    }

    // ---------------------------------------------------------------- files

    /** The files of the account's devices (not removed), newest first. */
    private List<Store.FileItem> accountFiles(Store.Account a, Integer deviceId) {
        List<Store.FileItem> files = new ArrayList<>();
        for (Store.Device d : store.devices) {
            if (d.account_id == a.id && (deviceId == null || d.id == deviceId)) {
                for (Store.FileItem f : d.files) {
                    if (!f.deleted) {
                        files.add(f);
                    }
                }
            }
        }
        files.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : x.filename.compareTo(y.filename));
        return files;
    }

    /** A file by name on any device, for the GET URLs. */
    private Store.FileItem seededFile(String name) {
        for (Store.Device d : store.devices) {
            for (Store.FileItem f : d.files) {
                if (f.filename.equals(name) && !f.deleted) {
                    return f;
                }
            }
        }
        return null;
    }

    private Map<String, Object> fileJson(Store.FileItem f) {
        String url = baseUrl + "file/" + f.filename;
        return obj("filename", f.filename, "url", url, "thumb_url", f.type == 1 ? baseUrl + "thumb/" + f.filename : url,
                "lock", f.lock, "file_url", url);
    }

    private Object files(Store.Account a, Map<String, String> p) {
        Integer deviceId = null;
        if (p.containsKey("device_id")) {
            deviceId = owned(a, p).id;
        }
        int type = number(p, "file_type_id");
        List<Object> list = new ArrayList<>();
        for (Store.FileItem f : accountFiles(a, deviceId)) {
            if (f.type == type) {
                list.add(fileJson(f));
            }
        }
        return page(list, number(p, "page"));
    }

    private static Map<String, Object> page(List<?> all, int page) {
        if (page < 1) {
            throw new Refused(400, "参数错误: page");
        }
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        return obj("list", new ArrayList<>(all.subList(from, to)), "hasMore", to < all.size());
    }

    /** The account's files named in file_id (comma-joined filenames). */
    private List<Store.FileItem> namedFiles(Store.Account a, Map<String, String> p) {
        List<Store.FileItem> named = new ArrayList<>();
        List<Store.FileItem> files = accountFiles(a, null);
        for (String name : text(p, "file_id", "文件").split(",")) {
            Store.FileItem found = null;
            for (Store.FileItem f : files) {
                if (f.filename.equals(name.trim())) {
                    found = f;
                }
            }
            if (found == null) {
                throw new Refused(404, "文件不存在: " + name);
            }
            named.add(found);
        }
        return named;
    }

    private Object fileOperate(Store.Account a, Map<String, String> p) {
        List<Store.FileItem> files = namedFiles(a, p);
        String action = String.valueOf(p.get("action"));
        switch (action) {
            case "lock":
                // The app has one lock button and no unlock: a second lock releases the file.
                for (Store.FileItem f : files) {
                    f.lock = "1".equals(f.lock) ? "0" : "1";
                }
                return obj();
            case "remove":
                for (Store.FileItem f : files) {
                    f.deleted = true;
                }
                return obj();
            case "download":
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Store.FileItem f : files) {
                    out.write(f.bytes, 0, f.bytes.length);
                }
                return new Reply(200, "application/octet-stream", out.toByteArray());
            default:
                throw new Refused(400, "参数错误: action");
        }
    }

    // ---------------------------------------------------------------- feedback

    private static int feedbackType(Map<String, String> p) {
        int type = number(p, "type_id");
        if (type != ADVICE && type != HITCH) {
            throw new Refused(400, "参数错误: type_id");
        }
        return type;
    }

    /** Page 1 is the newest rows, each page oldest first: the app puts later pages above. */
    private Object feedbackList(Store.Account a, Map<String, String> p) {
        int type = feedbackType(p);
        int page = number(p, "page");
        if (page < 1) {
            throw new Refused(400, "参数错误: page");
        }
        List<Store.Feedback> rows = new ArrayList<>();
        for (Store.Feedback f : a.feedback) {
            if (f.type_id == type) {
                rows.add(f);
            }
        }
        int to = Math.max(rows.size() - (page - 1) * PAGE_SIZE, 0);
        int from = Math.max(to - PAGE_SIZE, 0);
        return obj("list", new ArrayList<>(rows.subList(from, to)), "hasMore", from > 0);
    }

    private Object feedbackCommit(Store.Account a, Map<String, String> p) {
        Store.Feedback f = new Store.Feedback();
        f.type_id = feedbackType(p);
        f.content = text(p, "content", "内容");
        f.who = "user";
        f.created_at = now();
        a.feedback.add(f);
        return obj("list", Collections.singletonList(f));
    }

    // ---------------------------------------------------------------- missions

    private Store.Mission mission(Map<String, String> p) {
        Store.Mission m = store.mission(number(p, "task_id"));
        if (m == null) {
            throw new Refused(404, "任务不存在");
        }
        return m;
    }

    /** 0 running, 1 ended, 2 not begun. */
    private static int progress(Store.Mission m) {
        long now = System.currentTimeMillis();
        return now > time(m.end_at) ? 1 : now < time(m.begin_at) ? 2 : 0;
    }

    /** Sign-ups from outside plus the store's accounts that joined and did not cancel. */
    private int partakeCount(Store.Mission m) {
        int count = m.partake_count;
        for (Store.Account other : store.accounts) {
            Store.UserTask t = other.tasks.get(m.id);
            count += t != null && !"3".equals(t.status) ? 1 : 0;
        }
        return count;
    }

    /** Why this account cannot join the mission, or null. */
    private String partakeRefusal(Store.Account a, Store.Mission m) {
        if (a.tasks.containsKey(m.id)) {
            return "您已报名该任务";
        }
        if (progress(m) == 1) {
            return "任务已结束";
        }
        if (progress(m) == 2) {
            return "任务未开始";
        }
        if (m.partake_limit > 0 && partakeCount(m) >= m.partake_limit) {
            return "报名人数已满";
        }
        return null;
    }

    private Map<String, Object> missionJson(Store.Account a, Store.Mission m) {
        Store.UserTask t = a.tasks.get(m.id);
        String status = t == null ? "0" : t.status;
        int progress = progress(m);
        return obj("id", m.id, "name", m.name, "illustration", m.illustration, "content", m.content,
                "task_content", m.task_content, "begin_at", m.begin_at, "end_at", m.end_at, "need_time", m.need_time,
                "receive_at", t == null ? "" : t.receive_at, "submit_at", t == null ? "" : t.submit_at,
                "reward", m.reward, "created_at", m.created_at, "partake_limit", m.partake_limit,
                "partake_count", partakeCount(m), "user_task_status", status,
                "user_task_status_text", TASK_STATUS_TEXT[Integer.parseInt(status)],
                "conclude_at", t == null ? "" : t.conclude_at, "conclusion", t == null ? "" : t.conclusion,
                "read_status", a.read.contains(m.id) ? 1 : 0, "can_partake", partakeRefusal(a, m) == null ? 1 : 0,
                "task_progress_status", String.valueOf(progress), "task_progress_status_text", PROGRESS_TEXT[progress]);
    }

    /** action unreceive (not joined), receive (joined, submitted, cancelled, refused) or complete (done); newest first. */
    private Object taskList(Store.Account a, Map<String, String> p) {
        String action = String.valueOf(p.get("action"));
        if (!Arrays.asList("unreceive", "receive", "complete").contains(action)) {
            throw new Refused(400, "参数错误: action");
        }
        List<Store.Mission> missions = new ArrayList<>(store.missions);
        missions.sort((x, y) -> y.id - x.id);
        List<Object> list = new ArrayList<>();
        for (Store.Mission m : missions) {
            Store.UserTask t = a.tasks.get(m.id);
            String state = t == null ? "unreceive" : "5".equals(t.status) ? "complete" : "receive";
            if (state.equals(action)) {
                list.add(missionJson(a, m));
            }
        }
        return page(list, number(p, "page"));
    }

    private Object partake(Store.Account a, Map<String, String> p) {
        Store.Mission m = mission(p);
        String refusal = partakeRefusal(a, m);
        if (refusal != null) {
            throw new Refused(400, refusal);
        }
        Store.UserTask t = new Store.UserTask();
        t.status = "1";
        t.receive_at = now();
        a.tasks.put(m.id, t);
        return obj();
    }

    /** The account's part in the mission, which must be in the given status. */
    private Store.UserTask userTask(Store.Account a, Map<String, String> p, String status, String refusal) {
        Store.UserTask t = a.tasks.get(mission(p).id);
        if (t == null) {
            throw new Refused(400, "您未报名该任务");
        }
        if (!status.equals(t.status)) {
            throw new Refused(400, refusal + "（" + TASK_STATUS_TEXT[Integer.parseInt(t.status)] + "）");
        }
        return t;
    }

    private Object cancel(Store.Account a, Map<String, String> p) {
        userTask(a, p, "1", "当前状态不能取消").status = "3";
        return obj();
    }

    private Object submit(Store.Account a, Map<String, String> p) {
        Store.UserTask t = userTask(a, p, "1", "当前状态不能提交");
        StringBuilder names = new StringBuilder();
        for (Store.FileItem f : namedFiles(a, p)) {
            names.append(names.length() > 0 ? "," : "").append(f.filename);
        }
        t.status = "2";
        t.submit_at = now();
        t.file_id = names.toString();
        return obj();
    }

    private Object pickup(Store.Account a, Map<String, String> p) {
        int reward = number(p, "reward");
        if (reward <= 0) {
            throw new Refused(400, "请输入您要提取的积分");
        }
        if (reward > a.reward) {
            throw new Refused(400, "您的积分不足");
        }
        a.reward -= reward;
        a.pay_type = p.get("pay_type");
        return obj();
    }
}
