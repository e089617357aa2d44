/*
 * Runs the main screen after sign-in: a bottom navigation bar swaps five fragments into one
 * container, and a chain of encrypted server calls refreshes the user's data in the background.
 * When the device is online and the saved login flag is set, onCreate sends the push token and
 * device details (1020). That reply triggers the user-info call (1015), which then runs
 * loadCountries; this either downloads the country list (1009) or goes straight to the
 * GetAllPrefix settings call (1034), and the country reply also requests the referral code (1049).
 * Each request is a JSON object encrypted with a fresh random IV and a per-endpoint key suffix,
 * and handleResponse decrypts the reply with that same suffix and routes it by request code. The
 * screen also picks a phone number from the contact book: it checks permission, launches the
 * picker, resolves the number and opens ContactListActivity, and the shared isContactPermission
 * flag chooses which permission-rationale text is shown.
 */
package com.ws.areon.Screen;

import storage.JsonStore;
import common.AppUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.recharge.AccountFragment;
import app.recharge.HomeFragment;
import app.recharge.OrdersFragment;
import app.recharge.SocialFragment;
import app.recharge.SupportFragment;
import util.RandomUtil;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.FPLDetail.FPLDetail;
import com.ws.areon.Model.GenerateReferralCode.GenerateReferralCodeResponse;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.More.HelpActivity;
import com.ws.areon.Screen.Recharge.ContactListActivity;

import database.AreonDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both bottom-bar selections and server replies. The activity is passed to every
 * ServiceCallUtils call, and results come back through the handleResponse and handleStringResponse
 * overrides, keyed by the integer request code given when the call was made.
 */
public class DashBoardActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ErrorReportCallback {

