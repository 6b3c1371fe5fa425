/*
 * Checks DeviceUtils against Robolectric shadows of connectivity, telephony, secure settings and
 * permissions. It covers the network class chosen from the active network and the mobile network
 * type, the Android id read from secure settings, the SDK id, and the IMEI by slot, which is
 * returned only once READ_PHONE_STATE is granted.
 */
package com.valdanor.pap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a connected NetworkInfo of the given type and makes it the active network. mTypeName
     * is set by reflection because ShadowNetworkInfo.newInstance takes no type name.
     */
    private void connect(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeOfWifiAndMobileNetworks() {
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        assertEquals(DeviceUtils.NET_TYPE_WIFI, DeviceUtils.getNetworkType(app));
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile networks are classed by the telephony network type: LTE counts as 4G and EDGE as
        // 2G.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(DeviceUtils.NET_TYPE_4G, DeviceUtils.getNetworkType(app));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(DeviceUtils.NET_TYPE_2G, DeviceUtils.getNetworkType(app));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        // For an unknown mobile type the test only requires that it is not reported as Wi-Fi.
        assertNotEquals(DeviceUtils.NET_TYPE_WIFI, DeviceUtils.getNetworkType(app));
        // With no active network at all the result is NET_TYPE_UNKNOWN.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(DeviceUtils.NET_TYPE_UNKNOWN, DeviceUtils.getNetworkType(app));
    }

    @Test
    public void deviceIds() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", DeviceUtils.getAndroidId(app));
        assertEquals("", DeviceUtils.getSdkId());
    }

    @Test
    public void imeiOnlyWithPhoneStatePermission() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000001");
        // Without the permission, the IMEI set on the shadow is not returned.
        assertEquals("", DeviceUtils.getImeiBySlot(app, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", DeviceUtils.getImeiBySlot(app, 0));
    }
}
