/*
 * Holds one saved favourite channel as five strings and a numeric id, each reachable only through
 * its own getter and setter. No value is checked or converted, so the position and streaming URL
 * stay as the text that was given.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelFavoriteLiveTV {

    /**
     * Stays 0 until setId is called, since no constructor assigns it.
     */
    private long id;
    /**
     * Each starts as null; the accessors drop the underscore after favorite, so
     * setFavoriteChannel_icon writes favorite_channel_icon.
     */
    private String favorite_channel_icon, favorite_channel_id, favorite_channel_name,
            favorite_channel_position, favorite_channel_streaming_url;

    public String getFavoriteChannel_icon() {
        return favorite_channel_icon;
    }

    public String getFavoriteChannel_id() {
        return favorite_channel_id;
    }

    public String getFavoriteChannel_name() {
        return favorite_channel_name;
    }

    public String getFavoriteChannel_position() {
        return favorite_channel_position;
    }

    public String getFavoriteChannel_streaming_url() {
        return favorite_channel_streaming_url;
    }

    public long getId() { return id; }

    public void setFavoriteChannel_icon(String favoriteChannel_icon) {
        this.favorite_channel_icon = favoriteChannel_icon;
    }

    public void setFavoriteChannel_id(String favoriteChannel_id) {
        this.favorite_channel_id = favoriteChannel_id;
    }

    public void setFavoriteChannel_name(String favoriteChannel_name) {
        this.favorite_channel_name = favoriteChannel_name;
    }

    public void setFavoriteChannel_position(String favoriteChannel_position) {
        this.favorite_channel_position = favoriteChannel_position;
    }

    public void setFavoriteChannel_streaming_url(String favoriteChannel_streaming_url) {
        this.favorite_channel_streaming_url = favoriteChannel_streaming_url;
    }

    public void setId(long id) {
        this.id = id;
    }
}
