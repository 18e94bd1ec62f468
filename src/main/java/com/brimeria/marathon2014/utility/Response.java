/*
 * Fetches raw text, either from a bundled asset or over HTTP, and turns one JSON reply shape into
 * a VersionBean. Both loaders hand the stream to Util.readStream and close it in a finally block,
 * so the stream is released even when reading throws. parseTimeJson works on text the caller has
 * already fetched with either loader.
 */
package com.brimeria.marathon2014.utility;

import android.content.Context;

import com.brimeria.marathon2014.beans.VersionBean;
import com.brimeria.marathon2014.beans.VersionBeanNew;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for getting the JSON or XML type response
 *
 */
public class Response {

    public Response() {
    }

    /*
     * get Response From Json file
     */
    public String getJsonFromFile(String filename, Context context) throws IOException {
        // The whole file is held in memory as one string.
        InputStream in = context.getAssets().open(filename);
        try {
            return Util.readStream(in);
        } finally {
            in.close();
        }
    }

    /*
     * get Response (JSON or XML)
     */
    public String getResponse(java.net.URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // Only the connect timeout is set here: 30 * 1000 = 30000 ms to open the connection.
        // Reading relies on the connection's default.
        conn.setConnectTimeout(30 * 1000);

        InputStream in = null;
        try {
            in = conn.getInputStream();
            return Util.readStream(in);
        } finally {
            // in stays null when getInputStream throws, for example on an HTTP error status. The
            // guard skips close, and disconnect still runs.
            if (in != null)
                in.close();
            conn.disconnect();
        }
    }

    /*
     * get vb_array and other values
     */

    public VersionBean parseTimeJson(String jsonStr) throws CustomException, JSONException {
        // A malformed string fails here with a JSONException, before any status check.
        JSONObject jsonObject = new JSONObject(jsonStr);

        VersionBean versionBean = null;

        try {
            // A code of "0" passes (case-insensitive compare). Any other code throws
            // CustomException with msg as both text arguments. If status, code or msg is missing,
            // the JSONException lands in the catch and the error object is read instead. If that
            // object is absent too, its JSONException propagates to the caller.
            JSONObject statusObject = jsonObject.getJSONObject("status");
            String code = statusObject.getString("code");
            if (!code.equalsIgnoreCase("0")) {
                throw new CustomException(2, statusObject.getString("msg"),
                        statusObject.getString("msg"));
            }
        } catch (JSONException e) {
            JSONObject errorObject = jsonObject.getJSONObject("error");
            throw new CustomException(2, errorObject.getString("display"),
                    errorObject.getString("type"));
        }

        // versionBean stays null unless dataList or time is present, so a reply with only a
        // passing status returns null. Example: {"status":{"code":"0"},"dataList":[],"time":"t"}
        // gives a bean whose time is t and whose vbarray was never set, because an empty list
        // skips setVbarray.
        if (jsonObject.has("dataList")) {
            versionBean = new VersionBean();

            JSONArray jArrayDataList = jsonObject.getJSONArray("dataList");
            ArrayList<VersionBeanNew> vbarraylist = new ArrayList<VersionBeanNew>();

            if (jArrayDataList.length() > 0) {
                for (int i = 0; i < jArrayDataList.length(); i++) {

                    VersionBeanNew versionBeanNew = new VersionBeanNew();

                    // Each entry must be an object with tag_type and value strings. Otherwise the
                    // cast or getString fails and the whole parse aborts.
                    JSONObject dataObject = (JSONObject) jArrayDataList.get(i);
                    versionBeanNew.setTagName(dataObject.getString("tag_type"));
                    versionBeanNew.setTagValue(dataObject.getString("value"));

                    vbarraylist.add(versionBeanNew);

                }
                versionBean.setVbarray(vbarraylist);
            }
        }
        if (jsonObject.has("time")) {
            if (versionBean == null) {
                versionBean = new VersionBean();
            }
            versionBean.setTime(jsonObject.getString("time"));
        }

        return versionBean;
    }

}
