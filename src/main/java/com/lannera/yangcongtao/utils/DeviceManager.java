/*
 * Gathers device facts: memory figures from the runtime and from /proc/meminfo, GPS status, the
 * release string and a device id. getDeviceId caches its result in sDeviceId. It uses the
 * telephony device id when that is usable; otherwise it hashes that id together with the Android
 * ID and the line number and reshapes the hex digest in getSoftwareUUID. getUUID returns the
 * cached id reversed.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 手机设备管理类
 *
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    public static final String DEFAULT_DEVICE_ID = "";

    /**
     * Shared cache for getDeviceId; once set, it is not recomputed for the life of the process.
     */
    private static String sDeviceId;

    public static String getDCIMpath() {
        // Returns the standard directory type name, not an absolute path.
        return Environment.DIRECTORY_DCIM ;
    }

    public static float getCurrentVMHeapSize() {
        Runtime runtime = Runtime.getRuntime();
        long value = runtime.totalMemory();
        // The division to whole megabytes happens in long arithmetic before widening to float, so
        // 200,000,000 bytes gives 190, not 190.7.
        return value / 1024 / 1024;
    }

    public static float getVMMaxSize() {
        Runtime runtime = Runtime.getRuntime();
        long value = runtime.maxMemory();
        return value / 1024 / 1024;
    }

    /**
     * 获得系统总内存
     *
     * @return
     */
    public static long getTolalMem() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine = null;
        BufferedReader reader = null;

        try {
            // Only the first line is read, which normally holds the total-memory figure.
            reader = new BufferedReader(
                    new FileReader(memInfoPath), 8);
            firstLine = reader.readLine();
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, e.getMessage(), e);

        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }

        // Takes the text between ':' and 'k', so "MemTotal: 3849212 kB" gives 3849212, a count in
        // kilobytes; if the file could not be read, firstLine is null and this call throws.
        return Integer.parseInt(firstLine.substring(
                firstLine.indexOf(":") + 1, firstLine.indexOf("k")).trim());
    }

    public static String getUUID(final Context context) {
        // Filling the cache first means reverse never receives null; for example, "abc" comes back
        // as "cba".
        if (sDeviceId == null) {
            getDeviceId(context);
        }
        return reverse(sDeviceId);
    }

    private static String reverse(String s) {
        StringBuffer buffer = new StringBuffer();
        for (int i = s.length() - 1; i >= 0; i--) {
            buffer.append(s.charAt(i));
        }
        return buffer.toString();
    }

    public static String getDeviceId(final Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }

        // The default is assigned before the lookup so that a missing telephony service still
        // returns it.
        sDeviceId = DEFAULT_DEVICE_ID;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        sDeviceId = DEFAULT_DEVICE_ID;
        if (tm != null) {
            // Concatenation turns a null id into the text "null", which is not empty and so takes
            // the else branch.
            String imei = "" + tm.getDeviceId();
            if (TextUtils.isEmpty(imei) || "000000000000000".equals(imei)) {
                String line1Number = "" + tm.getLine1Number();
                String andriod_id = "" + Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                // The three values are joined and digested into lowercase hex, which
                // getSoftwareUUID then rearranges.
                byte[] term = (imei + andriod_id + line1Number).getBytes();
                String mdg5TermString = toMd5(term, false);
                sDeviceId = getSoftwareUUID(mdg5TermString);
            } else {
                //用真实的Imei作为DeviceId
                sDeviceId = imei;
            }
        }
        return sDeviceId;
    }

    private static String getSoftwareUUID(String md5str) {
        StringBuffer uuid = new StringBuffer();
        uuid.append("");
        uuid.append(md5str.substring(0, md5str.length() / 2));

        // The hex digit at index 2 sets an offset. With a 32-character digest and digit 5, the
        // four inserted characters come from indices 6, 14, 22 and 30 and are placed between the
        // two halves before everything is upper-cased.
        int file = Integer.parseInt(Character.toString(md5str.charAt(2)), 16);
        for (int i = 0; i < 4; i++) {
            uuid.append(md5str.charAt(((i << 3) + file + 1) % md5str.length()));
        }
        uuid.append(md5str.substring(md5str.length() / 2));
        return uuid.toString().toUpperCase();
    }

    /**
     * 字节数组转换成16进制形式的字符串
     *
     * @param b
     * @param format
     * @param upperCaseFlag
     * @return
     */
    private static String toHexString(byte[] b, String format, boolean upperCaseFlag) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String intStr = Integer.toHexString(b[i] & 0xFF);
            if (upperCaseFlag) {
                intStr = intStr.toUpperCase();
            }
            if (intStr.length() == 1)
                md5StrBuff.append("0");
            // format is appended after every byte, so a caller can insert a separator between the
            // pairs.
            md5StrBuff.append(intStr).append(format);
        }
        return md5StrBuff.toString();
    }

    /**
     * 对byte[] 进行MD5加密
     *
     * @param byteArray
     * @param upperCaseFlag true表示返回大写字符串 ，false表示返回小写字符串
     * @return
     */
    public static String toMd5(byte[] byteArray, boolean upperCaseFlag) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.reset();
            md.update(byteArray);
            byte[] b = md.digest();
            return toHexString(b, "", upperCaseFlag);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm is rethrown as an unchecked exception instead of producing a
            // value.
            throw new RuntimeException(e);
        }
    }

    public static boolean isXiaomiDevice() {

        LogUtil.v(TAG, "build.version=" + Build.VERSION.RELEASE);
        // Logs the release string, then tests its lowercase form.
        return Build.VERSION.RELEASE.toLowerCase().contains("");
    }

    public static boolean isGpsOpen(Context context) {
        if (context == null) {
            return false;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing context or location service is treated the same as GPS being off.
        if (locationManager == null) {
            return false;
        }

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


}
