/*
 * Sends a JSON object as a single POST request and returns the status code and body as an
 * HttpTask.Response. The constructor fixes the method, URL, timeout and whether the body is
 * encrypted. send then opens the connection, sets headers and writes the body, either as plain
 * JSON text or, when encrypted, as hex-encoded AES/CBC ciphertext keyed from SdkCore.secretKey
 * plus a suffix, and reads the reply only on status 200. The HTTPS verifier and socket factory are
 * built lazily and cached per instance. The connection field holds a value only while a send is
 * running.
 */
package com.igaworks.v2.core.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.c.util.AdbrixLogger;
import com.igaworks.v2.core.c.util.CommonUtils;
import com.igaworks.v2.core.c.util.VersionInfo;
import com.igaworks.v2.core.common.util.Decoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class JsonHttpsConnection {

    public static final int FLAG_NONE = 0x00;
    public static final int FLAG_QA_SERVER = 0x01;

    private String url = "";
    private String tag = "AbxUrlConnection";

    private int method;
    private int timeout;

    private JSONObject params;

    /**
     * Set at the start of each send and cleared to null in its finally block.
     */
    private HttpURLConnection connection;

    private Context context;

    private SSLSocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;
    private boolean encrypted;

    public JsonHttpsConnection(Context context, int method, String url, JSONObject param, int timeout) {
        this.url = url;
        this.method = method;
        this.params = param;
        this.context = context;
        this.timeout = timeout;
        // Encryption is switched on whenever a secret key has been configured at construction
        // time; a key set later does not affect an existing instance.
        this.encrypted = !CommonUtils.isEmptyString(SdkCore.secretKey);
    }

    public JsonHttpsConnection(Context context, int method, String url, JSONObject param, int timeout, boolean encrypted) {
        this.url = url;
        this.method = method;
        this.params = param;
        this.context = context;
        this.timeout = timeout;
        this.encrypted = encrypted;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Every exit, including failures, returns a Response; callers tell outcomes apart by code. -1
     * with an empty body means nothing was sent or an exception occurred before a status arrived.
     * Any other code with an empty body means the server answered with something other than 200.
     */
    public HttpTask.Response send() {
        int responseCode = -1;
        String response = "";

        URL requestUrl;
        BufferedWriter writer;
        OutputStream os = null;
        InputStream is = null;
        BufferedReader in = null;

        try {
            switch (method) {
                // Only method 0 short-circuits; any other value, whatever it is, is sent as POST.
                case 0:
                    // nothing is sent for method 0
                    return new HttpTask.Response(responseCode, response);
                default:
                    if (SdkCore.getInstance().qaMode) {
                        Log.d("Adbrix_QA", "QA서버로 전송합니다. url : " + url);
                    }
                    requestUrl = new URL(url);
                    if(SdkCore.getInstance().jsonLogging){
                        AdbrixLogger.logPostParams(
                                "Adbrix_QA", params
                        );
                    }else{
                        AdbrixLogger.logWithLevel(
                                context,
                                "Adbrix_QA",
                                tag + ": HTTP POST > Param: : " + params,
                                Log.VERBOSE,
                                true
                        );
                    }
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setReadTimeout(timeout);
                    connection.setConnectTimeout(timeout);

                    // The cast is only valid for HTTPS URLs, so plain http URLs keep the
                    // platform's defaults.
                    if (url.startsWith("https")) {
                        ((HttpsURLConnection)connection).setHostnameVerifier(getHostnameVerifier());
                        ((HttpsURLConnection)connection).setSSLSocketFactory(getSocketFactory());
                    }

                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Accept-Charset", "UTF-8");

                    String userAgent = String.format("IGAWorks/%s (Android %s; U; %s Build/%s)",
                            VersionInfo.SDK_VERSION,
                            SdkCore.getInstance().deviceInfo.getOsVersion(),
                            SdkCore.getInstance().deviceInfo.getModel(),
                            Build.ID);
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (encrypted) {
                        connection.setRequestProperty("Content-Type", "multipart/encrypted; charset=utf-8");
                    } else {
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    }
                    // Redirects are not followed, so a 3xx comes back as a non-200 code with an
                    // empty body.
                    connection.setInstanceFollowRedirects(false);

                    // Must run before the output stream is opened, because the property only
                    // affects connections established after it is set.
                    configureKeepAlive();

                    os = connection.getOutputStream();
                    writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    if (encrypted) {
                        // Failures in key handling or encryption, such as a key shorter than 16
                        // characters or a wrong AES key length, throw here and end as a -1
                        // response via the catch.
                        writer.write(encrypt(this.params.toString(), appendKeySuffix(SdkCore.secretKey)));
                    } else {
                        writer.write(this.params.toString());
                    }
                    writer.flush();
                    writer.close();

                    // getResponseCode is what actually sends the request and waits for the server,
                    // so a timeout usually surfaces here.
                    responseCode = connection.getResponseCode();

                    if (responseCode == 200) {
                        is = connection.getInputStream();
                        in = new BufferedReader(new InputStreamReader(is));
                        String line = "";

                        // readLine strips line terminators, so a multi-line body is returned
                        // joined into one line.
                        while ((line = in.readLine()) != null) {
                            response += line;
                        }
                    } else {
                        AdbrixLogger.logWithLevel(
                                context,
                                "Adbrix_QA",
                                tag + ": HTTP POST >> responseCode: " + responseCode,
                                Log.WARN,
                                false
                        );
                    }
                    return new HttpTask.Response(responseCode, response);
            }
        } catch (Exception e) {
            AdbrixLogger.logWithLevel(
                    context,
                    "Adbrix_QA",
                    "Exception : " + e.getMessage(),
                    Log.WARN,
                    false
            );

            return new HttpTask.Response(responseCode, response);

        }finally {
            if(in != null){
                try{
                    in.close();
                }catch(IOException e){

                }
            }
            // Streams are closed one by one, each in its own try, so one failure cannot stop the
            // rest. The error stream is drained, and disconnect runs in an inner finally so the
            // connection is always released and the field reset.
            if (connection != null) {
                try {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                    }

                    try {
                        InputStream errorStream = connection.getErrorStream();
                        if (errorStream != null) {
                            errorStream.close();
                        }
                    } catch (Exception e) {
                    }
                } finally {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }

    private void configureKeepAlive() {
        // Below FROYO, keep-alive is disabled through a process-wide system property, which
        // affects every HTTP connection in the app, not just this one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    private HostnameVerifier getHostnameVerifier(){
        if (hostnameVerifier == null) {
            hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Delegates straight to the platform's default verifier; the wrapper exists
                    // only to be cached in the field.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            };
        }
        return hostnameVerifier;
    }

    /**
     * If SSL setup fails the error is logged and null is returned, which leaves null as the socket
     * factory for this request. The next call retries the setup, because the field is still null.
     */
    private SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate checks apply
                sc.init(null, null, new SecureRandom());
                socketFactory = sc.getSocketFactory();
            } catch (GeneralSecurityException e) {
                Log.e("Adbrix_QA", "JsonHttpsUrlConnection > SSL Error: " + e.getMessage());
            }
        }
        return socketFactory;
    }

    /**
     * The effective AES key is the configured secret followed by a decoded constant suffix. The
     * combined length must be 16, 24 or 32 bytes for Cipher.init to accept it.
     */
    private String appendKeySuffix(String key) {
        return key + Decoder.decode(new String(new char[] { 'K', 'E', 'Y', '_', 'S', 'U', 'F', 'F', 'I', 'X' }));
    }

    // AES/CBC with the first 16 key characters as IV; the result is hex-encoded
    private String encrypt(String value, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The IV comes from the key's first 16 characters, so the same key and plaintext always
        // produce the same ciphertext. Both conversions use the platform default charset.
        IvParameterSpec iv = new IvParameterSpec(key.substring(0, 16).getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        byte[] encrypted = cipher.doFinal(value.getBytes());

        if (encrypted == null || encrypted.length == 0) {
            return null;
        }

        StringBuffer stringBuffer = new StringBuffer(encrypted.length * 2);
        String hex;
        for (int i = 0; i < encrypted.length; i++) {
            // Prefixing "0" and keeping the last two characters pads to two hex digits. The byte
            // 0x05 becomes "05" → "05", and -1 masks to 255, giving "0ff" → "ff".
            hex = "0" + Integer.toHexString((encrypted[i] & 0xFF));
            stringBuffer.append(hex.substring(hex.length() - 2));
        }
        return stringBuffer.toString();
    }
}
