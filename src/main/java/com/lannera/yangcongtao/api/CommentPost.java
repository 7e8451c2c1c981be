/*
 * Posts an order's comments, with any photos, as one multipart POST. getPostParams flattens the
 * CommentSubmitBean into numbered text fields, and getFileParams collects photo Uris under
 * numbered keys. execute hands both to MultiRequest instead of the base request type.
 * MultiRequest's constructor reads each photo through the application's content resolver,
 * re-encodes it as JPEG and adds it to a MultipartEntity along with the text fields; that entity
 * becomes the body. The JSON reply is parsed with Gson into CommentPostBean and passed to the
 * listener.
 */
package com.lannera.yangcongtao.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyLog;
import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.bean.CommentSubmitBean;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.network.RequestManager;

import org.apache.http.protocol.HTTP;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentPost extends ApiBase {
    /**
     * Source of every text field and photo. Both getPostParams and getFileParams read it, so it
     * and its items list must be non-null before execute runs.
     */
    private CommentSubmitBean mCommentSubmitBean;

    private int mCount;

    public CommentPost(Response.Listener<CommentPostBean> listener, Response.ErrorListener errorListener,
            CommentSubmitBean commentSubmitBeans) {
        super(listener, errorListener);
        mCommentSubmitBean = commentSubmitBeans;
    }

    @Override
    protected int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected String getActionName() {
        return "comment";
    }

    @Override
    protected Class getBeanClass() {
        return CommentPostBean.class;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the "method" value is set here. The comment content travels in the multipart body
        // that execute builds.
        return new ParamsHashMap().with("method", "ordercomment");
    }

    @Override
    protected Map<String, String> getPostParams() {
        ParamsHashMap map = new ParamsHashMap();
        map.with("order_id", String.valueOf(mCommentSubmitBean.order_id));
        // Sent as stored. It is not checked against items.size().
        map.with("product_count", String.valueOf(mCommentSubmitBean.product_count));
        // Numbers items from 1 while reading the list at i - 1. With two items, the keys are
        // product_id_1 and product_id_2, filled from items.get(0) and items.get(1).
        for (int i = 1; i <= mCommentSubmitBean.items.size(); i++) {
            CommentSubmitBean.ItemComment item = mCommentSubmitBean.items.get(i - 1);
            map.with(String.format("product_id_%d", i), item.product_id);
            map.with(String.format("product_grade_%d", i), item.product_grade);
            map.with(String.format("product_comment_%d", i), item.product_comment);
            map.with(String.format("order_item_id_%d", i), item.order_item_id);
            map.with(String.format("product_pic_count_%d", i), item.product_pic_count);
        }
        return map;
    }

    /**
     * Builds its own MultiRequest instead of the base request so that photos can be sent as file
     * parts. The post and file params are computed once here, then the request is passed to
     * RequestManager together with this object.
     */
    @Override
    public void execute() {
        // generate request
        MultiRequest<CommentPostBean> request = new MultiRequest<>(
                getMethod(),
                getUrl(),
                getBeanClass(),
                getPostParams(),
                getFileParams(),
                mListener,
                mErrorListener);

        // add it to request queue
        RequestManager.addRequest(request, this);
    }

    /**
     * Returns null, not an empty map, when there are no items or no item has photos. MultiRequest
     * then adds no file parts.
     */
    public Map<String, Uri> getFileParams() {
        if (mCommentSubmitBean.items.size() > 0) {
            Map<String, Uri> params = new HashMap<String, Uri>();

            ArrayList<CommentSubmitBean.ItemComment> items = mCommentSubmitBean.items;

            for (int i = 1; i <= items.size(); i++) {
                CommentSubmitBean.ItemComment item = items.get(i - 1);
                ArrayList<Uri> pics = item.pics;
                if (pics != null && pics.size() > 0) {
                    for (int j = 1; j <= pics.size(); j++) {
                        // Both indexes start at 1. For example, the second photo of the first item
                        // is keyed product_pic_1_2 and read from items.get(0).pics.get(1).
                        params.put(String.format("product_pic_%d_%d", i, j), pics.get(j - 1));
                    }
                }
            }
            if (params.size() > 0) {
                return params;
            }
        }
        return null;
    }

    /**
     * Returns null when the Uri can't be decoded as an image. Otherwise the decoded bitmap is
     * re-encoded as JPEG at quality 100, so the bytes sent are not the file's original bytes.
     */
    public static byte[] image2byte(Uri uri) {
        Bitmap bmp = readBitmap(uri);
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * Any failure while opening or decoding is swallowed and yields null, and the stream is closed
     * in finally either way. BitmapFactory.decodeStream also returns null for data it can't
     * decode.
     */
    public static Bitmap readBitmap(Uri uri) {
        InputStream in = null;
        try {
            in = YangcongtaoApplication.mContext.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Reply of this call. Unlike the other reply beans, it doesn't extend BaseBean and declares
     * errcode, msg, ret, data and rvalue itself.
     */
    public class CommentPostBean {

        public int errcode;
        public String msg;
        public int ret;
        public String data;
        public long rvalue;
    }

    /**
     * Volley request whose body is a multipart form built once, in the constructor.
     * getBodyContentType and getBody both read that same entity, so the boundary in the header
     * matches the body.
     */
    class MultiRequest<T> extends Request<T> {
        private final Response.Listener<T> mListener;
        private final Class<T> mClazz;
        private final Gson mGson = new Gson();

        private MultipartEntity entity = new MultipartEntity();

        private Map<String, Uri> mFileParams;
        private Map<String, String> mPostParams;

        /**
         * Shorthand GET with no text or file parts, so the entity stays empty.
         */
        public MultiRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                Response.ErrorListener errorListener) {
            this(Method.GET, url, clazz, null, null, listener, errorListener);
        }

        public MultiRequest(int method, String url, Class<T> clazz, Map<String, String> postParams,
                Map<String, Uri> fileParams, Response.Listener<T> listener,
                Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mClazz = clazz;
            mListener = listener;
            mFileParams = fileParams;
            mPostParams = postParams;
            // Runs during construction, so every photo is read and compressed on the thread that
            // creates the request, before it is queued.
            buildMultipartEntity();
        }

        private void buildMultipartEntity() {
            if (mFileParams != null) {
                for (Map.Entry<String, Uri> entry : mFileParams.entrySet()) {
                    byte[] data = CommentPost.image2byte(entry.getValue());
                    // A photo that fails to decode is skipped, and the rest of the parts are still
                    // added.
                    if (data == null) {
                        continue;
                    }
                    entity.addPart(entry.getKey(), new ByteArrayBody(data, System.currentTimeMillis() + ".png"));
                }
            }

            // Text fields are added after the photos, each encoded as UTF-8.
            try {
                if (mPostParams != null) {
                    for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
                        entity.addPart(entry.getKey(),
                                new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // If StringBody rejects the charset, the error is only logged, and any text parts
                // already added stay in the entity.
                VolleyLog.e("UnsupportedEncodingException");
            }
        }

        @Override
        public String getBodyContentType() {
            // Includes the boundary that MultipartEntity generated, which the server needs in
            // order to split the parts.
            return entity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() {
            // If writing fails, the error is logged and whatever was written so far is returned as
            // the body.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            return bos.toByteArray();
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // make sure the body is decoded as UTF-8
            String contentType = response.headers.get(HTTP.CONTENT_TYPE);
            // Changes response.headers so the body decodes as UTF-8. A missing header becomes
            // ";charset=UTF-8". "application/json" becomes "application/json;charset=UTF-8". The
            // check is case-sensitive, so "utf-8" also gets the suffix.
            if (contentType == null) {
                response.headers.put(HTTP.CONTENT_TYPE,";charset=UTF-8");
            } else if (!contentType.contains("UTF-8")){
                contentType += ";charset=UTF-8";
                response.headers.put(HTTP.CONTENT_TYPE,contentType);
            }

            // Decodes the body with the charset that parseCharset finds in the adjusted header,
            // then maps it to mClazz with Gson. An unsupported charset or malformed JSON becomes a
            // ParseError for the error listener instead of a thrown exception.
            try {
                System.out.println();
                String json = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                return Response.success(
                        mGson.fromJson(json, mClazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // Passes the parsed bean straight to the listener, with no check of errcode or ret.
            mListener.onResponse(response);
        }
    }
}
