/*
 * Stand-in for com.hanvon.HWCloudManager, the client of the Hanvon cloud OCR service (its SDK and
 * servers cannot be had). It sends the picture to the stand-in card-recognition service on this
 * machine, found under the app's server setting (system property zhcrm.baseUrl, default
 * http://127.0.0.1:8765/, path "ocr/hanvon"), and returns that service's answer: the SDK's JSON
 * {"code":0,"name":[...],"title":[...],"tel":[...],"mobile":[...],...} of the recognised fields.
 */
package com.hanvon;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public class HWCloudManager {
    private final String apiKey;

    public HWCloudManager(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    /** Recognises the business card in the picture at picPath; lang "chns" is simplified Chinese. */
    public String cardLanguage(String lang, String picPath) throws IOException {
        byte[] picture = Files.readAllBytes(new File(picPath).toPath());
        String base = System.getProperty("zhcrm.baseUrl", "http://127.0.0.1:8765/");
        URL url = new URL(base + "ocr/hanvon?lang=" + URLEncoder.encode(lang, "UTF-8")
                + "&key=" + URLEncoder.encode(String.valueOf(apiKey), "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(120000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(picture);
        }
        if (conn.getResponseCode() != 200) {
            throw new IOException("card recognition failed: HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