    /**
     * Passed to AREONApp.trackScreen in onCreate as this screen's name.
     */
    public static final String TAG = DashBoardActivity.class.getSimpleName();
    /**
     * Assigned in initViews. onCreate and the 1015 reply both show or hide its social item from
     * the ShowSocialIcon value.
     */
    public BottomNavigationView bottomNav;
    /**
     * Created in initViews, which runs before onCreate's network check. openContactList also
     * depends on it being set.
     */
    public NetworkHelper networkHelper;
    /**
     * Set to true each time showPermissionRationale builds its dialog.
     */
    public boolean permissionDialogShown = false;
    /**
     * Registered while the field is initialised, so the registration happens during construction,
     * before the activity starts, as AndroidX requires. It is launched only from pickContact, with
     * an ACTION_PICK intent on the contacts table.
     */
    public ActivityResultLauncher<Intent> contactPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback() {
                // Turns the picked contact into one phone number. It reads the contact's id and
                // HAS_PHONE_NUMBER flag from the returned URI, then queries the phone table for
                // rows with that contact id. A cancelled pick, or a result with no data, does
                // nothing; any exception is only printed.
                public void handleResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        try {
                            Intent data = result.getData();
                            // An empty string means no number was found; it decides between
                            // opening the contact list and showing the toast below.
                            String phoneNumber = "";
                            if (data != null) {
                                Uri returnData = data.getData();

                                Cursor cursor = getContentResolver().query(returnData, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                                    // The contacts provider returns HAS_PHONE_NUMBER as text here,
                                    // so it is compared with the string "1". A contact with no
                                    // number skips the phone query and leaves phoneNumber empty.
                                    if (hasPhone.equals("1")) {
                                        // The selection is built by joining the contact id to the
                                        // column name, so it matches only phone rows belonging to
                                        // the picked contact.
                                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                                        // Each row overwrites phoneNumber, so a contact with three
                                        // numbers yields the third row's number.
                                        while (phones.moveToNext()) {
                                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        }
                                        phones.close();
                                    }
                                }
                                cursor.close();
                                // openContactList reads the first character of the number, so it
                                // is only called with a non-empty string.
                                if (!phoneNumber.equals("")) {
                                    openContactList(phoneNumber);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The callback is declared with a raw type, so the result arrives as Object and is
                // cast back to ActivityResult before handling.
                @Override
                public void onActivityResult(Object result) {
                    handleResult((ActivityResult) result);
                }
            });

    /**
     * Decides whether the local country cache must be downloaded again. The cache counts as
     * complete only when it is non-empty and its size equals prefix_TotalCountryCount, which
     * savePrefixes stores. For example, 230 cached rows against a stored count of 230 skips the
     * download; 229 rows, or 230 rows against 231, sends GetCountries. Once the 1009 reply is
     * handled, it requests the referral code and the settings itself.
     */
    private void loadCountries() {
        // An empty cache is never complete (before GetAllPrefix the stored count is 0 too)
        if (AreonDbHelper.getCountries() != null && AreonDbHelper.getCountries().size() > 0 && AreonDbHelper.getCountries().size() == PrefsManager.getInstance(getSelf()).getInt("prefix_TotalCountryCount")) {
            // The flag is set by savePrefixes, so once the settings have been stored the
            // GetAllPrefix call is not repeated from here.
            if (!FPLDetail.isFPLEnable()) {
                Logger.logError("Call FPL ");
                requestPrefixes();
            }
        } else {
            HashMap<String, Object> requestMap = new HashMap<>();
            // The call sends an empty body with no auth header and no crypto key, under request
            // code 1009. The reply is still decrypted with the "_GetCountries" suffix in
            // handleResponse.
            new ServiceCallUtils(getSelf(), "IRecharge/GetCountries", requestMap, ResponseResult.class, "POST_NO_HEADER", getSelf(), false, 1009, "");
        }
    }

    /**
     * Returns its argument unchanged. Inner classes use it to pass the enclosing activity along as
     * a context.
     */
    public static DashBoardActivity getActivityInstance(DashBoardActivity activity) {
        return activity;
    }

    /**
     * Shows a non-cancelable confirmation, so only the two buttons close it. "Yes" ends the whole
     * process instead of just finishing this activity; "no" only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardActivity.this, R.style.AlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.exit_question));
        builder
                .setMessage(getResources().getString(R.string.exit_msg))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The task is first sent to the background, then the process is
                                // killed, with System.exit as a further step in the same handler.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Must run after setContentView, because it looks up the navigation bar in the inflated
     * layout. It registers this activity as the listener that receives item selections.
     */
    private void initViews() {
        networkHelper = new NetworkHelper();
        bottomNav = findViewById(R.id.bnMenu);
        bottomNav.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Shows a non-cancelable dialog with a title, a message and an OK link, built from a custom
     * layout. It can be called from any context. When isNeedHelp is true, a help link and its
     * divider are shown, and tapping the link closes the dialog and opens HelpActivity from the
     * given context. Any exception while building the dialog is printed and recorded in
     * Crashlytics instead of being thrown.
     */
    public static void showMessageDialog(Context context, String title, String msg, boolean isNeedHelp) {
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
            // The transparent window background lets the custom layout's own shape show as the
            // dialog's outline.
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Assigns the flags field rather than adding to it, so FLAG_DIM_BEHIND becomes the
            // only window flag set on these attributes.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            TextView txtOk = dialog.findViewById(R.id.txtYes);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMsg = dialog.findViewById(R.id.txtMessage);
            txtTitle.setText(title);
            txtMsg.setText(msg);
            TextView txtNeedHelp = dialog.findViewById(R.id.txtNeedHelp);
            View view_divi = dialog.findViewById(R.id.view_divi);
            txtNeedHelp.setText(context.getResources().getString(R.string.txt_help));
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }

            });

            // The help link and its divider are shown or hidden together, so the layout never
            // shows a divider without a link.
            if (isNeedHelp) {
                txtNeedHelp.setVisibility(View.VISIBLE);
                view_divi.setVisibility(View.VISIBLE);
            } else {
                txtNeedHelp.setVisibility(View.GONE);
                view_divi.setVisibility(View.GONE);
            }

            // The help listener is attached even when the link is hidden; a hidden view cannot be
            // tapped, so the listener only acts when isNeedHelp was true.
            txtNeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent mainIntent = new Intent(context, HelpActivity.class);
                    context.startActivity(mainIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server for this user's referral code. It maps the SIM country ISO code to a country
     * name, then to the cached country row, and sends that row's country code as "countryid". The
     * local country cache must be filled first, so both callers check that the cache is non-empty
     * before calling. Any failure, including a lookup that finds no row, is recorded and printed,
     * and no request is sent.
     */
    public final void requestReferralCode() {
        try {
            String countryISO = AppUtils.getSimCountryCode(getSelf());
            String countryCode = AreonDbHelper.getCountryByName(AppUtils.getCountryNameByCode(getSelf(), countryISO)).getCountryCode();

            JSONObject param = new JSONObject();
            param.put("countryid", countryCode);
            Logger.logError("JSON Param: " + param.toString());
            // A new 10-character IV is made for each request and sent in clear next to the
            // ciphertext. The message is encrypted with this IV and the "_GenerateReferralCode"
            // suffix.
            String intIV = RandomUtil.randomString(10);
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("IV", intIV);
            requestMap.put("Message", ApiCrypto.encrypt(param.toString(), intIV, "_GenerateReferralCode"));
            Logger.logError("Encryption Param: " + requestMap.toString());
            // Request code 1049 and the same key suffix go with the call, and handleResponse uses
            // both to decrypt and store the referral fields.
            new ServiceCallUtils(getSelf(), "IRecharge/GenerateReferralCode", requestMap, ResponseResult.class, "POST_WITH_HEADER", getSelf(), false, 1049, "_GenerateReferralCode");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile of the saved user id under request code 1015. It is sent from the 1020
     * reply handler, and its own reply then starts loadCountries, so it sits in the middle of the
     * startup chain.
     */
    public final void requestUserInfo() {
        try {
            JSONObject param = new JSONObject();
            param.put("userid", AppUtils.fetchUserId(getSelf()));
            Logger.logError("JSON Param: " + param.toString());
            String intIV = RandomUtil.randomString(10);
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("IV", intIV);
            requestMap.put("Message", ApiCrypto.encrypt(param.toString(), intIV, "_GetUserInfo"));
            Logger.logError("Encryption Param: " + requestMap.toString());
            new ServiceCallUtils(getSelf(), "Account/GetUserInfo", requestMap, ResponseResult.class, "POST_WITH_HEADER", getSelf(), false, 1015, "_GetUserInfo");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the push token, app version and a set of device and network details, all encrypted
     * with the "_UpdateFCMToken" suffix. It is called from onCreate only when the device is online
     * and the user is logged in, and it starts the reply chain at request code 1020.
     */
    public final void updateFcmToken() {
        try {
            String fcmTokenNew = AppUtils.getDeviceKey(getApplicationContext());
            // The "imei" field is filled from AppUtils.getBlankString and sent as whatever that
            // returns.
            String imei = AppUtils.getBlankString(getSelf());

            JSONObject param = new JSONObject();
            param.put("fcmtoken", fcmTokenNew);
            param.put("imei", imei);
            param.put("VersionCode", AppUtils.getAppVersionCode(getSelf()));
            param.put("VersionName", String.valueOf(AppUtils.getAppVersionName(getSelf())));
            param.put("AppDeviceID", AppUtils.getDeviceId(getSelf()));

            param.put("device_name", AppUtils.getModel());
            param.put("device_os_version", AppUtils.getOsVersion());
            param.put("device_os_sdk_version", AppUtils.getSdkVersion());
            param.put("device_manufacturer", AppUtils.getManufacturer());
            param.put("device_brand_name", AppUtils.getBrand());
            param.put("device_board_name", AppUtils.getBoard());
            param.put("device_operator_name", AppUtils.getNetworkOperator(getSelf()));
            param.put("device_operator_type", AppUtils.getNetworkType(getSelf()));
            param.put("device_operator_country_iso", AppUtils.getSimCountryCode(getSelf()));

            Logger.logError("JSON ParamToken: " + param.toString());
            // Built the same way as the other encrypted calls: random IV, ciphertext under
            // "Message", and the endpoint suffix passed again so the reply can be decrypted.
            String intIV = RandomUtil.randomString(10);
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("IV", intIV);
            requestMap.put("Message", ApiCrypto.encrypt(param.toString(), intIV, "_UpdateFCMToken"));
            Logger.logError("Encryption Param: " + requestMap.toString());
            new ServiceCallUtils(getSelf(), "IRecharge/UpdateFCMToken", requestMap, ResponseResult.class, "POST_WITH_HEADER", getSelf(), true, 1020, "_UpdateFCMToken");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the server-side settings under code 1034 with an empty body. It is called from
     * loadCountries and after the country download, and in both places only while FPLDetail is not
     * yet enabled.
     */
    public final void requestPrefixes() {
        HashMap<String, Object> requestMap = new HashMap<>();
        new ServiceCallUtils(getSelf(), "IRecharge/GetAllPrefix", requestMap, ResponseResult.class, "POST_WITH_HEADER", getSelf(), true, 1034, "");
    }

    /** Stores the GetAllPrefix settings (request 1034): the dashboard and the order summary both call it. */
    public static void savePrefixes(Context context, JSONObject objResult) throws JSONException {
        FPLDetail.setFPLEnable(true);
        PrefsManager.getInstance(context).putBoolean("prefixIsAndroidEnable", objResult.getBoolean("prefix_IsAndroidEnable"));
        PrefsManager.getInstance(context).putBoolean("prefixIsAppEnable", objResult.getBoolean("prefix_IsAppEnable"));
        PrefsManager.getInstance(context).putInt("prefixAndroidAppVersion", objResult.getInt("prefix_AndroidAppVersion"));
        PrefsManager.getInstance(context).putInt("prefixCompulsoryUpdate", objResult.getInt("prefix_CompulsoryUpdate"));
        PrefsManager.getInstance(context).putInt("prefixCompulsoryUpdateIn", objResult.getInt("prefix_CompulsoryUpdateIn"));
        PrefsManager.getInstance(context).putInt("prefixPayPalStatus", objResult.getInt("prefix_PayPalStatus"));
        PrefsManager.getInstance(context).putInt("prefixRazorPayStatus", objResult.getInt("prefix_RazorPayStatus"));
        PrefsManager.getInstance(context).putString("prefixRazorKeyLocal", objResult.getString("prefix_RazorKeyLocal"));
        PrefsManager.getInstance(context).putString("prefixRazorSecretLocal", objResult.getString("prefix_RazorSecretLocal"));
        PrefsManager.getInstance(context).putString("prefixRazorKeyLive", objResult.getString("prefix_RazorKeyLive"));
        PrefsManager.getInstance(context).putString("prefixRazorSecretLive", objResult.getString("prefix_RazorSecretLive"));
        PrefsManager.getInstance(context).putString("prefixLocalPaypalMerchantKey", objResult.getString("prefix_LocalPaypalMerchantKey"));
        PrefsManager.getInstance(context).putString("prefixLocalPaypalMerchantSecret", objResult.getString("prefix_LocalPaypalMerchantSecret"));
        PrefsManager.getInstance(context).putString("prefixLivePaypalMerchantKey", objResult.getString("prefix_LivePaypalMerchantKey"));
        PrefsManager.getInstance(context).putString("prefixLivePaypalMerchantSecret", objResult.getString("prefix_LivePaypalMerchantSecret"));

        // The server's gateway status keys are stored under ActiveStatus names, next to the
        // separate PayStatus values stored above.
        PrefsManager.getInstance(context).putInt("prefixPaypalActiveStatus", objResult.getInt("prefix_PaypalGatewayStatus"));
        PrefsManager.getInstance(context).putInt("prefixRazorpayActiveStatus", objResult.getInt("prefix_RazorpayGatewayStatus"));

        PrefsManager.getInstance(context).putInt("prefix_ccPGStatus", objResult.getInt("prefix_ccPGStatus"));
        PrefsManager.getInstance(context).putString("prefix_ccAccessCode_Local", objResult.getString("prefix_ccAccessCode_Local"));
        PrefsManager.getInstance(context).putString("prefix_ccWorkingKey_Local", objResult.getString("prefix_ccWorkingKey_Local"));
        PrefsManager.getInstance(context).putString("prefix_ccAccessCode_Live", objResult.getString("prefix_ccAccessCode_Live"));
        PrefsManager.getInstance(context).putString("prefix_ccWorkingKey_Live", objResult.getString("prefix_ccWorkingKey_Live"));

        PrefsManager.getInstance(context).putString("prefix_ccMerchKey", objResult.getString("prefix_ccMerchKey"));
        PrefsManager.getInstance(context).putString("prefix_ccLiveURL", objResult.getString("prefix_ccLiveURL"));
        PrefsManager.getInstance(context).putString("prefix_ccLocalURL", objResult.getString("prefix_ccLocalURL"));
        PrefsManager.getInstance(context).putString("prefix_PG4ButtonText", objResult.getString("prefix_PG4ButtonText"));
        PrefsManager.getInstance(context).putString("prefix_PG4ShortDesc", objResult.getString("prefix_PG4ShortDesc"));
        // This entry is reset to an empty string on every save, not read from the response.
        PrefsManager.getInstance(context).putString("prefix_ccChargeNew", "");
        PrefsManager.getInstance(context).putString("prefix_CurrencyRate", objResult.getString("prefix_CurrencyRate"));
        PrefsManager.getInstance(context).putString("prefixAreonCharge", objResult.getString("prefix_AreonCharge"));
        PrefsManager.getInstance(context).putString("prefixPayPalCharge", objResult.getString("prefix_PayPalCharge"));
        PrefsManager.getInstance(context).putString("prefixStripeCharge", objResult.getString("prefix_StripeCharge"));

        PrefsManager.getInstance(context).putString("prefix_PG5ButtonText", objResult.getString("prefix_PG5ButtonText"));
        PrefsManager.getInstance(context).putString("prefix_PG5ShortDesc", objResult.getString("prefix_PG5ShortDesc"));

        PrefsManager.getInstance(context).putInt("prefixStripePayStatus", objResult.getInt("prefix_StripePayStatus"));
        PrefsManager.getInstance(context).putInt("prefixStripeActiveStatus", objResult.getInt("prefix_StripeGatewayStatus"));
        PrefsManager.getInstance(context).putString("prefixStripeSecretLocal", objResult.getString("prefix_StripeSecretLocal"));
        PrefsManager.getInstance(context).putString("prefixStripePublishLocal", objResult.getString("prefix_StripePublishLocal"));
        PrefsManager.getInstance(context).putString("prefixStripeSecretLive", objResult.getString("prefix_StripeSecretLive"));
        PrefsManager.getInstance(context).putString("prefixStripePublishLive", objResult.getString("prefix_StripePublishLive"));

        // Decimal limits are stored as text through String.valueOf(double), so a server value of
        // 50 is saved as "50.0".
        PrefsManager.getInstance(context).putString("prefixNewUserRechargeLimit", String.valueOf(objResult.getDouble("prefix_NewUserRechargeLimit")));
        PrefsManager.getInstance(context).putString("prefixNewUserLimitMessage", objResult.getString("prefix_NewUserLimitMessage"));
        PrefsManager.getInstance(context).putString("prefixMaxRechargeAmount", String.valueOf(objResult.getDouble("prefix_MaxRechargeAmount")));
        PrefsManager.getInstance(context).putInt("prefixIsNewUser", objResult.getInt("prefix_IsNewUser"));

        PrefsManager.getInstance(context).putString("prefixRazorPayButtonText", objResult.getString("prefix_RazorPayButtonText"));
        PrefsManager.getInstance(context).putString("prefixPaypalButtonText", objResult.getString("prefix_PaypalButtonText"));
        PrefsManager.getInstance(context).putString("prefixStripeButtonText", objResult.getString("prefix_StripeButtonText"));
        // The PG4 and PG5 button texts and short descriptions are stored twice, here and earlier
        // under the prefix_ spelling, so readers of either key get the same value.
        PrefsManager.getInstance(context).putString("prefixPG4ButtonText", objResult.getString("prefix_PG4ButtonText"));
        PrefsManager.getInstance(context).putString("prefixPG5ButtonText", objResult.getString("prefix_PG5ButtonText"));
        PrefsManager.getInstance(context).putString("prefixPG6ButtonText", objResult.getString("prefix_PG6ButtonText"));
        PrefsManager.getInstance(context).putString("prefixPG7ButtonText", objResult.getString("prefix_PG7ButtonText"));
        PrefsManager.getInstance(context).putString("prefixPG8ButtonText", objResult.getString("prefix_PG8ButtonText"));

        PrefsManager.getInstance(context).putString("prefixRazorPayShortDesc", objResult.getString("prefix_RazorPayShortDesc"));
        PrefsManager.getInstance(context).putString("prefixPaypalShortDesc", objResult.getString("prefix_PaypalShortDesc"));
        PrefsManager.getInstance(context).putString("prefixStripeShortDesc", objResult.getString("prefix_StripeShortDesc"));
        PrefsManager.getInstance(context).putString("prefixPG4ShortDesc", objResult.getString("prefix_PG4ShortDesc"));
        PrefsManager.getInstance(context).putString("prefixPG5ShortDesc", objResult.getString("prefix_PG5ShortDesc"));
        PrefsManager.getInstance(context).putString("prefixPG6ShortDesc", objResult.getString("prefix_PG6ShortDesc"));
        PrefsManager.getInstance(context).putString("prefixPG7ShortDesc", objResult.getString("prefix_PG7ShortDesc"));
        PrefsManager.getInstance(context).putString("prefixPG8ShortDesc", objResult.getString("prefix_PG8ShortDesc"));

        PrefsManager.getInstance(context).putInt("prefixRazorPayButtonSeq", objResult.getInt("prefix_RazorPayButtonSeq"));
        PrefsManager.getInstance(context).putInt("prefixPaypalButtonSeq", objResult.getInt("prefix_PaypalButtonSeq"));
        PrefsManager.getInstance(context).putInt("prefixStripeButtonSeq", objResult.getInt("prefix_StripeButtonSeq"));

        // Key values are stored in plain preferences, exactly as returned in the decrypted reply.
        PrefsManager.getInstance(context).putString("prefixGoogleAPIkey", objResult.getString("prefix_GoogleAPIkey"));
        PrefsManager.getInstance(context).putString("prefixGoogleSecretKey", objResult.getString("prefix_GoogleSecretKey"));

        PrefsManager.getInstance(context).putString("prefixUpdateMSG", objResult.getString("prefix_UpdateMSG"));
        PrefsManager.getInstance(context).putString("prefixServiceTitle", objResult.getString("prefix_ServiceTitle"));
        PrefsManager.getInstance(context).putString("prefixServiceDescription", objResult.getString("prefix_ServiceDescription"));
        PrefsManager.getInstance(context).putString("prefixChannleTitle", objResult.getString("prefix_ChannleTitle"));
        PrefsManager.getInstance(context).putString("prefixChannleDescription", objResult.getString("prefix_ChannleDescription"));
        PrefsManager.getInstance(context).putString("prefixRatingMessage", objResult.getString("prefix_RatingMessage"));
        PrefsManager.getInstance(context).putInt("prefixIsSendSMS", objResult.getInt("prefix_IsSendSMS"));
        PrefsManager.getInstance(context).putString("prefixLoaderURL", objResult.getString("prefix_LoaderURL"));
        PrefsManager.getInstance(context).putInt("prefixShowLoader", objResult.getInt("prefix_ShowLoader"));
        // Read from prefix_YoutubeKey on the server side but saved under a different local key
        // name.
        PrefsManager.getInstance(context).putString("prefixYoutubeAPIKey", objResult.getString("prefix_YoutubeKey"));

        PrefsManager.getInstance(context).putString("prefix_FBPageLink", objResult.getString("prefix_FBPageLink"));
        PrefsManager.getInstance(context).putString("prefix_FBPageID", objResult.getString("prefix_FBPageID"));
        PrefsManager.getInstance(context).putString("prefix_WhatsAppNumber", objResult.getString("prefix_WhatsAppNumber"));
        // loadCountries compares this count with the size of the country cache to decide whether
        // to download the list again.
        PrefsManager.getInstance(context).putInt("prefix_TotalCountryCount", objResult.getInt("prefix_TotalCountryCount"));
    }

    /**
     * Returns this activity. It is used as both the context and the callback target in every
     * service call and dialog.
     */
    public final DashBoardActivity getSelf() {
        return this;
    }

    /**
     * Set by checkContactPermission to true and by checkNotificationPermission to false. Both ask
     * with request code 7, and onRequestPermissionsResult does not look at the code, so this flag
     * alone decides which rationale text is shown.
     */
    public boolean isContactPermission = false;

    /**
     * Shows a non-cancelable dialog explaining the permission that was last asked for. Its only
     * button opens this app's system settings page, so the dialog can only be left through that
     * button.
     */
    public void showPermissionRationale() {
        permissionDialogShown = true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        String permissionDescription = "";
        if (isContactPermission) {
            permissionDescription = "We need contact permission to pick contact number from your contact book, Please allow us to use this permission.";
        } else {
            permissionDescription = "We need notification permission to show notification, Please allow us to use this permission.";
        }
        builder.setTitle("Permission Required");
        builder.setMessage(permissionDescription);
        builder.setPositiveButton("Let Me Check", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is taken from this activity and goes into a "package:" URI,
                // which the app-details settings screen requires.
                i.setData(Uri.fromParts("package", DashBoardActivity.getActivityInstance(DashBoardActivity.this).getPackageName(), null));
                startActivity(i);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Shows the rationale once if any requested permission was denied, stopping at the first
     * denial. An empty results array, as when the request was interrupted, shows nothing.
     * Exceptions are only printed.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        try {
            for (int permisson : grantResults) {
                if (permisson == PackageManager.PERMISSION_DENIED) {
                    showPermissionRationale();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in the fragment container with the given fragment and commits it
     * without adding to the back stack. A null fragment returns false, which
     * onNavigationItemSelected passes back to the navigation bar.
     */
    public final boolean showFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();

            return true;
        }

        return false;
    }

    /**
     * Opens the contact picker only if READ_CONTACTS is already granted. Otherwise
     * checkContactPermission has just shown the system request, and the user must trigger the pick
     * again after granting it.
     */
    public void pickContact() {
        if (checkContactPermission()) {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            contactPickerLauncher.launch(pickContactIntent);
        }
    }

    /**
     * Each of the five menu ids creates a new fragment instance on every tap, so a fragment's
     * state does not survive switching tabs through this path.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;

        switch (item.getItemId()) {

            case R.id.ic_action_account:

                fragment = new AccountFragment();

                break;

            case R.id.ic_action_history:

                fragment = new OrdersFragment();
                break;

            case R.id.ic_action_home:

                fragment = new HomeFragment();
                break;

            case R.id.ic_action_help:

                fragment = new SupportFragment();
                break;

            case R.id.ic_social:

                fragment = new SocialFragment();
                break;
        }

        // For an id outside the switch the fragment stays null and false is returned, so the
        // bottom bar does not mark that item as selected.
        return showFragment(fragment);
    }

    /**
     * Returns true only when READ_CONTACTS is already granted, or on versions before Android 6
     * where the permission is granted at install time. If it is missing, the system request is
     * started with code 7 and false is returned right away, before the user answers.
     */
    public boolean checkContactPermission() {
        isContactPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            try {
                if (getSelf().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permissionsNeeded.size() > 0) {
                // Copies the list into the array that requestPermissions requires. With a single
                // candidate permission, the array holds at most one entry.
                String[] strings = new String[permissionsNeeded.size()];
                for (int i = 0; i < permissionsNeeded.size(); i++) {
                    strings[i] = permissionsNeeded.get(i);
                }
                requestPermissions(strings, 7);
            }
            return permissionsNeeded.size() == 0;
        } else
            return true;
    }

    /**
     * Works like the contact check, but for POST_NOTIFICATIONS. Below Android 13 nothing is added
     * to the list, so the method returns true without asking.
     */
    public boolean checkNotificationPermission() {
        isContactPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (getSelf().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permissionsNeeded.size() > 0) {
                String[] strings = new String[permissionsNeeded.size()];
                for (int i = 0; i < permissionsNeeded.size(); i++) {
                    strings[i] = permissionsNeeded.get(i);
                }
                requestPermissions(strings, 7);
            }
            return permissionsNeeded.size() == 0;
        } else
            return true;
    }

    /**
     * Turns a raw contact number into either a validated national number with its country, or the
     * unvalidated digits, and opens ContactListActivity with the matching extras. For example,
     * "00919876543210" loses its leading zeros and is parsed as "+919876543210". If that is valid,
     * the extras carry "9876543210" and the cached country for dial code 91; if not, they carry
     * "919876543210" with isValidNumber false.
     */
    public void openContactList(String receivedNumber) {
        String receivedNumberWithCC = "";
        String firstString = String.valueOf(receivedNumber.charAt(0));
        // Only one leading "+" is removed, so the number is later re-prefixed with a single "+"
        // before parsing.
        if (firstString != null && firstString.equalsIgnoreCase("+")) {
            receivedNumberWithCC = receivedNumber.substring(1);
        } else {
            receivedNumberWithCC = receivedNumber;
        }
        String nationalNumber = "";

        try {
            if (networkHelper.isNetworkAvailable(getSelf())) {
                // Removes leading zeros but keeps a lone zero: "0044" becomes "44", while "000"
                // becomes "0" because the lookahead refuses to consume the final character.
                receivedNumberWithCC = receivedNumberWithCC.replaceFirst("^0+(?!$)", "");
                String numberWithPlus = "+" + receivedNumberWithCC;
                com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                // With an empty default region the parser needs the international form, which is
                // why "+" was added. A string it cannot parse throws and falls into the catch
                // below.
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(numberWithPlus, "");
                // Validity is checked against the region that libphonenumber links to the parsed
                // country code, not against the SIM or cached country.
                boolean isValid = phoneNumberUtil.isValidNumberForRegion(phoneNumber, phoneNumberUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode()));
                if (isValid) {
                    nationalNumber = String.valueOf(phoneNumber.getNationalNumber());
                    // The country is found in the local cache by the parsed dial code and passed
                    // under ApiCrypto.countryDataKey.
                    CountryListResponse countryListResponse = AreonDbHelper.getCountryByDialCode(String.valueOf(phoneNumber.getCountryCode()));
                    Intent mainIntent = new Intent(getSelf(), ContactListActivity.class);
                    mainIntent.putExtra("isPhoneBook", true);
                    mainIntent.putExtra("numberData", nationalNumber);
                    mainIntent.putExtra("isValidNumber", true);
                    mainIntent.putExtra(ApiCrypto.countryDataKey, countryListResponse);
                    getSelf().startActivity(mainIntent);
                    getSelf().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    return;
                } else {
                    Intent mainIntent = new Intent(getSelf(), ContactListActivity.class);
                    mainIntent.putExtra("isPhoneBook", true);
                    mainIntent.putExtra("numberData", receivedNumberWithCC);
                    mainIntent.putExtra("isValidNumber", false);
                    getSelf().startActivity(mainIntent);
                    getSelf().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    return;
                }
            } else {
                networkHelper.buildNoInternetDialog(getSelf());
            }
        } catch (Exception e) {
            receivedNumberWithCC = receivedNumberWithCC.replaceFirst("^0+(?!$)", "");
            Intent mainIntent = new Intent(getSelf(), ContactListActivity.class);
            mainIntent.putExtra("isPhoneBook", true);
            mainIntent.putExtra("numberData", receivedNumberWithCC);
            mainIntent.putExtra("isValidNumber", false);
            getSelf().startActivity(mainIntent);
            getSelf().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return;
        }
    }

    /**
     * Routes each reply by request code. A ResponseResult whose code is 0 is decrypted with the
     * same key suffix used when sending, parsed and stored. Other codes show the server message
     * and send an error report. Several branches then start the next call in the startup chain.
     */
    @Override
    public void handleResponse(Object result, int requestCode, int httpResponseCode, String endPoint, String requestData, String cryptoKey) {
        switch (requestCode) {
            // Saves the downloaded country list, then continues the chain whether or not the
            // download worked.
            case 1009:
                if (result instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) result;
                    if (response.getCode() == 0) {
                        try {
                            String strResult = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_GetCountries");
                            Logger.logError("Country List :" + strResult);
                            final JSONArray jArray = new JSONArray(strResult);
                            // Parsing and saving each country runs in a Runnable given to
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        try {
                                            // Each array element is mapped with Gson and saved on
                                            // its own, so an element that fails with a
                                            // JSONException is skipped without stopping the rest.
                                            CountryListResponse country = new Gson().fromJson(jArray.getJSONObject(i).toString(), CountryListResponse.class);
                                            AreonDbHelper.saveCountry(country);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            String strMsg = getResources().getString(R.string.message);
                            AppUtils.showMessageDialog(getSelf(), strMsg, true);
                            ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, getSelf());
                        }
                    } else {
                        AppUtils.showMessageDialog(getSelf(), response.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, response.getMessage(), cryptoKey, getSelf());
                    }
                }

                // Both follow-up calls sit outside the result check: the referral code is
                // requested if the cache holds any country, and the settings are requested unless
                // they have already been stored.
                if (AreonDbHelper.getCountries().size() > 0) {
                    requestReferralCode();
                }
                if (!FPLDetail.isFPLEnable()) {
                    Logger.logError("Call FPL ");
                    requestPrefixes();
                }
                break;
            // Stores the settings, then applies the update and availability rules. When
            // prefixCompulsoryUpdateIn is 1 or 3 and AppUtils reports an update, the force-update
            // screen replaces this task. For any other value, a disabled app shows the channel
            // dialog; otherwise a disabled Android build shows the service dialog.
            case 1034:
                if (result instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) result;
                    if (response.getCode() == 0) {
                        try {
                            String strResultD = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_GetAllPrefix");
                            // The decrypted payload holds gateway secrets, so only its arrival is logged
                            Logger.logError("FPL ResultD received");
                            JSONObject objResult = new JSONObject(strResultD);
                            savePrefixes(getSelf(), objResult);
                            if (FPLDetail.isFPLEnable()) {
                                if (PrefsManager.getInstance(getSelf()).getInt("prefixCompulsoryUpdateIn") == 1 || PrefsManager.getInstance(getSelf()).getInt("prefixCompulsoryUpdateIn") == 3) {
                                    if (AppUtils.isUpdateAvailable(getSelf())) {
                                        Intent mainIntent = new Intent(getSelf(), ForceUpdateActivity.class);
                                        // NEW_TASK together with CLEAR_TASK makes
                                        // ForceUpdateActivity the only activity left, so Back
                                        // cannot return to the dashboard.
                                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(mainIntent);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    }
                                } else {
                                    // The app-wide flag is checked first, so when both flags are
                                    // off only the channel error dialog appears.
                                    if (!PrefsManager.getInstance(getSelf()).getBoolean("prefixIsAppEnable")) {
                                        AppUtils.showChannelErrorDialog(getSelf());
                                    } else if (!PrefsManager.getInstance(getSelf()).getBoolean("prefixIsAndroidEnable")) {
                                        //Call Android Enable
                                        AppUtils.showServiceErrorDialog(getSelf());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            String strMsg = getResources().getString(R.string.message);
                            AppUtils.showMessageDialog(getSelf(), strMsg, true);
                            ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, getSelf());
                        }
                    } else if (response.getCode() == 1) {
                        AppUtils.showTitledDialog(getSelf(), "Areon", response.getDisplayMessage());
                    } else {
                        AppUtils.showMessageDialog(getSelf(), response.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, response.getDisplayMessage(), cryptoKey, getSelf());
                    }
                }
                break;
            // Stores the referral code, the show flag and four text lines, then shows or hides the
            // refer-and-earn section on the home screen.
            case 1049:
                if (result instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) result;
                    if (response.getCode() == 0) {
                        try {

                            String strData = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_GenerateReferralCode");

                            final GenerateReferralCodeResponse referralCodeResponse = new Gson().fromJson(strData, GenerateReferralCodeResponse.class);
                            Logger.logError("referralCode Result: " + referralCodeResponse.getReferralCode());

                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.REFERRAL_CODE, referralCodeResponse.getReferralCode());
                            PrefsManager.getInstance(getSelf()).putInt(ApiCrypto.showReferralKey, referralCodeResponse.getShowReferral());
                            PrefsManager.getInstance(getSelf()).putString("prefix_ReferralText1", referralCodeResponse.getReferralText1());
                            PrefsManager.getInstance(getSelf()).putString("prefix_ReferralText2", referralCodeResponse.getReferralText2());
                            PrefsManager.getInstance(getSelf()).putString("prefix_ReferralText3", referralCodeResponse.getReferralText3());
                            PrefsManager.getInstance(getSelf()).putString("prefix_ReferralText4", referralCodeResponse.getReferralText4());
                            // Reads back the value just stored, so the section is visible only
                            // when the server's showReferral is 1.
                            if (PrefsManager.getInstance(getSelf()).getInt(ApiCrypto.showReferralKey) == 1) {
                                // referEarnLayout is a static field of HomeFragment. Any exception
                                // while setting its visibility goes to the catch below, which
                                // shows the generic message.
                                HomeFragment.referEarnLayout.setVisibility(View.VISIBLE);
                            } else {
                                HomeFragment.referEarnLayout.setVisibility(View.GONE);
                            }

                            // Successful replies are also passed to ErrorReporter.sendErrorReport,
                            // together with the raw result.
                            ErrorReporter.sendErrorReport(getSelf(), httpResponseCode, result, requestCode, endPoint, requestData, response.toString(), cryptoKey, getSelf());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            String strMsg = getResources().getString(R.string.message);
                            AppUtils.showMessageDialog(getSelf(), strMsg, true);
                            ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, getSelf());
                        }
                    } else {
                        AppUtils.showMessageDialog(getSelf(), response.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, response.getMessage(), cryptoKey, getSelf());
                    }
                }
                break;

            // The token-update reply carries the user profile. It is saved as a whole through
            // JsonStore and as separate preference entries. When isMsg is 1, the server's message
            // is shown with a help link.
            case 1020:
                if (result instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) result;
                    if (response.getCode() == 0) {
                        try {

                            String strData = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_UpdateFCMToken");
                            Logger.logError("User Profile Result: " + strData);
                            final JSONObject jObj = new JSONObject(strData);
                            final GetUserProfileResponse profileDetail = new Gson().fromJson(jObj.toString(), GetUserProfileResponse.class);
                            new JsonStore(getSelf()).saveObject(ApiCrypto.userProfileKey, profileDetail);

                            if (profileDetail.getIsMsg() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DashBoardActivity.showMessageDialog(DashBoardActivity.getActivityInstance(DashBoardActivity.this), profileDetail.getUwmTitle(), profileDetail.getUwmDescription(), true);
                                    }
                                });
                            }

                            String strFName = profileDetail.getUpFirstName();
                            String strLName = profileDetail.getUpLastName();
                            String email = profileDetail.getUpEmailid();
                            // Joins first and last name with one space. A null part becomes the
                            // text "null" through string concatenation.
                            String fullName = strFName + " " + strLName;
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.emailIdKey, email);
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.fullNameKey, fullName);
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingAddressKey, profileDetail.getBilling_address());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingCityKey, profileDetail.getBilling_city());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingCountryKey, profileDetail.getBilling_country());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingStateKey, profileDetail.getBilling_state());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingTelKey, profileDetail.getBilling_tel());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingZipKey, profileDetail.getBbilling_zip());

                            ErrorReporter.sendErrorReport(getSelf(), httpResponseCode, result, requestCode, endPoint, requestData, response.toString(), cryptoKey, getSelf());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            String strMsg = getResources().getString(R.string.message);
                            AppUtils.showMessageDialog(getSelf(), strMsg, true);
                            ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, getSelf());
                        }
                    } else {
                        AppUtils.showMessageDialog(getSelf(), response.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, response.getDisplayMessage(), cryptoKey, getSelf());
                    }

                    // Runs after both success and failure, as long as the result was a
                    // ResponseResult, so the user-info call follows every token update.
                    requestUserInfo();
                }
                break;
            // Same profile handling as the 1020 reply, plus the two icon flags. The ShowSocialIcon
            // value shows or hides the social tab right away.
            case 1015:
                if (result instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) result;
                    if (response.getCode() == 0) {
                        try {
                            String strData = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_GetUserInfo");
                            Logger.logError("User Profile Result: " + strData);
                            final JSONObject jObj = new JSONObject(strData);
                            final GetUserProfileResponse profileDetail = new Gson().fromJson(jObj.toString(), GetUserProfileResponse.class);
                            new JsonStore(getSelf()).saveObject(ApiCrypto.userProfileKey, profileDetail);

                            if (profileDetail.getIsMsg() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DashBoardActivity.showMessageDialog(DashBoardActivity.getActivityInstance(DashBoardActivity.this), profileDetail.getUwmTitle(), profileDetail.getUwmDescription(), true);
                                    }
                                });
                            }

                            String strFName = profileDetail.getUpFirstName();
                            String strLName = profileDetail.getUpLastName();
                            String email = profileDetail.getUpEmailid();
                            String fullName = strFName + " " + strLName;
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.emailIdKey, email);
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.fullNameKey, fullName);
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingAddressKey, profileDetail.getBilling_address());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingCityKey, profileDetail.getBilling_city());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingCountryKey, profileDetail.getBilling_country());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingStateKey, profileDetail.getBilling_state());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingTelKey, profileDetail.getBilling_tel());
                            PrefsManager.getInstance(getSelf()).putString(ApiCrypto.billingZipKey, profileDetail.getBbilling_zip());
                            // getInt throws when either flag is missing. The profile and
                            // preferences written above stay saved, but the catch shows the
                            // generic message.
                            PrefsManager.getInstance(getSelf()).putInt(ApiCrypto.ShowSocialIcon, jObj.getInt("ShowSocialIcon"));
                            PrefsManager.getInstance(getSelf()).putInt(ApiCrypto.ShowWhatsappIcon, jObj.getInt("ShowWhatsappIcon"));
                            if (jObj.getInt("ShowSocialIcon") == 1) {
                                bottomNav.getMenu().findItem(R.id.ic_social).setVisible(true);
                            } else {
                                bottomNav.getMenu().findItem(R.id.ic_social).setVisible(false);
                            }
                            ErrorReporter.sendErrorReport(getSelf(), httpResponseCode, result, requestCode, endPoint, requestData, response.toString(), cryptoKey, getSelf());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            String strMsg = getResources().getString(R.string.message);
                            AppUtils.showMessageDialog(getSelf(), strMsg, true);
                            ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, getSelf());
                        }
                    } else {
                        AppUtils.showMessageDialog(getSelf(), response.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, response.toString(), requestCode, endPoint, requestData, response.getMessage(), cryptoKey, getSelf());
                    }
                }
                // Outside the result check, so the country and settings stage starts after every
                // user-info reply, whatever its outcome.
                loadCountries();
                break;
        }
    }

    /**
     * Handles transport or server errors delivered as text for any request code. It logs the
     * message, shows it and reports it. Because no next call is made here, a failure at any step
     * ends the startup chain.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int requestCode, int httpResponseCode, String endPoint, String requestData, String cryptoKey) {
        Logger.logError("Error : Response code :" + httpResponseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(getSelf(), strErrorMessage, true);
        ErrorReporter.sendErrorReportText(getSelf(), httpResponseCode, strErrorMessage, requestCode, endPoint, requestData, strErrorMessage, cryptoKey, getSelf());
    }

    /**
     * Overrides Back without calling super, so Back never finishes the activity directly; it only
     * opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();

    }


    /**
     * The steps run in a set order. Edge-to-edge is enabled before super.onCreate, and the layout
     * is inflated before initViews looks up its views. The strict-mode policy is relaxed before
     * any server call. The startup chain begins only when the device is online and the login flag
     * is set. The home tab is then shown, and notification permission is requested last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge handling is applied only on Android 15 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            androidx.activity.EdgeToEdge.enable(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pad the root view by the system bar insets, leaving the bottom edge free
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (view, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                // Only the top, left and right edges get the system bar padding; the bottom
                // padding is set to 0.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        // Keeps the screen on for as long as this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AREONApp.trackScreen(getSelf(), TAG);
        initViews();

        // permitAll turns off every StrictMode thread check on the main thread, so disk or network
        // work there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AppUtils.isReady = true;

        // When offline, none of the calls below start and this method does not retry; the screen
        // runs on previously saved data.
        if (networkHelper.isNetworkAvailable(getSelf())) {

            // The referral call needs cached countries, so on a first run with an empty cache it
            // is made later from the 1009 reply.
            if (PrefsManager.getInstance(getSelf()).getBoolean(ApiCrypto.isLoginKey)) {
                if (AreonDbHelper.getCountries() != null && AreonDbHelper.getCountries().size() > 0) {
                    requestReferralCode();
                }
                updateFcmToken();
            }

        }

        // Uses the value saved by the last 1015 reply, so the social tab's visibility matches the
        // previous session until new data arrives.
        if (PrefsManager.getInstance(getSelf()).getInt(ApiCrypto.ShowSocialIcon) == 1) {
            bottomNav.getMenu().findItem(R.id.ic_social).setVisible(true);
        } else {
            bottomNav.getMenu().findItem(R.id.ic_social).setVisible(false);
        }

        // load first fragment
        showFragment(new HomeFragment());
        // If the request is denied, onRequestPermissionsResult shows the notification rationale,
        // because this call set isContactPermission to false.
        checkNotificationPermission();
    }
}
