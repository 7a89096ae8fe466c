package eventbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the SDK's event backend, a server that can't be had here: a small HTTP server on
 * 127.0.0.1 that reads each posted body, decrypting a multipart/encrypted one with the AES key
 * the application encrypts with, and answers 200 with the JSON it read, or 400 when the body is
 * not JSON or does not decrypt.
 */
public class EventBackend {
    private final String key;
    private HttpServer server;

    /** Content-Type of the last request, null before the first. */
    public volatile String lastContentType;

    public EventBackend(String key) {
        this.key = key;
    }

    /** Starts on a free port of 127.0.0.1 and returns that port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        lastContentType = contentType;
        int code = 200;
        byte[] answer;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("multipart/encrypted")) {
                body = decrypt(body);
            }
            answer = new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            code = 400;
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // the inverse of JsonHttpsConnection.encrypt: hex, then AES/CBC with the first 16 key characters as IV
    private String decrypt(String hex) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
    }
}
