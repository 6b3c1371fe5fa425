/*
 * Reads and writes typed values in the app's private "share_data" SharedPreferences file. The
 * private putValue, getValue and removeValue helpers do the storage work, and each public method
 * pairs a fixed key, or a key built from an id, with one value type. markDailyFlag stands apart:
 * it records the day of the year so that a caller can act once per day.
 */
package com.rentalio.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import org.xutils.x;

/**
 *
 * @description: sharedprefer 工具类
 *
 */
public class PreferenceUtils {

    /**
     * Picks the editor method from the runtime class's simple name. An object of any other type,
     * such as a Double, writes nothing, but commit still runs. A null object throws
     * NullPointerException before anything is written.
     */
    private static void putValue(String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = x.app().getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }


    /**
     * The type of the default chooses the getter, so it must match the stored type. For any type
     * not listed, the result is null.
     */
    private static Object getValue(String key, Object defaultObject) {
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = x.app().getSharedPreferences("share_data", Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;

    }


    private static void removeValue(String key) {
        SharedPreferences sp = x.app().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }


    public static void saveScript(int sid, String script) {
        // Each script has its own key; for example, sid 7 is stored under "script_7".
        putValue("script_" + sid, script);
    }

    public static String getScript(int sid) {
        return (String) getValue("script_" + sid, "");
    }

    public static void removeScript(int sid) {
        removeValue("script_" + sid);
    }


    public static void saveAliveTime(int time) {
        putValue("aliveTime", time);

    }

    public static int getAliveTime() {
        // -1 is returned when no alive time has been saved.
        return (Integer) getValue("aliveTime", -1);

    }

    public static void saveScriptEndTime(long time) {
        putValue("scriptEndTime", time);

    }

    public static long getScriptEndTime() {
        // The default must be the long literal 0L. A plain 0 would be boxed as an Integer,
        // getValue would call getInt, and the cast to Long would fail.
        return (Long) getValue("scriptEndTime", 0L);

    }


    public static void saveToken(String token) {
        putValue("token", token);
    }

    public static String getToken() {
        return (String) getValue("token","");
    }


    // 每天首次调用返回true，并记录当天
    public static boolean markDailyFlag(String key){
        SharedPreferences storage = x.app().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // DAY_OF_YEAR runs from 1 to 366, so the default 0 never equals today, and the first call
        // for a key returns true.
        int value = storage.getInt(key, 0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Only the day number is compared, not the year. A stored 45 still matches day 45 of a
        // later year when no call was made in between.
        if (value != day) {
            storage.edit().putInt(key, day).commit();
            return true;
        }
        return false;
    }


    public static int getRedCount(){
        // Returns 0 until saveRedCount has been called.
        return (Integer) getValue("redcount",0);
    }

    public static void saveRedCount(int count){
        putValue("redcount",count);
    }

    public static void saveAppUseTime(long time){
        putValue("APP_USE_TIME",time);
    }

    public static long getAppUseTime(){
       return (Long)getValue("APP_USE_TIME",0L);
    }

    public static void saveOpenId(String openId){
        putValue("openId",openId);
    }

    public static String getOpenId(){
        return (String)getValue("openId","");
    }


    public static void markSysTips(){
        // Stores a fixed 1 that getSysTips later reads; the default 0 means the mark was never
        // set.
        putValue("sysTips",1);
    }

    public static int getSysTips(){
       return (Integer) getValue("sysTips",0);
    }


    public static void saveKick(int tag){
        // Any int can be stored, and getKick returns 0 when nothing was saved.
        putValue("kick",tag);
    }

    public static int getKick(){
        return (Integer) getValue("kick",0);
    }

}
