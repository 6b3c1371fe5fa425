/*
 * Static helpers that read device and network facts: the Wi-Fi MAC address, the Android ID, a
 * per-slot IMEI, the SDK id from SdkConfigHolder, and a coarse network-type code. Most readers
 * catch their own exceptions and fall back to an empty string, null or a sentinel code instead of
 * throwing. The IMEI path first checks READ_PHONE_STATE through a reflectively found
 * ContextCompat, then picks an API by Android version. getMacAddress likewise chooses between
 * WifiManager and the network interface scan by version.
 */
package com.valdanor.pap.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valdanor.pap.core.SdkConfigHolder;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 获取设备相关信息
 */
public class DeviceUtils {

    /**
     * 获取wifi MAC
     */
    public static String getWlanMacAddress() {
        // Scans the interfaces for one named wlan0, ignoring case, and formats its hardware
        // address as uppercase hex pairs joined by colons. If there is no such interface, or any
        // error occurs, the result is an empty string.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a negative byte as its unsigned value, so (byte) 0xF0 gives
                        // F0. Bytes 0x1A and 0x2B build 1A:2B: before the trailing colon is
                        // dropped, giving 1A:2B.
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Throwable t) {
            AppLog.e(t);
        }
        return "";
    }

    /**
     * 获取设备ID
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // The lookup uses the application context. A null context throws here and is caught,
            // which returns an empty string.
            context = context.getApplicationContext();
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            AppLog.e(e);
            androidId = "";
        }
        return androidId;
    }


    /**
     * 获取IMEI
     * @param slot 卡槽位置
     */
    public static String getImeiBySlot(Context context, int slot) {
        // From Android M on, READ_PHONE_STATE must pass checkPermission. Before M it is treated as
        // granted, because runtime permissions do not exist there.
        boolean canUsePhone = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                canUsePhone = true;
            }
        } else {
            canUsePhone = true;
        }
        if (canUsePhone) {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                return readImei(tm, slot);
            }
        }
        // Reached when the permission check fails or no TelephonyManager is available.
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String readImei(TelephonyManager tm, int slot) {
        // Stays null when nothing is found, so callers may receive null as well as an empty string
        // or an IMEI.
        String imei = null;
        //尝试获取slot的imei
        try {
            // Android O and later call getImei(int) directly, and Lollipop to N call the same
            // method by reflection. Earlier versions skip the slot lookup entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> telephonyManagerClass = tm.getClass();
                Method getImei = telephonyManagerClass.getMethod("getImei", int.class);
                Object object = getImei.invoke(tm, slot);
                if (object != null) {
                    imei = (String) object;
                }
            }
        } catch (Exception e) {
            AppLog.e(e);
            imei = null;
        }
        // 不支持多卡时尝试取默认imei
        if (TextUtils.isEmpty(imei) && slot == 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Class<?> telephonyManagerClass = tm.getClass();
                    Method getImei = telephonyManagerClass.getMethod("getImei");
                    getImei.setAccessible(true);
                    imei = (String) getImei.invoke(tm);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                AppLog.e(e);
            }
        }

        return imei;
    }

    public static boolean checkPermission(Context context, String permission) {
        // Looks for ContextCompat in the support library, then in AndroidX, through reflection so
        // that neither is a build dependency.
        Class contextCompat = null;
        try {
            contextCompat = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
            // ignore
        }
        if (contextCompat == null) {
            try {
                contextCompat = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
                // ignore
            }
        }
        // With neither library present, or when the reflective call fails, the permission counts
        // as granted. Only a result other than PERMISSION_GRANTED, such as PERMISSION_DENIED (-1),
        // gives false.
        if (contextCompat == null) {
            return true;
        }
        int result = 0;
        try {
            Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", Context.class, String.class);
            result = (Integer) checkSelfPermission.invoke(null, context, permission);
        } catch (Exception e) {
            return true;
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static String getSdkId() {
        String id = SdkConfigHolder.getInstance().getSdkId();
        // Turns a null id into an empty string.
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        // From Android Q this returns an empty string without reading anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        String macAddress = "";
        // Below M the address comes from WifiManager's connection info, uppercased; from M to P it
        // comes from the wlan0 interface scan. Any failure on the WifiManager path leaves the
        // empty default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Context appContext = context.getApplicationContext();
                WifiManager wifiMan = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    String mac = wifiInfo != null ? wifiInfo.getMacAddress() : null;
                    if (!TextUtils.isEmpty(mac)) {
                        macAddress = mac.toUpperCase();
                    }
                }
            } catch (Throwable t) {
                // ignore
            }
        } else {
            macAddress = getWlanMacAddress();
        }
        return macAddress;
    }

    /**
     * 网络类型
     */
    public static int getNetworkType(Context context) {
        // Returns NET_TYPE_UNKNOWN when there is no connected active network, and NET_TYPE_ERROR
        // when anything throws.
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                // For example, a connected network named MOBILE with no default proxy host and
                // subtype LTE falls through to the switch and returns NET_TYPE_4G, which is 4.
                // With a proxy host set, the same network returns NET_TYPE_PROXY, which is 5.
                if ("WIFI".equalsIgnoreCase(type)) {
                    return NET_TYPE_WIFI;
                } else if ("MOBILE".equalsIgnoreCase(type)) {
                    if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        return NET_TYPE_PROXY;
                    }
                }
                // Reached for mobile networks without a proxy and for any type name other than
                // WIFI. The subtypes are TelephonyManager network types.
                TelephonyManager tm = getTelephonyManager(context);
                int subType = tm.getNetworkType();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NET_TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NET_TYPE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NET_TYPE_4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NET_TYPE_5G;
                    default:
                        // Any subtype not listed, including an unknown one, maps to
                        // NET_TYPE_OTHER.
                        return NET_TYPE_OTHER;
                }
            } else return NET_TYPE_UNKNOWN;
        } catch (Throwable t) {
            AppLog.e(t);
        }
        return NET_TYPE_ERROR;
    }

    /**
     * 获取TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            AppLog.e(e);
            return null;
        }
    }

    /**
     * Result codes of getNetworkType.
     */
    public static final int NET_TYPE_UNKNOWN = -1;
    /**
     * The codes do not follow generation order: 5G is 6, which comes after the proxy code 5, and 7
     * means a connected network with an unlisted subtype.
     */
    public static final int NET_TYPE_ERROR = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_PROXY = 5;
    public static final int NET_TYPE_OTHER = 7;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    public static final int NET_TYPE_5G = 6;
}
