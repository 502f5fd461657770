/*
 * Stand-in for the app's servers, which can't be had here: the member service (/api/...), the
 * wallet service (/Mobile/Wallet/...) and the app store's page (/store/apps/details). One
 * in-memory state behind an http and an https port of 127.0.0.1 (TLS with the self-signed
 * certificate in stub-keystore.p12 beside this folder); cleartext() lists what came over http.
 * start() points the app's setting SFSSLSocketFactory.LOCAL_SERVER at it. Tests and the start
 * example run it in their own JVM; receive() and publish() are its own calls, for coins that
 * arrive from outside and for a version published on the store, and breakPath(), hold() and
 * release() play a broken or slow server.
 */
package com.wallet.maybugs.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.wallet.maybugs.util.SFSSLSocketFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base32;

public class WalletServer implements HttpHandler {
    private static class Member {
        int id;
        String phone, pass, pin, otpKey;
    }

    private static class Tx {
        String category, address;
        BigDecimal amount;
        long time;
        int block;
    }

    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, List<Tx>> accounts = new HashMap<>();
    private final Map<String, String> published = new HashMap<>();
    private final Map<String, String> broken = new HashMap<>();
    private final List<String> cleartext = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile CountDownLatch held;
    private int lastId;
    private int height;
    private HttpServer http;
    private HttpsServer https;

