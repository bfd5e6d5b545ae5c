/*
 * Holds one account record as mutable text values plus a numeric id, with a getter and setter for
 * each field and no validation, parsing or derived values. Every String field starts as null and
 * id as 0 until a setter runs, so readers must expect null for anything never assigned. Dates,
 * coordinates and the update marker stay as raw text, and any conversion to numbers or dates
 * happens outside this class. Accessor names mix styles, so a field's getter and setter do not
 * always share a suffix.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelAccount {

    /**
     * Numeric key kept apart from the string fields; it stays 0 until setId is called.
     */
    private long id;
    /**
     * All of these are kept as raw text, including latitude, longitute, the dates and need_update,
     * so no format or range is checked here.
     */
    private String customer_id, status, message, stb_version, client_ip,user_email,user_name,user_mobile,
    livetv_image, svod_image, tvod_image, stb_bg_image, latitude, longitute, last_update, need_update,
            company_icon, customer_message,user_start_date,user_end_date;

    public String getClientIP() {
        return client_ip;
    }

    public String getCompany_icon() {
        return company_icon;
    }

    public String getCustomerID() {
        return customer_id;
    }

    public String getCustomer_message() {
        return customer_message;
    }

    public long getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }

    /**
     * Reads the latitude field that setLat writes, returning its text unchanged.
     */
    public String getLat() {
        return latitude;
    }
    public String getLivetvImage() {
        return livetv_image;
    }

    /**
     * Reads the field spelled longitute, which setLong writes; renaming means changing the field
     * and both accessors together.
     */
    public String getLong() {
        return longitute;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Pairs with setNeed_update rather than a setter of the same suffix, so both names must change
     * together.
     */
    public String getNeedUpdate() {
        return need_update;
    }

    public String getStatus() {
        return status;
    }

    public String getStbBGImage() { return stb_bg_image; }

    /**
     * Pairs with setStb_version below.
     */
    public String getStbVersion() {
        return stb_version;
    }

    public String getSvodImage() {
        return svod_image;
    }

    public String getTvodImage() {
        return tvod_image;
    }

    public String getUserName() {
        return user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_end_date() {
        return user_end_date;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_start_date() {
        return user_start_date;
    }

    /**
     * Stores into client_ip; the accessor pair uses the ClientIP suffix while the field keeps the
     * underscore form.
     */
    public void setClientIP(String clientIP) {
        this.client_ip = clientIP;
    }

    public void setCompany_icon(String company_icon) {
        this.company_icon = company_icon;
    }

    public void setCustomerID(String customerID) {
        this.customer_id = customerID;
    }

    public void setCustomer_message(String customer_message) {
        this.customer_message = customer_message;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setLat(String lat) {
        this.latitude = lat;
    }

    public void setLivetvImage(String livetvImage) {
        this.livetv_image = livetvImage;
    }

    public void setLong(String longitude) {
        this.longitute = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeed_update(String need_update) {
        this.need_update = need_update;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStbBGImage(String stbBGImage) {
        this.stb_bg_image = stbBGImage;
    }

    public void setStb_version(String stb_version) {
        this.stb_version = stb_version;
    }

    public void setSvodImage(String svodImage) {
        this.svod_image = svodImage;
    }

    public void setTvodImage(String tvodImage) {
        this.tvod_image = tvodImage;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_end_date(String user_end_date) {
        this.user_end_date = user_end_date;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setUser_start_date(String user_start_date) {
        this.user_start_date = user_start_date;
    }
}
