/*
 * Runs a one-shot start-up sequence on the IntentService worker thread and reports back through a
 * ResultReceiver. runTasks fixes the order: seed global rows and create tables, record MAC
 * addresses, IP, screen and version data into default SharedPreferences and the shared
 * SingletonFetchAPI, copy the stored account credentials into the database, queue an update check,
 * then send RESULT_OK. The update check only queues a request. Its response later sets the api's
 * update flag, which may happen after the result has already been sent. The version integers
 * written by saveDeviceInfo are what the update response is compared against.
 */
package eu.evvoza.iptv.arabictvlight.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import eu.evvoza.iptv.arabictvlight.Network.NetworkChecker;
import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

public class SystemService extends IntentService {
    /**
     * Process-wide singleton shared with the other services. Values stored here, such as the
     * update flag, are read later by UpdateService.
     */
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();
    private ResultReceiver resultReceiver;
    /**
     * Echoed back in the result bundle. When the starting intent has no "background" extra it is
     * true.
     */
    private boolean background;
    private String username;
    private String password;
    private String updateUrl;
    /**
     * Becomes true when saveDeviceInfo matches one of its screen checks, and is then written to
     * preferences as general_mobile_version.
     */
    private boolean mobileVersion = false;

    public SystemService() {
        super("SystemService");
    }

