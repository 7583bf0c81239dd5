package com.BrinoNo;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: the OpenWeatherMap answers WeatherUrlManager hands to its parsers; cityID 0 means failure. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {
    @Test
    public void currentAndForecastAnswersAndAFailure() throws Exception {
        WeatherCurrentJSONParser.weatherOWM now = new WeatherCurrentJSONParser().parse(new JSONObject(
                "{\"id\":1835848,\"name\":\"Seoul\",\"sys\":{\"country\":\"KR\"},\"main\":{\"temp\":3.5,\"humidity\":40},"
                        + "\"weather\":[{\"description\":\"clear sky\",\"icon\":\"01d\"}]}"));
        assertEquals(1835848, now.cityID, 0);
        assertEquals("01d", now.icon);
        assertEquals(3.5, now.temp, 0);

        WeatherForecastJSONParser.forecastOWM later = new WeatherForecastJSONParser().parse(new JSONObject(
                "{\"city\":{\"id\":1835848,\"name\":\"Seoul\"},\"list\":[{\"dt\":1,\"main\":{\"temp\":1.0},"
                        + "\"weather\":[{\"icon\":\"02n\"}]},{\"dt\":2,\"main\":{\"temp\":2.0},\"weather\":[]}]}"));
        assertEquals(1835848, later.cityID, 0);
        assertEquals(2, later.forecastList.size());
        assertEquals("no-data", later.forecastList.get(1).icon);

        assertEquals(0, new WeatherCurrentJSONParser().parse(new JSONObject("{\"cod\":\"404\",\"message\":\"city not found\"}")).cityID, 0);
        assertEquals(0, new WeatherForecastJSONParser().parse(new JSONObject("{\"cod\":\"401\"}")).cityID, 0);
    }
}
