// Stand-in for the app-virtualization engine (not served by any registry here): see README.
package com.lody.virtual.client.hook.delegate;

public interface PhoneInfoDelegate {
    String getDeviceId(String deviceId, int userId);

    String getBluetoothAddress(String address, int userId);

    String getMacAddress(String macAddress, int userId);
}
