/*
 * Stand-in for the servers the app calls and can't reach here: the app's own server (members,
 * carts, wishlists and unread counts from stubs/members.json), the Tuling chat API and WeChat's
 * access_token exchange. It is an HTTP proxy on a loopback port; useAsProxy points the JVM's
 * proxy and trust store settings at it. It answers absolute-URI requests itself, and CONNECT with
 * TLS under the self-signed certificate in stubs/standin.p12.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {
    private static final char[] PASSWORD = "standin".toCharArray();

    private final ServerSocket serverSocket;
    private final SSLContext sslContext;
    private final JSONObject data;
    /** Cart and wishlist counts by member id or guest cookie id. */
    private final Map<String, Integer> carts = new HashMap<String, Integer>();
    private final Map<String, Integer> wishlists = new HashMap<String, Integer>();

    public StandInServer(int port) throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/members.json").toPath()), StandardCharsets.UTF_8));
        for (Object item : data.getJSONArray("members")) {
            JSONObject member = (JSONObject) item;
            carts.put(member.getString("memberId"), member.getIntValue("cart"));
            wishlists.put(member.getString("memberId"), member.getIntValue("wishlist"));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Points the JVM's HTTP and HTTPS proxy settings and its trust store at this server. */
    public void useAsProxy() {
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File("stubs/standin-trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            String[] request = readHead(socket.getInputStream()).split(" ");
            if (request[0].equals("CONNECT")) {
                String host = request[1].substring(0, request[1].lastIndexOf(':'));
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                socket.getOutputStream().flush();
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                String[] inner = readHead(tls.getInputStream()).split(" ");
                respond(tls.getOutputStream(), inner[1]);
                tls.close();
            } else {
                // An absolute URI: http://host/path?query
                String target = request[1].substring(request[1].indexOf('/', "http://".length()));
                respond(socket.getOutputStream(), target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the request line and headers; returns the request line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        for (int b; (b = in.read()) != -1; ) {
            head.write(b);
            last4 = (last4 << 8) | b;
            if (last4 == 0x0d0a0d0a) {
                break;
            }
        }
        String text = head.toString("UTF-8");
        return text.substring(0, Math.max(text.indexOf("\r\n"), 0));
    }

    private void respond(OutputStream out, String target) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new HashMap<String, String>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Object answer = answer(path, params);
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + (answer == null ? "404 Not Found" : "200 OK") + "\r\n"
                + "Content-Type: application/json;charset=UTF-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private synchronized Object answer(String path, Map<String, String> q) throws IOException {
        JSONObject answer = new JSONObject();
        if (path.equals("/openapi/api")) {
            String info = q.get("info");
            // Any non-empty key passes here, whereas the Tuling API answers 40001 for a key it
            // does not recognise.
            if (isEmpty(q.get("key"))) {
                answer.put("code", 40001);
                answer.put("text", "key不正确");
            } else if (isEmpty(info)) {
                answer.put("code", 40002);
                answer.put("text", "请求内容info为空");
            } else if (info.contains("图片")) {
                answer.put("code", 200000);
                answer.put("text", "亲，已帮你找到" + info);
                answer.put("url", "http://www.tuling123.com/pictures?word=" + URLEncoder.encode(info, "UTF-8"));
            } else {
                // Every other message gets a fixed echo of the input and its character count,
                // unlike Tuling, which generates a conversational reply.
                answer.put("code", 100000);
                answer.put("text", "我是图灵机器人，你说的是“" + info + "”<br>一共" + info.length() + "个字");
            }
        } else if (path.equals("/sns/oauth2/access_token")) {
            String code = q.get("code");
            // Only code and grant_type are checked, whereas WeChat's endpoint also requires a
            // valid appid and secret, which this stub ignores.
            if (isEmpty(code) || !"authorization_code".equals(q.get("grant_type"))) {
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
            } else {
                // The token and openid are built from the code, so the same code always gives the
                // same values, and, unlike WeChat, no refresh_token is returned.
                answer.put("access_token", "token-" + code);
                answer.put("expires_in", 7200);
                answer.put("openid", "wx-" + code);
                answer.put("scope", "snsapi_userinfo");
            }
        } else if (path.equals("/mecoo/member/memberLogin.htm")) {
            JSONObject member = null;
            if (q.containsKey("m.phone")) {
                member = find("phone", q.get("m.phone"), null);
                if (member == null) {
                    answer.put("state", "1");
                } else if (!member.getString("password").equals(q.get("m.password"))) {
                    answer.put("state", "2");
                    member = null;
                }
            } else {
                member = find(null, q.get("m.oauthId"), q.get("m.source"));
                if (member == null) {
                    answer.put("state", "3");
                }
            }
            if (member != null) {
                JSONObject info = new JSONObject();
                for (String key : new String[]{"memberId", "nickName", "phone", "sex", "avatarUrl", "backgroundUrl"}) {
                    info.put(key, member.get(key));
                }
                info.put("source", q.get("m.source"));
                answer.put("state", "0");
                answer.put("memberInfo", info);
            }
        } else if (path.equals("/sp/shoppingCart/getMiniCartInfo.htm")) {
            answer.put("productNum", count(carts, owner(q.get("memberId"), q.get("cookieId"))));
        } else if (path.equals("/sp/shoppingCart/mergeShoppingCart.htm")) {
            answer.put("state", "0");
            answer.put("productNum", merge(carts, q.get("memberId"), q.get("cookieId")));
        } else if (path.equals("/sp/wishlist/mergerWishlist.htm")) {
            answer.put("state", "0");
            answer.put("count", merge(wishlists, q.get("memberId"), q.get("cookie")));
        } else if (path.equals("/mc/message/findAllUnReadMessageNum.htm")) {
            JSONObject member = find("memberId", q.get("memberId"), null);
            answer.put("result", member == null ? 0 : member.getIntValue("unread"));
        } else {
            return null;
        }
        return answer;
    }

    /** The member whose field equals value, or, with a source, whose sign-in id on that platform does. */
    private JSONObject find(String field, String value, String source) {
        for (Object item : data.getJSONArray("members")) {
            JSONObject member = (JSONObject) item;
            String own = source == null ? member.getString(field) : member.getJSONObject("oauth").getString(source);
            if (!isEmpty(value) && value.equals(own)) {
                return member;
            }
        }
        return null;
    }

    private static String owner(String memberId, String cookieId) {
        return isEmpty(memberId) ? cookieId : memberId;
    }

    private static int count(Map<String, Integer> counts, String owner) {
        Integer n = counts.get(owner);
        return n == null ? 0 : n;
    }

    /** Moves the guest's items onto the member; returns the member's count. */
    private static int merge(Map<String, Integer> counts, String memberId, String cookieId) {
        int merged = count(counts, memberId) + (isEmpty(cookieId) ? 0 : count(counts, cookieId));
        counts.remove(cookieId);
        counts.put(memberId, merged);
        return merged;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
