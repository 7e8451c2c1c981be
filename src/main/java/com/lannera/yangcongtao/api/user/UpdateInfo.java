/*
 * Submits the user's name, gender and optional avatar picture in one multipart POST under action
 * "user". execute passes getUrl, getPostParams and getFileParams to the nested MultiRequest. That
 * request decodes each picture Uri through the app's ContentResolver, re-encodes it to JPEG bytes
 * and builds the whole multipart body once, in its constructor. The reply is decoded as UTF-8
 * unless the server names a charset, and Gson parses it into UpdateInfoApiBean, whose data field
 * carries the returned profile fields.
 */
package com.lannera.yangcongtao.api.user;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.network.RequestManager;
import com.lannera.yangcongtao.utils.LogUtil;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class UpdateInfo extends ApiBase {

    private String mUsername;
    private String mGender;

    private Uri mAvatar;

    /**
     * Re-encodes the image as JPEG at quality 100; null when path does not open or decode.
     */
    public static byte[] image2byte(Uri path) {
		Bitmap bm = readBitmap(path);
		if (bm == null) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		return b;
	}

	/**
	 * Opens the Uri through the application context's ContentResolver and decodes it. Any
	 * exception, such as a Uri that cannot be opened, is swallowed and yields null, and
	 * decodeStream also returns null for data that is not an image. The stream is closed in
	 * finally even when decoding throws.
	 */
	public static Bitmap readBitmap(Uri path){
		Bitmap bitmap = null;
	try {
	   ContentResolver resolver = YangcongtaoApplication.mContext.getContentResolver();
	   InputStream in = resolver.openInputStream(path);
	   try {
	       bitmap = BitmapFactory.decodeStream(in);
	   } finally {
	       if (in != null) in.close();
	   }
	 } catch (Exception e) { }
	   return bitmap;
	}

    public UpdateInfo(Response.Listener listener, Response.ErrorListener errorListener, Uri avatar,String username,String gender) {
        super(listener, errorListener);
        this.mAvatar = avatar;
        this.mUsername = username;
        this.mGender = gender;
    }


    @Override
    public void execute() {
        // Uses MultiRequest instead of the plain base request so the avatar can go as a file part.
        // The picture is read and compressed while the request is being constructed, on the thread
        // that calls execute, before it is queued.
        RequestManager.addRequest(new UpdateInfo.MultiRequest<UpdateInfo.UpdateInfoApiBean>(this, getMethod(), getUrl(),
                getBeanClass(), getPostParams(), getFileParams(), mListener, mErrorListener), this);

    }

    /**
     * Holds at most the "pic" entry. With no avatar the map is empty, and the multipart body then
     * carries only the text fields.
     */
    public Map<String, Uri> getFileParams() {
        Map<String, Uri> map = new HashMap<String, Uri>();
        if (mAvatar != null) {
            map.put("pic", mAvatar);
        }

        return map;
    }

    @Override
    protected Map<String, String> getParams() {
        return new ParamsHashMap().with("method",
                "submituserinfo");
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getActionName() {
        return "user";
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Both values become UTF-8 text parts of the multipart body and are added after the
        // picture part.
        return new ParamsHashMap().with("name", mUsername)
                .with("gender", mGender);
    }

    @Override
    protected Class getBeanClass() {
        return UpdateInfo.UpdateInfoApiBean.class;
    }

    /**
     * Volley request whose body is a multipart entity built once from the text map and the file
     * map. The reply is parsed with Gson into mClazz and handed to the success listener.
     */
    static class MultiRequest<T> extends Request<T> {
        final UpdateInfo owner;
        private final Gson mGson = new Gson();
        /**
         * getBodyContentType and getBody both use this one entity, so the boundary announced in
         * the Content-Type header matches the boundary written in the body.
         */
        private MultipartEntity entity = new MultipartEntity();

        /** 要解析成的类型 */
        private final Class<T> mClazz;
        /** 成功回调 */
        private final Response.Listener<T> mListener;

        /** 参数结合 */
        private Map<String, String> mPostParams;

        private Map<String, Uri> mFileParams;

        public MultiRequest(UpdateInfo info, String url, Class<T> clazz, Response.Listener<T> listener,
                                Response.ErrorListener errorListener) {
            // Method 0 is Volley's GET. Because both maps are null, the entity ends up with no
            // parts.
            this(info, 0, url, clazz, null, null, listener, errorListener);
        }

        public MultiRequest(UpdateInfo info, int method, String url, Class<T> clazz,
                                Map<String, String> postParams, Map<String, Uri> fileParams,
                                Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            owner = info;
            mClazz = clazz;
            mListener = listener;
            mFileParams = fileParams;
            mPostParams = postParams;
            // Runs last so that both maps are assigned first. The parts are created here, so
            // changing the passed maps afterwards does not alter the entity.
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
            // "text/html;charset=UTF-8", a missing header becomes ";charset=UTF-8", and a value already
            // containing "UTF-8" is kept.
            String contentType = response.headers.get("Content-Type");
            if (contentType == null) {
                response.headers.put("Content-Type", ";charset=UTF-8");
            } else if (!contentType.contains("UTF-8")) {
                contentType += ";charset=UTF-8";
                response.headers.put("Content-Type", contentType);
            }
            Response<T> parsed;
            try {

                // The charset comes from the Content-Type patched above, so a reply that names no
                // charset is read as UTF-8 rather than the parser's fallback.
                String json = new String(response.data, HttpHeaderParser
                        .parseCharset(response.headers));
                LogUtil.e("UpdateInfo", json);
                // Cache metadata comes from the reply headers. Gson fills the fields whose names
                // match JSON keys and leaves the rest null or zero.
                parsed = Response.success(
                        mGson.fromJson(json, mClazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                parsed = Response.error(new ParseError(e));
            } catch (JsonSyntaxException je) {
                parsed = Response.error(new ParseError(je));
            }
            return parsed;
        }

        @Override
        public String getBodyContentType() {
            return entity.getContentType().getValue();
        }

        /**
         * File parts are added before text parts; null maps and pictures that do not decode are
         * skipped. Each file part is named "<current millis>.png".
         */
        private void buildMultipartEntity() {
            if (mFileParams != null) {
                for (Map.Entry<String, Uri> entry : mFileParams.entrySet()) {
                    byte[] data = UpdateInfo.image2byte(entry
                            .getValue());
                    // A Uri that fails to open or decode is skipped without failing the request,
                    // so the server then receives no picture part.
                    if (data == null) continue;
                    ByteArrayBody part = new ByteArrayBody(
                            data, System.currentTimeMillis() + ".png");
                    entity.addPart(entry.getKey(), part);
                }
            }
            try {
                if (mPostParams != null) {
                    for (Map.Entry<String, String> entry : mPostParams
                            .entrySet()) {
                        // Values are encoded as UTF-8 so that non-ASCII names keep their
                        // characters.
                        StringBody part = new StringBody(entry.getValue(),
                                Charset.forName("UTF-8"));
                        entity.addPart(entry.getKey(), part);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                VolleyLog.e("UnsupportedEncodingException");
            }
        }

        @Override
        public byte[] getBody() {
            // Serializes the entity again on every call. On an IOException, whatever was written
            // so far, possibly nothing, is returned as the body.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            return bos.toByteArray();
        }
    }

    public static class UpdateInfoApiBean extends BaseBean {
        /**
         * Gson fills this from the reply's "data" object.
         */
        public UpdateInfo.UpdateInfoBean data;

        final UpdateInfo owner;
 
        public UpdateInfoApiBean(UpdateInfo info)
        {
            super();
            owner = info;
        }
    }

    public static class UpdateInfoBean {
        public String coupon_url;
        public String gender;
        public String name;
        public String pic;
        /**
         * Every field, including nick_is_set, is declared as a string and is stored as the text
         * the reply gives.
         */
        public String nick_is_set;

        final UpdateInfo owner;
 
        public UpdateInfoBean(UpdateInfo info)
        {
            super();
            owner = info;
        }
    }
}
