package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obdera.tv.api.WeatherForecastTask;
import com.obdera.tv.entity.Weather;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;

import org.junit.Test;

import java.util.List;

/**
 * The weather as the home screen asks for it: a form POST of the located city (its last character,
 * 市, cut off), answered for cities the stand-in knows.
 */
public class WeatherTest extends JobTestBase {

	@Test
	public void forecastIsPostedForTheCity() {
		RequestKey weather = RequestKey.WEATHER;
		weather.addParam("location", "北京");
		Listener<Weather> forecast = new Listener<Weather>();
		new WeatherForecastTask<Weather>(new RequestBuilder().getExtraUrl(weather), new RequestBuilder().getParams(weather),
				forecast).execute();
		List<Weather> data = forecast.data();
		assertEquals("晴", data.get(0).getWeather());
		assertEquals("高温 26℃", data.get(0).getHighTemperature());

		weather.addParam("location", "拉萨");
		Listener<Weather> unknown = new Listener<Weather>();
		new WeatherForecastTask<Weather>(new RequestBuilder().getExtraUrl(weather), new RequestBuilder().getParams(weather),
				unknown).execute();
		assertFalse(unknown.await().isSuccess());
	}
}
