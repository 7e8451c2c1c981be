/*
 * Tests the address list and editor against the stub Store. The @Before step logs in afresh and
 * appends a second, non-default address, so every test starts with two rows: the seeded home
 * address first and office second. The list is opened either as the profile's address row opens it
 * or, for an order, as a for-result pick with a calling activity set. Assertions read both the
 * rendered row texts and the store's records.
 */
package com.lannera.yangcongtao.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.businessmodel.AddressParam;
import com.lannera.yangcongtao.ui.login.CompletePersonalInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.Store;

/** Job 14: addresses from the profile's entry and for the order confirmation. */
public class AddressTest extends AppTest {
    /**
     * Both fields are the store's own objects, so assertions on them see the server's changes
     * directly.
     */
    Store.Address home, office;

    @Before public void twoAddresses() {
        // Logging out before login() resets the AccountUtil session that tests share.
        AccountUtil.getInstance().logout();
        login();
        List<Store.Address> list = user().addresses;
        // The first seeded address is the default one, and later assertions on row 0 and on the
        // profile's receiver expect it there.
        home = list.get(0);
        office = new Store.Address();
        // office takes a fresh id from the store; tests compare that id with AddressBean.id
        // through String.valueOf.
        office.id = server.store.nextId();
        office.name = "李四";
        office.cell = "13900000002";
        office.address = "中关村1号";
        office.province = "北京";
        office.provinceId = "1";
        office.city = "北京市";
        office.cityId = "110100";
        office.district = "海淀区";
        office.districtId = "110108";
        // Appended straight to the user's server-side list after home, so it is row 1 and shows
        // 设为默认 until it is made the default.
        list.add(office);
    }

