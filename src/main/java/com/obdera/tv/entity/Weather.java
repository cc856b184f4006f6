/*
 * Holds a forecast's weather text, high and low temperatures, and wind power and direction as
 * strings, returned as set.
 */
package com.obdera.tv.entity;

/**
 * 天气预报：weather 即 type，highTemperature 即 high，lowTemperature 即 low
 */
public class Weather {
	private String weather;
	/**
	 * Temperatures are kept as the text received, with no numeric parse, so any unit or sign stays
	 * inside the string.
	 */
	private String highTemperature;
	private String lowTemperature;
	private String windPower;
	private String windDirection;

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getHighTemperature() {
		return highTemperature;
	}

	public void setHighTemperature(String highTemperature) {
		this.highTemperature = highTemperature;
	}

	public String getLowTemperature() {
		return lowTemperature;
	}

	public void setLowTemperature(String lowTemperature) {
		this.lowTemperature = lowTemperature;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}
}
