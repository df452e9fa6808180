/*
 * Sends one form-encoded POST with optional extra headers and returns the status code and the
 * response text as a Pair; it never throws. Request body and response are handled as UTF-8, and
 * the connection and both streams are released in finally.
 */
package app.crash;

import android.util.Pair;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP POST 上报。
 *
 * 连接超时 5s，读取超时 5s，失败不抛出异常。
 */
public final class HttpPoster {

    /** 向 /kv 发送 HTTP POST，返回 (HTTP 状态码, 响应体)。失败时响应体为异常消息。 */
    public static Pair post(String body, Map headers) {
        // Stays -1 when the failure comes before a status is read. A failure after that keeps the
        // real code, with the exception message as the text.
        int resp = -1;
        String text = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        DataOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL("https://h.trace.qq.com/kv").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // headers must be non-null, and keys and values must be Strings; a cast failure is
            // caught below like any other error.
            if (!headers.isEmpty()) {
                for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    conn.setRequestProperty((String) e.getKey(), (String) e.getValue());
                }
            }
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();

            byte[] data = body.getBytes("UTF-8");
            out = new DataOutputStream(conn.getOutputStream());
            out.write(data);
            out.flush();
            // Closed and nulled here so the finally block does not close it a second time.
            out.close();
            out = null;

            resp = conn.getResponseCode();
            in = resp >= 400 ? conn.getErrorStream() : conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while ((text = reader.readLine()) != null) {
                // Lines are rejoined with CRLF, so a one-line reply "ok" comes back as "ok\r\n".
                sb.append(text).append("\r\n");
            }
            reader.close();
            text = sb.toString();
        } catch (Throwable e) {
            com.google.firebase.a_2.f(e);
            text = e.getMessage();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) conn.disconnect();
        }
        return new Pair(resp, text);
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            com.google.firebase.a_2.f(e);
        }
    }
}
