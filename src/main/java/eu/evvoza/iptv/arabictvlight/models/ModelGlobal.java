/*
 * Holds one property name and value pair as strings with a numeric id; toString returns the
 * property name, or null when unset.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelGlobal {

    private long id;
    /**
     * Reached only through get_property, get_value and their set_ counterparts.
     */
    private String  property, value;

    public long getId() {
        return id;
    }

    public String get_property() {
        return property;
    }

    public String get_value() {
        return value;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void set_property(String property) {
        this.property = property;
    }

    public void set_value(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return property;
    }
}
