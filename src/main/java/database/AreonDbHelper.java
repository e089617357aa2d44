/*
 * Keeps the app's local SQLite store of countries, a short list of recently used countries,
 * received notifications and recharge records, reached through static methods that share one
 * lazily opened writable database. init must be called once with a Context before any other static
 * method, because getDatabase builds the connection from the stored helper instance. onCreate
 * builds the four tables, and onUpgrade runs it again and then adds columns that older tables
 * lack. Recent-country entries are copies of tab_Country rows, trimmed to three. Notifications go
 * from status 1 to 0 when marked read.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.Notification.NotificationResult;
import com.ws.areon.Model.RechargeDataModel;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate for a new database file and onUpgrade
 * when the stored schema version is lower than the one passed in the constructor.
 */
public class AreonDbHelper extends SQLiteOpenHelper {

    /**
     * Single connection shared by every static query method in this class; it is opened on the
     * first getDatabase call and then reused.
     */
    public static SQLiteDatabase database;
    /**
     * Set by init; getDatabase reads it without a null check, so init must have run before any
     * database access.
     */
    public static AreonDbHelper instance;

    /**
     * Later calls keep the first helper, so a Context passed after the first call is ignored.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            instance = new AreonDbHelper(ctx);
        }
    }

    /**
     * Opens the writable database on first use; SQLiteOpenHelper defers onCreate and onUpgrade
     * until a database is first opened, so schema changes take effect at this call.
     */
    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public AreonDbHelper(Context context) {
        // Names the file AREON.db at schema version 5; raising the number makes the next open call
        // onUpgrade with the old and new versions.
        super(context, "AREON.db", null, 5);
    }

    /**
     * Builds an ALTER TABLE ... ADD statement by joining the given names without quoting, so they
     * must be plain identifiers. A non-empty value is used verbatim as the default: value 0 gives
     * ADD notificationStatus INTEGER DEFAULT 0. An empty value gives a quoted single space as the
     * default. A null value throws before any SQL runs.
     */
    public void addColumn(SQLiteDatabase db, String tableName, String column, String dataType, String value) {
        String sql = "ALTER TABLE " + tableName + " ADD " + column + " " + dataType;
        if (!value.isEmpty()) {
            sql = sql + " DEFAULT " + value;
        } else {
            sql = sql + " DEFAULT  ' ' ";
        }
        db.execSQL(sql);
    }