    public static WalletServer start() throws Exception {
        WalletServer server = new WalletServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/stub-keystore.p12")) {
            keyStore.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "stubpass".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[] {server.http, server.https}) {
            s.createContext("/", server);
            s.start();
        }
        System.setProperty(SFSSLSocketFactory.LOCAL_SERVER, "127.0.0.1:" + server.http.getAddress().getPort() + ":" + server.https.getAddress().getPort());
        return server;
    }

    public void stop() {
        System.clearProperty(SFSSLSocketFactory.LOCAL_SERVER);
        if (held != null) release();
        http.stop(0);
        https.stop(0);
    }

    /** Records coins that arrive from outside to an account, in a new block. */
    public synchronized void receive(String bitAccount, String amount) {
        addTx(bitAccount, "receive", new BigDecimal(amount), "outside");
    }

    /** The version the store's page shows for a package from now on. */
    public synchronized void publish(String packageName, String version) {
        published.put(packageName, version);
    }

    /** From now on a request for the path gets this body, as from a broken server; null mends it. */
    public synchronized void breakPath(String path, String body) {
        broken.put(path, body);
    }

    /** From now on replies wait for release(), as over a slow network. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
        held = null;
    }

    /** The paths asked for over plain http, in order. */
    public synchronized List<String> cleartext() {
        return new ArrayList<>(cleartext);
    }

    /** A member as the join screen would make it; gives its id. */
    public synchronized int addMember(String phone, String pass, String pin) {
        return join(phone, pass, pin).id;
    }

    /** The OTP key a member registered, or null. */
    public synchronized String otpKey(String phone) {
        return members.get(phone).otpKey;
    }

    public synchronized void keepOtpKey(String phone, String base32Key) {
        members.get(phone).otpKey = base32Key;
    }

    public synchronized String password(String phone) {
        return members.get(phone).pass;
    }

    public synchronized String pin(String phone) {
        return members.get(phone).pin;
    }

    public synchronized String balance(String bitAccount) {
        return balanceOf(bitAccount).toPlainString();
    }

    /** The time-based one-time code of a Base32 key (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits). */
    public static String totp(String base32Key, long timeMillis) throws Exception {
        byte[] key = new Base32().decode(base32Key);
        long step = timeMillis / 30000;
        byte[] counter = new byte[8];
        for (int i = 7; i >= 0; i--, step >>= 8) counter[i] = (byte) step;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(counter);
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%06d", binary % 1000000);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
        }
        String path = exchange.getRequestURI().getPath();
        CountDownLatch gate = held;
        if (gate != null) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String reply;
        synchronized (this) {
            if (!(exchange instanceof HttpsExchange)) cleartext.add(path);
            reply = broken.get(path);
            if (reply == null) reply = answer(path, form);
        }
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> form) throws IOException {
        Member member = members.get(form.getOrDefault("telephone", form.get("id")));
        switch (path) {
            case "/api/is_user.php":
                return member == null ? "null" : String.valueOf(member.id);
            case "/api/member_ok2.php":
                if (member != null || empty(form.get("id")) || empty(form.get("pass")) || empty(form.get("pinnumber"))) return "0";
                return String.valueOf(join(form.get("id"), form.get("pass"), form.get("pinnumber")).id);
            case "/api/login2.php":
                return member != null && member.pass.equals(form.get("pass")) ? String.valueOf(member.id) : "0";
            case "/api/login_pin.php":
                return member != null && member.pin.equals(form.get("pinnumber")) ? String.valueOf(member.id) : "0";
            case "/api/pass_change.php":
                if (member == null) return "There is no such member.";
                if (!member.pass.equals(form.get("old_pass"))) return "The old password is incorrect.";
                member.pass = form.get("new_pass");
                return "1";
            case "/api/pin_change.php":
                if (member == null) return "There is no such member.";
                member.pin = form.get("new_pass");
                return "1";
            case "/api/key.php":
                byte[] key = new byte[10];
                random.nextBytes(key);
                return new Base32().encodeAsString(key);
            case "/api/otp_up.php":
                if (member == null || !codeMatches(form.get("m_secretkey"), form.get("code"))) return "0";
                member.otpKey = form.get("m_secretkey");
                return "1";
            case "/api/otp_chk.php":
                return member != null && member.otpKey != null ? "1" : "0";
            case "/api/otp_login.php":
                return member != null && member.otpKey != null && codeMatches(member.otpKey, form.get("code")) ? "1" : "0";
            case "/Mobile/Wallet/accountInfo":
                return accountInfo(form.get("bitAccount"));
            case "/Mobile/Wallet/sendFrom":
                return sendFrom(form.get("bitAccount"), form.get("sendAddress"), form.get("sendBtc"));
            case "/Mobile/Wallet/lists":
                return lists(form.get("bitAccount"));
            case "/store/apps/details":
                String version = published.get(form.get("id"));
                return version == null ? null : "<html><div itemprop=\"softwareVersion\"> " + version + " </div></html>";
            default:
                return null;
        }
    }

    private Member join(String phone, String pass, String pin) {
        Member member = new Member();
        member.id = ++lastId;
        member.phone = phone;
        member.pass = pass;
        member.pin = pin;
        members.put(phone, member);
        return member;
    }

    private boolean isAccount(String bitAccount) {
        for (Member m : members.values()) {
            if (("bugs" + m.phone + m.id).equals(bitAccount)) return true;
        }
        return false;
    }

    private String accountInfo(String bitAccount) {
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!isAccount(bitAccount)) {
            reply.put("result", "0");
        } else {
            accounts.computeIfAbsent(bitAccount, a -> new ArrayList<>());
            reply.put("result", "1");
            reply.put("bitcoin", Map.of("bitbalance", balance(bitAccount)));
        }
        return new Gson().toJson(reply);
    }

    private String sendFrom(String bitAccount, String address, String amountText) {
        Map<String, Object> reply = new LinkedHashMap<>();
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        if (!isAccount(bitAccount)) {
            reply.put("result", 0);
            reply.put("msg", "Unknown account");
        } else if (amount.signum() <= 0 || empty(address)) {
            reply.put("result", 0);
            reply.put("msg", "Invalid address or amount");
        } else if (balanceOf(bitAccount).compareTo(amount) < 0) {
            reply.put("result", 0);
            reply.put("msg", "Insufficient balance");
        } else {
            addTx(bitAccount, "send", amount.negate(), address);
            reply.put("result", 1);
        }
        return new Gson().toJson(reply);
    }

    private String lists(String bitAccount) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Tx> txs = isAccount(bitAccount) ? accounts.getOrDefault(bitAccount, List.of()) : List.of();
        for (int i = txs.size() - 1; i >= 0; i--) {
            Tx tx = txs.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("category", tx.category);
            row.put("address", tx.address);
            row.put("amount", tx.amount.setScale(8).toPlainString());
            row.put("confirmations", String.valueOf(height - tx.block));
            row.put("time", tx.time);
            data.add(row);
        }
        return new Gson().toJson(Map.of("result", isAccount(bitAccount) ? "1" : "0", "data", data));
    }

    private void addTx(String bitAccount, String category, BigDecimal amount, String address) {
        Tx tx = new Tx();
        tx.category = category;
        tx.amount = amount;
        tx.address = address;
        tx.time = System.currentTimeMillis() / 1000;
        tx.block = ++height;
        accounts.computeIfAbsent(bitAccount, a -> new ArrayList<>()).add(tx);
    }

    private BigDecimal balanceOf(String bitAccount) {
        BigDecimal sum = BigDecimal.ZERO.setScale(8);
        for (Tx tx : accounts.getOrDefault(bitAccount, List.of())) sum = sum.add(tx.amount);
        return sum;
    }

    private static boolean codeMatches(String base32Key, String code) {
        if (empty(base32Key) || empty(code)) return false;
        try {
            long now = System.currentTimeMillis();
            return code.equals(totp(base32Key, now)) || code.equals(totp(base32Key, now - 30000));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (empty(encoded)) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
