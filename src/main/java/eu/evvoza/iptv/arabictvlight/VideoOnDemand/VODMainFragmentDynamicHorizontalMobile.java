package eu.evvoza.iptv.arabictvlight.VideoOnDemand;

/**
 * The VOD screen as the programme guide opens it on a 1280x720 screen at 320 dpi.
 */
public class VODMainFragmentDynamicHorizontalMobile extends VODMainFragmentDynamicHorizontal {
}
