/*
 * Tests that drive the app's own request classes against the test server held by AppTest, checking
 * both the bean each listener receives and what the server recorded (its request log, feedback
 * list, uploads and user state). Each test goes through call, which builds a request from a
 * factory, runs it and blocks until one listener has fired. lastRequest reads the newest entry of
 * the server's request log, so an assertion that uses it must follow the call it checks. Tests
 * that need a session call login() first; the others run with nobody logged in.
 */
package com.lannera.yangcongtao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.volley.Response;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.api.user.Login;
import com.lannera.yangcongtao.api.user.UpdateInfo;
import com.lannera.yangcongtao.bean.BaseBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The request layer (ApiBase, GsonRequest, the multipart requests) through the app's own request classes. */
public class RequestLayerTest extends AppTest {

    /** Runs a request built by the given factory and returns the bean its listener got (errors fail the test). */
    private static <T> T call(java.util.function.BiFunction<Response.Listener<T>, Response.ErrorListener, ApiBase<?>> make) {
        // The bean and any error go into one list, so a single waitFor ends on either outcome;
        // only the first arrival is examined.
        List<Object> got = new ArrayList<>();
        // The error is wrapped rather than thrown inside the callback, so the failure surfaces on
        // the test thread when the first element is checked below.
        make.apply(got::add, e -> got.add(new AssertionError("error listener: " + e))).execute();
        waitFor(() -> !got.isEmpty());
        if (got.get(0) instanceof AssertionError) throw (AssertionError) got.get(0);
        // The cast is unchecked; the success listener was typed T, so anything other than the
        // wrapped error is the T bean.
        @SuppressWarnings("unchecked") T bean = (T) got.get(0);
        return bean;
    }

    private static String lastRequest() {
        // The log grows across calls, so its last element is the request sent by the most recent
        // call.
        return server.store.requests.get(server.store.requests.size() - 1);
    }

    @Test public void getSendsItsParamsInTheQuery() {
        ProductDetail.ProductDetailBean bean = call((l, e) -> new ProductDetail(l, e, "103", "0"));
        assertEquals(0, bean.ret);
        assertEquals(server.store.product(103).get("title").getAsString(), bean.data.base_info.title);
        // The logged request is the assertion message, so a failure shows the whole request text.
        assertTrue(lastRequest(), lastRequest().startsWith("GET product [") && lastRequest().contains("product_id")
                && !lastRequest().contains("uid")); // nobody logged in: no uid/token
    }

    @Test public void postSendsAFormBody() {
        BaseBean bean = call((l, e) -> new ApiFeedBack(l, e, "包装破损 & 发货慢", "13900000000"));
        assertEquals(0, bean.ret);
        assertTrue(lastRequest(), lastRequest().startsWith("POST feedback"));
        assertEquals("包装破损 & 发货慢", server.store.feedbacks.get(0).get("content"));
        // With no session the form still carries uid, as an empty string rather than no entry.
        assertEquals("", server.store.feedbacks.get(0).get("uid")); // nobody logged in
    }

    @Test public void retAndErrcodeOfARefusalReachTheListener() {
        // An empty feedback is refused with ret 1 and errcode 4002, yet it reaches the success
        // listener; if it reached the error listener, call would fail the test.
        BaseBean bean = call((l, e) -> new ApiFeedBack(l, e, "", ""));
        assertEquals(1, bean.ret);
        assertEquals(4002, bean.errcode);
        assertEquals("请输入反馈内容", bean.msg);
        assertTrue(server.store.feedbacks.isEmpty());
        Login.LoginApiBean refused = call((l, e) -> new Login(l, e, PHONE, "wrong-password"));
        assertTrue(refused.ret != 0 && refused.errcode != 0);
        // A refused login leaves data null, so callers must check ret before reading it.
        assertNull(refused.data);
    }

    @Test public void multipartCarriesTheFileWhole() throws Exception {
        login();
        // The width of 40 differs from the height of 30, so the width read back after decoding
        // must come from the uploaded image.
        Bitmap square = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        UpdateInfo.UpdateInfoApiBean bean = call((l, e) -> new UpdateInfo(l, e, Uri.fromFile(file), "葱葱", "M"));
        assertEquals(0, bean.ret);
        Store.User user = user();
        assertEquals("葱葱", user.name);
        assertEquals("M", user.gender);
        assertEquals(1, server.store.uploads.size());
        byte[] sent = server.store.uploads.get(0);
        // decodeByteArray returns null on bytes it cannot decode, so a cut-off upload fails on the
        // next line.
        Bitmap received = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(40, received.getWidth()); // the whole JPEG came through
        // The avatar the server stored for the user is the pic returned in the reply.
        assertEquals(user.avatar, bean.data.pic);
    }

    @Test public void theLoggedInUserReachesTheServer() {
        // The constructor reference fits the (listener, error listener) factory that call expects.
        AlterGet.AlterApiBean anonymous = call(AlterGet::new);
        assertEquals(4001, anonymous.errcode); // 请先登录
        login();
        // The server's user record is changed before the second call, so the reply must carry each
        // = 1.
        user().alertEach = 1;
        AlterGet.AlterApiBean mine = call(AlterGet::new);
        assertEquals(0, mine.ret);
        assertEquals(1, mine.data.each);
        // Once logged in, each request carries uid and token.
        assertTrue(lastRequest(), lastRequest().contains("uid") && lastRequest().contains("token"));
    }
}
