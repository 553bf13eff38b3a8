/*
 * Provides blocking GET and form POST helpers over HttpURLConnection, plus async variants that
 * start a new thread for each call. postAsync first turns a parameter map into a URL-encoded query
 * string and then starts an AsyncPostTask; getAsync wraps the URL in an AsyncGetTask. Results come
 * back as strings, and errors are logged and become null rather than propagating as exceptions.
 */
package com.zalrerex.media.player.http;

import android.text.TextUtils;

import com.zalrerex.sdk.log.ZalreRexLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class HttpClient {
    public interface HttpCallback {
        void onResult(String response);
    }


    /**
     * Used as both the connect and the read timeout for every request.
     */
    private static int timeoutMs = 5000;
    public static String httpGet(String url) {
        String result = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");

            // getResponseCode sends the request and blocks until headers arrive; a timeout throws
            // into the catch, and result stays null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len = -1;
                byte[] buf = new byte[1024];
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                baos.flush();
                // Decodes the buffered bytes with the platform default charset.
                result = baos.toString();
            } else {
                // A non-200 status returns the code itself as text, e.g. "404", instead of null.
                result = "" + conn.getResponseCode();
            }
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    ZalreRexLogger.e(e.getMessage());
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {

                    baos.close();
                } catch (IOException e) {
                    ZalreRexLogger.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String httpPost(String url, String params) {
        String result = null;
        PrintWriter writer = null;
        BufferedReader in = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            //打开超时时间单位ms
            conn.setReadTimeout(timeoutMs);
            conn.setConnectTimeout(timeoutMs);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // With empty or null params, no body is written and the output stream is never opened.
            if (!TextUtils.isEmpty(params)) {
                writer = new PrintWriter(conn.getOutputStream());
                writer.print(params);
                writer.flush();
            }

            // Unlike httpGet, a non-200 status leaves result null here.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = "";
                char[] buf = new char[1024];
                int len = -1;
                while ((len = in.read(buf)) != -1) {
                    // Reads in chunks of up to 1024 chars and concatenates them; the reader uses
                    // the default charset.
                    result += new String(buf, 0, len);
                }
            }
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                ZalreRexLogger.e(e.getMessage());
                e.printStackTrace();
            }
        }

        return result;
    }

    private static String buildQuery(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        try {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey());
                sb.append("=");
                String v = URLEncoder.encode(entry.getValue(), "utf-8");
                sb.append(v);
                sb.append("&");
            }

            // Removes the trailing '&': for example, a=1 and b="x y" give a=1&b=x+y, in the map's
            // iteration order. On an empty map the index is -1, which throws, and the catch leaves
            // an empty string.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static void getAsync(String url, HttpCallback callback) {
        // The callback runs on the new thread, not on the caller's.
        new Thread(new AsyncGetTask(url,callback)).start();
    }

    public static void postAsync(String url, Map<String, String> params,HttpCallback callback) {
        // The query is built on the calling thread before the POST thread starts.
        String query = buildQuery(params);
        new AsyncPostTask(url,query,callback).start();
    }
}
