package com.obdera.tv.entity;

/**
 * 天气预报：weather 即 type，temperature 即 high，description 即 low
 */
public class Weather {
	private String weather;
	private String temperature;
	private String description;
	private String windPower;
	private String windDirection;

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}
}