    /**
     * Reads only the column header of tableName and reports whether columnToCheck is among them.
     * Any failure, such as a missing table, is recorded with Crashlytics and reported as false, so
     * onUpgrade would then try to add the column.
     */
    public final boolean hasColumn(SQLiteDatabase database, String tableName, String columnToCheck) {
        Cursor cursor = null;
        try {
            // Query no rows; only the column names are needed
            cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            if (cursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;
        } catch (Exception e) {
            // Something went wrong. Missing the database? The table?
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        } finally {
            // Runs on every path, including the returns inside try, so the cursor is always
            // released.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Creates the four tables only when absent, which lets onUpgrade call it on an existing
     * database without touching existing rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Rows are looked up by country_id, country_code, country_dailcode or country_name; id is
        // only the internal row number.
        String TAB_COUNTRY = " CREATE TABLE if not exists tab_Country" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "country_id TEXT," +
                "country_name TEXT," +
                "country_code TEXT," +
                "country_image TEXT," +
                "country_dailcode TEXT)";
        db.execSQL(TAB_COUNTRY);

        // Same columns as tab_Country; rows are copies made by saveLatestCountry, and the
        // AUTOINCREMENT id records insertion order, which getLatestCountriesDescending sorts on.
        String TAB_LATESTCOUNTRY = " CREATE TABLE if not exists tab_LatestCountry" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "country_id TEXT," +
                "country_name TEXT," +
                "country_code TEXT," +
                "country_image TEXT," +
                "country_dailcode TEXT)";
        db.execSQL(TAB_LATESTCOUNTRY);

        // notificationStatus is 1 for a row written by insertNotification and 0 once
        // markNotificationsRead has run.
        String TAB_NOTIFICATION = " CREATE TABLE if not exists tab_Notification" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "messageId TEXT," +
                "title TEXT," +
                "imagePath TEXT," +
                "description TEXT," +
                "notificationStatus INTEGER)";
        db.execSQL(TAB_NOTIFICATION);

        // Each recharge is found and deleted by RequestId; GatewayType and RequestCount are the
        // only integer columns and are read with getInt.
        String TAB_RECHARGE = " CREATE TABLE if not exists tab_Recharge" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "UserId TEXT," +
                "EmailId TEXT," +
                "Country TEXT," +
                "CountryId TEXT," +
                "OperatorId TEXT," +
                "Operator TEXT," +
                "OriginatingCurrency TEXT," +
                "DestinationCurrency TEXT," +
                "DestinationMsisdn TEXT," +
                "Msisdn TEXT," +
                "Sms TEXT," +
                "RetailPrice TEXT," +
                "ProductAmount TEXT," +
                "SenderSms TEXT," +
                "RequestId TEXT," +
                "DeviceType TEXT," +
                "UserName TEXT," +
                "InitiatedId TEXT," +
                "GatewayType INTEGER," +
                "Imei TEXT," +
                "Paypal TEXT," +
                "RazorPay TEXT," +
                "Stripe TEXT," +
                "PaymentStatus TEXT," +
                "RechargeStatus TEXT," +
                "RequestCount INTEGER," +
                "AdditionalCharges TEXT)";
        db.execSQL(TAB_RECHARGE);
    }

    /**
     * Ignores both version numbers: it first creates any missing table, then adds each known
     * column an older table lacks, so it works from any earlier version and a second run changes
     * nothing more.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);

        // An empty value is passed, so older tab_Recharge tables get Stripe and AdditionalCharges
        // as TEXT with a single-space default.
        if (!hasColumn(db, "tab_Recharge", "Stripe")) {
            addColumn(db, "tab_Recharge", "Stripe", "TEXT", "");
        }
        if (!hasColumn(db, "tab_Recharge", "AdditionalCharges")) {
            addColumn(db, "tab_Recharge", "AdditionalCharges", "TEXT", "");
        }
        // Existing notifications receive status 0 here, so after the upgrade
        // getUnreadNotifications does not return them.
        if (!hasColumn(db, "tab_Notification", "notificationStatus")) {
            addColumn(db, "tab_Notification", "notificationStatus", "INTEGER", "0");
        }
    }

    /**
     * Upserts one country keyed by country_id: if a row has that id, every row with it gets the
     * model's name, code, image and dial code; otherwise a new row is inserted.
     */
    public static void saveCountry(CountryListResponse countryModel) {

        String query = "Select * from tab_Country where country_id = ? ";
        Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(countryModel.getCountryId())});
        if (cursor != null) {

            // An empty result makes moveToFirst false, which selects the insert branch.
            if (cursor.moveToFirst()) {
                //record found, update
                ContentValues values = new ContentValues();
                // Writes the matched row's own id back, so the update leaves id unchanged;
                // country_id is not in the values and also stays as stored.
                values.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                values.put("country_name", countryModel.getCountryName());
                values.put("country_code", countryModel.getCountryCode());
                values.put("country_image", countryModel.getCountryImage());
                values.put("country_dailcode", countryModel.getCountryDailcode());

                String[] whereArgs = {String.valueOf(countryModel.getCountryId())};

                getDatabase().update(
                        "tab_Country",
                        values,
                        "country_id = ?",
                        whereArgs
                );
            } else {

                ContentValues values = new ContentValues();
                values.put("country_id", countryModel.getCountryId());
                values.put("country_name", countryModel.getCountryName());
                values.put("country_code", countryModel.getCountryCode());
                values.put("country_image", countryModel.getCountryImage());
                values.put("country_dailcode", countryModel.getCountryDailcode());

                // country_id is written only here; the update path never changes it.
                getDatabase().insert("tab_Country", null, values);

            }
            cursor.close();
        }
    }

