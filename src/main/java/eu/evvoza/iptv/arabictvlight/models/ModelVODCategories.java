/*
 * Holds one video-on-demand category as icon, id, name and last update strings plus a numeric id,
 * with pass-through accessors.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelVODCategories {

    private long id;
    /**
     * last_update is kept as text and is never compared or parsed here.
     */
    private String category_icon, category_id, category_name, last_update;

    public String getCategory_icon() {
        return category_icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public long getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }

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

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    /**
     * Returns category_name, so views that print the object show the name, or null when it is
     * unset.
     */
    @Override
    public String toString() {
        return category_name;
    }
}
