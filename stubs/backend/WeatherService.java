package backend;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside weather service (setting weather_url = the replacement's url + "telematics/v3/weather"),
 * which can't be had: for location=lng,lat it answers today's weather of the nearest place of the seed's table "weather".
 */
class WeatherService {
    static void register(Backend b) {
        b.route("telematics/v3/weather", (p, f) -> {
            String[] at = p.get("location").split(",");
            double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
            Map<String, Object> place = Collections.min(b.table("weather"), Comparator.comparingDouble(
                    w -> Math.hypot(((Number) w.get("LNG")).doubleValue() - lng, ((Number) w.get("LAT")).doubleValue() - lat)));
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("weather", place.get("WEATHER"));
            day.put("temperature", place.get("TEMPERATURE"));
            day.put("dayPictureUrl", place.get("PICTURE"));
            Map<String, Object> city = new LinkedHashMap<>();
            city.put("currentCity", place.get("CITY"));
            city.put("weather_data", List.of(day));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", "success");
            r.put("results", List.of(city));
            return r;
        });
    }
}
