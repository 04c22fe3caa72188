/*
 * Holds one beacon reading: identifiers, signal strength and a timestamp. Everything except
 * timestamp is set only by the constructor, while the public timestamp field can also be changed
 * directly.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.model;

public class BeaconSignal
{
	private double rssi;			// Signal strength
	private String uuid,mac;
	private int major,minor;
	public long timestamp;

	public BeaconSignal(double rssi, String mac, String uuid, int major, int minor, long timestamp)
	{
		this.rssi = rssi;
		this.mac = mac;
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.timestamp = timestamp;
	}

	@Override
	public String toString()
	{
		// The label "now" prints the stored timestamp, not the current time.
		return "UUID: " + uuid + ". major: " + major + ". minor: " + minor + ". mac = " + mac + ". rssi = " + rssi + ". now = " + timestamp;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMac() {
		return mac;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public double getRssi() {
		return rssi;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
