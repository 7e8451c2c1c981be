package com.lannera.yangcongtao.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.network.GsonRequest;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.network.RequestManager;
import com.lannera.yangcongtao.network.ServerUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of every request class. The request goes to ServerUrl.BASE_URL + action, with getParams in
 * the query string (the logged-in user's uid and token are added to it), and getPostParams as the
 * form body of a POST. The reply is parsed into getBeanClass by GsonRequest. Either listener may
 * be null.
 */
public abstract class ApiBase<T> {

    /**
     * Time allowed for one request. There is no retry, so a slow POST is never sent twice.
     */
    private static final int TIMEOUT_MS = 15000;

    protected Response.Listener<T> mListener;
    protected Response.ErrorListener mErrorListener;

    public ApiBase(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        mListener = listener;
        mErrorListener = errorListener;
    }

    /**
     * Path after BASE_URL, e.g. "user" or "cart".
     */
    protected abstract String getActionName();

    /**
     * Volley's Request.Method: 0 GET, 1 POST.
     */
    protected abstract int getMethod();

    /**
     * The Gson target of the reply.
     */
    protected abstract Class getBeanClass();

    /**
     * Query-string parameters; always holds "method".
     */
    protected abstract Map<String, String> getParams();

    /**
     * Form body of a POST; null sends no body.
     */
    protected Map<String, String> getPostParams() {
        return null;
    }

    /**
     * BASE_URL + action + "?" + the UTF-8 encoded query. Null values are left out. When a user is
     * logged in, uid and token are added so the server knows who asks.
     */
    protected String getUrl() {
        ParamsHashMap query = new ParamsHashMap();
        Map<String, String> params = getParams();
        if (params != null) {
            query.putAll(params);
        }
        AccountUtil account = AccountUtil.getInstance();
        if (account.isLogin()) {
            UserBean user = account.getUserBean();
            if (!query.containsKey("uid")) {
                query.with("uid", user.uid);
            }
            if (!query.containsKey("token")) {
                query.with("token", user.token);
            }
        }
        StringBuilder url = new StringBuilder(ServerUrl.BASE_URL).append(getActionName()).append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (!first) {
                url.append('&');
            }
            url.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            first = false;
        }
        return url.toString();
    }

    public void execute() {
        GsonRequest<T> request = new GsonRequest<T>(getMethod(), getUrl(), getBeanClass(),
                withoutNullValues(getPostParams()), mListener, mErrorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        RequestManager.addRequest(request, this);
    }

    /**
     * Volley refuses a form body with a null key or value, so such entries are left out.
     */
    private static Map<String, String> withoutNullValues(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        ParamsHashMap result = new ParamsHashMap();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.with(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present.
            return value;
        }
    }
}
