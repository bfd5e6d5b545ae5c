/*
 * Holds one programme guide entry that joins channel details with a single programme's name,
 * description, timing and progress, all as strings except the numeric id. Getters and setters copy
 * values in and out without checks, so start, end, duration and progress keep whatever text the
 * caller supplied, and no value is computed from another. toString returns the channel name, so
 * any list or adapter that renders objects through toString shows channel_name, and shows null
 * when it was never set.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelEPG {

    /**
     * Stays 0 until setId runs.
     */
    private long id;
    /**
     * Each starts as null; programme_duration and programme_progress are stored as given and are
     * not recalculated when programme_start or programme_end change.
     */
    private String channel_icon,
            channel_id,
            channel_name,
            channel_position,
            channel_streaming_url,
            last_update,
            programme_desc,
            programme_duration,
            programme_end,
            programme_id,
            programme_name,
            programme_progress,
            programme_start;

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

    public String getChannel_streaming_url() {
        return channel_streaming_url;
    }

    public long getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public String getProgramme_duration() {
        return programme_duration;
    }

    public String getProgramme_end() {
        return programme_end;
    }

    public String getProgramme_id() {
        return programme_id;
    }

    public String getProgramme_name() {
        return programme_name;
    }

    public String getProgramme_progress() {
        return programme_progress;
    }

    public String getProgramme_start() {
        return programme_start;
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

    public void setChannel_streaming_url(String channel_streaming_url) {
        this.channel_streaming_url = channel_streaming_url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setProgramme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    public void setProgramme_duration(String programme_duration) {
        this.programme_duration = programme_duration;
    }

    public void setProgramme_end(String programme_end) {
        this.programme_end = programme_end;
    }

    public void setProgramme_id(String programme_id) {
        this.programme_id = programme_id;
    }

    public void setProgramme_name(String programme_name) {
        this.programme_name = programme_name;
    }

    public void setProgramme_progress(String programme_progress) {
        this.programme_progress = programme_progress;
    }

    public void setProgramme_start(String programme_start) {
        this.programme_start = programme_start;
    }

    /**
     * Returns channel_name, not programme_name, so two entries for the same channel print
     * identically; an unset name yields null.
     */
    @Override
    public String toString() {
        return channel_name;
    }
}