    /**
     * Formats a hardware address as colon-separated upper-case hex pairs; for example, bytes 0x00
     * 0x1A 0x2B give "00:1A:2B" once the trailing colon is removed. With a null name the first
     * interface listed is used. Only the first match is examined: if it has no hardware address
     * the method returns "" without trying other interfaces. A missing interface or any exception
     * also yields "".
     */
    private String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Each byte appends "XX:", so the last character is always a surplus colon. The
                // length check leaves an empty array's empty builder alone.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return "";
    }

    /**
     * setupDefaults must run first because loadAccount reads and updates global rows that it seeds
     * on a fresh install. sendResult runs right after checkForUpdate has queued its request, not
     * after the response arrives.
     */
    private void runTasks() {
        setupDefaults();
        saveDeviceInfo();
        loadAccount();
        checkForUpdate();
        sendResult();
    }

    private void logException(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * The MAC lookups are repeated for the preference entries instead of reusing the values just
     * given to the api. commit writes synchronously, so the values are on disk before the later
     * tasks run.
     */
    private void saveDeviceInfo() {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        this.api.setEthMac(getMacAddress("eth0"));
        this.api.setWifiMac(getMacAddress("wlan0"));
        // A SocketException from interface enumeration only skips setting the local IP. The rest
        // of the device info is still saved.
        try {
            this.api.setLocalIp(getIpAddress());
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Two separate checks, each of which can only turn the mobile flag on: 1280x720 at density
        // 320, or density 480 at any resolution.
        if (this.api.getScreenResolution().equalsIgnoreCase("1280x720") && this.api.getScreenDensity().equalsIgnoreCase("320")) {
            this.mobileVersion = true;
            api.setMobileVersion(true);
        }
        if (this.api.getScreenDensity().equalsIgnoreCase("480")) {
            this.mobileVersion = true;
            api.setMobileVersion(true);
        }
        SharedPreferences.Editor managerEditable = SP.edit();
        managerEditable.putString("general_wifi", getMacAddress("wlan0"));
        managerEditable.putString("general_eth", getMacAddress("eth0"));
        managerEditable.putString("general_local_ip", this.api.getLocalIp());
        managerEditable.putString("general_mobile_mac", this.api.getAlternateMacAddress());
        managerEditable.putBoolean("general_mobile_version", mobileVersion);
        managerEditable.putFloat("general_dp_h", this.api.getDpHeight());
        managerEditable.putFloat("general_dp_w", this.api.getDpWidth());
        // The density is stored with a "Dpi" suffix, so "320" is saved as "320Dpi".
        managerEditable.putString("general_density", this.api.getScreenDensity() + "Dpi");
        managerEditable.putString("general_resolutionDP", this.api.getResolutionDp());
        managerEditable.putString("general_resolution", this.api.getScreenResolution());
        managerEditable.putBoolean("general_internet", isInternetAvailable());
        managerEditable.putString("general_app_version", "arabictv_light_mac.1.0.23");
        // These three integers are the local version that checkForUpdate compares against the
        // server's major/minor/build.
        managerEditable.putInt("major_version", 1);
        managerEditable.putInt("minor_version", 0);
        managerEditable.putInt("build", 23);


        managerEditable.commit();
    }

    /**
     * Copies the credentials held in SharedPreferences into the database's global rows whenever
     * they differ. The username is compared case-insensitively and the password exactly. When a
     * preference is absent its default, the literal string "NULL", is compared and stored. A null
     * database value never equals the preference, so it is always overwritten.
     */
    private void loadAccount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        this.username = db.getGlobalValue("username");
        this.password = db.getGlobalValue("password");
        String preferenceUsername = sharedPreferences.getString("account_username", "NULL");
        String preferencePassword = sharedPreferences.getString("account_password", "NULL");
        if (!preferenceUsername.equalsIgnoreCase(username) || !preferencePassword.equals(password)) {
            db.updateGlobalValue("username", preferenceUsername);
            db.updateGlobalValue("password", preferencePassword);
        }
    }

    /**
     * Seeds global rows only when getAccountCount reports zero, so existing values survive later
     * runs. The table-creation calls and the final reset run on every start. Each launch therefore
     * begins at category position 0, channel position 0 and category id 9999 named "All Channels".
     */
    private void setupDefaults() {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        if (db.getAccountCount() == 0) {
            db.insertGlobal("FirstTimeLoad", "1");
            db.insertGlobal("Lat", "0");
            db.insertGlobal("Lon", "0");
            db.insertGlobal("Country", "");
            db.insertGlobal("City", "");
            db.insertGlobal("eth", "");
            db.insertGlobal("wifi", "");
            db.insertGlobal("username", "");
            db.insertGlobal("password", "");
            db.insertGlobal("loginstatus", "");
            db.insertGlobal("ts_account", "0");
            db.insertGlobal("ts_epg", "0");
            db.insertGlobal("ts_channels", "0");
            db.insertGlobal("ts_movie_cat", "0");
            db.insertGlobal("ts_movie_list", "0");
            db.insertGlobal("ts_weather", "0");
            db.insertGlobal("channel_position", "0");
            db.insertGlobal("channel_id", "");
            db.insertGlobal("channel_streaming_url", "");
            db.insertGlobal("channel_icon_url", "");
            db.insertGlobal("channel_caption", "");
            db.insertGlobal("channel_number", "");
            db.insertGlobal("channel_count", "0");
            db.insertGlobal("radio_channel_position", "0");
            db.insertGlobal("radio_channel_id", "");
            db.insertGlobal("radio_channel_streaming_url", "");
            db.insertGlobal("radio_channel_icon_url", "");
            db.insertGlobal("radio_channel_caption", "");
            db.insertGlobal("radio_channel_number", "");
            db.insertGlobal("radio_channel_count", "0");
            db.insertGlobal("pvr_location", "");
        }

        // The category rows are checked separately from the account rows, so they can be added to
        // a database that was seeded without them. Either way they exist before the
        // updateGlobalValue calls at the end of this method.
        if (db.getTvCategoryGlobalCount() == 0) {
            db.insertGlobal("tv_category_id", "");
            db.insertGlobal("tv_category_name", "");
            System.out.println("DEBUG -> tv_category_id created");
        } else {
            System.out.println("DEBUG -> tv_category_id exists");
        }
        db.createCategoryTable();
        db.createEpgFlatTable();
        db.createFavoriteTable();
        db.createChannelsTable();
        db.createChannelsTempTable();
        db.createMlistTable();
        db.recreateRadioTable();
        db.recreatePvrTable();
        db.createTvCategoryTable();
        db.createTvCategoryTempTable();
        db.createWeatherTable();

        this.api.setSelectedCategoryPosition(0);
        this.api.setChannelPosition(0);
        db.updateGlobalValue("tv_category_id", "9999");
        db.updateGlobalValue("tv_category_name", "All Channels");
    }

    /**
     * Queues a high-priority GET keyed by the device MAC address and returns immediately. The
     * listener compares the server's version triple with the one saved by saveDeviceInfo and
     * stores the outcome in the shared api. A missing or mistyped JSON field, or a network error,
     * is only logged, and the update flag keeps whatever value it had.
     */
    private void checkForUpdate() {
        Context context = getApplicationContext();
        SharedPreferences managerShared = PreferenceManager.getDefaultSharedPreferences(context);
        updateUrl = api.getApiUrl() + "application_update.php?mac_address=" + api.getMacAddress();
        System.out.println("UPDATE Application -> URLUpdate:" + updateUrl);

        PriorityJsonRequest updateRequest = new PriorityJsonRequest(Request.Method.GET, updateUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObjectApplication = response.getJSONObject("application");

                    String updateFile = jsonObjectApplication.getString("update_file");
                    String updateMD5 = jsonObjectApplication.getString("update_md5");
                    int updateVersionMajor = jsonObjectApplication.getInt("update_version_major");
                    int updateVersionMinor = jsonObjectApplication.getInt("update_version_minor");
                    int updateVersionBuild = jsonObjectApplication.getInt("update_version_build");


                    // A default of 0 applies only if saveDeviceInfo never committed the keys. In
                    // that case any server version above 0/0/0 counts as newer.
                    int localVersionMajor = managerShared.getInt("major_version", 0);
                    int localVersionMinor = managerShared.getInt("minor_version", 0);
                    int localVersionBuild = managerShared.getInt("build", 0);

                    System.out.println("UPDATE Application " + updateVersionMajor + "/" + updateVersionMinor + "/" + updateVersionBuild);
                    System.out.println("UPDATE Application " + localVersionMajor + "/" + localVersionMinor + "/" + localVersionBuild);
                    System.out.println("UPDATE Application Response : " + response);


                    // Lexicographic comparison of major, then minor, then build. For example, a
                    // server 1/1/0 against a local 1/0/23 has equal majors and a higher minor, so
                    // an update is flagged even though its build is lower. An equal triple is not
                    // an update.
                    if (updateVersionMajor > localVersionMajor ||
                            updateVersionMajor == localVersionMajor && (updateVersionMinor > localVersionMinor ||
                            updateVersionMinor == localVersionMinor && updateVersionBuild > localVersionBuild)
                            ) {
                        System.out.println("UPDATE Application ->  SHOULD UPDATE");
                        api.setUpdateAvailable(true);

                    } else {
                        api.setUpdateAvailable(false);
                        System.out.println("UPDATE Application ->  NO NEED TO UPDATE");
                    }

                } catch (Exception e) {
                    logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logException(error);
            }
        });
        updateRequest.setPriority(Request.Priority.HIGH);
        this.api.addToRequestQueue(updateRequest);
    }

    private boolean isInternetAvailable() {
        return new NetworkChecker(getApplicationContext()).isConnected();
    }

    /**
     * With Wi-Fi disabled, returns the first non-loopback IPv4 address found across all
     * interfaces, or "" if there is none. With Wi-Fi enabled, it decodes the integer from
     * WifiInfo.
     */
    private String getIpAddress() throws SocketException {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        String ip;
        if (!wm.isWifiEnabled()) {
            Enumeration<NetworkInterface> en;
            for (en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr =
                     intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() &&
                            inetAddress instanceof Inet4Address) {
                        String ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
            return "";
        } else {
            WifiInfo wInfo = wm.getConnectionInfo();
            int address = wInfo.getIpAddress();
            // The lowest byte of the int is the first octet; for example, 0x0100A8C0 prints as
            // 192.168.0.1. A value of 0 prints as 0.0.0.0.
            ip = String.format("%d.%d.%d.%d", (address & 0xff),
                    (address >> 8 & 0xff), (address >> 16 & 0xff),
                    (address >> 24 & 0xff));
            return ip;
        }
    }

    /**
     * Requires the starting intent to carry a ResultReceiver under "receiver". Without one,
     * resultReceiver is null and send fails.
     */
    private void sendResult() {
        Bundle bundle = new Bundle();
        String resultValue = "SystemService Result OK -> Background:" + background;
        bundle.putString("resultValue", resultValue);
        bundle.putBoolean("background", background);
        resultReceiver.send(Activity.RESULT_OK, bundle);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        System.out.println("SystemService -> onHandleIntent");
        this.resultReceiver = workIntent.getParcelableExtra("receiver");
        this.background = workIntent.getBooleanExtra("background", true);
        runTasks();
    }

}
