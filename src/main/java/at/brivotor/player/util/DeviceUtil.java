/*
 * Resolves a MAC address and an Android ID for this device, caching each in default shared
 * preferences through PreferenceUtil. Each getter first checks its cached value, so after one
 * successful lookup later calls return the stored string even if the hardware value changes. The
 * FromData methods read only the cache and return "" when nothing was stored.
 */
package at.brivotor.player.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import at.brivotor.player.Constants;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {

    private Context context;
    private PreferenceUtil preferenceUtil;

    public DeviceUtil(Context context) {
        this.context = context;
        preferenceUtil = new PreferenceUtil(context);
    }

    @SuppressLint("HardwareIds")
    public String getMacAddress() {

        // An empty string means nothing is cached yet. The cache is read twice on a hit, once to
        // test and once to return.
        if (getMacAddressFromData().length() > 0) {
            return getMacAddressFromData();
        }

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // The first wlan0 or eth0 in enumeration order that has an address is used. Every
                // other interface is skipped.
                if (!nif.getName().equals("wlan0") && !nif.getName().equals("eth0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface without an address is skipped, so the other one is tried.
                if (macBytes == null) {
                    continue;
                }
                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // Formats each byte as two uppercase hex digits plus a colon, with negative
                    // bytes shown unsigned; for example bytes 0x00, 0x1A and 0xFF become
                    // "00:1A:FF:".
                    macAddress.append(String.format("%02X:", b));
                }
                if (macAddress.length() > 0) {
                    // Drops the trailing colon, so "00:1A:FF:" becomes "00:1A:FF". The length
                    // check guards against an empty hardware address.
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                preferenceUtil.setString(Constants.MAC_ADDRESS, macAddress.toString());
                return macAddress.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when neither interface has an address or enumeration throws. Nothing is cached
        // in this case, so the next call tries the interfaces again.
        return "";
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        if (getDeviceIdFromData().length() > 0) {
            return getDeviceIdFromData();
        }
        // The ID is stored right after it is read, so later calls are served from preferences.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        preferenceUtil.setString(Constants.DEVICE_ID, androidId);

        return androidId;
    }

    public String getMacAddressFromData() {
        return preferenceUtil.getString(Constants.MAC_ADDRESS);
    }

    public String getDeviceIdFromData() {
        return preferenceUtil.getString(Constants.DEVICE_ID);
    }

}
