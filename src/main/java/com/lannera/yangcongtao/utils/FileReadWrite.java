package com.lannera.yangcongtao.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Caches api replies as Gson JSON files in the app's files directory, one file per name.
 */
public class FileReadWrite {

    private static final String TAG = "FileReadWrite";

    private FileReadWrite() {
    }

    /**
     * Returns null when the file is absent or cannot be read or parsed.
     */
    public static <T> T readFileToBean(Context context, String fileName, Class<T> clazz) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            return new Gson().fromJson(reader, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "read " + fileName, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Replaces the file with the bean's JSON. A null bean removes the file.
     */
    public static void writeBeanToFile(Context context, String fileName, Object bean) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (bean == null) {
            file.delete();
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            new Gson().toJson(bean, writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "write " + fileName, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
