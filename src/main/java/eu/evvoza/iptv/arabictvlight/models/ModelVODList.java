/*
 * Holds one video-on-demand list entry: caption, category id and name, description, genre, movie
 * id, poster URL, series marker and price, all as strings with a numeric id. Accessors store and
 * return values unchanged, so mlist_price and mlist_is_series stay as text and need parsing by any
 * caller that treats them as a number or a flag. toString returns the caption for display.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelVODList {

    /**
     * Stays 0 until setId is called; this class does not link it to mlist_movie_id.
     */
    private long id;
    /**
     * Both mlist_cat_id and mlist_category are stored, and setting one does not update the other.
     */
    private String last_update, mlist_caption, mlist_cat_id,
            mlist_category, mlist_description, mlist_genre, mlist_movie_id, mlist_poster_url,
            mlist_is_series, mlist_price;

    public long getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getMlist_caption() {
        return mlist_caption;
    }

    public String getMlist_cat_id() {
        return mlist_cat_id;
    }

    public String getMlist_category() {
        return mlist_category;
    }

    public String getMlist_description() {
        return mlist_description;
    }

    public String getMlist_genre() {
        return mlist_genre;
    }

    public String getMlist_movie_id() {
        return mlist_movie_id;
    }

    public String getMlist_poster_url() {
        return mlist_poster_url;
    }

    public String getMlist_is_series() {
        return mlist_is_series;
    }

    public String getMlist_price() {
        return mlist_price;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setMlist_caption(String mlist_caption) {
        this.mlist_caption = mlist_caption;
    }

    public void setMlist_cat_id(String mlist_cat_id) {
        this.mlist_cat_id = mlist_cat_id;
    }

    public void setMlist_category(String mlist_category) {
        this.mlist_category = mlist_category;
    }

    public void setMlist_description(String mlist_description) {
        this.mlist_description = mlist_description;
    }

    public void setMlist_genre(String mlist_genre) {
        this.mlist_genre = mlist_genre;
    }

    public void setMlist_movie_id(String mlist_movie_id) {
        this.mlist_movie_id = mlist_movie_id;
    }

    public void setMlist_poster_url(String mlist_poster_url) {
        this.mlist_poster_url = mlist_poster_url;
    }

    public void setMlist_is_series(String mlist_is_series) {
        this.mlist_is_series = mlist_is_series;
    }

    public void setMlist_price(String mlist_price) {
        this.mlist_price = mlist_price;
    }

    /**
     * Returns mlist_caption, or null when it was never set.
     */
    @Override
    public String toString() {
        return mlist_caption;
    }
}
