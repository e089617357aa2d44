/*
 * Runs a help form where the user picks a subject type loaded from the server, picks a country
 * from a dialog, enters a subject, phone number and message, and sends them encrypted. onCreate
 * reads optional recharge, order-report or PayPal payloads from the intent, builds the views and
 * requests the subject list. handleResponse routes each server reply by its tag: 1026 fills the
 * subject spinner, 1027 confirms the submission and 1009 fills the country dialog. The country
 * dialog reports the chosen row through onCountrySelected, which sets the selectedCountry that
 * submitQuery later reads for the dial code. When payloads are present, their text is put in front
 * of the user's message.
 */
package com.ws.areon.Screen.More;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomButtonView;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.Help.HelpSubjectResponse;
import com.ws.areon.Model.PaymentGetway.PaypalNonceModel;
import com.ws.areon.Model.Recharge.RechargeParam;
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;

import database.AreonDbHelper;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import app.ui.adapter.CountryAdapter;
import app.ui.adapter.HelpSubjectAdapter;

import util.RandomUtil;

import listener.CountrySelectListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces because getSelf() is passed to ServiceCallUtils as the
 * response receiver and this activity is passed to CountryAdapter as the row-click listener.
 */
public class HelpActivity extends AppCompatActivity implements ErrorReportCallback, CountrySelectListener {
    public static final String TAG = "HelpActivity";

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView backButton, helpIcon;
    public EditText emailEditText, subjectEditText, queryEditText, countryEditText, phoneEditText;
    public CustomButtonView submitButton;
    /**
     * These start empty and are overwritten by validateForm from the inputs. Until then,
     * subjectType holds whatever title the spinner listener last stored.
     */
    public String subjectType = "", email = "", subject = "", message = "", countryName = "", phoneNumber = "";
    public Spinner subjectSpinner;
    /**
     * Raw list of HelpSubjectResponse, null until the 1026 reply arrives. When the list is filled,
     * entry 0 is the placeholder row with id "0".
     */
    public List subjectList;
    public HelpSubjectAdapter subjectAdapter;
    public NetworkHelper networkChecker;

    /**
     * Set in onCreate from separate intent extras, so more than one can be true. Each true flag
     * makes submitQuery put its payload text in front of the message.
     */
    public boolean fromRecharge = false;
    public boolean fromRechargeReport = false;
    public boolean fromPaypal = false;
    /**
     * Each payload is non-null only when its matching flag above is true.
     */
    public RechargeParam rechargeParam;
    public RechargeReportResponse rechargeReport;
    public PaypalNonceModel paypalNonce;


