package com.draveto.module.remoteconfig;

import android.content.Context;

import com.draveto.module.utils.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a text with GET and hands it to the callback on this thread: the body, or null on any
 * failure (a bad url, a status other than 200, an IO error).
 */
public class ReadRemoteTextThread extends Thread {
    private final String mUrl;
    private final CallBack mCallBack;

    public ReadRemoteTextThread(Context context, String url, CallBack callBack) {
        mUrl = url;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        String text = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    text = FileUtils.readText(in);
                }
            }
        } catch (Exception e) {
            text = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        mCallBack.onTaskDone(text);
    }

    public interface CallBack {
        void onTaskDone(String text);
    }
}
