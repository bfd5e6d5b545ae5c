/*
 * Keeps the app's local data in one SQLite database, ott.db, with tables for the account, global
 * property/value settings, live channels and their favorite flags, a flat programme guide, VOD
 * categories and titles, radio stations and live TV categories. Callers share one helper from
 * getInstance, empty a table with its create or recreate method, fill it with insert methods that
 * write a row and read it straight back as a model, and then read it with count and list queries.
 * Every row-to-model mapper reads columns by position, so the column order in each CREATE
 * statement, the matching column array and the mapper must stay in step. Some tables, such as
 * mlist and tv_category_temp, exist only after their create method has run, so that call must come
 * before any insert into them.
 */
package eu.evvoza.iptv.arabictvlight.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import eu.evvoza.iptv.arabictvlight.models.ModelAccount;
import eu.evvoza.iptv.arabictvlight.models.ModelEPG;
import eu.evvoza.iptv.arabictvlight.models.ModelGlobal;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTV;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTVCategories;
import eu.evvoza.iptv.arabictvlight.models.ModelRadio;
import eu.evvoza.iptv.arabictvlight.models.ModelVODCategories;
import eu.evvoza.iptv.arabictvlight.models.ModelVODList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, which opens ott.db on the first getReadableDatabase or
 * getWritableDatabase call and runs onCreate or onUpgrade when needed; each method here asks for
 * the database again rather than keeping it in a field.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * Set from getApplicationContext in the constructor, so the shared helper does not hold on to
     * the Activity or Service that first asked for it.
     */
    private final Context context;
    /**
     * Projection for account reads; its order is the order cursorToAccount reads by index, from
     * _id at 0 to last_update at 20, and it matches the account CREATE statement column for
     * column.
     */
    private String[] accountColumns = { "_id", "customer_id", "client_ip", "user_name", "status", "user_email", "user_mobile", "user_start_date", "user_end_date", "message", "company_icon", "latitude", "longitute", "stb_version", "need_update", "customer_message", "stb_bg_image", "tvod_image", "livetv_image", "svod_image", "last_update" };

    /**
     * Projection for reading back a global row in insertGlobal; cursorToGlobal expects the
     * property at index 1 and the value at index 2.
     */
    private String[] globalColumns = { "_id", "global_property", "global_value" };

    /**
     * Projection used by getAllChannels; its sixteen names follow the channels table order that
     * cursorToChannel reads, with favorite_status at index 14 and last_update at 15.
     */
    private String[] channelColumns = { "_id", "channel_name", "channel_icon", "channel_id", "channel_streaming_url", "channel_position", "channel_status", "num_past_epg_days", "num_future_epg_days", "streaming_iptv_url", "channel_encryption", "tv_category_id", "ppv_status", "adult_status", "favorite_status", "last_update"};

    /**
     * Lists the fourteen columns of epg and epg_flat in table order, the same order cursorToEpg
     * reads; the guide queries select with * and so depend on the table order itself.
     */
    private String[] epgColumns = { "_id", "channel_name", "channel_icon", "channel_id", "channel_streaming_url", "channel_position", "programme_id", "programme_name", "programme_desc", "programme_start","programme_end", "programme_progress", "programme_duration", "last_update" };

    private String[] weatherColumns = { "_id", "weather_id", "weather_main", "weather_description", "weather_icon", "weather_temp", "weather_temp_min", "weather_humidity", "weather_pressure", "weather_temp_max", "weather_speed", "weather_clouds_all", "weather_sunrise", "weather_sunset", "weather_country", "weather_w_id", "weather_base_station", "weather_dt", "weather_location_name", "weather_response_code", "weather_volley_status" };

    private String[] categoryColumns = { "_id", "category_id", "category_name", "category_icon", "last_update" };

    /**
     * Projection for reading back mlist rows in insertVodList; cursorToVodList reads these eleven
     * positions, so mlist_cat_id is index 9 and last_update index 10.
     */
    private String[] mlistColumns = { "_id", "mlist_movie_id", "mlist_is_series", "mlist_caption", "mlist_poster_url", "mlist_category", "mlist_price", "mlist_genre", "mlist_description", "mlist_cat_id", "last_update" };

    private String[] pvrColumns = { "_id", "recording_id", "recording_name", "recording_description", "recording_start", "recording_end", "recording_duration", "recording_progress", "recording_status", "recording_url" };

    /**
     * Projection for RADIO reads in insertRadio and getAllRadios, ten columns in the order
     * cursorToRadio reads them.
     */
    private String[] radioColumns = { "_id", "radio_id", "radio_url", "radio_caption", "radio_desc", "radio_long_name", "radio_icon_url", "radio_cat_id", "radio_cat_name", "radio_cat_icon_url" };

    private String[] favoriteColumns = { "_id", "favorite_channel_name", "favorite_channel_icon", "favorite_channel_id", "favorite_channel_streaming_url", "favorite_channel_position" };

    /**
     * Unlike the VOD category table, tv_category stores category_name before category_id, and
     * cursorToLiveTvCategory follows this order, with the name at 1 and the id at 2.
     */
    private String[] tvCategoryColumns = { "_id", "category_name", "category_id", "category_icon"};

    /**
     * Same layout as tvCategoryColumns, which is what lets insertTvCategoryTemp reuse
     * cursorToLiveTvCategory for rows of tv_category_temp.
     */
    private String[] tvCategoryTempColumns = { "_id", "category_name", "category_id", "category_icon"};

    private String[] channelListColumns = { "_id", "channel_name", "channel_icon", "channel_id", "channel_streaming_url", "channel_position", "channel_status", "num_past_epg_days", "num_future_epg_days", "streaming_iptv_url", "channel_encryption", "tv_category_id", "ppv_status", "adult_status", "favorite_status", "last_update"};

    /**
     * Static, so once getInstance has set it the same helper is handed out for the rest of the
     * process.
     */
    private static DatabaseHelper instance;

    /**
     * Builds the helper on the first call and returns that same object afterwards, so callers
     * share one SQLiteOpenHelper and the one database it opens; the context passed on later calls
     * is not used.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    /**
     * Public as well as used by getInstance, so calling it directly gives a second helper over the
     * same ott.db file.
     */
    public DatabaseHelper(Context context) {

        // Opens ott.db at schema version 1 with the default cursor factory; raising this number is
        // what makes SQLiteOpenHelper call onUpgrade on devices that already have the file.
        super(context.getApplicationContext(), "ott.db", null, 1);
        this.context = context.getApplicationContext();
    }

    /**
     * Runs once, when ott.db does not yet exist, and builds ten tables; mlist, favorite,
     * tv_category_temp and channels_temp are not among them and exist only after their create
     * methods run. Every _id is an autoincrement primary key, the value insert returns and the
     * insert methods query back.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // A property/value store; nothing in the schema makes global_property unique, so the same
        // property can be inserted more than once, and getGlobalValue then reads the first
        // matching row.
        database.execSQL("create table global(_id integer primary key autoincrement, global_property text not null, global_value text not null);");

        // Column order here is what cursorToChannel reads by index for the SELECT * channel
        // queries, and every column is not null.
        database.execSQL("create table channels(_id integer primary key autoincrement, channel_name text not null, channel_icon text not null, channel_id text not null, channel_streaming_url text not null, channel_position text not null, channel_status text not null, num_past_epg_days text not null, num_future_epg_days text not null, streaming_iptv_url text not null, channel_encryption text not null, tv_category_id text not null, ppv_status text not null, adult_status text not null, favorite_status text not null, last_update text not null);");

        // epg and epg_flat share one layout; the guide queries in this class read only epg_flat.
        database.execSQL("create table epg(_id integer primary key autoincrement, channel_name text not null, channel_icon text not null, channel_id text not null, channel_streaming_url text not null, channel_position text not null, programme_id text not null, programme_name text not null, programme_desc text not null, programme_start text not null, programme_end text not null, programme_progress text not null, programme_duration text not null, last_update text not null);");

        database.execSQL("create table epg_flat(_id integer primary key autoincrement, channel_name text not null, channel_icon text not null, channel_id text not null, channel_streaming_url text not null, channel_position text not null, programme_id text not null, programme_name text not null, programme_desc text not null, programme_start text not null, programme_end text not null, programme_progress text not null, programme_duration text not null, last_update text not null);");

        // Unlike the other tables, the weather columns carry no not null constraint, so missing
        // values can be stored.
        database.execSQL("create table weather(_id integer primary key autoincrement, weather_id text, weather_main text, weather_description, weather_icon text, weather_temp text, weather_temp_min text, weather_humidity text, weather_pressure text, weather_temp_max text, weather_speed text, weather_clouds_all text, weather_sunrise text, weather_sunset text, weather_country text, weather_w_id text, weather_base_station text, weather_dt text, weather_location_name text, weather_response_code text, weather_volley_status text );");

        // Every account column is not null, so insertAccount needs a value for each of its twenty
        // arguments.
        database.execSQL("create table account(_id integer primary key autoincrement, customer_id text not null, client_ip text not null, user_name text not null, status text not null, user_email text not null, user_mobile text not null, user_start_date text not null, user_end_date text not null, message text not null, company_icon text not null, latitude text not null, longitute text not null, stb_version text not null, need_update text not null, customer_message text not null, stb_bg_image text not null, tvod_image text not null, livetv_image text not null, svod_image text not null, last_update text not null);");

        // Holds VOD categories, with category_id before category_name; read back by
        // cursorToCategory in that order.
        database.execSQL("create table category(_id integer primary key autoincrement, category_id text not null, category_name text not null, category_icon text not null, last_update text not null);");

        database.execSQL("create table pvr(_id integer primary key autoincrement, recording_id text not null, recording_name text not null, recording_description text not null, recording_start text not null, recording_end text not null, recording_duration text not null, recording_progress text not null, recording_status text not null, recording_url text not null);");

        // SQLite table names are not case sensitive, but every statement here spells this table as
        // RADIO.
        database.execSQL("create table RADIO(_id integer primary key autoincrement, radio_id text not null, radio_url text not null, radio_caption text not null, radio_desc text not null, radio_long_name text not null, radio_icon_url text not null, radio_cat_id text not null, radio_cat_name text not null, radio_cat_icon_url text not null);");

        // Holds live TV categories, with category_name before category_id, unlike the VOD category
        // table.
        database.execSQL("create table tv_category(_id integer primary key autoincrement, category_name text not null, category_id text not null, category_icon text not null);");

    }

    /**
     * When the schema version rises, drops the ten tables onCreate makes and rebuilds them empty,
     * so all their stored rows are lost; tables made only by the create methods (mlist, favorite,
     * tv_category_temp, channels_temp) are not dropped here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS global");
        db.execSQL("DROP TABLE IF EXISTS channels");
        db.execSQL("DROP TABLE IF EXISTS epg");
        db.execSQL("DROP TABLE IF EXISTS epg_flat");
        db.execSQL("DROP TABLE IF EXISTS weather");
        db.execSQL("DROP TABLE IF EXISTS account");
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS pvr");
        db.execSQL("DROP TABLE IF EXISTS RADIO");
        db.execSQL("DROP TABLE IF EXISTS tv_category");
        // Rebuilding through onCreate keeps one set of CREATE statements for both fresh installs
        // and upgrades.
        onCreate(db);
    }

    /**
     * Writes one property/value row and returns it as read back from the table, with its new _id.
     * No existing row with the same property is checked for or replaced; updateGlobalValue is how
     * a stored value changes.
     */
    public ModelGlobal insertGlobal(String _global_property, String _global_value) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("global_property", _global_property);
        values.put("global_value", _global_value);
        // insert returns the new row's _id, or -1 if the row could not be written; with -1 the
        // query below finds no row and cursorToGlobal throws when it reads the empty cursor.
        long globalId = database.insert("global", null, values);
        // Reading the row back makes the returned model hold exactly what SQLite stored, including
        // the generated _id.
        Cursor cursor = database.query("global", globalColumns, "_id = "+ globalId, null, null, null, null);
        cursor.moveToFirst();
        ModelGlobal tmpGlobal = cursorToGlobal(cursor);
        cursor.close();
        return tmpGlobal;
    }

    /**
     * Stores the account fields as one new row in the account table's column order and returns the
     * stored row. All columns are not null, so a null argument makes insert return -1 and the
     * read-back then throws. Earlier rows are kept; createAccountTable is the way the table is
     * emptied.
     */
    public ModelAccount insertAccount(String _customer_id, String _client_ip, String _user_name, String _status, String _user_email, String _user_mobile, String _user_start_date, String _user_end_date, String _message, String _company_icon, String _latitude, String _longitute, String _stb_version, String _need_update, String _customer_message, String _stb_bg_image, String _tvod_image, String _livetv_image, String _svod_image, String _last_update) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("customer_id", _customer_id);
        values.put("client_ip", _client_ip);
        values.put("user_name", _user_name);
        values.put("status", _status);
        values.put("user_email", _user_email);
        values.put("user_mobile", _user_mobile);
        values.put("user_start_date", _user_start_date);
        values.put("user_end_date", _user_end_date);
        values.put("message", _message);
        values.put("company_icon", _company_icon);
        values.put("latitude", _latitude);
        values.put("longitute", _longitute);
        values.put("stb_version", _stb_version);
        values.put("need_update", _need_update);
        values.put("customer_message", _customer_message);
        values.put("stb_bg_image", _stb_bg_image);
        values.put("tvod_image", _tvod_image);
        values.put("livetv_image", _livetv_image);
        values.put("svod_image", _svod_image);
        values.put("last_update", _last_update);
        long accountId = database.insert("account", null, values);
        // The read-back goes through accountColumns, so cursorToAccount gets the columns in the
        // order it reads by index.
        Cursor cursor = database.query("account", accountColumns, "_id = "+ accountId, null, null, null, null);
        cursor.moveToFirst();
        ModelAccount tmpAccount = cursorToAccount(cursor);
        cursor.close();
        return tmpAccount;
    }

    /**
     * Adds one VOD category row and returns it as stored; getAllVodCategories later lists these
     * rows sorted by name.
     */
    public ModelVODCategories insertVodCategory(String _category_id, String _category_name, String _category_icon, String _last_update) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category_id", _category_id);
        values.put("category_name", _category_name);
        values.put("category_icon", _category_icon);
        values.put("last_update", _last_update);
        long categoryId = database.insert("category", null, values);
        Cursor cursor = database.query("category", categoryColumns, "_id = "+ categoryId, null, null, null, null);
        cursor.moveToFirst();
        ModelVODCategories tmpCategory = cursorToCategory(cursor);
        cursor.close();
        return tmpCategory;
    }

    /**
     * Adds one radio station row to RADIO and returns it as stored; recreateRadioTable is how
     * earlier rows are removed before a fresh load.
     */
    public ModelRadio insertRadio(String _radio_id, String _radio_url, String _radio_caption, String _radio_desc, String _radio_long_name, String _radio_icon_url, String _radio_cat_id, String _radio_cat_name, String _radio_cat_icon_url) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("radio_id", _radio_id);
        values.put("radio_url", _radio_url);
        values.put("radio_caption", _radio_caption);
        values.put("radio_desc", _radio_desc);
        values.put("radio_long_name", _radio_long_name);
        values.put("radio_icon_url", _radio_icon_url);
        values.put("radio_cat_id", _radio_cat_id);
        values.put("radio_cat_name", _radio_cat_name);
        values.put("radio_cat_icon_url", _radio_cat_icon_url);
        long radioId = database.insert("RADIO", null, values);
        Cursor cursor = database.query("RADIO", radioColumns, "_id = "+ radioId, null, null, null, null);
        cursor.moveToFirst();
        ModelRadio tmpRadio = cursorToRadio(cursor);
        cursor.close();
        return tmpRadio;
    }

    /**
     * Writes to mlist, which only createMlistTable creates, so that method must have run first;
     * without the table the insert returns -1 and the read-back query fails on the missing table.
     */
    public ModelVODList insertVodList(String _mlist_movie_id, String _mlist_is_series, String _mlist_caption, String _mlist_poster_url, String _mlist_category, String _mlist_price, String _mlist_genre, String _mlist_description, String _mlist_cat_id, String _last_update) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mlist_movie_id", _mlist_movie_id);
        values.put("mlist_is_series", _mlist_is_series);
        values.put("mlist_caption", _mlist_caption);
        values.put("mlist_poster_url", _mlist_poster_url);
        values.put("mlist_category", _mlist_category);
        values.put("mlist_price", _mlist_price);
        values.put("mlist_genre", _mlist_genre);
        values.put("mlist_description", _mlist_description);
        values.put("mlist_cat_id", _mlist_cat_id);
        values.put("last_update", _last_update);
        long vodListId = database.insert("mlist", null, values);
        Cursor cursor = database.query("mlist", mlistColumns, "_id = "+ vodListId, null, null, null, null);
        cursor.moveToFirst();
        ModelVODList tmpVodList = cursorToVodList(cursor);
        cursor.close();
        return tmpVodList;
    }

    /**
     * Adds one live TV category; the arguments come name first, then id, matching the tv_category
     * column order.
     */
    public ModelLiveTVCategories insertLiveTvCategory(String _category_name, String _category_id, String _category_icon) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category_name", _category_name);
        values.put("category_id", _category_id);
        values.put("category_icon", _category_icon);
        long categoryId = database.insert("tv_category", null, values);
        Cursor cursor = database.query("tv_category", tvCategoryColumns, "_id = "+ categoryId, null, null, null, null);
        cursor.moveToFirst();
        ModelLiveTVCategories tmpCategory = cursorToLiveTvCategory(cursor);
        cursor.close();
        return tmpCategory;
    }

    /**
     * Same as insertLiveTvCategory but into tv_category_temp, which exists only after
     * createTvCategoryTempTable has run, so that call must come first.
     */
    public ModelLiveTVCategories insertTvCategoryTemp(String _category_name, String _category_id, String _category_icon) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category_name", _category_name);
        values.put("category_id", _category_id);
        values.put("category_icon", _category_icon);
        long categoryId = database.insert("tv_category_temp", null, values);
        Cursor cursor = database.query("tv_category_temp", tvCategoryTempColumns, "_id = "+ categoryId, null, null, null, null);
        cursor.moveToFirst();
        ModelLiveTVCategories tmpCategory = cursorToLiveTvCategory(cursor);
        cursor.close();
        return tmpCategory;
    }

    /**
     * Returns the value of the first row whose global_property matches, or an empty string when
     * none does, so a caller cannot tell a missing property from one stored as an empty string.
     * String.valueOf turns a null property into the text "null", which is then looked up like any
     * other name.
     */
    public String getGlobalValue(String _global_property) {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT * FROM global WHERE global_property=?";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_global_property) });
        String globalValue = "";
        if (cursor.moveToFirst()) {
            // getColumnIndex finds the column by name, so this read does not depend on column
            // order, unlike the cursorTo mappers.
            globalValue = cursor.getString(cursor.getColumnIndex("global_value"));
        }
        cursor.close();
        return globalValue;
    }

    /**
     * Sets global_value on every row with this property; when no such row exists nothing is
     * written and no row is added, so a first value has to go through insertGlobal. getGlobalCount
     * and getTvCategoryGlobalCount help a caller tell the cases apart.
     */
    public void updateGlobalValue(String _global_property, String _global_value) {
        SQLiteDatabase database = this.getWritableDatabase();
        String rawQuery = "UPDATE  global SET global_value=? where global_property=?";
        // rawQuery only prepares the UPDATE; it runs when the cursor is first moved.
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_global_value), String.valueOf(_global_property) });
        if (cursor != null && !cursor.isClosed()) {
            // Moving the cursor is what makes SQLite execute the UPDATE; closing the cursor
            // without moving it would leave the value unchanged.
            cursor.moveToFirst();
            cursor.close();
        }
    }

    /**
     * Returns every account row, in the order SQLite returns them, as models; the list is empty
     * when the table has no rows.
     */
    public List<ModelAccount> getAllAccounts() {
        List<ModelAccount> accounts = new ArrayList<ModelAccount>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("account", accountColumns, null, null, null, null, null);
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelAccount account = cursorToAccount(cursor);
            accounts.add(account);
            cursor.moveToNext();
        }
        cursor.close();
        return accounts;
    }

    /**
     * Chooses rows by a category code: "9999" returns every channel, "9998" returns channels whose
     * favorite_status is exactly '1', and any other value is matched against tv_category_id. Rows
     * come back in _id order, which with autoincrement is insertion order. A null _cat_id throws
     * NullPointerException at the first comparison.
     */
    public List<ModelLiveTV> getChannelsByCategory(String _cat_id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "";
        String[] args = null;
        List<ModelLiveTV> channels = new ArrayList<ModelLiveTV>();
        if (_cat_id.equalsIgnoreCase("9999")) {
            rawQuery = "SELECT  * FROM channels order by _id";
        } else if (_cat_id.equalsIgnoreCase("9998")) {
            rawQuery = "SELECT * FROM channels WHERE favorite_status='1' order by _id ";
        } else {
            // Text comparison on tv_category_id, so "12" matches rows stored as "12" but not
            // "012"; only this branch binds an argument.
            rawQuery = "SELECT  * FROM channels where tv_category_id=? order by _id";
            args = new String[] { _cat_id };
        }
        System.out.println("DB getAllChannelsByCategory: " + _cat_id + "--> " + rawQuery);
        // args is still null for the "9999" and "9998" branches, whose SQL has no placeholders.
        Cursor cursor = database.rawQuery(rawQuery, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelLiveTV tmpChannel = cursorToChannel(cursor);
            channels.add(tmpChannel);
            cursor.moveToNext();
        }
        cursor.close();
        return channels;
    }

    /**
     * Runs the same three queries as getChannelsByCategory and returns only the row count, so each
     * branch must change together with that method or a count will not match its list.
     */
    public int getChannelCountByCategory(String _cat_id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "";
        String[] args = null;
        if (_cat_id.equalsIgnoreCase("9999")) {
            rawQuery = "SELECT  * FROM channels order by _id";
        } else if (_cat_id.equalsIgnoreCase("9998")) {
            rawQuery = "SELECT * FROM channels WHERE favorite_status = '1' order by _id ";
        } else {
            rawQuery = "SELECT  * FROM channels where tv_category_id =? order by _id";
            args = new String[] { _cat_id };
        }
        Cursor cursor = database.rawQuery(rawQuery, args);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            // getCount runs the SELECT * and counts every returned row, so the cost grows with the
            // size of the table.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }


    /**
     * Returns all channels in whatever order SQLite gives without ORDER BY, unlike
     * getChannelsByCategory("9999"), which orders by _id.
     */
    public List<ModelLiveTV> getAllChannels() {
        List<ModelLiveTV> channels = new ArrayList<ModelLiveTV>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("channels", channelColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelLiveTV tmpChannel = cursorToChannel(cursor);
            channels.add(tmpChannel);
            cursor.moveToNext();
        }
        cursor.close();
        return channels;
    }

    /**
     * Counts account rows; 0 means no account has been stored since the table was last created.
     */
    public int getAccountCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT  * FROM account";
        Cursor cursor = database.rawQuery(rawQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts all property/value rows in global, duplicates of the same property included.
     */
    public int getGlobalCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT  * FROM global";
        Cursor cursor = database.rawQuery(rawQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts the rows stored under the property 'tv_category_id'. A result of 0 means it has not
     * been saved yet.
     */
    public int getTvCategoryGlobalCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT  * FROM global where global_property='tv_category_id'";
        Cursor cursor = database.rawQuery(rawQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts every channel; the same number as getChannelCountByCategory("9999"), without the
     * ORDER BY.
     */
    public int getChannelCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT  * FROM channels";
        Cursor cursor = database.rawQuery(rawQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Empties account by dropping and rebuilding it; the CREATE text must stay identical to the
     * one in onCreate, since cursorToAccount reads by position.
     */
    public void createAccountTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS account");
        database.execSQL("create table account(_id integer primary key autoincrement, customer_id text not null, client_ip text not null, user_name text not null, status text not null, user_email text not null, user_mobile text not null, user_start_date text not null, user_end_date text not null, message text not null, company_icon text not null, latitude text not null, longitute text not null, stb_version text not null, need_update text not null, customer_message text not null, stb_bg_image text not null, tvod_image text not null, livetv_image text not null, svod_image text not null, last_update text not null);");
    }

    /**
     * Empties the VOD category table the same way, keeping the onCreate layout with category_id
     * before category_name.
     */
    public void createCategoryTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS category");
        database.execSQL("create table category(_id integer primary key autoincrement, category_id text not null, category_name text not null, category_icon text not null, last_update text not null);");
    }

    /**
     * Counts VOD category rows; 0 after createCategoryTable until insertVodCategory runs.
     */
    public int getCategoryCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT  * FROM category";
        Cursor cursor = database.rawQuery(rawQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Drops and rebuilds weather with the same columns as onCreate, deleting every stored row.
     */
    public void createWeatherTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS weather");
        database.execSQL("create table weather(_id integer primary key autoincrement, weather_id text, weather_main text, weather_description, weather_icon text, weather_temp text, weather_temp_min text, weather_humidity text, weather_pressure text, weather_temp_max text, weather_speed text, weather_clouds_all text, weather_sunrise text, weather_sunset text, weather_country text, weather_w_id text, weather_base_station text, weather_dt text, weather_location_name text, weather_response_code text, weather_volley_status text );");
    }

    /**
     * Empties the guide table that getEpgCount and getEpgForChannel read, keeping the layout
     * cursorToEpg expects.
     */
    public void createEpgFlatTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS epg_flat");
        database.execSQL("create table epg_flat(_id integer primary key autoincrement, channel_name text not null, channel_icon text not null, channel_id text not null, channel_streaming_url text not null, channel_position text not null, programme_id text not null, programme_name text not null, programme_desc text not null, programme_start text not null, programme_end text not null, programme_progress text not null, programme_duration text not null, last_update text not null);");
    }

    /**
     * Empties channels; every favorite_status flag goes with the rows, since favorites are stored
     * on the channel rows themselves.
     */
    public void createChannelsTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS channels");
        database.execSQL("create table channels(_id integer primary key autoincrement, channel_name text not null, channel_icon text not null, channel_id text not null, channel_streaming_url text not null, channel_position text not null, channel_status text not null, num_past_epg_days text not null, num_future_epg_days text not null, streaming_iptv_url text not null, channel_encryption text not null, tv_category_id text not null, ppv_status text not null, adult_status text not null, favorite_status text not null, last_update text not null);");
    }

    /**
     * The only place mlist is created, so it must run before insertVodList, getVodListCount or
     * getVodListByCategory touch the table; later calls delete all stored titles.
     */
    public void createMlistTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS mlist");
        database.execSQL("create table mlist(_id integer primary key autoincrement, mlist_movie_id text not null, mlist_is_series text not null, mlist_caption text not null, mlist_poster_url text not null, mlist_category text not null, mlist_price text not null, mlist_genre text not null, mlist_description text not null, mlist_cat_id text not null, last_update text not null);");
    }

    /**
     * Drops and rebuilds the favorite table; the favorite queries in this class use
     * channels.favorite_status rather than this table.
     */
    public void createFavoriteTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS favorite");
        database.execSQL("create table favorite(_id integer primary key autoincrement, favorite_channel_name text not null, favorite_channel_icon text not null, favorite_channel_id text not null, favorite_channel_streaming_url text not null, favorite_channel_position text not null );");
    }

    /**
     * Empties tv_category, keeping the name-before-id layout that cursorToLiveTvCategory reads.
     */
    public void createTvCategoryTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS tv_category");
        database.execSQL("create table tv_category(_id integer primary key autoincrement, category_name text not null, category_id text not null, category_icon text not null);");
    }

    /**
     * Creates tv_category_temp with the tv_category layout; insertTvCategoryTemp needs it to exist
     * first.
     */
    public void createTvCategoryTempTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS tv_category_temp");
        database.execSQL("create table tv_category_temp(_id integer primary key autoincrement, category_name text not null, category_id text not null, category_icon text not null);");
    }

    /**
     * Creates channels_temp with exactly the channels layout, dropping any earlier copy and its
     * rows.
     */
    public void createChannelsTempTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS channels_temp");
        database.execSQL("create table channels_temp(_id integer primary key autoincrement, channel_name text not null, channel_icon text not null, channel_id text not null, channel_streaming_url text not null, channel_position text not null, channel_status text not null, num_past_epg_days text not null, num_future_epg_days text not null, streaming_iptv_url text not null, channel_encryption text not null, tv_category_id text not null, ppv_status text not null, adult_status text not null, favorite_status text not null, last_update text not null);");
    }

    /**
     * Blanks favorite_status on every channel. The empty string written here, like the '0' from
     * unsetFavorite, fails the favorite_status='1' tests, so both mean not a favorite.
     */
    public void clearFavorites() {
        SQLiteDatabase database = this.getWritableDatabase();
        String rawQuery = "UPDATE  channels SET  favorite_status='' ";
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            // As in updateGlobalValue, moving the cursor is what executes the UPDATE.
            cursor.moveToFirst();
            cursor.close();
        }
    }

    /**
     * Marks every channels row with this channel_id as a favorite, so it appears under category
     * "9998" in getChannelsByCategory and getChannelsByPositionAndCategory; an unknown id changes
     * no rows.
     */
    public void setFavorite(String _channel_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        String rawQuery = "UPDATE  channels SET favorite_status='1' where channel_id=?";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_channel_id) });
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            cursor.close();
        }
    }

    /**
     * Writes '0' for every row with this channel_id, which drops it from the "9998" favorites
     * queries; an unknown id changes no rows.
     */
    public void unsetFavorite(String _channel_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        String rawQuery = "UPDATE  channels SET  favorite_status='0' where channel_id=?";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_channel_id) });
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            cursor.close();
        }
    }

    /* EPG Section */
    public int getEpgCount(String _channel_id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "";
        Calendar calendar = Calendar.getInstance();
        // SimpleDateFormat("mm") gives the current minute of the device clock as two digits,
        // parsed back to 0 to 59 and multiplied into 0 to 3540 seconds.
        int secondsIntoHour = Integer.parseInt(new SimpleDateFormat("mm").format(calendar.getTime())) * 60;
        // Keeps only programmes that end after the start of the current hour and before six hours
        // from now (21600 seconds). The lower bound is now minus secondsIntoHour, e.g. at 14:37
        // that is now minus 2220 seconds, about 14:00. programme_end is compared with
        // strftime('%s','now'), so it is expected to hold Unix epoch seconds. getEpgForChannel
        // uses the same window, so the two must change together or the count will not match the
        // list.
        rawQuery = "SELECT * FROM epg_flat WHERE channel_id=? and programme_end > (strftime('%s','now')-" + secondsIntoHour+ ") and programme_end < (strftime('%s','now')+21600)";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_channel_id) });
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the guide rows for one channel inside the same window as getEpgCount, mapped by
     * cursorToEpg from the epg_flat column order. There is no ORDER BY, so rows come in SQLite's
     * own order, not sorted by programme_start.
     */
    public List<ModelEPG> getEpgForChannel(String _channel_id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "";
        Calendar calendar = Calendar.getInstance();
        int secondsIntoHour = Integer.parseInt(new SimpleDateFormat("mm").format(calendar.getTime())) * 60;
        // secondsIntoHour is joined into the SQL as a plain integer; only the channel id is bound
        // as an argument.
        rawQuery = "SELECT * FROM epg_flat WHERE channel_id=? and programme_end > (strftime('%s','now')-" + secondsIntoHour+ ") and programme_end < (strftime('%s','now')+21600)";
        List<ModelEPG> channelEpgList = new ArrayList<ModelEPG>();
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_channel_id) });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelEPG tmpModelEpg = cursorToEpg(cursor);
            channelEpgList.add(tmpModelEpg);
            cursor.moveToNext();
        }
        cursor.close();
        return channelEpgList;
    }

    /* PVR Section */
    public void recreatePvrTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS pvr");
        database.execSQL("create table pvr(_id integer primary key autoincrement, recording_id text not null, recording_name text not null, recording_description text not null, recording_start text not null, recording_end text not null, recording_duration text not null, recording_progress text not null, recording_status text not null, recording_url text not null);");
    }

    /**
     * Drops and rebuilds RADIO with the onCreate layout; getRadioCount returns 0 afterwards until
     * insertRadio adds rows.
     */
    public void recreateRadioTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS RADIO");
        database.execSQL("create table RADIO(_id integer primary key autoincrement, radio_id text not null, radio_url text not null, radio_caption text not null, radio_desc text not null, radio_long_name text not null, radio_icon_url text not null, radio_cat_id text not null, radio_cat_name text not null, radio_cat_icon_url text not null);");
    }

    /**
     * Counts radio rows; 0 right after recreateRadioTable.
     */
    public int getRadioCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT  * FROM RADIO";
        Cursor cursor = database.rawQuery(rawQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Unordered, like getAllChannels. An empty list is returned when recreateRadioTable or
     * insertRadio has not filled the table.
     */
    public List<ModelRadio> getAllRadios() {
        List<ModelRadio> radios = new ArrayList<ModelRadio>();
        SQLiteDatabase database = this.getReadableDatabase();
        // The RADIO projection fixes the column order that cursorToRadio reads by index.
        Cursor cursor = database.query("RADIO", radioColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelRadio radio = cursorToRadio(cursor);
            radios.add(radio);
            cursor.moveToNext();
        }
        cursor.close();
        return radios;
    }

    /**
     * Builds a ModelAccount from the cursor's current row by column index 0 to 20, so the cursor
     * must come from a query whose columns follow the accountColumns order.
     */
    private ModelAccount cursorToAccount(Cursor cursor) {
        ModelAccount account = new ModelAccount();
        account.setId(cursor.getLong(0));
        account.setCustomerID(cursor.getString(1));
        account.setClientIP(cursor.getString(2));
        account.setUserName(cursor.getString(3));
        account.setStatus(cursor.getString(4));
        account.setUser_email(cursor.getString(5));
        account.setUser_mobile(cursor.getString(6));
        account.setUser_start_date(cursor.getString(7));
        account.setUser_end_date(cursor.getString(8));
        account.setMessage(cursor.getString(9));
        account.setCompany_icon(cursor.getString(10));
        account.setLat(cursor.getString(11));
        account.setLong(cursor.getString(12));
        account.setStb_version(cursor.getString(13));
        account.setNeed_update(cursor.getString(14));
        account.setCustomer_message(cursor.getString(15));
        account.setStbBGImage(cursor.getString(16));
        account.setTvodImage(cursor.getString(17));
        account.setLivetvImage(cursor.getString(18));
        account.setSvodImage(cursor.getString(19));
        account.setLast_update(cursor.getString(20));
        return account;
    }

    /**
     * Reads _id, property and value by position from a row selected with globalColumns.
     */
    private ModelGlobal cursorToGlobal(Cursor cursor) {
        ModelGlobal global = new ModelGlobal();
        global.setId(cursor.getLong(0));
        global.set_property(cursor.getString(1));
        global.set_value(cursor.getString(2));
        return global;
    }

    /**
     * Maps the current row by position, so it works for both the channelColumns projection and
     * SELECT * on channels only while both list the sixteen columns in the same order.
     */
    private ModelLiveTV cursorToChannel(Cursor cursor) {
        ModelLiveTV tmpChannel = new ModelLiveTV();
        tmpChannel.setId(cursor.getLong(0));
        tmpChannel.setChannel_name(cursor.getString(1));
        tmpChannel.setChannel_icon(cursor.getString(2));
        tmpChannel.setChannel_id(cursor.getString(3));
        tmpChannel.setChannel_streaming_url(cursor.getString(4));
        tmpChannel.setChannel_position(cursor.getString(5));
        tmpChannel.setChannel_status(cursor.getString(6));
        tmpChannel.setNum_past_epg_days(cursor.getString(7));
        tmpChannel.setNum_future_epg_days(cursor.getString(8));
        tmpChannel.setStreaming_iptv_url(cursor.getString(9));
        tmpChannel.setChannel_encryption(cursor.getString(10));
        tmpChannel.setTv_category_id(cursor.getString(11));
        tmpChannel.setPpv_status(cursor.getString(12));
        tmpChannel.setAdult_status(cursor.getString(13));
        tmpChannel.setFavorite_status(cursor.getString(14));
        tmpChannel.setLast_update(cursor.getString(15));
        return tmpChannel;
    }

    /**
     * Maps a SELECT * row of epg_flat by position, programme fields at 6 to 12 and last_update at
     * 13.
     */
    private ModelEPG cursorToEpg(Cursor cursor) {
        ModelEPG tmpEpg = new ModelEPG();
        tmpEpg.setId(cursor.getLong(0));
        tmpEpg.setChannel_name(cursor.getString(1));
        tmpEpg.setChannel_icon(cursor.getString(2));
        tmpEpg.setChannel_id(cursor.getString(3));
        tmpEpg.setChannel_streaming_url(cursor.getString(4));
        tmpEpg.setChannel_position(cursor.getString(5));
        tmpEpg.setProgramme_id(cursor.getString(6));
        tmpEpg.setProgramme_name(cursor.getString(7));
        tmpEpg.setProgramme_desc(cursor.getString(8));
        tmpEpg.setProgramme_start(cursor.getString(9));
        tmpEpg.setProgramme_end(cursor.getString(10));
        tmpEpg.setProgramme_progress(cursor.getString(11));
        tmpEpg.setProgramme_duration(cursor.getString(12));
        tmpEpg.setLast_update(cursor.getString(13));
        return tmpEpg;
    }

    /**
     * Reads the VOD category layout, id at 1 before name at 2, the reverse of
     * cursorToLiveTvCategory.
     */
    private ModelVODCategories cursorToCategory(Cursor cursor) {
        ModelVODCategories tmpCategory = new ModelVODCategories();
        tmpCategory.setId(cursor.getLong(0));
        tmpCategory.setCategory_id(cursor.getString(1));
        tmpCategory.setCategory_name(cursor.getString(2));
        tmpCategory.setCategory_icon(cursor.getString(3));
        tmpCategory.setLast_update(cursor.getString(4));
        return tmpCategory;
    }

    /**
     * Maps an mlist row by position; used both for the mlistColumns read-back and for the SELECT *
     * in getVodListByCategory, which match only because the table order equals the projection
     * order.
     */
    private ModelVODList cursorToVodList(Cursor cursor) {
        ModelVODList tmpVodList = new ModelVODList();
        tmpVodList.setId(cursor.getLong(0));
        tmpVodList.setMlist_movie_id(cursor.getString(1));
        tmpVodList.setMlist_is_series(cursor.getString(2));
        tmpVodList.setMlist_caption(cursor.getString(3));
        tmpVodList.setMlist_poster_url(cursor.getString(4));
        tmpVodList.setMlist_category(cursor.getString(5));
        tmpVodList.setMlist_price(cursor.getString(6));
        tmpVodList.setMlist_genre(cursor.getString(7));
        tmpVodList.setMlist_description(cursor.getString(8));
        tmpVodList.setMlist_cat_id(cursor.getString(9));
        tmpVodList.setLast_update(cursor.getString(10));
        return tmpVodList;
    }

    /**
     * Maps a RADIO row by position, from radio_id at 1 to radio_cat_icon_url at 9.
     */
    private ModelRadio cursorToRadio(Cursor cursor) {
        ModelRadio tmpRadio = new ModelRadio();
        tmpRadio.setId(cursor.getLong(0));
        tmpRadio.setRadio_id(cursor.getString(1));
        tmpRadio.setRadio_url(cursor.getString(2));
        tmpRadio.setRadio_caption(cursor.getString(3));
        tmpRadio.setRadio_desc(cursor.getString(4));
        tmpRadio.setRadio_long_name(cursor.getString(5));
        tmpRadio.setRadio_icon_url(cursor.getString(6));
        tmpRadio.setRadio_cat_id(cursor.getString(7));
        tmpRadio.setRadio_cat_name(cursor.getString(8));
        tmpRadio.setRadio_cat_icon_url(cursor.getString(9));
        return tmpRadio;
    }

    /**
     * Reads name at 1 and id at 2; shared by tv_category and tv_category_temp, which have the same
     * layout.
     */
    private ModelLiveTVCategories cursorToLiveTvCategory(Cursor cursor) {
        ModelLiveTVCategories tmpCategory = new ModelLiveTVCategories();
        tmpCategory.setId(cursor.getLong(0));
        tmpCategory.setCategory_name(cursor.getString(1));
        tmpCategory.setCategory_id(cursor.getString(2));
        tmpCategory.setCategory_icon(cursor.getString(3));
        return tmpCategory;
    }

    /**
     * Returns all VOD categories sorted by category_name; SQLite's default binary collation puts
     * upper case first, e.g. "Zebra" before "apple".
     */
    public List<ModelVODCategories> getAllVodCategories() {
        List<ModelVODCategories> vodCategories = new ArrayList<ModelVODCategories>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("category", categoryColumns, null, null, null, null, "category_name ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelVODCategories category = cursorToCategory(cursor);
            vodCategories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        return vodCategories;
    }

    /**
     * Counts titles whose mlist_cat_id exactly equals the given text; needs mlist to exist, so
     * createMlistTable must have run.
     */
    public int getVodListCount(String _cat_id) {
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT * FROM mlist WHERE mlist_cat_id=?";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_cat_id) });
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the titles of one category sorted by mlist_caption with the same binary ordering; an
     * unmatched id gives an empty list.
     */
    public List<ModelVODList> getVodListByCategory(String _cat_id) {
        List<ModelVODList> vodLists = new ArrayList<ModelVODList>();
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT * FROM mlist WHERE mlist_cat_id=? ORDER BY mlist_caption ASC";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_cat_id) });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelVODList vodList = cursorToVodList(cursor);
            vodLists.add(vodList);
            cursor.moveToNext();
        }
        cursor.close();
        return vodLists;
    }

    /**
     * Returns a list because the schema does not make channel_id unique; it is empty when no row
     * matches, and setFavorite or unsetFavorite change every row it would return.
     */
    public List<ModelLiveTV> getChannelsByChannelId(String _channel_id) {
        List<ModelLiveTV> channels = new ArrayList<ModelLiveTV>();
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "SELECT * FROM channels WHERE channel_id=? ";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(_channel_id) });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelLiveTV tmpChannel = cursorToChannel(cursor);
            channels.add(tmpChannel);
            cursor.moveToNext();
        }
        cursor.close();
        return channels;
    }

    /**
     * Uses the same category codes as getChannelsByCategory, "9999" for all and "9998" for
     * favorites, and also requires channel_position to equal the given text, so "7" does not match
     * a stored "07".
     */
    public List<ModelLiveTV> getChannelsByPositionAndCategory(String _position, String _cat_id) {
        System.out.println("DB position: " + _position + " and Category: " + _cat_id);
        List<ModelLiveTV> channels = new ArrayList<ModelLiveTV>();
        SQLiteDatabase database = this.getReadableDatabase();
        String rawQuery = "";
        String[] args;
        if (_cat_id.equalsIgnoreCase("9999")) {
            rawQuery = "SELECT  * FROM channels WHERE channel_position=?  order by _id";
            args = new String[] { String.valueOf(_position) };
        } else if (_cat_id.equalsIgnoreCase("9998")) {
            // Only this branch has no ORDER BY, so favorite rows come back in SQLite's own order
            // rather than by _id.
            rawQuery = "SELECT * FROM channels WHERE channel_position=? and favorite_status = '1' ";
            args = new String[] { String.valueOf(_position) };
        } else {
            rawQuery = "SELECT  * FROM channels where channel_position=? and tv_category_id = ? order by _id";
            // Arguments follow the placeholders in order: position first, then category.
            args = new String[] { String.valueOf(_position), _cat_id };
        }
        Cursor cursor = database.rawQuery(rawQuery, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ModelLiveTV tmpChannel = cursorToChannel(cursor);
            channels.add(tmpChannel);
            cursor.moveToNext();
        }
        cursor.close();
        return channels;
    }

}
