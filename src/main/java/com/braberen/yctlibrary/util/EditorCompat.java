/*
 * Saves SharedPreferences edits through apply() when the platform has it, otherwise through
 * commit().
 */
package com.braberen.yctlibrary.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EditorCompat {

    /**查找是否存在apply方法*/
    private static final Method applyMethod = findApplyMethod();

    /**
     * Runs once at class load; returns null where Editor has no apply, which sends every save to
     * commit.
     */
    private static Method findApplyMethod(){
        try{
            return SharedPreferences.Editor.class.getMethod("apply");
        }catch (NoSuchMethodException e){
            return null;
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor){
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        }catch(IllegalArgumentException | IllegalAccessException | InvocationTargetException e){
            //ignore
        }
        // Also reached if the reflective apply call threw; commit writes synchronously.
        editor.commit();
    }
}
