package com.lannera.yangcongtao.api.user;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.m_2;
import com.b.a.i;
import com.b.a.x;
import com.lannera.yangcongtao.utils.LogUtil;

import e.a.a.a.a.a.a_2;
import e.a.a.a.a.a.c_2;
import e.a.a.a.a.h;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley request whose body is a multipart entity, built once in the constructor from the text and
 * file parameters.
 */
class UpdateInfo$MultiRequest<T> extends Request<T> {
    final UpdateInfo owner;
    private final i mGson = new i();
    private h entity = new h();

    /** 要解析成的类型 */
    private final Class<T> mClazz;
    /** 成功回调 */
    private final Response.Listener<T> mListener;

    /** 参数结合 */
    private Map<String, String> mPostParams;

    private Map<String, Uri> mFileParams;

    public UpdateInfo$MultiRequest(UpdateInfo info, String url, Class<T> clazz, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        this(info, 0, url, clazz, null, null, listener, errorListener);
    }

    public UpdateInfo$MultiRequest(UpdateInfo info, int method, String url, Class<T> clazz,
                            Map<String, String> postParams, Map<String, Uri> fileParams,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        owner = info;
        mClazz = clazz;
        mListener = listener;
        mFileParams = fileParams;
        mPostParams = postParams;
        // Building here reads and compresses every image on the thread that creates the request,
        // that is, inside UpdateInfo.execute.
        buildMultipartEntity();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(
            NetworkResponse response) {

        // Makes the header name UTF-8 before decoding: "text/html" becomes
        // "text/html;charset=UTF-8", a missing header becomes "charset=UTF-8", and a value already
        // containing "UTF-8" is kept.
        String contentType = response.headers.get("Content-Type");
        if (contentType == null) {
            response.headers.put("Content-Type", "charset=UTF-8");
        } else if (!contentType.contains("UTF-8")) {
            contentType += ";charset=UTF-8";
            response.headers.put("Content-Type", contentType);
        }
        Response<T> parsed;
        try {

            String json = new String(response.data, a.a_2
                    .a(response.headers));
            LogUtil.e("UpdateInfo", json);
            parsed = Response.success(
                    mGson.a(json, mClazz),
                    a.a_2.a(response));
        } catch (UnsupportedEncodingException e) {
            // Only these two failure types become error responses; other exception types are not
            // caught here.
            parsed = Response.error(new m_2(e));
        } catch (x je) {
            parsed = Response.error(new m_2(je));
        }
        return parsed;
    }

    @Override
    public String getBodyContentType() {
        // Read from the same entity that getBody writes, so the header and the body agree.
        return entity.getContentType().getValue();
    }

    /**
     * File parts are added before text parts, and null maps are skipped. Each file part is named
     * "<current millis>.png".
     */
    private void buildMultipartEntity() {
        if (mFileParams != null) {
            for (Map.Entry<String, Uri> entry : mFileParams.entrySet()) {
                byte[] data = UpdateInfo.image2byte(entry
                        .getValue());
                a_2 part = new a_2(
                        data, System.currentTimeMillis() + ".png");
                entity.addPart$4b2c743d(entry.getKey(), part);
            }
        }
        try {
            if (mPostParams != null) {
                for (Map.Entry<String, String> entry : mPostParams
                        .entrySet()) {
                    c_2 part = new c_2(entry.getValue(),
                            Charset.forName("UTF-8"));
                    entity.addPart$4b2c743d(entry.getKey(), part);
                }
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.c("UnsupportedEncodingException");
        }
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.c("IOException writing to ByteArrayOutputStream");
        }
        // On failure, whatever bytes were written before it, possibly none, are returned.
        return bos.toByteArray();
    }
}
