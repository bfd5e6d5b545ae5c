/*
 * Holds one lazily created instance whose volatile fields pass device, screen, account, playback
 * and programme-guide values between screens and background services. It also owns the single
 * Volley RequestQueue that all requests go through. Callers reach it through getInstance, write
 * with setters and read with getters. Every String setter turns null into an empty string, so
 * String getters never return null. Each field is visible across threads on its own, but nothing
 * updates several fields as one step.
 */
package eu.evvoza.iptv.arabictvlight;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.json.JSONObject;

/**
 * Process-wide state shared by the screens and the services, and the one Volley queue they send
 * their requests through. Where a value's accessors are named otherwise than its field, they are
 * listed next to the field.
 */
public class SingletonFetchAPI {

    /**
     * The middleware's base URL when the system property middleware.url is unset.
     */
    public static final String DEFAULT_MIDDLEWARE_URL = "http://localhost:8099/";

    /**
     * Assigned only inside getInstance, which holds the class lock while it checks and sets it.
     */
    private static SingletonFetchAPI instance;

    /**
     * Log in by MAC address instead of username and password. Left false: the app logs in with
     * the credentials it sends.
     */
    public final boolean useMacAddress = false;

    /**
     * The timeshift window in seconds.
     */
    public int timeshiftSeconds = 7200;

    /**
     * Lets a timeshift seek reload the stream; seeking plays nothing without it.
     */
    public boolean reloadOnUrlChange = true;

    /**
     * Null until the first addToRequestQueue call. It is guarded by the instance's own lock, not
     * the class lock that getInstance uses.
     */
    private RequestQueue requestQueue;

    // Device
    private volatile String ethMac = "";            // setEthMac, getMacAddress
    private volatile String wifiMac = "";           // setWifiMac, getAlternateMacAddress
    private volatile String localIp = "";
    private volatile boolean mobileVersion;
    private volatile boolean networkAvailable;

    // Screen
    private volatile int screenHeight;
    /**
     * Size in physical pixels. The dp fields hold the same size in density-independent pixels and
     * are set separately, so nothing here keeps the two in step.
     */
    private volatile int screenWidth;
    private volatile float screenHeightDp;          // setScreenHeightDp, getDpHeight
    private volatile float screenWidthDp;           // setScreenWidthDp, getDpWidth
    private volatile String densityDpi = "";        // setDensityDpi, getScreenDensity
    private volatile String screenResolution = "";  // setScreenResolution, getScreenResolution
    private volatile String screenSizeDp = "";      // setScreenSizeDp, getResolutionDp
    /**
     * Per-column widths of the programme guide, stored as given with no check against screenWidth
     * or against each other.
     */
    private volatile int epgHour00Width;
    private volatile int epgHour01Width;
    private volatile int epgHour02Width;
    private volatile int epgHour03Width;
    private volatile int epgHour04Width;
    /**
     * An int, so any fraction is dropped before it arrives: a 360 px hour gives 6 px a minute, but
     * a 250 px hour gives 250 / 60 = 4.
     */
    private volatile int epgMinuteWidth;

    // Account and service states
    private volatile boolean online;
    /**
     * Kept as text, so callers test the active case with "200".equals(getAccountStatus()), as
     * AppHost does, not numerically.
     */
    private volatile String accountStatus = "";
    private volatile int accountState;
    /**
     * Held by reference and may be null, unlike the String fields. Later changes to the same
     * JSONObject are seen by every reader.
     */
    private volatile JSONObject accountJson;
    private volatile String userName = "";
    /**
     * Each flag and status below has its own setter with no ordering between them, so a reader may
     * see one part updated before another.
     */
    private volatile boolean systemUpdated;
    private volatile boolean accountUpdated;
    private volatile boolean channelsUpdated;
    private volatile boolean epgUpdated;
    private volatile int channelsState;
    private volatile int epgStatus;
    private volatile int favoritesStatus;
    private volatile int movieCategoryStatus;
    private volatile int movieCategoryCount;
    private volatile int movieListStatus;
    private volatile int radioCategoriesStatus;
    private volatile int radioCategoryCount;
    private volatile int radiosStatus;
    private volatile boolean updateAvailable;
    private volatile boolean messageStatus;         // setMessageStatus, hasNewMessage
    private volatile int messageCount;

