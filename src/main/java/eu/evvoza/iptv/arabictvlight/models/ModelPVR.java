/*
 * Holds one recording entry: name, description, identifier, status, start, end, duration, progress
 * and playback URL as strings, plus a numeric id. Getters and setters pass values straight
 * through, so times, duration and progress are never computed from each other or checked for
 * range.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelPVR {

    /**
     * Separate from recording_id: this long defaults to 0, while recording_id is a string that
     * defaults to null.
     */
    private long id;
    /**
     * Nine string fields, each null until set; recording_progress and recording_duration keep
     * their old values when recording_start or recording_end change, so a caller that changes the
     * timing sets them too.
     */
    private String recording_description,
            recording_duration,
            recording_end,
            recording_status,
            recording_id,
            recording_name,
            recording_progress,
            recording_start,
            recording_url;

    public long getId() {
        return id;
    }

    public String getRecording_description() {
        return recording_description;
    }

    public String getRecording_duration() {
        return recording_duration;
    }

    public String getRecording_end() {
        return recording_end;
    }

    public String getRecording_id() {
        return recording_id;
    }

    public String getRecording_name() {
        return recording_name;
    }

    public String getRecording_progress() {
        return recording_progress;
    }

    public String getRecording_start() {
        return recording_start;
    }

    public String getRecording_status() {
        return recording_status;
    }

    /**
     * Returns the stored URL text, or null if setRecording_url was never called.
     */
    public String getRecording_url() {
        return recording_url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRecording_description(String recording_description) {
        this.recording_description = recording_description;
    }

    public void setRecording_duration(String recording_duration) {
        this.recording_duration = recording_duration;
    }

    public void setRecording_end(String recording_end) {
        this.recording_end = recording_end;
    }

    public void setRecording_id(String recording_id) {
        this.recording_id = recording_id;
    }

    public void setRecording_name(String recording_name) {
        this.recording_name = recording_name;
    }

    public void setRecording_progress(String recording_progress) {
        this.recording_progress = recording_progress;
    }

    public void setRecording_start(String recording_start) {
        this.recording_start = recording_start;
    }

    public void setRecording_status(String recording_status) {
        this.recording_status = recording_status;
    }

    public void setRecording_url(String recording_url) {
        this.recording_url = recording_url;
    }
}
