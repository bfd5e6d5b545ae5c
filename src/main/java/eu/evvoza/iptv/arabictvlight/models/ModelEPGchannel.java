/*
 * Bundles programme guide strings as public fields with no methods, so callers read and write them
 * directly.
 */
package eu.evvoza.iptv.arabictvlight.models;

public class ModelEPGchannel {

    public String channel_name_long, start_str, stop_str, title, desc_str, channel_id,
            offset_start_str, start_date, offset_start_str_DT, offset_stop_str, stop_date,
            offset_stop_str_DT, programme_id, channel_epg_id;
}