    // Playback and lists
    private volatile String streamingUrl = "";      // setStreamingUrl, getStreamUrl
    /**
     * Not range-checked: the index means something only while the channel list it points into
     * keeps its order and length.
     */
    private volatile int channelPosition;
    private volatile int selectedChannelPosition;
    private volatile int selectedCategoryPosition;
    private volatile String selectedChannelId = "";
    private volatile int radioChannelPosition;
    private volatile String currentView = "";

    // Now and next programme
    private volatile String currentProgrammeData = "";
    private volatile String currentProgrammeId = "";
    private volatile String currentProgrammeName = "";  // setCurrentProgrammeName, getCurrentProgrammeText
    private volatile String currentProgrammeDesc = "";  // setCurrentProgrammeDesc, getProgrammeDescription
    private volatile String currentProgrammeStart = ""; // setCurrentProgrammeStart, getCurrentProgrammeStartTime
    private volatile String currentProgrammeEnd = "";   // setCurrentProgrammeEnd, getCurrentProgrammeEndTime
    /**
     * Stored as given; nothing here clamps it to 0..100.
     */
    private volatile int currentProgrammeProgress;
    private volatile String nextProgrammeData = "";
    private volatile String nextProgrammeId = "";
    private volatile String nextProgrammeName = "";     // setNextProgrammeName, getNextProgrammeText
    private volatile String nextProgrammeDesc = "";
    private volatile String nextProgrammeStart = "";
    private volatile String nextProgrammeEnd = "";

    /**
     * Private, so getInstance is the only way to get an object. A fresh state needs the static
     * field cleared, as AppHost does by reflection.
     */
    private SingletonFetchAPI() {
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * get the same object. Every call takes the class lock, even after creation.
     */
    public static synchronized SingletonFetchAPI getInstance() {
        if (instance == null) {
            instance = new SingletonFetchAPI();
        }
        return instance;
    }

    /**
     * Adds req to the one queue, which is built and started on first use. It caches nothing, and
     * it delivers responses on the main thread.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is read under the lock and used outside it, so the lock covers only building
        // and starting the queue, not the add.
        RequestQueue queue;
        synchronized (this) {
            if (requestQueue == null) {
                // NoCache sends every request to the network; HurlStack performs it over
                // HttpURLConnection.
                requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                // start spawns Volley's dispatcher threads. Both the assignment and start finish
                // before the lock is released, so no caller can add to a queue that is not
                // running.
                requestQueue.start();
            }
            queue = requestQueue;
        }
        queue.add(req);
    }

    /**
     * The middleware's base URL, ending in "/": the system property middleware.url, read at each
     * call, so it can be pointed elsewhere at any time.
     */
    public String getApiUrl() {
        // Read again at every call: after AppHost sets middleware.url to its MiddlewareStub's
        // port, the very next request goes there. With the property unset, the constant is
        // returned.
        return System.getProperty("middleware.url", DEFAULT_MIDDLEWARE_URL);
    }

    /**
     * What an inactive channel plays: nothing, so the live screen shows its subscription message.
     */
    public String getInactiveChannelUrl() {
        // Always the same empty literal, never null.
        return "";
    }

    // Device

    /**
     * The wired (eth0) MAC address, or "" when there is none.
     */
    public String getMacAddress() {
        // The wired and wifi addresses are kept in separate fields, and neither falls back to the
        // other.
        return ethMac;
    }

    public void setEthMac(String ethMac) {
        // Null is stored as an empty string so getMacAddress never returns null; every String
        // setter in this class does the same.
        this.ethMac = ethMac != null ? ethMac : "";
    }

    /**
     * The wifi (wlan0) MAC address, or "" when there is none.
     */
    public String getAlternateMacAddress() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac != null ? wifiMac : "";
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp != null ? localIp : "";
    }

    public void setMobileVersion(boolean mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    // Screen

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getDpHeight() {
        // The caller converts: e.g. 720 px at 320 dpi is 720 / (320 / 160) = 360 dp.
        return screenHeightDp;
    }

    public void setScreenHeightDp(float screenHeightDp) {
        this.screenHeightDp = screenHeightDp;
    }

    public float getDpWidth() {
        // By the same sum, 1280 px at 320 dpi is 640 dp.
        return screenWidthDp;
    }

    public void setScreenWidthDp(float screenWidthDp) {
        this.screenWidthDp = screenWidthDp;
    }

    /**
     * The logical density in dpi as text, e.g. "320".
     */
    public String getScreenDensity() {
        // Text, so a caller parses it before any arithmetic.
        return densityDpi;
    }

    public void setDensityDpi(String densityDpi) {
        this.densityDpi = densityDpi != null ? densityDpi : "";
    }

    /**
     * The screen size in pixels as text, e.g. "1280x720".
     */
    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution != null ? screenResolution : "";
    }

