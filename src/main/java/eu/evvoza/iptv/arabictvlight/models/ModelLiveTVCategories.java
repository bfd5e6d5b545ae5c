/*
 * Mutable bean filled field by field through its setters. category_id is text, so the built-in
 * categories are matched as "9999" and "9998", and the numeric id is a separate field that no
 * setter relates to it.
 */
package eu.evvoza.iptv.arabictvlight.models;

/**
 * One live TV category, as stored in tv_category and tv_category_temp. The ids 9999 (all
 * channels) and 9998 (favorites) are the built-in categories.
 */
public class ModelLiveTVCategories {

    private long id;
    private String category_icon, category_id, category_name;

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setId(long id) {
        this.id = id;
    }
}
