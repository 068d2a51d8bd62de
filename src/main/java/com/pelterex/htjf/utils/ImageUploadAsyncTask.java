/*
 * Runs one multipart upload off the UI thread and reports the outcome to an
 * HttpRequest.HttpRequestListener. The constructor only stores the headers, form fields, files,
 * file key, URL and listener. doInBackground passes them all to HttpRequest.post and reduces any
 * IOException to the marker string "fail". onPostExecute then uses that marker to choose between
 * httpError and httpSuccess.
 */
package com.pelterex.htjf.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageUploadAsyncTask extends AsyncTask<Integer, Integer, String> {

    private Map<String, File> files;
    private Map<String, String> headParams;
    private HashMap<String, String> params;
    private String url;
    private HttpRequest.HttpRequestListener listener;
    private String fileKey;


    public final static double MAX_LEANTH = 50 * 8 * 1024;

    public ImageUploadAsyncTask(Map<String, String> headParams,
                                HashMap<String, String> params,
                                Map<String, File> files, String fileKey, String url,
                                HttpRequest.HttpRequestListener lis) {
        this.params = params;
        this.files = files;
        this.url = url;
        this.listener = lis;
        this.fileKey = fileKey;
        this.headParams = headParams;
    }


    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Integer... params) {
        String resString = "fail";
        try {
            resString = HttpRequest.post(headParams, url, this.params, files, fileKey);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e.toString());
            resString = "fail";
        }
        return resString;
    }


    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(final String result) {
        // Runs on the UI thread. A server reply whose body is exactly "fail" cannot be told apart
        // from the IOException case, so it also goes to httpError.
        if ("fail".equals(result)) {
            listener.httpError();
        } else {
            listener.httpSuccess(result);
        }
    }

}