    public String getResolutionDp() {
        // Returns screenSizeDp; the getter and setter are named differently, so search both names
        // when changing it.
        return screenSizeDp;
    }

    public void setScreenSizeDp(String screenSizeDp) {
        this.screenSizeDp = screenSizeDp != null ? screenSizeDp : "";
    }

    public void setEpgHour00Width(int epgHour00Width) {
        this.epgHour00Width = epgHour00Width;
    }

    public void setEpgHour01Width(int epgHour01Width) {
        this.epgHour01Width = epgHour01Width;
    }

    public void setEpgHour02Width(int epgHour02Width) {
        this.epgHour02Width = epgHour02Width;
    }

    public void setEpgHour03Width(int epgHour03Width) {
        this.epgHour03Width = epgHour03Width;
    }

    public void setEpgHour04Width(int epgHour04Width) {
        this.epgHour04Width = epgHour04Width;
    }

    /**
     * Pixels per minute of the programme guide: an hour column's width divided by 60.
     */
    public void setEpgMinuteWidth(int epgMinuteWidth) {
        this.epgMinuteWidth = epgMinuteWidth;
    }

    // Account and service states

    public boolean isOnline() {
        // Set from outside. Nothing here ties it to networkAvailable, which is kept separately.
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * The account status text from the middleware; "200" is an active subscription.
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus != null ? accountStatus : "";
    }

    public void setAccountState(int accountState) {
        this.accountState = accountState;
    }

    public void setAccountJson(JSONObject accountJson) {
        // Null is stored as null, not replaced.
        this.accountJson = accountJson;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName != null ? userName : "";
    }

    public void setSystemUpdated(boolean systemUpdated) {
        this.systemUpdated = systemUpdated;
    }

    public void setAccountUpdated(boolean accountUpdated) {
        this.accountUpdated = accountUpdated;
    }

    public void setChannelsUpdated(boolean channelsUpdated) {
        this.channelsUpdated = channelsUpdated;
    }

    public void setEpgUpdated(boolean epgUpdated) {
        this.epgUpdated = epgUpdated;
    }

    public void setChannelsState(int channelsState) {
        this.channelsState = channelsState;
    }

    public void setEpgStatus(int epgStatus) {
        this.epgStatus = epgStatus;
    }

    public void setFavoritesStatus(int favoritesStatus) {
        this.favoritesStatus = favoritesStatus;
    }

    public void setMovieCategoryStatus(int movieCategoryStatus) {
        this.movieCategoryStatus = movieCategoryStatus;
    }

    public void setMovieCategoryCount(int movieCategoryCount) {
        this.movieCategoryCount = movieCategoryCount;
    }

    public void setMovieListStatus(int movieListStatus) {
        this.movieListStatus = movieListStatus;
    }

    public void setRadioCategoriesStatus(int radioCategoriesStatus) {
        this.radioCategoriesStatus = radioCategoriesStatus;
    }

    public void setRadioCategoryCount(int radioCategoryCount) {
        this.radioCategoryCount = radioCategoryCount;
    }

