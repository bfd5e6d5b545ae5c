/*
 * Holds one radio station record, with its category id, name and icon alongside the station's own
 * id, names, description, icon and stream URL, all as strings beside a numeric id. Each field has
 * a one-line getter and setter that store values unchanged.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelRadio {

    /**
     * Stays 0 until setId is called; it is distinct from the string radio_id.
     */
    private long id;
    /**
     * Category details are held in every station object, so each station carries its own
     * radio_cat_name and radio_cat_icon_url, and changing them on one station does not affect any
     * other.
     */
    private String radio_caption, radio_cat_icon_url, radio_cat_id, radio_cat_name, radio_desc,
            radio_icon_url, radio_id, radio_long_name, radio_url;

    public long getId() { return id; }

    public String getRadio_caption () { return radio_caption; }

    public String getRadio_cat_icon_url() { return radio_cat_icon_url; }

    public String getRadio_cat_id () { return radio_cat_id; }

    public  String getRadio_cat_name () { return radio_cat_name; }

    public String getRadio_desc () { return radio_desc; }

    public String getRadio_icon_url () { return radio_icon_url; }

    public String getRadio_id () { return radio_id; }

    public String getRadio_long_name () { return radio_long_name; }

    public String getRadio_url () { return radio_url; }

    public void setId(long id) { this.id = id; }

    public void setRadio_caption (String radio_caption) { this.radio_caption = radio_caption; }

    public void setRadio_cat_icon_url (String radio_cat_icon_url) { this.radio_cat_icon_url = radio_cat_icon_url; }

    public void setRadio_cat_id (String radio_cat_id) { this.radio_cat_id = radio_cat_id; }

    public void setRadio_cat_name (String radio_cat_name) { this.radio_cat_name = radio_cat_name; }

    public void setRadio_desc (String radio_desc) { this.radio_desc = radio_desc; }

    public void setRadio_icon_url (String radio_icon_url) { this.radio_icon_url = radio_icon_url; }

    public void setRadio_id (String radio_id) { this.radio_id = radio_id; }

    public void setRadio_long_name (String radio_long_name) { this.radio_long_name = radio_long_name; }

    public void setRadio_url (String radio_url) { this.radio_url = radio_url; }
}
