/*
 * Carries one weather reading as a mutable bean with a getter and setter per field, and no other
 * logic. The fields mix primitive and boxed types, which changes their defaults: id and the four
 * int fields start at 0, while every String, the Double weather_temp and the three Long time
 * fields start as null. Because weather_temp is a Double while weather_temp_max and
 * weather_temp_min are Strings, readers must handle the current temperature and its bounds
 * differently. Setters store values unchanged, with no range or unit checks.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelWeather {
    /**
     * A primitive long, so an object whose id was never set reports 0, which cannot be told apart
     * from a real id of zero.
     */
    private long id;
    private String weather_base_station;
    private String weather_clouds_all;
    private String weather_country;
    private String weather_description;
    private String weather_humidity;
    private String weather_icon;
    private String weather_location_name;
    private String weather_main;
    private String weather_pressure;
    private String weather_speed;
    private String weather_temp_max;
    private String weather_temp_min;
    /**
     * Boxed Double: assigning getWeather_temp() to a primitive double when it was never set throws
     * NullPointerException on unboxing.
     */
    private Double weather_temp;
    /**
     * The three Long fields are boxed as well, so the same unboxing rule applies to weather_dt,
     * weather_sunrise and weather_sunset; this class fixes no unit for them.
     */
    private Long weather_dt;
    private Long weather_sunrise;
    private Long weather_sunset;
    /**
     * weather_w_id and weather_id are stored independently; neither setter touches the other.
     */
    private int weather_w_id;
    private int weather_id;
    /**
     * Both status ints default to 0, so an object never given a response code or status reads 0
     * for each.
     */
    private int weather_response_code;
    private int weather_volley_status;

    public long getId() {
        return id;
    }
    public int getWeather_w_id() {
        return weather_w_id;
    }
    public int getWeather_id() {
        return weather_id;
    }
    public int getWeather_response_code() {
        return weather_response_code;
    }
    public int getWeather_volley_status() {
        return weather_volley_status;
    }

    public String getWeather_clouds_all() {
        return weather_clouds_all;
    }
    public String getWeather_country() {
        return weather_country;
    }
    public String getWeather_description() {
        return weather_description;
    }
    public String getWeather_location_name() {
        return weather_location_name;
    }
    public String getWeather_humidity() {
        return weather_humidity;
    }
    public String getWeather_icon() {
        return weather_icon;
    }
    public String getWeather_main() {
        return weather_main;
    }
    public String getWeather_pressure() {
        return weather_pressure;
    }
    public String getWeather_speed() {
        return weather_speed;
    }
    public String getWeather_temp_max() {
        return weather_temp_max;
    }
    public String getWeather_temp_min() {
        return weather_temp_min;
    }
    /**
     * Returns the boxed value, which is null when unset.
     */
    public Double getWeather_temp() {
        return weather_temp;
    }
    public String getWeather_base_station() {
        return weather_base_station;
    }
    public Long getWeather_dt() {
        return weather_dt;
    }
    public Long getWeather_sunrise() {
        return weather_sunrise;
    }
    public Long getWeather_sunset() {
        return weather_sunset;
    }

    /**
     * Takes a primitive long, so id cannot be put back into a null state; the closest reset is 0.
     */
    public void setId(long id) {
        this.id = id;
    }
    public void setWeather_base_station(String weather_base_station) {
        this.weather_base_station = weather_base_station;
    }
    public void setWeather_clouds_all(String weather_clouds_all) {
        this.weather_clouds_all = weather_clouds_all;
    }
    public void setWeather_description(String weather_description) {
        this.weather_description = weather_description;
    }
    public void setWeather_country(String weather_country) {
        this.weather_country = weather_country;
    }
    public void setWeather_humidity(String weather_humidity) {
        this.weather_humidity = weather_humidity;
    }

    public void setWeather_icon(String weather_icon) {
        this.weather_icon = weather_icon;
    }
    public void setWeather_location_name(String weather_location_name) {
        this.weather_location_name = weather_location_name;
    }
    public void setWeather_main(String weather_main) {
        this.weather_main = weather_main;
    }
    public void setWeather_pressure(String weather_pressure) {
        this.weather_pressure = weather_pressure;
    }
    public void setWeather_speed(String weather_speed) {
        this.weather_speed = weather_speed;
    }
    public void setWeather_temp_max(String weather_temp_max) {
        this.weather_temp_max = weather_temp_max;
    }
    public void setWeather_temp_min(String weather_temp_min) {
        this.weather_temp_min = weather_temp_min;
    }
    /**
     * Accepts null, which returns the temperature to the unset state that getWeather_temp()
     * reports as null.
     */
    public void setWeather_temp(Double weather_temp) {
        this.weather_temp = weather_temp;
    }
    public void setWeather_dt(Long weather_dt) {
        this.weather_dt = weather_dt;
    }
    public void setWeather_sunrise(Long weather_sunrise) {
        this.weather_sunrise = weather_sunrise;
    }
    public void setWeather_sunset(Long weather_sunset) {
        this.weather_sunset = weather_sunset;
    }
    public void setWeather_w_id(int weather_w_id) {
        this.weather_w_id = weather_w_id;
    }
    public void setWeather_id(int weather_id) {
        this.weather_id = weather_id;
    }
    public void setWeather_response_code(int weather_response_code) {
        this.weather_response_code = weather_response_code;
    }
    public void setWeather_volley_status(int weather_volley_status) {
        this.weather_volley_status = weather_volley_status;
    }


}
