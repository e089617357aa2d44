/*
 * Static helpers for an Android app: input validation and lenient parsing, device, network and
 * country lookups, bottom-anchored message dialogs, and reading the signed-in user's identity from
 * stored preferences and cached JSON objects. State is shared only through PrefsManager keys and
 * JsonStore entries; fetchUserId writes the email under ApiCrypto.emailIdKey, which getUserEmail
 * then reads before falling back to the cached profile. The country helpers all go through
 * loadCountryJson, which reads the bundled country.json asset as a JSON array of objects with
 * "Name" and "Code" fields. Most methods catch their own exceptions, usually report them to
 * Crashlytics, and return a default such as "", 0, -1 or null instead of throwing.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.network.ApiCrypto;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.Model.Login.LoginResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.More.HelpActivity;
import app.common.Logger;
import app.common.PrefsManager;
import app.common.SessionManager;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import storage.JsonStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppUtils {
    public static boolean isReady;

    /**
     * Used by getPasswordErrors with find(), so one matching character anywhere in the password
     * satisfies that class.
     */
    public static final Pattern UPPERCASE_PATTERN = Pattern.compile("[A-Z]");
    public static final Pattern LOWERCASE_PATTERN = Pattern.compile("[a-z]");
    public static final Pattern DIGIT_PATTERN = Pattern.compile("\\d");
    /**
     * Anything other than an ASCII letter, a digit or a space counts as special, so a space alone
     * never meets this rule; "pass word1A" still fails it.
     */
    public static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("[^a-zA-Z0-9 ]");

    /**
     * Returns 1 when the VPN network is connected or connecting, 2 when it is not, and 0 when the
     * lookup throws, for example when no VPN network info comes back and the chained call hits
     * null.
     */
    public static int getVpnStatus(Context context) {
        try {
            boolean isConnected = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_VPN).isConnectedOrConnecting();
            int VPN_CONNECTED = 1;
            int VPN_NOT_CONNECTED = 2;
            return isConnected ? VPN_CONNECTED : VPN_NOT_CONNECTED;
        } catch (Exception connectivityE) {
            connectivityE.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(connectivityE);
        }
        int VPN_UNKNOWN = 0;
        return VPN_UNKNOWN;
    }

    /**
     * True only when the version stored under "prefixAndroidAppVersion" is strictly greater than
     * the installed versionCode; a stored 12 against installed 12 gives false.
     */
    public static boolean isUpdateAvailable(Context context) {
        try {
            int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Logger.logError(PrefsManager.getInstance(context).getInt("prefixAndroidAppVersion") + "  " + currentVersion);
            // The stored value is read again here rather than reused from the log line, so both
            // reads hit the preferences.
            return PrefsManager.getInstance(context).getInt("prefixAndroidAppVersion") > currentVersion;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The lookbehind requires one of the four markers just before the ID, and the ID runs until
     * the first '#', '&' or '?'; "watch?v=XYZ&list=Q" yields "XYZ", and input with no marker
     * yields the literal "error".
     */
    public static String getYoutubeVideoId(String videoUrl) {
        String videoId = "error";
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Matcher matcher = Pattern.compile(pattern).matcher(videoUrl);
        if (matcher.find()) {
            videoId = matcher.group();
        }
        return videoId;
    }

    /**
     * With no focused view, getCurrentFocus() is null, the chained call throws, and the exception
     * is only logged and recorded, so the keyboard stays as it was.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Concatenation turns a null reference into the text "null", which is then mapped to ""; a
     * value whose own text is "null" in any case, such as "NULL", is blanked too.
     */
    public static String objectToString(Object object) {
        String result = object + "";
        if (result.toLowerCase().equals("null")) {
            result = "";
        }
        return result;
    }

    public static String nullStringToEmpty(String obj) {
        String result = obj + "";
        if (result.toLowerCase().equals("null"))
            result = "";
        return result;
    }

    /**
     * Matches by substring, not exact value: "TRUE", "true " and "1" give true, and so does any
     * text containing a 1, such as "10"; null and "false" give false.
     */
    public static boolean parseBoolean(Object obj) {
        String result = obj + "";
        if (result.toLowerCase().equals("null"))
            result = "";
        return result.toLowerCase(Locale.ROOT).contains("true") || result.toLowerCase(Locale.ROOT).contains("1");
    }

    /**
     * Accepts a local part of letters, digits, '_' and '-' in dot-separated groups, an
     * alphanumeric domain in dot-separated labels, and a final label of two or more letters; null
     * returns false before matching.
     */
    public static boolean isValidEmail(String email) {
        boolean validStatus = false;
        if (email == null) return false;
        Matcher m = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email);
        if (m != null) {
            validStatus = m.matches();
        }
        return validStatus;
    }

    /**
     * Accepts only 5 to 15 ASCII digits with nothing else, so "12345" passes while "+12345" and
     * "1234" fail.
     */
    public static boolean isValidPhone(String phone) {

        boolean check = Pattern.matches("^[0-9]{5,15}$", phone);
        if (check) {
            return phone.length() >= 5;
        } else {
            return check;
        }
    }

    /**
     * Requires the whole name to be 2 to 30 ASCII letters or spaces; "Al" passes, while "O'Neil"
     * and accented letters fail.
     */
    public static boolean isValidName(String name) {

        Pattern pattern = Pattern.compile("^[a-zA-Z ]{2,30}$");
        Matcher matcher = pattern.matcher(name);
        Boolean isValid = false;
        if (matcher.matches()) {
            isValid = true;
        } else {
            isValid = false;
        }

        return isValid;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Sizes the buffer from available() and reads it in one call, then decodes as UTF-8; returns
     * null if the asset cannot be opened or read.
     */
    public static String loadCountryJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("country.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back: 3.14159 with 2 places gives
     * 314.159, rounded to 314, returned as 3.14.
     */
    public static double roundDouble(double value, int places) {
        try {
            // A negative count throws before value is scaled, so the catch returns the input
            // unchanged.
            if (places < 0) throw new IllegalArgumentException();
            long factor = (long)Math.pow(10, places);
            value = value * factor;
            long tmp = Math.round(value);
            return (double)tmp / factor;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Rebuilds the locale from the language part alone, so a current locale of English-UK becomes
     * plain "en" with no country.
     */
    public static void applyCurrentLanguage(Context context) {
        try {
            //setLanguage
            final Locale loc = context.getResources().getConfiguration().locale;
            final Resources res = context.getResources();
            final DisplayMetrics dm = res.getDisplayMetrics();
            final Configuration conf = res.getConfiguration();
            // The Configuration object here is the live one from Resources, changed in place
            // before updateConfiguration applies it.
            conf.setLocale(new Locale(loc.getLanguage()));
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // If reading or applying the current language fails, the resources fall back to
            // English.
            final Resources res = context.getResources();
            final DisplayMetrics dm = res.getDisplayMetrics();
            final Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("en"));
            res.updateConfiguration(conf, dm);
        }
    }


    /**
     * Builds a non-cancelable dialog from the shared alert layout, anchored to the bottom of the
     * screen; the optional help link closes the dialog and opens HelpActivity.
     */
    public static void showMessageDialog(final Context context, CharSequence message, boolean needHelp) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.BOTTOM;
            // Assigning the field replaces every existing window flag with just the dim-behind
            // flag rather than adding to them.
            wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(wmlp);
            // Views are looked up after setContentView, so calling show() first still finds them;
            // the other three dialogs call show() last.
            dialog.show();
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            txtMessage.setText(message);
            TextView txtNeedHelp = dialog.findViewById(R.id.txtNeedHelp);
            View view_divi = dialog.findViewById(R.id.view_divi);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The divider is toggled together with the help link so the layout does not show a
            // stray separator when help is hidden.
            if (needHelp) {
                txtNeedHelp.setVisibility(View.VISIBLE);
                view_divi.setVisibility(View.VISIBLE);
            } else {
                txtNeedHelp.setVisibility(View.GONE);
                view_divi.setVisibility(View.GONE);
            }
            txtNeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(context, HelpActivity.class);
                    context.startActivity(i);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * @param password for validation
     * @return error status
     */
    public static String getPasswordErrors(Context context, String password) {
        StringBuilder errorMsg = new StringBuilder();
        if (password.equals("")) {
            errorMsg.append(context.getString(R.string.txt_pass_1));
            errorMsg.append("\n");
        } else if (!(UPPERCASE_PATTERN.matcher(password).find()) || !(LOWERCASE_PATTERN.matcher(password).find()) || !(DIGIT_PATTERN.matcher(password).find()) || !(SPECIAL_CHARS_PATTERN.matcher(password).find())) {
            errorMsg.append(context.getString(R.string.txt_pass_2));
            if (!(UPPERCASE_PATTERN.matcher(password).find())) {
                errorMsg.append(" ").append(context.getString(R.string.txt_pass_3));
            }
            if (!(LOWERCASE_PATTERN.matcher(password).find())) {
                errorMsg.append(" ").append(context.getString(R.string.txt_pass_4));
            }
            if (!(DIGIT_PATTERN.matcher(password).find())) {
                errorMsg.append(" ").append(context.getString(R.string.txt_pass_5));
            }
            if (!(SPECIAL_CHARS_PATTERN.matcher(password).find())) {
                errorMsg.append(" ").append(context.getString(R.string.txt_pass_6));
            }
            errorMsg.append("\n").append(context.getString(R.string.txt_pass_7));
        } else if (password.length() < 8) {
            errorMsg.append(context.getString(R.string.txt_pass_8));
            errorMsg.append("\n");
        } else if (password.contains(" ")) {
            errorMsg.append(context.getString(R.string.txt_pass_9));
            errorMsg.append("\n");
        }
        return errorMsg.toString();
    }

    /**
     * Shows the title and description stored under "prefixServiceTitle" and
     * "prefixServiceDescription"; tapping the button dismisses the dialog and finishes the screen.
     */
    public static final void showServiceErrorDialog(Context context) {
        try {
            String title = PrefsManager.getInstance(context).getString("prefixServiceTitle");
            String description = PrefsManager.getInstance(context).getString("prefixServiceDescription");
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.BOTTOM;
            wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(wmlp);
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            txtTitle.setText(title);
            txtMessage.setText(description);
            TextView txtNeedHelp = dialog.findViewById(R.id.txtNeedHelp);
            View view_divi = dialog.findViewById(R.id.view_divi);
            // The Activity cast runs when the button is tapped, outside the surrounding try, so
            // the context passed in must be an Activity.
            txtYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            // Help link and divider are always hidden here, unlike showMessageDialog where the
            // caller chooses.
            txtNeedHelp.setVisibility(View.GONE);
            view_divi.setVisibility(View.GONE);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same dialog as showServiceErrorDialog, but its text comes from the "prefixChannleTitle" and
     * "prefixChannleDescription" keys; the key names must match whatever writes them.
     */
    public static final void showChannelErrorDialog(Context context) {
        try {
            String title = PrefsManager.getInstance(context).getString("prefixChannleTitle");
            String description = PrefsManager.getInstance(context).getString("prefixChannleDescription");
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.BOTTOM;
            wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(wmlp);
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            txtTitle.setText(title);
            txtMessage.setText(description);
            TextView txtNeedHelp = dialog.findViewById(R.id.txtNeedHelp);
            View view_divi = dialog.findViewById(R.id.view_divi);
            txtYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            txtNeedHelp.setVisibility(View.GONE);
            view_divi.setVisibility(View.GONE);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same layout and button behaviour as the two stored-text dialogs, with the title and
     * description supplied by the caller; the button also finishes the host Activity.
     */
    public static final void showTitledDialog(Context context, String title, String description) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.BOTTOM;
            wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(wmlp);
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            txtTitle.setText(title);
            txtMessage.setText(description);
            TextView txtNeedHelp = dialog.findViewById(R.id.txtNeedHelp);
            View view_divi = dialog.findViewById(R.id.view_divi);
            txtYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            txtNeedHelp.setVisibility(View.GONE);
            view_divi.setVisibility(View.GONE);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the platform ANDROID_ID; only if that lookup throws does it build the app name plus
     * "_" plus a random UUID, which differs on every call.
     */
    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return context.getResources().getString(R.string.app_name_text) + "_" + UUID.randomUUID().toString();
    }

    /**
     * Get App version name
     */
    public static String getAppVersionName(Context context) {
        String result = null;
        if (context != null) {
            try {
                result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Get App version code
     */
    public static int getAppVersionCode(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Board of the Device
     *
     * @return to String.
     */
    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * Brand Name of the Device
     *
     * @return to string.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @param context is used to read the bundled country list
     * @return ISO country code for the given country name
     */
    public static String getCountryCodeByName(Context context, String countryName) {
        String countryCode = "";
        try {
            Map<String, String> countryList = new HashMap<String, String>();
            for (String countryIso : Locale.getISOCountries()) {
                Locale locale = new Locale("", countryIso);
                countryList.put(locale.getDisplayCountry(), countryIso);
            }
            // When the map has no entry, countryCode becomes null, and it stays null unless the
            // JSON scan finds a match, so callers can get null rather than "".
            countryCode = countryList.get(countryName);
            if (countryCode == null) {
                // The asset is read and decoded up to three times here: twice for the checks and
                // once for parsing.
                if (AppUtils.loadCountryJson(context) != null && !AppUtils.loadCountryJson(context).equalsIgnoreCase("")) {
                    JSONArray countryArray = new JSONArray(AppUtils.loadCountryJson(context));
                    // The loop does not stop at the first match, so if several entries share a
                    // name, the last one's code wins.
                    for (int i = 0; i < countryArray.length(); i++) {
                        if (countryArray.getJSONObject(i).getString("Name").equalsIgnoreCase(countryName)) {
                            countryCode = countryArray.getJSONObject(i).getString("Code");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return countryCode;
    }

    /**
     * Prefers the network's country code, uppercased ("us" becomes "US"), and falls back to the
     * SIM country when that is empty or the lookup threw.
     */
    public static String getCountryCode(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) countryCode = tm.getNetworkCountryIso().toUpperCase();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        if (countryCode.equalsIgnoreCase("")) {
            countryCode = getSimCountryCode(context);
        }
        return countryCode;
    }

    /**
     * Reverse of the JSON fallback in getCountryCodeByName: the last entry whose "Code" matches
     * case-insensitively gives the name; any read or parse failure is caught and leaves "".
     */
    public static String getCountryNameByCode(Context context, String countryCode) {
        String countryName = "";
        try {
            JSONArray countryArray = new JSONArray(AppUtils.loadCountryJson(context));
            for (int i = 0; i < countryArray.length(); i++) {
                if (countryArray.getJSONObject(i).getString("Code").equalsIgnoreCase(countryCode)) {
                    countryName = countryArray.getJSONObject(i).getString("Name");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return countryName;
    }

    /**
     * Returns the SIM country code uppercased, or "" when the service or the code is null or the
     * lookup throws.
     */
    public static String getSimCountryCode(Context context) {
        String simCountryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimCountryIso() != null) {
                simCountryCode = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return simCountryCode;
    }

    /**
     * Manufacturer of the product/hardware
     *
     * @return name.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @return Mobile Model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return Sdk version
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * @return device key
     */
    public static String getDeviceKey(Context context) {
        // Delegates to SessionManager.getPushToken, so this returns whatever value that session
        // store holds.
        return SessionManager.getPushToken(context);
    }

    public static String getBlankString(Context context) {
        return "";
    }

    /**
     * Spaces are stripped before parsing, so " 4 2" gives 42; null, "" and text with other
     * non-digits such as "12a" give 0.
     */
    public static int parseIntSafe(String str) {
        String strValue = str + "";
        if (strValue.toLowerCase().equals("null"))
            strValue = "";
        strValue = strValue.replaceAll(" ", "");
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the operator name, or "" when the telephony service is null or the call throws.
     */
    public static String getNetworkOperator(Context context) {
        String currentSPName = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                currentSPName = tm.getNetworkOperatorName();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return currentSPName;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted; otherwise the numeric network type constant
     * as text, or "0" when the lookup throws, including when the service is null.
     */
    public static String getNetworkType(Context context) {
        int networkType = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            networkType = tm.getNetworkType();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return String.valueOf(networkType);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The UUID has 32 hex digits once its hyphens are removed; this keeps the first 16,
     * uppercased.
     */
    public static String generateRandomId() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase().substring(0, 16);
    }

    public static String getUserEmail(Context context) {
        // The stored setting wins. The cached profile is read only when the setting is null or
        // empty; with neither, the result is null.
        String emailId = PrefsManager.getInstance(context).getString(ApiCrypto.emailIdKey);
        if (emailId == null || emailId.equalsIgnoreCase("")) {
            GetUserProfileResponse getUserProfileResponse = new JsonStore(context).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());
            emailId = getUserProfileResponse.getUpEmailid();
        }
        return emailId;
    }

    /**
     * Picks the decrypt label from the stored login route (normal, Facebook or Google, and for
     * social logins new or returning user), decrypts the cached login message with its IV, and
     * reads "id" and "userName" from the resulting JSON.
     */
    public static String fetchUserId(Context context) {
        try {
            LoginResponse loginResponse = new JsonStore(context).getObject(ApiCrypto.loginResponseKey, LoginResponse.class, new LoginResponse());
            String loginVia = PrefsManager.getInstance(context).getString(ApiCrypto.socialLoginViaKey);
            String encryptedIV;
            String encryptedData;
            String decryptedDataJsonString = "";

            // A null login route throws here; a route matching none of the three branches leaves
            // the JSON string empty, and parsing it throws; in both cases the catch returns "".
            if (loginVia.equalsIgnoreCase(ApiCrypto.normalUserKey)) {
                Logger.logError("Normal User Login");
                encryptedIV = loginResponse.getIV();
                encryptedData = loginResponse.getMessage();
                decryptedDataJsonString = ApiCrypto.decrypt(encryptedData, encryptedIV, "TokenResponse");
            } else if (loginVia.equalsIgnoreCase(ApiCrypto.socialFacebookKey)) {
                String loginType = PrefsManager.getInstance(context).getString(ApiCrypto.socialLoginTypeKey);
                if (loginType.equalsIgnoreCase(ApiCrypto.newFacebookUserKey)) {
                    Logger.logError("New Facebook User Login");
                    encryptedIV = loginResponse.getIV();
                    encryptedData = loginResponse.getMessage();
                    decryptedDataJsonString = ApiCrypto.decrypt(encryptedData, encryptedIV, "_FacebookRegistration");
                } else {
                    Logger.logError("Old Facebook User Login");
                    encryptedIV = loginResponse.getIV();
                    encryptedData = loginResponse.getMessage();
                    decryptedDataJsonString = ApiCrypto.decrypt(encryptedData, encryptedIV, "_FacebookUserCheck");
                }
            } else if (loginVia.equalsIgnoreCase(ApiCrypto.socialGoogleKey)) {
                String loginType = PrefsManager.getInstance(context).getString(ApiCrypto.socialLoginTypeKey);
                if (loginType.equalsIgnoreCase(ApiCrypto.newGoogleUserKey)) {
                    Logger.logError("New Google User Login");
                    encryptedIV = loginResponse.getIV();
                    encryptedData = loginResponse.getMessage();
                    decryptedDataJsonString = ApiCrypto.decrypt(encryptedData, encryptedIV, "_GoogleRegistration");
                } else {
                    Logger.logError("Old Google User Login");
                    encryptedIV = loginResponse.getIV();
                    encryptedData = loginResponse.getMessage();
                    decryptedDataJsonString = ApiCrypto.decrypt(encryptedData, encryptedIV, "_GoogleUserCheck");
                }
            }
            JSONObject tokenJsonObj = new JSONObject(decryptedDataJsonString);
            String userId = tokenJsonObj.getString("id");
            String emailId = tokenJsonObj.getString("userName");
            // Caches the decrypted user name under emailIdKey so that later getUserEmail calls use
            // it before the cached profile.
            PrefsManager.getInstance(context).putString(ApiCrypto.emailIdKey, emailId);
            return userId;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The stored full name wins; when it is null or empty, the cached profile's first and last
     * names are joined with one space.
     */
    public static String getUserFullName(Context context) {
        String fullName = PrefsManager.getInstance(context).getString(ApiCrypto.fullNameKey);
        if (fullName == null || fullName.equalsIgnoreCase("")) {
            GetUserProfileResponse getUserProfileResponse = new JsonStore(context).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());
            fullName = getUserProfileResponse.getUpFirstName() + " " + getUserProfileResponse.getUpLastName();
        }
        return fullName;
    }

    /**
     * Returns the value stored under ApiCrypto.tokenKey as is, with no fallback when nothing is
     * stored.
     */
    public static String getSavedAuthKey(Context context) {
        return PrefsManager.getInstance(context).getString(ApiCrypto.tokenKey);
    }

}