    /**
     * Returns the first row whose country_code equals the argument, or null when none matches;
     * String.valueOf turns a null argument into the text null, which is then matched literally.
     */
    public static CountryListResponse getCountryByCode(String countryCodeStr) {
        String selectQuery = "SELECT  * FROM tab_Country where country_code=? ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(countryCodeStr)});
        CountryListResponse countryModel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                countryModel = new CountryListResponse();
                countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
            }
        }
        cursor.close();
        return countryModel;
    }

    /**
     * Same mapping as getCountryByCode, matched on country_id instead of the code.
     */
    public static CountryListResponse getCountryById(String countryIdStr) {

        String selectQuery = "SELECT  * FROM tab_Country where country_id=? ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(countryIdStr)});
        CountryListResponse countryModel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                countryModel = new CountryListResponse();
                countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
            }
        }
        cursor.close();
        return countryModel;
    }

    /**
     * Matches country_dailcode exactly as stored, so the argument must be in the same form as the
     * value saved by saveCountry.
     */
    public static CountryListResponse getCountryByDialCode(String dialCodeStr) {
        String selectQuery = "SELECT  * FROM tab_Country where country_dailcode=? ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(dialCodeStr)});
        CountryListResponse countryModel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                countryModel = new CountryListResponse();
                countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
            }
        }
        cursor.close();
        return countryModel;
    }

    /**
     * Exact, case-sensitive match on country_name under SQLite's default text comparison; returns
     * null when nothing matches.
     */
    public static CountryListResponse getCountryByName(String countryNameStr) {
        String selectQuery = "SELECT  * FROM tab_Country where country_name=? ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(countryNameStr)});
        CountryListResponse countryModel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                countryModel = new CountryListResponse();
                countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
            }
        }
        cursor.close();
        return countryModel;
    }

    /**
     * Returns every tab_Country row in the order SQLite yields them; an empty table gives an empty
     * list.
     */
    public static List getCountries() {
        List<CountryListResponse> countries = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tab_Country";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CountryListResponse countryModel = new CountryListResponse();
                    countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                    countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                    countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                    countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                    countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
                    countries.add(countryModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return countries;
    }

    /**
     * Lists every notification newest first by row id; the status is read as text, so callers get
     * the strings 1 or 0.
     */
    public static List getNotifications() {
        List<NotificationResult> notifications = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tab_Notification ORDER BY id DESC";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NotificationResult notificationResult = new NotificationResult();
                    notificationResult.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                    notificationResult.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    notificationResult.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                    notificationResult.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    notificationResult.setNotificationStatus(cursor.getString(cursor.getColumnIndex("notificationStatus")));
                    notifications.add(notificationResult);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return notifications;
    }

    /**
     * Returns only rows with status 1, newest first; markNotificationsRead takes this list to
     * decide which rows to change.
     */
    public static List getUnreadNotifications() {
        List<NotificationResult> notifications = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tab_Notification WHERE notificationStatus = '1' " +
                " ORDER BY id DESC";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NotificationResult notificationResult = new NotificationResult();
                    notificationResult.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                    notificationResult.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    notificationResult.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                    notificationResult.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    notificationResult.setNotificationStatus(cursor.getString(cursor.getColumnIndex("notificationStatus")));
                    notifications.add(notificationResult);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return notifications;
    }

    /**
     * Moves the country with the given code to the newest position in the recent list, holding it
     * at three entries at most. Nothing happens when tab_Country is empty or has no row with that
     * code. With three or more entries the same code is removed if present, otherwise the first
     * stored row goes; with fewer, only a duplicate is removed. The tab_Country row is then
     * inserted with a new id. Example: recent A,B,C plus D gives B,C,D; then B gives C,D,B.
     */
    public static void saveLatestCountry(String countryCodeStr) {

        // An empty country table skips the whole method, so countries must be saved before any
        // recent entry can be.
        if (getCountries().size() > 0) {
            String query = "Select * from tab_Country where country_code = ? ";
            Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(countryCodeStr)});

            if (cursor != null && cursor.moveToFirst()) {
                // At three entries one row must go before the insert, otherwise the list would
                // grow past three.
                if (getLatestCountries() != null && getLatestCountries().size() >= 3) {
                    ArrayList<String> latestCountryCodeList = new ArrayList<>();
                    List<CountryListResponse> latestCountryModelList = getLatestCountries();
                    for (int i = 0; i < latestCountryModelList.size(); i++) {
                        latestCountryCodeList.add(latestCountryModelList.get(i).getCountryCode());
                    }
                    // Dropping the repeated code rather than the first row keeps the three entries
                    // distinct and moves that country to the newest slot.
                    if (latestCountryCodeList.size() > 0 && latestCountryCodeList.contains(countryCodeStr)) {
                        deleteLatestCountryByCode(countryCodeStr);
                    } else {
                        deleteOldestLatestCountry();
                    }
                    // Values come from the tab_Country cursor rather than the recent list, so the
                    // copy carries the country's latest saved details.
                    ContentValues values = new ContentValues();
                    values.put("country_id", cursor.getString(cursor.getColumnIndex("country_id")));
                    values.put("country_name", cursor.getString(cursor.getColumnIndex("country_name")));
                    values.put("country_code", cursor.getString(cursor.getColumnIndex("country_code")));
                    values.put("country_image", cursor.getString(cursor.getColumnIndex("country_image")));
                    values.put("country_dailcode", cursor.getString(cursor.getColumnIndex("country_dailcode")));

                    getDatabase().insert("tab_LatestCountry", null, values);
                } else {
                    ArrayList<String> latestCountryCodeList = new ArrayList<>();
                    List<CountryListResponse> latestCountryModelList = getLatestCountries();
                    for (int i = 0; i < latestCountryModelList.size(); i++) {
                        latestCountryCodeList.add(latestCountryModelList.get(i).getCountryCode());
                    }
                    // Below three entries only a duplicate is removed, so a new code makes the
                    // list one longer.
                    if (latestCountryCodeList.size() > 0 && latestCountryCodeList.contains(countryCodeStr)) {
                        deleteLatestCountryByCode(countryCodeStr);
                    }
                    ContentValues values = new ContentValues();
                    values.put("country_id", cursor.getString(cursor.getColumnIndex("country_id")));
                    values.put("country_name", cursor.getString(cursor.getColumnIndex("country_name")));
                    values.put("country_code", cursor.getString(cursor.getColumnIndex("country_code")));
                    values.put("country_image", cursor.getString(cursor.getColumnIndex("country_image")));
                    values.put("country_dailcode", cursor.getString(cursor.getColumnIndex("country_dailcode")));

                    getDatabase().insert("tab_LatestCountry", null, values);
                }
            }
            cursor.close();
        }

    }

    /**
     * Deletes every recent row with this code; saveLatestCountry calls it before reinserting so
     * each code appears once.
     */
    public static void deleteLatestCountryByCode(String countryCodeStr) {
        String selection = "country_code=?";
        String[] selectionArgs = {countryCodeStr};
        getDatabase().delete("tab_LatestCountry", selection, selectionArgs);
    }

    /**
     * Deletes the first row returned by a query without ordering, which saveLatestCountry uses as
     * the entry to drop; an empty table leaves everything unchanged.
     */
    public static void deleteOldestLatestCountry() {
        Cursor cursor = getDatabase().query("tab_LatestCountry",
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            // The id is read as text and bound as a string; the integer affinity of the id column
            // still lets id=? match it.
            String id = cursor.getString(cursor.getColumnIndex("id"));

            String selection = "id=?";
            String[] selectionArgs = {id};
            getDatabase().delete("tab_LatestCountry", selection, selectionArgs);
        }
        cursor.close();
    }

    /**
     * Empties the recent list; any SQL error is printed and swallowed, so callers get no sign of
     * failure.
     */
    public static void clearLatestCountries() {
        try {
            String selection = "DELETE FROM tab_LatestCountry";
            getDatabase().execSQL(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the recent countries in stored order; saveLatestCountry reads the size and codes
     * from this list.
     */
    public static List getLatestCountries() {
        List<CountryListResponse> countries = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tab_LatestCountry";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CountryListResponse countryModel = new CountryListResponse();
                    countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                    countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                    countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                    countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                    countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
                    countries.add(countryModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return countries;
    }

    /**
     * Sorting by the AUTOINCREMENT id, which only grows, puts the most recently saved country
     * first.
     */
    public static List getLatestCountriesDescending() {
        List<CountryListResponse> countries = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tab_LatestCountry order by id DESC";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CountryListResponse countryModel = new CountryListResponse();
                    countryModel.setCountryId(cursor.getString(cursor.getColumnIndex("country_id")));
                    countryModel.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                    countryModel.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                    countryModel.setCountryImage(cursor.getString(cursor.getColumnIndex("country_image")));
                    countryModel.setCountryDailcode(cursor.getString(cursor.getColumnIndex("country_dailcode")));
                    countries.add(countryModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return countries;
    }

    /* Notifications Functions Start */

    public static long insertNotification(NotificationResult notificationResult) {
        // Stores a new notification as unread with status 1 whatever status the model holds, and
        // returns the new row id or -1 if SQLite rejects the insert. messageId is not checked, so
        // repeated calls add repeated rows.
        ContentValues values = new ContentValues();
        values.put("messageId", notificationResult.getMessageId());
        values.put("title", notificationResult.getTitle());
        values.put("imagePath", notificationResult.getImagePath());
        values.put("description", notificationResult.getDescription());
        values.put("notificationStatus", "1");

        return getDatabase().insert("tab_Notification", null, values);
    }

    /**
     * Sets status 0 on each unread notification, matched by messageId, so every row sharing that
     * messageId is rewritten with the fields of the unread copy. With no unread rows nothing is
     * written.
     */
    public static void markNotificationsRead() {
        List<NotificationResult> notifications = getUnreadNotifications();
        if (notifications != null && notifications.size() > 0) {
            for (int i = 0; i < notifications.size(); i++) {
                // The other fields are written back with the values just read; only
                // notificationStatus actually changes.
                ContentValues values = new ContentValues();
                values.put("messageId", notifications.get(i).getMessageId());
                values.put("title", notifications.get(i).getTitle());
                values.put("imagePath", notifications.get(i).getImagePath());
                values.put("description", notifications.get(i).getDescription());
                values.put("notificationStatus", "0");

                String[] whereArgs = {String.valueOf(notifications.get(i).getMessageId())};

                getDatabase().update(
                        "tab_Notification",
                        values,
                        "messageId = ?",
                        whereArgs
                );
            }
        }
    }

    /**
     * Removes all notifications; errors are printed and ignored.
     */
    public static void clearNotifications() {
        try {
            String selection = "DELETE FROM tab_Notification";
            getDatabase().execSQL(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Notifications Functions End */

    /* Recharges Functions Start */

    public static List getRecharges() {
        // Maps each tab_Recharge row to a RechargeDataModel in stored order; an empty table
        // returns an empty list.
        List<RechargeDataModel> recharges = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tab_Recharge";
        Cursor cursor = getDatabase().rawQuery(selectQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    RechargeDataModel rechargeModel = new RechargeDataModel();
                    rechargeModel.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    rechargeModel.setEmailId(cursor.getString(cursor.getColumnIndex("EmailId")));
                    rechargeModel.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
                    rechargeModel.setCountryId(cursor.getString(cursor.getColumnIndex("CountryId")));
                    rechargeModel.setOperatorId(cursor.getString(cursor.getColumnIndex("OperatorId")));
                    rechargeModel.setOperator(cursor.getString(cursor.getColumnIndex("Operator")));
                    rechargeModel.setOriginatingCurrency(cursor.getString(cursor.getColumnIndex("OriginatingCurrency")));
                    rechargeModel.setDestinationCurrency(cursor.getString(cursor.getColumnIndex("DestinationCurrency")));
                    rechargeModel.setDestinationMsisdn(cursor.getString(cursor.getColumnIndex("DestinationMsisdn")));
                    rechargeModel.setMsisdn(cursor.getString(cursor.getColumnIndex("Msisdn")));
                    rechargeModel.setSms(cursor.getString(cursor.getColumnIndex("Sms")));
                    rechargeModel.setRetailPrice(cursor.getString(cursor.getColumnIndex("RetailPrice")));
                    rechargeModel.setProductAmount(cursor.getString(cursor.getColumnIndex("ProductAmount")));
                    rechargeModel.setSenderSms(cursor.getString(cursor.getColumnIndex("SenderSms")));
                    rechargeModel.setRequestId(cursor.getString(cursor.getColumnIndex("RequestId")));
                    rechargeModel.setDeviceType(cursor.getString(cursor.getColumnIndex("DeviceType")));
                    rechargeModel.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                    rechargeModel.setInitiatedId(cursor.getString(cursor.getColumnIndex("InitiatedId")));
                    rechargeModel.setGatewayType(cursor.getInt(cursor.getColumnIndex("GatewayType")));
                    rechargeModel.setImei(cursor.getString(cursor.getColumnIndex("Imei")));
                    rechargeModel.setPaypal(cursor.getString(cursor.getColumnIndex("Paypal")));
                    rechargeModel.setRazorPay(cursor.getString(cursor.getColumnIndex("RazorPay")));
                    rechargeModel.setStripe(cursor.getString(cursor.getColumnIndex("Stripe")));
                    rechargeModel.setPaymentStatus(cursor.getString(cursor.getColumnIndex("PaymentStatus")));
                    rechargeModel.setRechargeStatus(cursor.getString(cursor.getColumnIndex("RechargeStatus")));
                    // The RequestCount column feeds setRechargeCount; the names differ between
                    // table and model.
                    rechargeModel.setRechargeCount(cursor.getInt(cursor.getColumnIndex("RequestCount")));
                    rechargeModel.setAdditionalCharges(cursor.getString(cursor.getColumnIndex("AdditionalCharges")));
                    recharges.add(rechargeModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return recharges;
    }

    /**
     * Returns null when no row has this RequestId.
     */
    public static RechargeDataModel getRechargeByRequestId(String requestIdStr) {

        String selectQuery = "SELECT  * FROM tab_Recharge where RequestId=? ";

        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(requestIdStr)});
        RechargeDataModel rechargeModel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The last matching row wins
                do {
                    rechargeModel = new RechargeDataModel();
                    rechargeModel.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                    rechargeModel.setEmailId(cursor.getString(cursor.getColumnIndex("EmailId")));
                    rechargeModel.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
                    rechargeModel.setCountryId(cursor.getString(cursor.getColumnIndex("CountryId")));
                    rechargeModel.setOperatorId(cursor.getString(cursor.getColumnIndex("OperatorId")));
                    rechargeModel.setOperator(cursor.getString(cursor.getColumnIndex("Operator")));
                    rechargeModel.setOriginatingCurrency(cursor.getString(cursor.getColumnIndex("OriginatingCurrency")));
                    rechargeModel.setDestinationCurrency(cursor.getString(cursor.getColumnIndex("DestinationCurrency")));
                    rechargeModel.setDestinationMsisdn(cursor.getString(cursor.getColumnIndex("DestinationMsisdn")));
                    rechargeModel.setMsisdn(cursor.getString(cursor.getColumnIndex("Msisdn")));
                    rechargeModel.setSms(cursor.getString(cursor.getColumnIndex("Sms")));
                    rechargeModel.setRetailPrice(cursor.getString(cursor.getColumnIndex("RetailPrice")));
                    rechargeModel.setProductAmount(cursor.getString(cursor.getColumnIndex("ProductAmount")));
                    rechargeModel.setSenderSms(cursor.getString(cursor.getColumnIndex("SenderSms")));
                    rechargeModel.setRequestId(cursor.getString(cursor.getColumnIndex("RequestId")));
                    rechargeModel.setDeviceType(cursor.getString(cursor.getColumnIndex("DeviceType")));
                    rechargeModel.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
                    rechargeModel.setInitiatedId(cursor.getString(cursor.getColumnIndex("InitiatedId")));
                    rechargeModel.setGatewayType(cursor.getInt(cursor.getColumnIndex("GatewayType")));
                    rechargeModel.setImei(cursor.getString(cursor.getColumnIndex("Imei")));
                    rechargeModel.setPaypal(cursor.getString(cursor.getColumnIndex("Paypal")));
                    rechargeModel.setRazorPay(cursor.getString(cursor.getColumnIndex("RazorPay")));
                    rechargeModel.setStripe(cursor.getString(cursor.getColumnIndex("Stripe")));
                    rechargeModel.setPaymentStatus(cursor.getString(cursor.getColumnIndex("PaymentStatus")));
                    rechargeModel.setRechargeStatus(cursor.getString(cursor.getColumnIndex("RechargeStatus")));
                    rechargeModel.setRechargeCount(cursor.getInt(cursor.getColumnIndex("RequestCount")));
                    rechargeModel.setAdditionalCharges(cursor.getString(cursor.getColumnIndex("AdditionalCharges")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return rechargeModel;
    }

    /**
     * Deletes every row with this RequestId through a bound argument; a failure is printed and
     * swallowed, so a missing row and an error look the same to the caller.
     */
    public static void deleteRecharge(String requestIdStr) {
        try {
            String selection = "DELETE FROM tab_Recharge where RequestId=? ";
            getDatabase().execSQL(selection, new Object[]{String.valueOf(requestIdStr)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Recharges Functions End */
}
