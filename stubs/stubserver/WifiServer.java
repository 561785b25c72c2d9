/*
 * Stand-in server for the outside hosts of the free-WiFi SDK (com.elbebex.*, com.zennora.*), one
 * program for all of them, written from the SDK's clients (ApValidator with FileUtil.sign,
 * SsoClient, PayloadFetcher with RequestSigner):
 *   sso.service.example      POST /sso/fa.sec    device registration (pid 00200201) -> dhid
 *                            POST /sso/token     the SSO sign-in -> session token
 *   config.service.example   POST /config/fa.sec config (pid 00100101) -> the free_wifi_sdk config
 *   gateway.service.example  POST /ap/fa.sec     AP list query (00300101, listData) -> "keys" of the
 *                                                submitted BSSIDs found in the AP file
 *   core.service.example     POST /ap/pwd        the core SDK's password query (ssid, bssid) -> the
 *                                                file's password after its three-digit length,
 *                                                space-padded, AES/CBC with the core key and iv, hex
 *                                                (as com.elbebex.ut.Ct.dp opens it), or not found
 *   dc.service.example       POST /dc/fa.scmd    stats upload (pid 00500101, msg rows) -> retCd "0"
 *                                                once sign checks out and the rows are stored
 *   connectivity-check.example GET /check.html   the internet check -> 0
 *   this server              GET  /apk/...       the companion APK that the config's apk_url names
 * Each answer is computed from the request and the AP file; a request whose signature or
 * encrypted part does not check out is refused. The gateway keeps each session's keys: every
 * reply hands out fresh ones in "data", and the last three sets issued to a session are accepted
 * (a session new to the server starts with the first keys).
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.WifiServer
 * -Dexec.arguments=<port>[,<AP file>], and run the app with -Dhost.<host>=http://127.0.0.1:<port>
 * for each host above.
 * AP file (default stubs/stubserver/wifi_aps.txt): one AP a line, SSID,BSSID,security,password.
 * Settings are system properties "wifiserver.<name>", read at start, defaulting to the app's
 * placeholder credentials: appId, cipherKey, cipherIv (registration/config AES), signKey,
 * aesKey, aesIv, md5Key (the gateway's first keys), coreKey, coreIv (the core SDK's password
 * key and iv); the config's switches nb_switch, sd_switch (default true), dn_switch (default
 * false); apk (a file to serve; default a small generated zip); stats (the file the uploaded
 * stats rows are appended to, one JSON row a line; default wifiserver-stats.txt in the temp dir).
 * The sessions' keys live in memory only.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WifiServer implements HttpHandler {

    public static final String DEFAULT_AP_FILE = "stubs/stubserver/wifi_aps.txt";

    static final String APK_PATH = "/apk/wifilocating.apk";

    /** One line of the AP file. */
    static final class Ap {
        final String ssid;
        final String bssid;
        final String security;
        final String password;

        Ap(String ssid, String bssid, String security, String password) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.security = security;
            this.password = password;
        }
    }

    /** The APs of the file by upper-case BSSID. */
    final Map<String, Ap> aps = new LinkedHashMap<String, Ap>();

    /** Gateway sessions: token -> key sets {AES key, AES iv, MD5 key}, newest first. */
    final Map<String, List<String[]>> sessions = new HashMap<String, List<String[]>>();

    final String appId = setting("appId", "YOUR_APP_ID");
    final String cipherKey = setting("cipherKey", "YOUR_CIPHER_KEY_");
    final String cipherIv = setting("cipherIv", "YOUR_CIPHER_SALT");
    final String signKey = setting("signKey", "YOUR_SIGN_KEY");
    final String[] firstKeys = {setting("aesKey", "YOUR_AES_KEY_16B"), setting("aesIv", "YOUR_AES_IV_16BY"),
            setting("md5Key", "YOUR_MK_KEY_32_CHARS_PLACEHOLDER")};
    final String coreKey = setting("coreKey", "YOUR_CORE_KEY_16");
    final String coreIv = setting("coreIv", "YOUR_CORE_IV_16B");
    final File stats = new File(setting("stats", new File(System.getProperty("java.io.tmpdir"),
            "wifiserver-stats.txt").getPath()));
    final boolean nbSwitch = Boolean.parseBoolean(setting("nb_switch", "true"));
    final boolean dnSwitch = Boolean.parseBoolean(setting("dn_switch", "false"));
    final boolean sdSwitch = Boolean.parseBoolean(setting("sd_switch", "true"));
    final byte[] apk;
    final String apkMd5;

    private final SecureRandom random = new SecureRandom();
    private long serial;

    WifiServer(File apFile) throws IOException {
        for (String line : Files.readAllLines(apFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", 4);
            if (f.length < 4) {
                throw new IOException("AP line needs SSID,BSSID,security,password: " + line);
            }
            aps.put(f[1].trim().toUpperCase(Locale.US), new Ap(f[0].trim(), f[1].trim(), f[2].trim(), f[3]));
        }
        String apkFile = setting("apk", null);
        apk = apkFile != null ? Files.readAllBytes(Paths.get(apkFile)) : generatedApk();
        apkMd5 = md5(apk);
    }

    /** Binds 127.0.0.1 (port 0 = any free port) and serves until stopped. */
    public static HttpServer start(int port, File apFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new WifiServer(apFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : DEFAULT_AP_FILE));
        System.out.println("WifiServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static String setting(String name, String def) {
        return System.getProperty("wifiserver." + name, def);
    }

    /** Requests are handled one at a time, on the server's own thread. */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (APK_PATH.equals(path)) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if ("/check.html".equals(path)) {
                send(ex, 200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = readForm(ex);
            JSONObject reply;
            if ("/sso/fa.sec".equals(path)) {
                reply = register(form);
            } else if ("/sso/token".equals(path)) {
                reply = signIn(form);
            } else if ("/config/fa.sec".equals(path)) {
                reply = config(form, "http://" + ex.getRequestHeaders().getFirst("Host"));
            } else if ("/ap/fa.sec".equals(path)) {
                reply = gateway(form);
            } else if ("/ap/pwd".equals(path)) {
                reply = password(form);
            } else if ("/dc/fa.scmd".equals(path)) {
                reply = stats(form);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Registration: the device fields in ed give a dhid that is the same for the same device. */
    JSONObject register(Map<String, String> form) {
        JSONObject device = openEnvelope(form, "00200201");
        if (device == null) {
            return retReply("-1", "refused");
        }
        JSONObject reply = retReply("0", "ok");
        reply.put("dhid", md5(device.getString("thirdPkgName") + "|" + device.getString("model") + "|"
                + device.getString("misc") + "|" + device.getString("mac") + "|" + device.getString("imei")));
        return reply;
    }

    /** Config: for a registered device, each config section it asks for in fp that is known here. */
    JSONObject config(Map<String, String> form, String base) {
        JSONObject request = openEnvelope(form, "00100101");
        if (request == null || isEmpty(request.getString("dhid"))) {
            return retReply("-1", "refused");
        }
        JSONObject config = new JSONObject();
        config.put("ts", String.valueOf(System.currentTimeMillis()));
        JSONObject fp = request.getJSONObject("fp");
        if (fp != null && fp.containsKey("free_wifi_sdk")) {
            JSONObject sdk = new JSONObject();
            sdk.put("apk_url", base + APK_PATH);
            sdk.put("apk_md5", apkMd5);
            sdk.put("nb_switch", nbSwitch);
            sdk.put("dn_switch", dnSwitch);
            sdk.put("sd_switch", sdSwitch);
            sdk.put("cv", "1");
            config.put("free_wifi_sdk", sdk);
        }
        JSONObject reply = retReply("0", "ok");
        reply.put("config", config);
        return reply;
    }

    /** SSO sign-in: a new session token, signed with the sign key so that it outlives a restart. */
    JSONObject signIn(Map<String, String> form) {
        JSONObject reply = new JSONObject();
        if (isEmpty(form.get("platform"))) {
            reply.put("code", "2");
            return reply;
        }
        String nonce = randomHex(8);
        reply.put("code", "0");
        reply.put("token", nonce + md5(nonce + signKey).substring(0, 16));
        return reply;
    }

    /** The key sets of a session token this server signed; a session new here starts with the first keys. */
    List<String[]> session(String token) {
        if (token == null || token.length() != 32
                || !md5(token.substring(0, 16) + signKey).startsWith(token.substring(16))) {
            return null;
        }
        List<String[]> keys = sessions.get(token);
        if (keys == null) {
            keys = new ArrayList<String[]>();
            keys.add(firstKeys);
            sessions.put(token, keys);
        }
        return keys;
    }

    /**
     * Gateway: the session is the payload field; the signature (as RequestSigner makes it) must
     * be made with one of the session's MD5 keys, whose AES key and iv then open encryptedPayload.
     * Code "0" = done, "1" = refused with stale keys (the reply's data carries new ones), "2" =
     * refused.
     */
    JSONObject gateway(Map<String, String> form) {
        JSONObject reply = new JSONObject();
        List<String[]> keys = session(form.get("payload"));
        if (keys == null || !appId.equals(form.get("productCode"))) {
            reply.put("code", "2");
            return reply;
        }
        JSONObject request = null;
        for (String[] k : keys) {
            if (signed(form, "signature", k[2])) {
                request = decrypt(form.get("encryptedPayload"), k[0], k[1]);
                break;
            }
        }
        String[] fresh = {randomHex(8), randomHex(8), randomHex(16)};
        keys.add(0, fresh);
        while (keys.size() > 3) {
            keys.remove(3);
        }
        JSONObject data = new JSONObject();
        data.put("aesKey", fresh[0]);
        data.put("aesIv", fresh[1]);
        data.put("md5Key", fresh[2]);
        reply.put("data", data.toJSONString());
        if (request == null) {
            reply.put("code", "1");
        } else if ("00300101".equals(form.get("messageCode")) && request.getString("listData") != null) {
            JSONObject found = new JSONObject();
            for (Object item : JSON.parseArray(request.getString("listData"))) {
                String bssid = ((JSONObject) item).getString("value");
                Ap ap = bssid == null ? null : aps.get(bssid.toUpperCase(Locale.US));
                if (ap != null) {
                    JSONObject info = new JSONObject();
                    info.put("ssid", ap.ssid);
                    info.put("security", ap.security);
                    found.put(bssid, info);
                }
            }
            reply.put("code", "0");
            reply.put("keys", found);
        } else {
            reply.put("code", "2");
        }
        return reply;
    }

    /** Core SDK password query: the AP of the file with this BSSID and SSID, its password encrypted. */
    JSONObject password(Map<String, String> form) throws IOException {
        Ap ap = form.get("bssid") == null ? null : aps.get(form.get("bssid").toUpperCase(Locale.US));
        JSONObject reply = retReply("0", "ok");
        if (ap == null || !ap.ssid.equals(form.get("ssid"))) {
            reply.put("pwdFound", "false");
            return reply;
        }
        StringBuilder plain = new StringBuilder(String.format(Locale.US, "%03d", ap.password.length()))
                .append(ap.password);
        do {
            plain.append(' ');
        } while (plain.length() % 16 != 0);
        JSONObject pwd = new JSONObject();
        pwd.put("pwd", hex(aes(Cipher.ENCRYPT_MODE, coreKey, coreIv, plain.toString().getBytes(StandardCharsets.UTF_8))));
        pwd.put("pwdId", md5(ap.bssid + ap.password).substring(0, 8));
        reply.put("pwdFound", "true");
        reply.put("apPwd", pwd);
        return reply;
    }

    /** Stats upload (ApValidator.reportEventsLog): signed with the sign key; the msg rows are stored. */
    JSONObject stats(Map<String, String> form) throws IOException {
        if (!"00500101".equals(form.get("pid")) || !signed(form, "sign", signKey) || form.get("msg") == null) {
            return retReply("-1", "refused");
        }
        StringBuilder rows = new StringBuilder();
        for (Object row : JSON.parseArray(form.get("msg"))) {
            JSONObject stored = new JSONObject();
            stored.put("dhid", form.get("dhid"));
            stored.put("event", row);
            rows.append(stored.toJSONString()).append('\n');
        }
        Files.write(stats.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return retReply("0", "ok");
    }

    /**
     * Opens an ApValidator request: appId and pid as expected, sign made with the sign key (as
     * FileUtil.sign makes it), and ed decrypting to JSON of the same pid. Null when any of that
     * fails.
     */
    JSONObject openEnvelope(Map<String, String> form, String pid) {
        if (!appId.equals(form.get("appId")) || !pid.equals(form.get("pid"))) {
            return null;
        }
        if (!signed(form, "sign", signKey)) {
            return null;
        }
        JSONObject json = decrypt(form.get("ed"), cipherKey, cipherIv);
        return json != null && pid.equals(json.getString("pid")) ? json : null;
    }

    private JSONObject retReply(String retCd, String retMsg) {
        JSONObject reply = new JSONObject();
        reply.put("retCd", retCd);
        reply.put("retMsg", retMsg);
        reply.put("sn", String.valueOf(++serial));
        return reply;
    }

    /** Hex of AES/CBC/NoPadding over the URI-encoded JSON, padded with spaces -> the JSON, or null. */
    static JSONObject decrypt(String hex, String key, String iv) {
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            String text = new String(aes(Cipher.DECRYPT_MODE, key, iv, in), StandardCharsets.UTF_8).trim();
            return JSON.parseObject(URLDecoder.decode(text, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/CBC/NoPadding with the key and iv as UTF-8 bytes. */
    static byte[] aes(int mode, String key, String iv, byte[] in) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Whether the form's field is its signature made with the key: MD5 (hex, either case) of the
     * other fields' values in the order of their names, followed by the key.
     */
    static boolean signed(Map<String, String> form, String field, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
            if (!e.getKey().equals(field)) {
                sb.append(e.getValue());
            }
        }
        return md5(sb.append(key).toString()).equalsIgnoreCase(form.get(field));
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A stand-in package: a zip with a manifest entry. */
    private static byte[] generatedApk() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        ZipEntry entry = new ZipEntry("AndroidManifest.xml");
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write("stand-in companion app".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return buf.toByteArray();
    }

    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
