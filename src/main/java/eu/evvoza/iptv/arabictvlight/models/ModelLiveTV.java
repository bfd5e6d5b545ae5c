/*
 * Holds one live TV channel record: identity, name, position, icon, two stream URLs, category, and
 * several status and count fields, all kept as strings beside a numeric id. Each field has a plain
 * getter and setter with no checking, so flags such as adult_status, ppv_status and
 * favorite_status and the EPG day counts stay in whatever text form the caller passes. toString
 * returns channel_name, which lets collections and list views display the channel by its name.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelLiveTV {

    /**
     * Stays 0 until setId is called; nothing in this class ties it to channel_id.
     */
    private long id;
    /**
     * Every field starts as null; num_future_epg_days and num_past_epg_days hold counts as text,
     * so any numeric use needs the caller to parse them and to handle null when they were never
     * set.
     */
    private String adult_status, channel_encryption, channel_icon, channel_id, channel_name,
            channel_position, channel_streaming_url, channel_status, num_future_epg_days,
            num_past_epg_days, ppv_status, streaming_iptv_url, tv_category_id, favorite_status, last_update;

    public String getAdult_status() {
        return adult_status;
    }

    public String getChannel_encryption() {
        return channel_encryption;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_position() {
        return channel_position;
    }

    public String getChannel_status() {
        return channel_status;
    }

    /**
     * Independent of getStreaming_iptv_url; the two URLs are stored separately, and setting one
     * leaves the other unchanged.
     */
    public String getChannel_streaming_url() {
        return channel_streaming_url;
    }

    public String getFavorite_status() {
        return favorite_status;
    }

    public long getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getNum_future_epg_days() {
        return num_future_epg_days;
    }

    public String getNum_past_epg_days() {
        return num_past_epg_days;
    }

    public String getPpv_status() {
        return ppv_status;
    }

    public String getStreaming_iptv_url() {
        return streaming_iptv_url;
    }

    public String getTv_category_id() {
        return tv_category_id;
    }

    public void setAdult_status(String adult_status) {
        this.adult_status = adult_status;
    }

    public void setChannel_encryption(String channel_encryption) {
        this.channel_encryption = channel_encryption;
    }

    public void setChannel_icon(String channel_icon) {
        this.channel_icon = channel_icon;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_position(String channel_position) {
        this.channel_position = channel_position;
    }

    public void setChannel_status(String channel_status) {
        this.channel_status = channel_status;
    }

    public void setChannel_streaming_url(String channel_streaming_url) {
        this.channel_streaming_url = channel_streaming_url;
    }

    public void setFavorite_status(String favorite_status) { this.favorite_status = favorite_status; }

    public void setId(long id) {
        this.id = id;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setNum_future_epg_days(String num_future_epg_days) {
        this.num_future_epg_days = num_future_epg_days;
    }

    public void setNum_past_epg_days(String num_past_epg_days) {
        this.num_past_epg_days = num_past_epg_days;
    }

    public void setPpv_status(String ppv_status) {
        this.ppv_status = ppv_status;
    }

    public void setStreaming_iptv_url(String streaming_iptv_url) {
        this.streaming_iptv_url = streaming_iptv_url;
    }

    public void setTv_category_id(String tv_category_id) {
        this.tv_category_id = tv_category_id;
    }

    /**
     * Returns channel_name as it stands, giving null for a channel whose name was never set.
     */
    @Override
    public String toString() {
        return channel_name;
    }
}