    //Country List Popup
    public Dialog countryDialog;
    public LayoutInflater layoutInflater;
    /**
     * Raw list of CountryListResponse, filled either from the local database or from the 1009
     * reply.
     */
    public List countryList;
    public CountryAdapter countryAdapter;
    /**
     * Set to this activity in initViews and handed to every CountryAdapter, so a row click ends in
     * onCountrySelected.
     */
    public CountrySelectListener countryClickListener;
    /**
     * Null until onCountrySelected runs. submitQuery reads its dial code.
     */
    public CountryListResponse selectedCountry;
    public CustomEditText searchEditText;
    public ImageView searchCancelImage;
    public RecyclerView countryRecyclerView;
    public LinearLayout skeletonLayout;
    public ShimmerLayout shimmerSkeleton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the form is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing is enabled only on API 35 and later. The inset listener pads the
        // top and sides by the system bars and leaves the bottom at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_help);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View layoutEdgeToEdge = findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(layoutEdgeToEdge, (v, insets) -> {
                final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        // This is a static call, so it replaces the process-wide default handler for every thread
        // that has no handler of its own, not only this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(), TAG);
        //Get Data From Intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(ApiCrypto.RECHARGE_DATA)) {
                fromRecharge = true;
                rechargeParam = (RechargeParam) getIntent().getSerializableExtra(ApiCrypto.RECHARGE_DATA);
            }
        }

        //Get Report Data From Intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(ApiCrypto.ORDER_DATA)) {
                fromRechargeReport = true;
                rechargeReport = (RechargeReportResponse) getIntent().getSerializableExtra(ApiCrypto.ORDER_DATA);
            }
        }

        //Get Paypal Data From Intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(ApiCrypto.paypal_nounce_data)) {
                fromPaypal = true;
                paypalNonce = (PaypalNonceModel) getIntent().getSerializableExtra(ApiCrypto.paypal_nounce_data);
            }
        }

        initViews();
        setClickListeners();

        //If User Login use the stored Email Address else Use EditText
        if (PrefsManager.getInstance(getSelf()).getBoolean(ApiCrypto.isLoginKey)) {
            email = AppUtils.getUserEmail(getSelf());
            emailEditText.setText(email);
            emailEditText.setEnabled(false);
            emailEditText.setVisibility(View.GONE);
        } else {
            emailEditText.setVisibility(View.VISIBLE);
        }

        // Subjects are requested only if the network is up at creation. Otherwise subjectList
        // stays null and the spinner gets no adapter, so validateForm sees no selected item, uses
        // "0" and blocks submission.
        if (networkChecker.isNetworkAvailable(getSelf())) {
            fetchHelpSubjects();
        } else {
            networkChecker.buildNoInternetDialog(getSelf());
        }
    }

    private void setClickListeners() {
        //Back Listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Send Query Listener
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before validation, so an offline user sees the
                // no-internet dialog and none of the form errors.
                if (networkChecker.isNetworkAvailable(getSelf())) {
                    if (validateForm()) {
                        submitQuery();
                    }
                } else {
                    networkChecker.buildNoInternetDialog(getSelf());
                }
            }
        });

        //Select Country List Listener
        countryEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends an empty parameter map. Tag 1026 is what handleResponse switches on to decrypt the
     * reply and build the subject list.
     */
    public final void fetchHelpSubjects() {
        final HashMap<String, String> mapData = new HashMap<>();
        new ServiceCallUtils(getSelf(), "IRecharge/HelpMaster", mapData, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1026, "");
    }

    private void initViews() {
        networkChecker = new NetworkHelper();
        countryClickListener = this;

        //Init Top Bar
        toolbar = findViewById(R.id.toolbarMain);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("");
        helpIcon.setVisibility(View.GONE);

        emailEditText = findViewById(R.id.edtEmail);
        subjectEditText = findViewById(R.id.edtSubject);
        queryEditText = findViewById(R.id.edtQuery);
        submitButton = findViewById(R.id.btnSubmit);
        subjectSpinner = findViewById(R.id.spSubjectList);
        countryEditText = findViewById(R.id.edtCountryList);
        phoneEditText = findViewById(R.id.edtPhoneNumber);

        // The field cannot take focus but stays clickable, so a tap opens the country dialog
        // instead of the keyboard, and its text only changes through onCountrySelected.
        countryEditText.setFocusable(false);
        countryEditText.setClickable(true);
    }

    public final void setupSubjectSpinner() {
        // An empty server array leaves subjectList empty. In that case no adapter is set and the
        // spinner stays blank.
        if (subjectList.size() > 0) {
            subjectAdapter = new HelpSubjectAdapter(getSelf(), subjectList);
            subjectSpinner.setAdapter(subjectAdapter);
            // Position 0 is the placeholder row, so the form starts with no real subject chosen.
            subjectSpinner.setSelection(0);
            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    HelpSubjectResponse subjectItem = (HelpSubjectResponse) subjectList.get(pos);
                    subjectType = subjectItem.getHelpTitle();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Reads every input into the fields, then checks them in a fixed order: subject type, subject,
     * email (only when not logged in), country, phone presence, phone length, message. The first
     * failure shows its own dialog and returns false, so only one error appears at a time.
     */
    private boolean validateForm() {
        email = emailEditText.getText().toString().trim();
        subject = subjectEditText.getText().toString().trim();
        message = queryEditText.getText().toString().trim();
        countryName = countryEditText.getText().toString().trim();
        phoneNumber = phoneEditText.getText().toString().trim();

        HelpSubjectResponse subjectItem = (HelpSubjectResponse) subjectSpinner.getSelectedItem();
        // The id of the chosen row is what gets sent, and it replaces the title that the spinner
        // listener stored in subjectType. With no subjects loaded nothing is selected.
        subjectType = subjectItem != null ? subjectItem.getHelpId() : "0";

        // "0" is the id of the placeholder row that the subject-list response puts first, so this
        // rejects a form where no real subject was chosen, or none could be.
        if (subjectType.equalsIgnoreCase("0")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.select_subject_type), false);
            return false;
        }
        if (subject.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.subject_require), false);
            subjectEditText.requestFocus();
            return false;
        }
        if (!PrefsManager.getInstance(getSelf()).getBoolean(ApiCrypto.isLoginKey) && email.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.email_require_msg), false);
            emailEditText.requestFocus();
            return false;
        }
        if (!PrefsManager.getInstance(getSelf()).getBoolean(ApiCrypto.isLoginKey) && !AppUtils.isValidEmail(email)) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.email_not_valid_format_msg), false);
            emailEditText.requestFocus();
            return false;
        }

        if (countryName.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.country_require), false);
            return false;
        }
        if (phoneNumber.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.phone_require_msg), false);
            phoneEditText.requestFocus();
            return false;
        }
        // Checks the trimmed length in characters, 5 to 15 inclusive, with no digit check. For
        // example, "1234" is rejected, "12345" passes, and "+1 23" also counts as 5.
        if (phoneNumber.length() < 5 || phoneNumber.length() > 15) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.phone_number_not_valid_format_msg), false);
            phoneEditText.requestFocus();
            return false;
        }

        if (message.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.query_require), false);
            queryEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Builds the final message by putting any context payloads in front of the user's text. It
     * then packs the form as JSON, encrypts it under a fresh IV and posts it with tag 1027.
     */
    public final void submitQuery() {
        try {
            if (fromRecharge) {
                final JSONObject mapData = new JSONObject();
                // The country comes from the local table, looked up by the recharge's country id.
                // If there is no row, the exception is caught below, no request is sent and the
                // user is told.
                final CountryListResponse country = AreonDbHelper.getCountryByCode(rechargeParam.getCountryid());

                // These key names, spaces included, are sent as they stand inside the message
                // text.
                mapData.put("Mobile No", rechargeParam.getDestinationMsisdn());
                mapData.put("Country Name", country.getCountryName());
                mapData.put("Receiver Amount", rechargeParam.getProduct() + " " + rechargeParam.getDestinationCurrency());
                mapData.put("You_Pay", rechargeParam.getRechargeCharges() + " " + rechargeParam.getOriginatingCurrency());
                mapData.put("Operator", rechargeParam.getOperatorName());
                mapData.put("OrderId", rechargeParam.getOrderId());
                mapData.put("TransactionId", rechargeParam.getInitiatedid());

                // With the query "no credit", the message becomes the JSON object text, a newline,
                // then " User Query no credit".
                message = mapData.toString() + "\n" + " User Query " + message;
            }

            if (fromRechargeReport) {
                // The report's toString output is used as the prefix text.
                message = rechargeReport.toString() + "\n" + " User Query " + message;
            }

            if (fromPaypal) {
                // This prefix is applied last, so when several flags are set the PayPal text comes
                // first, followed by the report text, then the recharge JSON, then the query.
                message = paypalNonce.toString() + "\n" + " User Query " + message;
            }

            //Submit Query
            final JSONObject mapData = new JSONObject();
            mapData.put("Subject", subject);
            mapData.put("Email", email);
            mapData.put("SubjectType", subjectType);
            mapData.put("Message", message);
            // If no country was ever picked, selectedCountry is null here. The generic catch below
            // then handles it and no request is sent.
            mapData.put("CountryDialCode", selectedCountry.getCountryDailcode());
            mapData.put("ContactNo", phoneNumber);
            mapData.put("DeviceType", ApiCrypto.deviceType);

            Logger.logError("JSON Param: " + mapData.toString());

            // A new 10-character IV is made for each submission and sent next to the ciphertext.
            // The same "_SaveHelpMaster" string is given to encrypt and to ServiceCallUtils.
            final String iv = RandomUtil.randomString(10);
            final HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put("IV", iv);
            mapParam.put("Message", ApiCrypto.encrypt(mapData.toString(), iv, "_SaveHelpMaster"));
            Logger.logError("Encryption Param: " + mapParam.toString());

            new ServiceCallUtils(getSelf(), "IRecharge/SaveHelpMaster", mapParam, ResponseResult.class, "POST_NO_HEADER", getSelf(), true, 1027, "_SaveHelpMaster");

        } catch (JSONException jex) {
            FirebaseCrashlytics.getInstance().recordException(jex);
            jex.printStackTrace();
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), false);
        }
    }

    /**
     * Called for failures delivered as plain text. The raw text is shown to the user and also sent
     * as an error report with the tag, endpoint and request map.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int apiTag, int responseCode, String endpoint, String jsonMap, String extra) {
        //Handle Error Response
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(getSelf(), strErrorMessage, false);
        ErrorReporter.sendErrorReportText(getSelf(), responseCode, strErrorMessage, apiTag, endpoint, jsonMap, strErrorMessage, extra, getSelf());
    }

    @Override
    public void handleResponse(Object objectResponse, int apiTag, int responseCode, String endpoint, String jsonMap, String extra) {
        //Handle Success - Error Response
        switch (apiTag) {
            case 1026:
                if (objectResponse instanceof ResponseResult) {
                    final ResponseResult responseResult = (ResponseResult) objectResponse;
                    // Code 0 means success. Only then is the payload decrypted with the same
                    // "_HelpMaster" string.
                    if (responseResult.getCode() == 0) {
                        try {
                            final String decryptedData = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_HelpMaster");
                            // The list is rebuilt on every reply. The placeholder is added only
                            // when the array has entries, so an empty array leaves an empty list.
                            subjectList = new ArrayList();

                            final JSONArray jArrData = new JSONArray(decryptedData);
                            if (jArrData.length() > 0) {
                                final HelpSubjectResponse subjectItem = new HelpSubjectResponse();
                                subjectItem.setHelpId("0");
                                subjectItem.setHelpTitle(getResources().getString(R.string.select_type));

                                subjectList.add(subjectItem);

                                for (int x = 0; x < jArrData.length(); x++) {
                                    // Each array element is turned back into text and parsed by
                                    // Gson into a HelpSubjectResponse, keeping the server order
                                    // after the placeholder.
                                    final Gson gson = new Gson();
                                    final HelpSubjectResponse helpSubject = gson.fromJson(jArrData.get(x).toString(), HelpSubjectResponse.class);
                                    subjectList.add(helpSubject);
                                }
                            }
                            // Called even for an empty list; setupSubjectSpinner then does
                            // nothing.
                            setupSubjectSpinner();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            final String message = getResources().getString(R.string.message);
                            AppUtils.showMessageDialog(getSelf(), message, false);
                            // A decrypt or parse failure is reported with the undecrypted response
                            // and the exception text.
                            ErrorReporter.sendErrorReportText(getSelf(), responseCode, responseResult.toString(), apiTag, endpoint, jsonMap, e.getMessage(), extra, getSelf());
                        }

                    } else {
                        AppUtils.showMessageDialog(getSelf(), responseResult.getDisplayMessage(), false);
                        ErrorReporter.sendErrorReportText(getSelf(), responseCode, responseResult.toString(), apiTag, endpoint, jsonMap, responseResult.getDisplayMessage(), extra, getSelf());
                    }
                }
                break;
            case 1027:
                if (objectResponse instanceof ResponseResult) {
                    final ResponseResult responseResult = (ResponseResult) objectResponse;
                    if (responseResult.getCode() == 0) {
                        // Success uses this class's own dialog, whose OK button closes the screen.
                        showMessageDialog(getSelf(), responseResult.getMessage());
                    } else {
                        // On failure the raw message is shown, while the report carries the
                        // display message.
                        AppUtils.showMessageDialog(getSelf(), responseResult.getMessage(), false);
                        ErrorReporter.sendErrorReportText(getSelf(), responseCode, responseResult.toString(), apiTag, endpoint, jsonMap, responseResult.getDisplayMessage(), extra, getSelf());
                    }
                }
                break;
            case 1009:
                if (objectResponse instanceof ResponseResult) {
                    // The shimmer is stopped before parsing, so it ends whatever the outcome.
                    toggleSkeleton(false);
                    final ResponseResult responseResult = (ResponseResult) objectResponse;
                    if (responseResult.getCode() == 0) {
                        try {
                            final String decryptedData = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetCountries");
                            Logger.logError("Country List :" + decryptedData);
                            JSONArray jArrData = new JSONArray(decryptedData);
                            countryList = new ArrayList();
                            for (int x = 0; x < jArrData.length(); x++) {
                                Gson gson = new Gson();
                                CountryListResponse countryListResponse = gson.fromJson(jArrData.getJSONObject(x).toString(), CountryListResponse.class);
                                countryList.add(countryListResponse);
                                // Each country is also saved locally. A later dialog can then use
                                // the cache, if its size matches the stored total.
                                AreonDbHelper.saveCountry(countryListResponse);
                            }
                            setupCountryList();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getSelf(), responseCode, responseResult.toString(), apiTag, endpoint, jsonMap, e.getMessage(), extra, getSelf());
                        }
                    } else {
                        toggleSkeleton(false);
                        AppUtils.showMessageDialog(getSelf(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelf(), responseCode, responseResult.toString(), apiTag, endpoint, jsonMap, responseResult.getMessage(), extra, getSelf());
                    }
                }
                break;
        }
    }

    /**
     * Builds a new dialog and new view references on every tap. It then either binds the cached
     * countries or requests them with tag 1009, which fills the list through handleResponse.
     */
    private void showCountryDialog() {
        Logger.logError("Get Country Data");

        countryDialog = new Dialog(getSelf(), R.style.NewDialog);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.custom_country_bootm_menu_layout);
        countryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        countryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The dialog is not cancelable, so it closes only through the cancel icon or a country
        // selection.
        countryDialog.setCancelable(false);
        countryDialog.show();

        // Unlike the activity, this pads all four sides, including the bottom, by the system bar
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(countryDialog.findViewById(R.id.mainEdge), (v, insets) -> {
            final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        searchEditText = countryDialog.findViewById(R.id.edtSearchCountry);
        searchCancelImage = countryDialog.findViewById(R.id.imgCancelSearch);
        countryRecyclerView = countryDialog.findViewById(R.id.rvCountryList);
        skeletonLayout = countryDialog.findViewById(R.id.skeletonLayout);
        shimmerSkeleton = countryDialog.findViewById(R.id.shimmerSkeleton);

        layoutInflater = (LayoutInflater) getSelf().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Load From Local DB
        countryList = AreonDbHelper.getCountries();

        // The cached countries are used only when their count equals the stored total. Otherwise
        // the list is fetched again and comes back under tag 1009.
        // An empty cache is never complete (before GetAllPrefix the stored count is 0 too)
        if (AreonDbHelper.getCountries() != null && AreonDbHelper.getCountries().size() > 0 && AreonDbHelper.getCountries().size() == PrefsManager.getInstance(getApplicationContext()).getInt("prefix_TotalCountryCount")) {
            setupCountryList();
        }else {
            if (networkChecker.isNetworkAvailable(getSelf())) {
                //Fetch Country List
                HashMap<String, String> mapParam = new HashMap<>();
                new ServiceCallUtils(getSelf(), "IRecharge/GetCountries", mapParam,
                        ResponseResult.class, "POST_NO_HEADER", getSelf(), true,
                        1009, "");
            } else {
                networkChecker.buildNoInternetDialog(getSelf());
            }
        }

        // The cancel icon only dismisses the dialog. It leaves selectedCountry and the country
        // field unchanged.
        ImageView cancelMenu = countryDialog.findViewById(R.id.imgCancelMenu);
        cancelMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryDialog.dismiss();
            }
        });
    }

    /**
     * Binds countryList to the dialog's RecyclerView through a new adapter, then hides the shimmer
     * and wires search. Every search path goes through filterCountryList.
     */
    public final void setupCountryList() {
        // An empty list binds no adapter. countryAdapter then keeps any earlier value, and the
        // recycler stays empty.
        if (countryList.size() > 0) {
            countryAdapter = new CountryAdapter(getSelf(), countryList, countryClickListener);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getSelf());
            countryRecyclerView.addItemDecoration(new DividerItemDecoration(getSelf(), RecyclerView.VERTICAL));
            countryRecyclerView.setLayoutManager(layoutManager);
            countryRecyclerView.setItemAnimator(new DefaultItemAnimator());
            countryRecyclerView.setAdapter(countryAdapter);
            countryAdapter.notifyDataSetChanged();
        }

        // Runs whether or not a list was bound, so the loading state always ends here.
        toggleSkeleton(false);


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action. Filtering
                // already happens on each text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(getSelf());
                    return true;
                }
                return false;
            }
        });

        // Filters with "" first and then clears the text. Clearing the text also fires the
        // watcher, which filters with "" again and hides the icon.
        searchCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCancelImage.setVisibility(View.GONE);
                filterCountryList("");
                searchEditText.setText("");
                searchEditText.requestFocus();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only while there is text. The filter gets the trimmed text,
                // so typing only spaces filters with "".
                if (charSequence.length() > 0) {
                    searchCancelImage.setVisibility(View.VISIBLE);
                } else {
                    searchCancelImage.setVisibility(View.GONE);
                }
                filterCountryList(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public final void filterCountryList(String strCountryName) {
        Logger.logError("Search Country Name : " + strCountryName);
        // Does nothing until an adapter exists, for example before the first list is bound.
        if (countryAdapter != null) {
            countryAdapter.getFilter().filter(strCountryName);
        }
    }

    @Override
    public void onCountrySelected(CountryListResponse countryListResponse) {
        // The dialog is closed first, then the choice is stored. The displayed name becomes the
        // countryName that validateForm requires.
        if (countryDialog != null && countryDialog.isShowing()) {
            countryDialog.dismiss();
        }

        selectedCountry = countryListResponse;

        countryEditText.setText(countryListResponse.getCountryName().toString());
    }

    /**
     * Returns the activity itself. It is used both as the Context and as the callback given to the
     * network and error-report helpers.
     */
    public final HelpActivity getSelf() {
        return HelpActivity.this;
    }

    /**
     * Shows a title-less, non-cancelable alert with one OK button. OK always leaves this screen,
     * so it is used only after a successful submission.
     */
    public Dialog showMessageDialog(Context context, CharSequence message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();

        final TextView textYes = dialog.findViewById(R.id.txtYes);
        final TextView textMessage = dialog.findViewById(R.id.txtMessage);
        textMessage.setText(message);

        textYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (fromPaypal) {
                    final Intent mainIntent = new Intent(HelpActivity.this, DashBoardActivity.class);
                    // After a PayPal flow the whole task is cleared, so the dashboard becomes the
                    // only screen and back does not return here.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                } else {
                    finish();
                }
            }
        });

        return dialog;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen height is divided by the row height using integer division before Math.ceil, so
     * the result is rounded down. For example, 2050 px over 100 px rows gives 20.
     */
    public int getSkeletonRowCount(Context context) {
        int screenHeight = getScreenHeight(context);
        int rowHeight = (int) getResources().getDimension(R.dimen.one_zero);
        int rowCount = (int) Math.ceil(screenHeight / rowHeight);
        return rowCount;
    }

    public void toggleSkeleton(boolean isLoading) {
        if (isLoading) {
            // Old rows are removed first, so repeated loading calls do not stack placeholder rows.
            skeletonLayout.removeAllViews();

            int rows = getSkeletonRowCount(getSelf());
            ViewGroup headerRow = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonLayout.addView(headerRow);
            // The loop runs from 0 to rows inclusive, so a count of 20 adds 21 rows below the
            // header.
            for (int i = 0; i <= rows; i++) {
                ViewGroup row = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(row);
            }

            shimmerSkeleton.setVisibility(View.VISIBLE);
            shimmerSkeleton.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            skeletonLayout.bringToFront();
        } else {
            // Turning loading off only stops and hides the shimmer. It leaves the skeleton rows
            // and their visibility as they were.
            shimmerSkeleton.stopShimmerAnimation();
            shimmerSkeleton.setVisibility(View.GONE);
        }
    }
}
