/*
 * Sends HTTP GET and form-encoded POST requests and returns the response body as a string, or a
 * marker on failure. Both request methods read the body through readResponse, which may
 * Base64-decode it. A non-200 status becomes "-1" and an exception becomes "err: " plus its
 * message. isValidResponse rejects these markers and blank text.
 */
package me.pridaria.smartcleaner.report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import me.pridaria.smartcleaner.utils.Logger;

public class HttpUtils {

    private static String TAG = HttpUtils.class.getSimpleName();

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset. An IOException during the read is swallowed, so whatever bytes arrived
     * before it are returned.
     */
    private static String readResponse(InputStream input, boolean noDecode) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
        }
        String result = new String(baos.toByteArray());
        Logger.debug(TAG, "dealResponseResult data is:" + result);
        // Decoding is tried only when allowed, when the text is longer than five characters and
        // when isBase64 matches. A short reply such as "-1" or "ok" is always returned as it is.
        if (noDecode == false && result.length() > 5 && isBase64(result)) {
            Logger.debug(TAG, "dealResponseResult need base64Decode data is:" + result);
            result = ReportUtils.base64Decode(result);
        }
        return result;
    }

    static public String get(String url, int timeoutSec, boolean noDecode) {
        String result = "";
        // Timeouts are given in seconds and converted to milliseconds, so 30 becomes 30000. Only
        // the read timeout is set for GET.
        int timeout = timeoutSec * 1000;
        try {
            URL oURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) oURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(timeout);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();
                result = readResponse(input, noDecode);
            } else {
                result = "-1";
            }
            conn.disconnect();
        } catch (MalformedURLException e) {
            result = "err: " + e.getMessage();
        } catch (ProtocolException e) {
            result = "err: " + e.getMessage();
        } catch (IOException e) {
            result = "err: " + e.getMessage();
        }
        return result;
    }

    static public String post(String url, Map<String, String> map,
                              String encodeChar, int timeoutSec) {
        String result = "";
        int timeout = timeoutSec * 1000;
        // A blank charset name falls back to UTF-8 for URL-encoding the values.
        if (encodeChar.trim().isEmpty()) {
            encodeChar = "UTF-8";
        }
        StringBuffer params = buildQuery(map, encodeChar);

        // The body bytes use the platform default charset, and Content-Length below is their byte
        // count, not the character count.
        byte[] data = params.toString().getBytes();
        HttpURLConnection conn;
        try {
            URL oURL = new URL(url);
            conn = (HttpURLConnection) oURL.openConnection();
            // Only the connect timeout is set for POST.
            conn.setConnectTimeout(timeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = conn.getOutputStream();
            out.write(data);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();
                // POST responses are always eligible for Base64 decoding.
                result = readResponse(input, false);
            } else {
                result = "-1";
            }
        } catch (IOException e) {
            result = "err: " + e.getMessage();
        }
        return result;
    }

    /**
     * Builds key=value pairs joined by "&" in map iteration order, URL-encoding only the values; a
     * map of a to "1" and b to "x y" gives "a=1&b=x+y".
     */
    private static StringBuffer buildQuery(Map<String, String> params, String encoding) {
        StringBuffer sb = new StringBuffer();
        try {
            Iterator<?> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<?, ?> entry = (Entry<?, ?>) it.next();
                sb.append((String) entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode((String) entry.getValue(),
                                encoding)).append("&");
            }
            // Removes the trailing "&". With an empty map there is no character to remove, so the
            // exception is swallowed and an empty buffer is returned.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {

        }
        return sb;
    }

    public static boolean isBase64(String str) {
        // Matches only text whose length is a multiple of four, using the standard alphabet with
        // at most two '=' padding characters at the end.
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.compile(base64Pattern).matcher(str).matches();
    }

    public static boolean isValidResponse(String resp) {
        // Rejects blank text, the "-1" status marker, and the "err: " failure marker.
        return (!resp.trim().isEmpty()) && (!resp.startsWith("err: ")) && (!resp.equals("-1"));
    }
}