    /** The list as the profile's address row opens it. */
    AddressListActivity listFromProfile() {
        // Opened with from "home". Waiting for the receiver name shows the default address has
        // loaded before the row is clicked.
        CompletePersonalInfoActivity p = start(CompletePersonalInfoActivity.class, new Intent().putExtra("from", "home"));
        View row = p.findViewById(R.id.rl_setting_address);
        waitFor(() -> "张三".contentEquals(((TextView) row.findViewById(R.id.tv_receiver)).getText()));
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The Intent recorded by the row click is started as a real activity, and the test then
        // waits for both addresses to reach the adapter.
        AddressListActivity a = start(AddressListActivity.class, shadowOf(p).getNextStartedActivity());
        waitFor(() -> list(a).getAdapter().getCount() == 2);
        return a;
    }

    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.lv_address);
        // Measured and laid out at a fixed 1080 by 4000 size so both rows exist as children before
        // getChildAt reads them.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        return lv;
    }

    static View row(Activity a, int pos) {
        // The child index equals the adapter position because both rows fit in the 4000-pixel
        // height and the list is not scrolled.
        return list(a).getChildAt(pos);
    }

    @Test public void listShowsTheServersAddressesWithTheDefaultMarked() {
        AddressListActivity a = listFromProfile();
        List<String> first = texts(row(a, 0)), second = texts(row(a, 1));
        // The row texts serve as the failure message. The list joins province, city, district and
        // street with spaces, where the editor uses slashes.
        assertTrue(first.toString(), first.contains("上海 上海市 黄浦区 南京路100号") && first.contains("默认地址") && first.contains("已上传身份证"));
        assertTrue(second.toString(), second.contains("李四") && second.contains("设为默认") && second.contains("未上传身份证"));
    }

    @Test public void setDefault() {
        AddressListActivity a = listFromProfile();
        // Ticking the second row's checkbox makes office the default on the server and clears
        // home; the two rows then swap their labels.
        row(a, 1).findViewById(R.id.cb_address_default).performClick();
        waitFor(() -> office.isDefault);
        assertFalse(home.isDefault);
        waitFor(() -> texts(row(a, 1)).contains("默认地址") && texts(row(a, 0)).contains("设为默认"));
    }

    @Test public void deleteAfterConfirming() {
        AddressListActivity a = listFromProfile();
        row(a, 1).findViewById(R.id.tv_address_delete).performClick();
        // Delete first shows a confirming dialog, and only bt_ok removes office from both the
        // adapter and the store.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.bt_ok).performClick();
        waitFor(() -> list(a).getAdapter().getCount() == 1);
        assertEquals(1, user().addresses.size());
        assertEquals(home, user().addresses.get(0));
    }

    @Test public void pickForAnOrder() {
        // As OrderConfirmFragment starts it: for a result.
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class,
                new Intent(AppTest.class.getName()));
        // The calling activity is set before setup(), so it is already in place while the activity
        // is created.
        shadowOf(c.get()).setCallingActivity(new ComponentName("com.lannera.yangcongtao", "OrderConfirm"));
        AddressListActivity a = c.setup().get();
        waitFor(() -> list(a).getAdapter().getCount() == 2);
        ListView lv = list(a);
        // Clicking position 1 (id 1) picks office. The list then finishes with RESULT_OK and an
        // AddressBean under "address" whose id is a string.
        lv.performItemClick(row(a, 1), 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(a).getResultIntent().getSerializableExtra("address");
        assertEquals(String.valueOf(office.id), picked.id);
        assertEquals("海淀区", picked.district);
    }

    @Test public void openForEditThenSaveStopsAtTheHiddenPhonePattern() {
        AddressListActivity a = listFromProfile();
        row(a, 0).findViewById(R.id.tv_address_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The edit button sends the address id as a string extra.
        assertEquals(String.valueOf(home.id), edit.getStringExtra("address_id"));
        AddressDetailActivity d = start(AddressDetailActivity.class, edit);
        EditText name = d.findViewById(R.id.et_name);
        waitFor(() -> "张三".contentEquals(name.getText()));
        assertEquals("上海/上海市/黄浦区", ((TextView) d.findViewById(R.id.tv_address_area)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnDeleteOne).getVisibility());

        name.setText("张三丰");
        // The toolbar save passes null as the view. The save is refused: the tip shows
        // cell_not_valid and the stored name is unchanged.
        d.onExpendMenuClick(null);
        settle();
        TextView tip = d.findViewById(R.id.tip_delete);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(d.getString(R.string.cell_not_valid), tip.getText().toString());
        assertEquals("张三", home.name);

        // Behind the check: the update keeps the ID photos unless removed.
        AddressParam p = new AddressParam();
        // The parameters copy home under a new name and go straight to updateAddressAsync,
        // bypassing the form. has_auth_pic_1 = 0 keeps the first photo and has_auth_pic_2 = -1
        // drops the second, so pic1 stays set and pic2 becomes null.
        p.id = String.valueOf(home.id);
        p.name = "张三丰"; p.cell = home.cell; p.address = home.address; p.post_code = "100000";
        p.province = home.province; p.province_id = home.provinceId; p.city = home.city; p.city_id = home.cityId;
        p.district = home.district; p.district_id = home.districtId; p.auth_id = ""; p.has_auth_pic_1 = 0; p.has_auth_pic_2 = -1;
        d.updateAddressAsync(p);
        waitFor(d::isFinishing);
        assertEquals("张三丰", home.name);
        assertNotNull(home.pic1);
        assertEquals(null, home.pic2);
    }

    @Test public void addBehindTheHiddenPhonePatternSendsIdNumberAndPhotos() throws Exception {
        // Without an address_id extra, the editor opens for a new address with btnDelete_address
        // hidden.
        AddressDetailActivity d = start(AddressDetailActivity.class, new Intent(AppTest.class.getName()));
        assertEquals(View.GONE, d.findViewById(R.id.btnDelete_address).getVisibility());
        AddressParam p = new AddressParam();
        p.name = "王五"; p.cell = "13700000003"; p.address = "解放路8号"; p.post_code = "100000";
        p.province = "浙江"; p.province_id = "11"; p.city = "杭州市"; p.city_id = "330100"; p.district = "西湖区"; p.district_id = "330106";
        p.auth_id = "330106199001011234";
        p.auth_pic_1 = photo("front"); p.auth_pic_2 = photo("back");
        // Called directly with an ID number and two photo URIs. The new address must land last in
        // the list with both photo lengths above zero and authOk() true, and the result Intent
        // must carry its id.
        d.addAddressAsync(p);
        waitFor(d::isFinishing);
        List<Store.Address> list = user().addresses;
        Store.Address added = list.get(list.size() - 1);
        assertEquals("王五", added.name);
        assertEquals("330106199001011234", added.authId);
        assertTrue(added.pic1Len > 0 && added.pic2Len > 0 && added.authOk());
        AddressBean result = (AddressBean) shadowOf(d).getResultIntent().getSerializableExtra("address");
        assertEquals(String.valueOf(added.id), result.id);
    }

    @Test public void areaRowOnAFreshInstallLeavesTheIdPhotoMenuWorking() {
        AddressListActivity list = listFromProfile();
        list.findViewById(R.id.tv_add_address).performClick();
        AddressDetailActivity d = start(AddressDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The area database lives under external storage; it must be absent at first so its copy
        // can be seen.
        File db = new File(Environment.getExternalStorageDirectory(), "dingding/cityData.db");
        assertFalse(db.exists());
        // The picker copies its area database, then stops at DatabaseHelper's blank column.
        try {
            d.findViewById(R.id.tv_address_area).performClick();
            fail("the blank column passed");
        } catch (RuntimeException e) {
            // The exception arrives wrapped, so the cause chain is walked to its root before the
            // SQLiteException check.
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            assertTrue(cause.toString(), cause instanceof SQLiteException);
        }
        // The copy finished before the failure and left a non-empty file.
        assertTrue(db.length() > 0);
        // The left ID-photo button still opens an AlertDialog that lists 相册 and then 拍照.
        d.findViewById(R.id.tvAddPhotoLeft).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = ((android.app.AlertDialog) menu).getListView();
        assertEquals("相册", items.getAdapter().getItem(0).toString());
        assertEquals("拍照", items.getAdapter().getItem(1).toString());
    }

    static Uri photo(String content) throws Exception {
        // Writes the given text to a temporary .jpg and returns its file URI; the bytes are plain
        // text, which is enough for upload lengths above zero.
        File f = File.createTempFile("idphoto", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return Uri.fromFile(f);
    }
}
