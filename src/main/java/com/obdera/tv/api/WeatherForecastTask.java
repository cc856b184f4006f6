/*
 * Requests a weather forecast with the given parameters and reports a one-item list holding a
 * Weather to a BuilderListener. A code of "1" fills the Weather from the forecast object. Any
 * other code, a missing forecast, bad JSON or a network failure reports success false with no
 * message. One BuilderResult is kept per task and reported on every outcome.
 */
package com.obdera.tv.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.NormalProvider;
import com.obdera.framework.log.Logger;
import com.obdera.tv.entity.Weather;

public class WeatherForecastTask<S> extends NormalProvider {

    private BuilderListener<S> callback;
    private BuilderResult<S> result;

    public WeatherForecastTask(String url, Map<String,String> params,
            BuilderListener<S> callback) {
        // Unlike the URL-only tasks, this passes params on to NormalProvider along with the url.
        super(1, url, params);
        this.callback = callback;
        result = new BuilderResult<S>(0);
    }

    /**
     * Runs the request again through execute(), reporting the outcome through the same result
     * object and callback.
     */
    public void retry() {
        execute();
    }

    @Override
    public void onFailure(String error) {
        result.setSuccess(false);

        callback.onBuildComplete(result);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            String code = jsonObject.optString("code");
            Logger.log("request", response);
            if ("1".equals(code)) {
                // getJSONObject throws JSONException when forecast is absent, and the catch turns
                // that into a failed result.
                JSONObject weatherJson = jsonObject.getJSONObject("forecast");
                Weather weather = new Weather();
                // Each field uses optString, so a missing key leaves that Weather field as an
                // empty string.
                weather.setWindPower(weatherJson.optString("fengli"));
                weather.setWindDirection(weatherJson.optString("fengxiang"));
                weather.setHighTemperature(weatherJson.optString("high"));
                weather.setLowTemperature(weatherJson.optString("low"));
                weather.setWeather(weatherJson.optString("type"));
                result.setSuccess(true);
                List<S> courseList = new ArrayList<S>();
                courseList.add((S) weather);
                result.setData(courseList);
                callback.onBuildComplete(result);
            } else {
                result.setSuccess(false);
                callback.onBuildComplete(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setSuccess(false);
            callback.onBuildComplete(result);
        }
    }
}
