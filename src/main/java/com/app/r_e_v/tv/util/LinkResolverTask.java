/*
 * doInBackground runs off the main thread and reads the whole response as UTF-8 into memory before
 * matching. Connecting and reading each time out after 15 seconds.
 */
package com.app.r_e_v.tv.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the page at params[0] and returns the first .mp4 URL in it, or "" when there is none or
 * the page can't be read.
 */
public class LinkResolverTask extends AsyncTask<String, Void, String> {

    /**
     * The lazy +? stops at the first ".mp4", and excluding quotes, spaces and angle brackets keeps
     * a match inside one attribute or text run; a quoted source ending in clip.mp4?x=1 matches
     * only up to clip.mp4.
     */
    private static final Pattern MP4 = Pattern.compile("https?://[^\"'\\s<>]+?\\.mp4");

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line).append('\n');
            }
            conn.disconnect();
            Matcher matcher = MP4.matcher(page);
            return matcher.find() ? matcher.group() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
