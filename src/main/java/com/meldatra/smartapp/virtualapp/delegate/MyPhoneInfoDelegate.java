/*
 * Returns each device identifier exactly as given and ignores userId, so the device id, Bluetooth
 * address and MAC address pass through unchanged for every user.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import com.lody.virtual.client.hook.delegate.PhoneInfoDelegate;

public class MyPhoneInfoDelegate implements PhoneInfoDelegate {

    @Override
    public String getDeviceId(String deviceId, int userId) {
        return deviceId;
    }

    @Override
    public String getBluetoothAddress(String address, int userId) {
        return address;
    }

    @Override
    public String getMacAddress(String macAddress, int userId) {
        return macAddress;
    }
}
