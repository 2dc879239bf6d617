package br.com.lanvato.sync;

import api.modules.ApiModule;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley string request to the app's web service. With a token it sends it as a bearer
 * Authorization header. URLs of the app's own hosts go to the server set on this machine
 * (ApiModule.SERVER_URL_PROPERTY) when one is set.
 */
public class SyncStringRequest extends StringRequest {

    private final String token;

    public SyncStringRequest(String token, int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, serverUrl(url), listener, errorListener);
        this.token = token;
    }

    public SyncStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        this(null, method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    /**
     * The app's own hosts end in ".example" here; their scheme and host are replaced by the local
     * server's base URL when one is set. Other hosts are left as they are.
     */
    public static String serverUrl(String url) {
        String local = ApiModule.localServerUrl();
        if (local == null || url == null) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        int end = url.indexOf('/', start + 3);
        String host = url.substring(start + 3, end < 0 ? url.length() : end);
        if (!host.replaceAll(":\\d+$", "").endsWith(".example")) return url;
        String base = local.endsWith("/") ? local : local + "/";
        return base + (end < 0 ? "" : url.substring(end + 1));
    }
}
