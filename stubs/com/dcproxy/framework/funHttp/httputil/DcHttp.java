// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// posts form parameters to its server, whose address is the setting DC_SERVER_URL.
package com.dcproxy.framework.funHttp.httputil;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DcHttp {
    private final String path;
    private SortedMap<String, String> params;

    private DcHttp(String path) {
        this.path = path;
    }

    public static DcHttp url(String path) {
        return new DcHttp(path);
    }

    public DcHttp param(SortedMap<String, String> params) {
        this.params = params;
        return this;
    }

    public void post(final BaseJsonResponse response) {
        final String url = PlatformConfig.getInstance().getData("DC_SERVER_URL", "") + path;
        new Thread(() -> {
            JSONObject json = null;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() == null) continue;
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes("UTF-8"));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream is = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                json = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                DcLogUtil.e("DcHttp", url + " failed: " + e);
            }
            if (json != null && json.optInt("ret", -1) == 0) {
                Object data = json.opt("data");
                if (data instanceof JSONArray) {
                    response.onSuccess((JSONArray) data);
                } else {
                    response.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
                }
            } else {
                if (json != null && json.has("msg")) {
                    response.onMessage(json.optString("msg"));
                }
                response.onFail(json);
            }
            response.onComplete();
        }).start();
    }
}