    public void setRadiosStatus(int radiosStatus) {
        this.radiosStatus = radiosStatus;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    /**
     * True when the last message fetch found an unread message.
     */
    public boolean hasNewMessage() {
        return messageStatus;
    }

    public void setMessageStatus(boolean messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    // Playback and lists

    /**
     * The playing channel's stream URL. The same String is returned until the next set, so
     * callers may compare it by reference.
     */
    public String getStreamUrl() {
        // Calling setStreamingUrl(null) twice stores the same empty literal both times, so a
        // reference comparison sees no change. A new String with equal text does count as a
        // change.
        return streamingUrl;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl != null ? streamingUrl : "";
    }

    /**
     * Index of the playing channel in the current category's channel list.
     */
    public int getChannelPosition() {
        return channelPosition;
    }

    public void setChannelPosition(int channelPosition) {
        this.channelPosition = channelPosition;
    }

    /**
     * Index of the item checked in the channel list dialog.
     */
    public int getSelectedChannelPosition() {
        // Separate from getChannelPosition, since the item checked in the dialog can differ from
        // the channel playing.
        return selectedChannelPosition;
    }

    public void setSelectedChannelPosition(int selectedChannelPosition) {
        this.selectedChannelPosition = selectedChannelPosition;
    }

    /**
     * Index of the item checked in the category list; 0 is "All Channels".
     */
    public int getSelectedCategoryPosition() {
        return selectedCategoryPosition;
    }

    public void setSelectedCategoryPosition(int selectedCategoryPosition) {
        this.selectedCategoryPosition = selectedCategoryPosition;
    }

    public String getSelectedChannelId() {
        return selectedChannelId;
    }

    public void setSelectedChannelId(String selectedChannelId) {
        this.selectedChannelId = selectedChannelId != null ? selectedChannelId : "";
    }

    public int getRadioChannelPosition() {
        return radioChannelPosition;
    }

    public void setRadioChannelPosition(int radioChannelPosition) {
        this.radioChannelPosition = radioChannelPosition;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView != null ? currentView : "";
    }

    // Now and next programme

    public void setCurrentProgrammeData(String currentProgrammeData) {
        // The raw data, id, name, description and times are each set on their own, so changing one
        // leaves the others as they were.
        this.currentProgrammeData = currentProgrammeData != null ? currentProgrammeData : "";
    }

    public void setCurrentProgrammeId(String currentProgrammeId) {
        this.currentProgrammeId = currentProgrammeId != null ? currentProgrammeId : "";
    }

    public String getCurrentProgrammeText() {
        return currentProgrammeName;
    }

    public void setCurrentProgrammeName(String currentProgrammeName) {
        this.currentProgrammeName = currentProgrammeName != null ? currentProgrammeName : "";
    }

    public String getProgrammeDescription() {
        return currentProgrammeDesc;
    }

    public void setCurrentProgrammeDesc(String currentProgrammeDesc) {
        this.currentProgrammeDesc = currentProgrammeDesc != null ? currentProgrammeDesc : "";
    }

    public String getCurrentProgrammeStartTime() {
        // Start and end are kept as text in whatever form the setter received; nothing here parses
        // or orders them.
        return currentProgrammeStart;
    }

    public void setCurrentProgrammeStart(String currentProgrammeStart) {
        this.currentProgrammeStart = currentProgrammeStart != null ? currentProgrammeStart : "";
    }

    public String getCurrentProgrammeEndTime() {
        return currentProgrammeEnd;
    }

    public void setCurrentProgrammeEnd(String currentProgrammeEnd) {
        this.currentProgrammeEnd = currentProgrammeEnd != null ? currentProgrammeEnd : "";
    }

    /**
     * How far the current programme has run, in percent.
     */
    public int getCurrentProgrammeProgress() {
        // A programme 45 minutes into 90 would be set as 50. An out-of-range value set by a caller
        // is returned unchanged.
        return currentProgrammeProgress;
    }

    public void setCurrentProgrammeProgress(int currentProgrammeProgress) {
        this.currentProgrammeProgress = currentProgrammeProgress;
    }

    public void setNextProgrammeData(String nextProgrammeData) {
        this.nextProgrammeData = nextProgrammeData != null ? nextProgrammeData : "";
    }

    public void setNextProgrammeId(String nextProgrammeId) {
        this.nextProgrammeId = nextProgrammeId != null ? nextProgrammeId : "";
    }

    public String getNextProgrammeText() {
        return nextProgrammeName;
    }

    public void setNextProgrammeName(String nextProgrammeName) {
        this.nextProgrammeName = nextProgrammeName != null ? nextProgrammeName : "";
    }

    public void setNextProgrammeDesc(String nextProgrammeDesc) {
        this.nextProgrammeDesc = nextProgrammeDesc != null ? nextProgrammeDesc : "";
    }

    public void setNextProgrammeStart(String nextProgrammeStart) {
        this.nextProgrammeStart = nextProgrammeStart != null ? nextProgrammeStart : "";
    }

    public void setNextProgrammeEnd(String nextProgrammeEnd) {
        this.nextProgrammeEnd = nextProgrammeEnd != null ? nextProgrammeEnd : "";
    }
}
