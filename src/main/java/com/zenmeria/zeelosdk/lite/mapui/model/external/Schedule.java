/*
 * Output form of one schedule: start and end strings and an int array of days, mapped to
 * starts_at, ends_at and days_of_week. The array is stored and returned as given, not copied.
 */
package com.zenmeria.zeelosdk.lite.mapui.model.external;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Schedule implements Serializable {
	@SerializedName("starts_at")
	private String startsAt;
	@SerializedName("ends_at")
	private String endsAt;
	@SerializedName("days_of_week")
	private int[] daysOfWeek;
	
	public Schedule(final String startsAt, final String endsAt, final int[] daysOfWeek) {
		this.startsAt = startsAt;
		this.endsAt = endsAt;
		this.daysOfWeek = daysOfWeek;
	}

	public int[] getDaysOfWeek() {
		return daysOfWeek;
	}

	public String getEndsAt() {
		return endsAt;
	}

	public String getStartsAt() {
		return startsAt;
	}

}
