package com.lannera.yangcongtao.api.user;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.volley.Response;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;
import com.lannera.yangcongtao.network.RequestManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UpdateInfo extends ApiBase {

    private String mUsername;
    private String mGender;

    private Uri mAvatar;

    /**
     * Re-encodes the image as JPEG at quality 100. Precondition: path must open and decode, since
     * readBitmap returns null otherwise.
     */
    public static byte[] image2byte(Uri path) {
		Bitmap bm = readBitmap(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		return b;
	}

	/**
	 * Opens the stream through the application ContentResolver; any exception, or a stream that
	 * does not decode, gives null.
	 */
	public static Bitmap readBitmap(Uri path){
		Bitmap bitmap = null;
	try {
	   ContentResolver resolver = YangcongtaoApplication.mContext.getContentResolver();
	   bitmap = BitmapFactory.decodeStream(resolver.openInputStream(path));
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
        // Overridden to send a multipart request, so the avatar travels as a file part alongside
        // name and gender.
        RequestManager.addRequest(new UpdateInfo$MultiRequest<UpdateInfo$UpdateInfoApiBean>(this, getMethod(), getUrl(),
                getBeanClass(), getPostParams(), getFileParams(), mListener, mErrorListener), this);

    }

    /**
     * The avatar goes under key "pic"; with no avatar the map is empty and only the text fields
     * are sent.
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
        return new ParamsHashMap().with("name", mUsername)
                .with("gender", mGender);
    }

    @Override
    protected Class getBeanClass() {
        return UpdateInfo$UpdateInfoApiBean.class;
    }
}
