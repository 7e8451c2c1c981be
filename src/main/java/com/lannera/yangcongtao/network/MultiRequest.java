package com.lannera.yangcongtao.network;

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

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends a multipart request whose body is built once in the constructor from image URIs and string
 * fields, then maps the JSON reply into mClazz with Gson. Each image Uri is opened through the
 * application's content resolver, decoded to a Bitmap and re-encoded as JPEG at quality 100;
 * images that cannot be read are left out. Text fields go in after the images as UTF-8 parts.
 * getBodyContentType and getBody read the same entity, so the boundary in the header matches the
 * body.
 */
public class MultiRequest<T> extends Request<T> {
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	/**
	 * Initialised before the constructor body runs, so buildMultipartEntity can already add parts
	 * to it.
	 */
	private MultipartEntity entity = new MultipartEntity();
	private Map<String,String>mPostParams;
	private Map<String,Uri>mFileParams;
	public MultiRequest(int method, String url, Class<T> clazz,Map<String,String>params,Map<String,Uri>files, Response.Listener<T> listener,Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClazz = clazz;
		mListener = listener;
		mFileParams = files;
		mPostParams=params;
		buildMultipartEntity();
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// Serialises the whole entity into memory on each call; an IOException is only
				// logged and whatever bytes were written are returned.
				entity.writeTo(bos);
			} catch (IOException e) {
				VolleyLog.e("IOException writing to ByteArrayOutputStream");
			}
			return bos.toByteArray();
    }
	
	private void buildMultipartEntity()
	{
		if(mFileParams!=null){
			for (Map.Entry<String, Uri> item : mFileParams.entrySet())
			{
				// Null when the Uri cannot be opened or decoded; such entries are skipped instead
				// of failing the request.
				byte[]imgf = image2byte(item.getValue());
				if (imgf == null) {
					continue;
				}
				// The part's file name is the current time in milliseconds followed by an
				// extension.
				entity.addPart(item.getKey(), new ByteArrayBody(imgf, System.currentTimeMillis()+".png"));
			}
		}
		try
		{
			//图片添加完成后再添加text
			for (Map.Entry<String, String> item : mPostParams.entrySet())
			{
				entity.addPart(item.getKey(), new StringBody(item.getValue(), Charset.forName("UTF-8")));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			VolleyLog.e("UnsupportedEncodingException");
		}
	}
	
	public static byte[] image2byte(Uri filepath) {     
        Bitmap bm =readBitmap(filepath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();     
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);     
        byte[] b = baos.toByteArray();     
        return b;     
    }
	
	public static Bitmap readBitmap(Uri uri) {
    	 Bitmap bitmap=null;
    	 InputStream is = null;
    	 // Any failure while opening or decoding leaves bitmap null; the stream is closed in
    	 // finally and close errors are ignored.
    	 try {
			is = YangcongtaoApplication.mContext.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			VolleyLog.e(e, "Cannot read bitmap from %s", uri);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		   return bitmap;
	}  

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		String contentType = response.headers.get("Content-Type");
		// Forces UTF-8 decoding: a missing header becomes ";charset=UTF-8" and "application/json"
		// becomes "application/json;charset=UTF-8", which parseCharset then reads. The contains
		// check is case-sensitive.
		if(contentType == null){
			response.headers.put("Content-Type", ";charset=UTF-8");
		}else if(!contentType.contains("UTF-8")){
			contentType += ";charset=UTF-8";
			response.headers.put("Content-Type", contentType);
		}
		try {
			System.out.println();
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// An unsupported charset and malformed JSON both end as a ParseError delivered to the
			// error listener.
			return Response.success(mGson.fromJson(jsonString, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	
}
