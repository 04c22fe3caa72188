/*
 * Holds one access-point reading: address, signal strength, and an optional microsecond timestamp
 * and frequency, with -1 marking either as unknown.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.model;

public class ApSignal
{
	private double rssi;			// Signal strength
	private String apAddress;		// MAC address of AP
	
	private long microTimestamp;	//-1 for undefined timestamp
	private int frequency;

	public ApSignal(String apAddress, double rssi, long microTimestamp)
	{
		this.apAddress = apAddress;
		this.rssi = rssi;
		this.microTimestamp = microTimestamp;
		// Constructors that take no frequency store -1.
		frequency = -1;
	}

	public ApSignal(String apAddress, double rssi, long microTimestamp, int frequency)
	{
		this.apAddress = apAddress;
		this.rssi = rssi;
		this.microTimestamp = microTimestamp;
		this.frequency = frequency;
	}
	
	public ApSignal(String apAddress, double rssi)
	{
		this.rssi = rssi;
		this.apAddress = apAddress;
		microTimestamp = -1;
		frequency = -1;
	}

	public String toJSONString() {
		// Only mac and rssi are written. The address goes in as is, and rssi uses Double's text
		// form, so address x and rssi -70 give {"mac":"x","rssi":-70.0}.
		return "{\"mac\":\""+apAddress+"\",\"rssi\":"+rssi+"}";
	}

	@Override
	public String toString()
	{
		return "ApSignal{" + rssi + "," + apAddress + "," + microTimestamp + "," + frequency + "}";
	}
	
	public double getRssi() 
	{
		return rssi;
	}
	public String getApAddress() 
	{
		return apAddress;
	}

	public int getFrequency() {
		return frequency;
	}
	
	public long getMicroTimestamp() 
	{
		return microTimestamp;
	}
}
