/*
 * Lists the Bluetooth and ranging states reported to TrackingListener.onStatusChanged.
 */
package app.beacon;

public enum BleStatus {
    UNKNOWN(-1),
    BLE_NOT_SUPPORTED(0),
    BLE_NOT_FOUND(1),
    BLE_UUID_IS_EMPTY(2),
    BLUETOOTH_POWER_OFF(3),
    BLUETOOTH_POWER_ON(4),
    RANGING_NOT_START(5);

    BleStatus(int value) {

    }
}
