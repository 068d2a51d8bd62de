/*
 * Sends one multipart/form-data POST and returns the response body as a UTF-8 string. post sets
 * the headers, writes each text field as its own part, streams each file through copy, ends with
 * the closing boundary, then reads the reply through copy again. The finally block disconnects
 * however post ends. HttpRequestListener is a separate success and error callback pair.
 */
package com.pelterex.htjf.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST: headers, text fields, then every file as a part named fileKey.
 */
public class HttpRequest {

    private static final String LINE_END = "\r\n";

    public static String post(Map<String, String> headers, String url, HashMap<String, String> params,
                              Map<String, File> files, String fileKey) throws IOException {
        // The boundary comes from the current time and must match between the Content-Type header
        // and the parts.
        String boundary = "----htjf" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Caller headers are set after Content-Type, so a Content-Type entry in headers
            // replaces the multipart one.
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> p : params.entrySet()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + p.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + p.getValue() + LINE_END).getBytes("UTF-8"));
            }
            // Only the map's values are used; every file goes under the same part name fileKey,
            // with its own file name.
            for (File file : files.values()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                // Each file's bytes need a line break before the next boundary.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary ends with two dashes; the body must be fully written before the
            // reply is read.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // HttpURLConnection throws IOException here for error status codes, which leaves post
            // through the finally.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public interface HttpRequestListener {
        void httpError();

        void httpSuccess(String result);
    }
}
