/*
 * Runs the in-app help form as a fragment: it loads help subject types into a spinner, lets the
 * user pick a country from a searchable full-screen dialog, checks the form and sends the query to
 * the server encrypted. Each server call goes through ServiceCallUtils with a request code (1026
 * subjects, 1009 countries, 1027 submit), and the reply comes back to handleResponse or
 * handleStringResponse on this fragment, which dispatches on that code. Form values are held in
 * shared fields: validateForm writes them and sendHelpRequest reads them, so validation must run
 * first. The country list comes from the local database when the cache is complete, and otherwise
 * from the server, which also refills the cache.
 */
package app.recharge;

import storage.JsonStore;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomButtonView;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.Model.Help.HelpSubjectResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AppUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;

import util.RandomUtil;
import listener.CountrySelectListener;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import app.ui.adapter.CountryAdapter;
import app.ui.adapter.HelpSubjectAdapter;

import database.AreonDbHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Acts as the callback for its own service calls through ErrorReportCallback, and for country rows
 * through CountrySelectListener, which is handed to CountryAdapter.
 */
public class HelpFragment extends Fragment implements ErrorReportCallback, CountrySelectListener {

    /**
     * Passed to AREONApp.trackScreen each time the view is created.
     */
    public static final String SCREEN_NAME = "c";
    public Context context;
    public View rootView;
    public NetworkHelper networkHelper;
    /**
     * Trimmed form values that validateForm copies from the inputs; sendHelpRequest puts them into
     * the request JSON.
     */
    public String email = "", subject = "", message = "", country = "", phone = "", subjectType = "";
    public boolean countryLoaded = false;
    public Toolbar toolbar;
    public ImageView toolbarIcon, helpImage, notiImage;
    public TextView toolbarTitle, helpText;
    public EditText emailEdit, subjectEdit, queryEdit, countryEdit, phoneEdit;
    public CustomButtonView submitButton;
    /**
     * Raw lists: subjectList holds HelpSubjectResponse items with a placeholder at index 0;
     * countryList holds CountryListResponse items from the database or from the 1009 reply.
     */
    public List subjectList, countryList;
    public Spinner subjectSpinner;
    public HelpSubjectAdapter subjectAdapter;
    public Dialog countryDialog;
    public CustomEditText searchCountryEdit;
    public ImageView cancelSearchImage;
    public RecyclerView countryRecycler;
    public LayoutInflater layoutInflater;
    public LinearLayout skeletonLayout;
    public ShimmerLayout skeletonShimmer;
    public CountryAdapter countryAdapter;
    /**
     * Set only in onCountrySelected; sendHelpRequest reads its dial code, while the form only
     * checks the country name text.
     */
    public CountryListResponse selectedCountry;
    public RelativeLayout notificationLayout;
    /**
     * Always this fragment, assigned in initViews, so selecting a row in the country dialog calls
     * onCountrySelected here.
     */
    public CountrySelectListener countryClickListener;

    /**
     * Wires the two taps on the main form; the country field is made non-focusable in initViews,
     * so a tap opens the picker instead of the keyboard.
     */
    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so offline users get the no-internet
                // dialog even when the form has errors.
                if (networkHelper.isNetworkAvailable(getActivity())) {
                    if (validateForm()) {
                        sendHelpRequest();
                    }
                } else {
                    networkHelper.buildNoInternetDialog(getActivity());
                }
            }
        });

        countryEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryDialog();
            }
        });
    }

    /**
     * Checks run in a fixed order: subject type, subject, email (guests only), country, phone,
     * message. The first failure shows its message, usually focuses its field, and returns false.
     * The method returns true only when every check passes.
     */
    private boolean validateForm() {
        boolean isValid = true;

        email = emailEdit.getText().toString().trim();
        subject = subjectEdit.getText().toString().trim();
        message = queryEdit.getText().toString().trim();
        country = countryEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();

        HelpSubjectResponse response = (HelpSubjectResponse) subjectSpinner.getSelectedItem();
        // The id read here replaces the title that the spinner listener stored in subjectType, so
        // the request always carries the selected subject's id. The placeholder row's id is "0",
        // which the check below rejects, as it rejects no selection at all (no subjects loaded).
        subjectType = response != null ? response.getHelpId() : "0";

        if (subjectType.equalsIgnoreCase("0")) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.select_subject_type), false);
            return false;
        }

        if (subject.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.subject_require), false);
            subjectEdit.requestFocus();
            return false;
        }

        // Logged-in users skip both email checks, because onCreateView fills email from the stored
        // profile and hides the field.
        if (!PrefsManager.getInstance(getActivity()).getBoolean(ApiCrypto.isLoginKey) && email.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.email_require_msg), false);
            emailEdit.requestFocus();
            return false;
        }

        if (!PrefsManager.getInstance(getActivity()).getBoolean(ApiCrypto.isLoginKey) && !AppUtils.isValidEmail(email)) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.email_not_valid_format_msg), false);
            emailEdit.requestFocus();
            return false;
        }

        if (country.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.country_require), false);
            return false;
        }

        if (phone.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.phone_require_msg), false);
            phoneEdit.requestFocus();
            return false;
        } else {
            // The length is measured after trimming and must be 5 to 15 inclusive: "1234" is
            // rejected, while "12345" and a 15-digit number pass. The characters themselves are
            // not checked here.
            if (phone.length() < 5 || phone.length() > 15) {
                AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.phone_number_not_valid_format_msg), false);
                phoneEdit.requestFocus();
                return false;
            }
        }

        if (message.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.query_require), false);
            queryEdit.requestFocus();
            return false;
        }

        return isValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before anything below: it sets context, which JsonStore uses, and it
        // finds emailEdit and networkHelper.
        rootView = inflater.inflate(R.layout.activity_help, null);
        AREONApp.trackScreen(getActivity(), SCREEN_NAME);
        initViews(rootView);
        if (PrefsManager.getInstance(getActivity()).getBoolean(ApiCrypto.isLoginKey)) {
            // Reads the profile saved under userProfileKey; its email becomes the fixed sender
            // address for this session.
            GetUserProfileResponse profileResponse = (GetUserProfileResponse) new JsonStore(context).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());
            email = profileResponse.getUpEmailid();
            emailEdit.setText(email);
            emailEdit.setEnabled(false);
            emailEdit.setVisibility(View.GONE);
        } else {
            emailEdit.setVisibility(View.VISIBLE);
        }
        setListeners();
        if (networkHelper.isNetworkAvailable(getActivity())) {
            // The subjects arrive asynchronously in handleResponse case 1026. Until then the
            // spinner has no adapter, and validateForm treats the missing selection as id "0".
            requestHelpSubjects();
        } else {
            networkHelper.buildNoInternetDialog(getActivity());
        }
        return rootView;
    }

    /**
     * Filtering is left to the adapter's Filter. The null check covers the case where
     * setupCountryList found an empty list and built no adapter.
     */
    private void filterCountries(String str) {
        Logger.logError("Search Country Name : " + str);
        if (countryAdapter != null)
            countryAdapter.getFilter().filter(str);
    }

    /**
     * Builds the country adapter only for a non-empty list, but always hides the skeleton and
     * attaches the search listeners. Because countryRecycler belongs to the newly created dialog,
     * each call decorates a fresh RecyclerView.
     */
    private void setupCountryList() {
        if (countryList.size() > 0) {
            countryAdapter = new CountryAdapter(getActivity(), countryList, countryClickListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            countryRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            countryRecycler.setLayoutManager(linearLayoutManager);
            countryRecycler.setItemAnimator(new DefaultItemAnimator());
            countryRecycler.setAdapter(countryAdapter);
            countryAdapter.notifyDataSetChanged();
        }
        showSkeleton(false);
        searchCountryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; the filtering already happens on every
                // keystroke in the TextWatcher below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        cancelSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with an empty string, which hides the
                // icon and clears the filter a second time.
                cancelSearchImage.setVisibility(View.GONE);
                filterCountries("");
                searchCountryEdit.setText("");
                searchCountryEdit.requestFocus();
            }
        });

        searchCountryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon follows the raw length while the filter uses the trimmed text. For
                // example, typing two spaces shows the icon but filters by "", so every country is
                // listed.
                if (s.length() > 0) {
                    cancelSearchImage.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchImage.setVisibility(View.GONE);
                }
                String userInput = s.toString().trim();
                filterCountries(userInput);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Does nothing for an empty list, so the spinner keeps no adapter. Otherwise index 0 is the
     * "select type" placeholder, so a new form starts on a value that validateForm rejects.
     */
    private void setupSubjectSpinner() {
        if (subjectList.size() > 0) {
            subjectAdapter = new HelpSubjectAdapter(getActivity(), subjectList);
            subjectSpinner.setAdapter(subjectAdapter);
            subjectSpinner.setSelection(0);

            subjectSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    HelpSubjectResponse response = (HelpSubjectResponse) subjectList.get(position);
                    subjectType = response.getHelpTitle();
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Creates a new dialog on every tap and points the shared search, recycler and skeleton fields
     * at that dialog's views. Any later use of those fields therefore affects the newest dialog.
     */
    private void showCountryDialog() {
        Logger.logError("Get Country Data");
        countryDialog = new Dialog(getActivity(), R.style.NewDialog);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.custom_country_bootm_menu_layout);
        countryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        countryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Back and outside taps do not close the dialog; it closes through imgCancelMenu or when
        // onCountrySelected dismisses it.
        countryDialog.setCancelable(false);
        countryDialog.show();

        LinearLayout mainEdge = countryDialog.findViewById(R.id.mainEdge);

        // Pad the dialog content by the window insets
        ViewCompat.setOnApplyWindowInsetsListener(mainEdge, (v, insets) -> {
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left,
                    systemBars.top,
                    systemBars.right,
                    systemBars.bottom);
            // The insets are returned unchanged, so views inside mainEdge still receive them after
            // the padding is applied.
            return insets;
        });

        searchCountryEdit = countryDialog.findViewById(R.id.edtSearchCountry);
        cancelSearchImage = countryDialog.findViewById(R.id.imgCancelSearch);
        countryRecycler = countryDialog.findViewById(R.id.rvCountryList);
        skeletonLayout = countryDialog.findViewById(R.id.skeletonLayout);
        skeletonShimmer = countryDialog.findViewById(R.id.shimmerSkeleton);

        // Kept in a field because showSkeleton(true) inflates its placeholder rows with it.
        layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Holds the database list for the cache path. The network path replaces it in
        // handleResponse case 1009.
        countryList = AreonDbHelper.getCountries();

        // Stored countries are used only when all of them are there
        // An empty cache is never complete (before GetAllPrefix the stored count is 0 too)
        if (AreonDbHelper.getCountries() != null && AreonDbHelper.getCountries().size() > 0 && AreonDbHelper.getCountries().size() == PrefsManager.getInstance(getActivity()).getInt("prefix_TotalCountryCount")) {
            setupCountryList();
        } else {
            if (networkHelper.isNetworkAvailable(getActivity())) {
                HashMap<String, String> params = new HashMap<>();
                // Request code 1009 sends the reply to the country branch of handleResponse, where
                // the list is decoded, saved and shown.
                new ServiceCallUtils(getActivity(), "IRecharge/GetCountries", params, ResponseResult.class, "POST_NO_HEADER", this, true, 1009, "");
            } else {
                networkHelper.buildNoInternetDialog(getActivity());
            }
        }

        ImageView cancelMenuImage = countryDialog.findViewById(R.id.imgCancelMenu);
        cancelMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryDialog.dismiss();
            }
        });
    }

    /**
     * Sends no parameters; request code 1026 sends the reply to the subject branch of
     * handleResponse.
     */
    private void requestHelpSubjects() {
        HashMap<String, String> params = new HashMap<>();
        new ServiceCallUtils(getActivity(), "IRecharge/HelpMaster", params, ResponseResult.class, "POST_NO_HEADER", this, true, 1026, "");
    }

    /**
     * Relies on validateForm having just filled the form fields. The JSON is encrypted with a
     * fresh random IV and the "_SaveHelpMaster" key name, and the same key name is passed to the
     * call so the 1027 reply can be matched to it. Any exception is recorded to Crashlytics and no
     * request is sent, with no message shown to the user.
     */
    private void sendHelpRequest() {
        try {
            JSONObject json = new JSONObject();
            json.put("Subject", subject);
            json.put("Email", email);
            json.put("SubjectType", subjectType);
            json.put("Message", message);
            json.put("CountryDialCode", selectedCountry.getCountryDailcode());
            json.put("ContactNo", phone);
            json.put("DeviceType", ApiCrypto.deviceType);

            Logger.logError("JSON Param: " + json.toString());

            // A new 10-character IV is made on every submit and sent in the params beside the
            // ciphertext.
            String IV = RandomUtil.randomString(10);
            HashMap<String, String> params = new HashMap<>();
            params.put("IV", IV);
            params.put("Message", ApiCrypto.encrypt(json.toString(), IV, "_SaveHelpMaster"));

            Logger.logError("Encryption Param: " + params.toString());
            new ServiceCallUtils(getActivity(), "IRecharge/SaveHelpMaster", params, ResponseResult.class, "POST_NO_HEADER", this, true, 1027, "_SaveHelpMaster");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public int getScreenHeight(Context act) {
        return act.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets how many skeleton rows fill the screen. For example, a 1920-pixel screen and 96-pixel
     * rows give 1920 / 96 = 20. The division is on ints, so a 1900-pixel screen gives 19.
     */
    public int getRowCount(Context act) {
        int screenHeight = getScreenHeight(act);
        int rowHeight = (int) getResources().getDimension(R.dimen.one_zero);
        return (int) Math.ceil(screenHeight / rowHeight);
    }


    /**
     * Besides finding views, sets the shared context, networkHelper and countryClickListener.
     * onCreateView uses these right after this call, and later taps use them too.
     */
    public final void initViews(View view) {
        context = getActivity();
        networkHelper = new NetworkHelper();
        countryClickListener = this;

        toolbar = view.findViewById(R.id.toolbarMain);
        // The toolbar is configured but hidden, so none of its title or icon settings show on this
        // screen.
        toolbar.setVisibility(View.GONE);
        toolbarIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpImage = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        notificationLayout = toolbar.findViewById(R.id.rlNotification);
        notiImage = toolbar.findViewById(R.id.imgNoti);
        toolbarTitle.setText(getResources().getString(R.string.help));
        helpImage.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.GONE);
        notiImage.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.VISIBLE);

        emailEdit = view.findViewById(R.id.edtEmail);
        subjectEdit = view.findViewById(R.id.edtSubject);
        queryEdit = view.findViewById(R.id.edtQuery);
        submitButton = view.findViewById(R.id.btnSubmit);
        subjectSpinner = view.findViewById(R.id.spSubjectList);
        countryEdit = view.findViewById(R.id.edtCountryList);
        phoneEdit = view.findViewById(R.id.edtPhoneNumber);
        helpText = view.findViewById(R.id.txtHelp);
        // Non-focusable but clickable, so the field shows the chosen name without taking typed
        // input.
        countryEdit.setFocusable(false);
        countryEdit.setClickable(true);
        helpText.setVisibility(View.GONE);
    }

    /**
     * Shown after a successful submit. OK closes the dialog, sets the spinner back to the
     * placeholder and clears every text field, so the next submit has to be filled in again.
     */
    public Dialog showSuccessDialog(Context context, CharSequence message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();

        TextView yesTextView = dialog.findViewById(R.id.txtYes);
        TextView messageTextView = dialog.findViewById(R.id.txtMessage);
        messageTextView.setText(message);

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                subjectSpinner.setSelection(0);
                emailEdit.setText("");
                subjectEdit.setText("");
                queryEdit.setText("");
                countryEdit.setText("");
                phoneEdit.setText("");
            }
        });

        return dialog;
    }

    /**
     * With true, the skeleton is rebuilt from scratch as one header plus rowCount + 1 rows (the
     * loop runs 0 through rowCount), and the shimmer starts. With false, only the shimmer is
     * stopped and hidden; skeletonLayout's own visibility is not changed.
     */
    public void showSkeleton(boolean toShow) {
        if (toShow) {
            skeletonLayout.removeAllViews();
            int rowCount = getRowCount(getActivity());
            ViewGroup rowLayoutHeader = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonLayout.addView(rowLayoutHeader);
            for (int i = 0; i <= rowCount; i++) {
                ViewGroup rowLayout = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(rowLayout);
            }
            skeletonShimmer.setVisibility(View.VISIBLE);
            skeletonShimmer.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            skeletonLayout.bringToFront();
        } else {
            skeletonShimmer.stopShimmerAnimation();
            skeletonShimmer.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the request code given when the call was made. Each branch acts only on a
     * ResponseResult, and code 0 means success. Any other reply type is ignored.
     */
    @Override
    public void handleResponse(Object response, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {
        switch (requestCode) {
            case 1009:
                if (response instanceof ResponseResult) {
                    showSkeleton(false);
                    ResponseResult responseResult = (ResponseResult) response;
                    if (responseResult.getCode() == 0) {
                        try {
                            // The key name matches the one used for this endpoint,
                            // "_GetCountries".
                            String decrypt = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetCountries");
                            Logger.logError("Country List :" + decrypt);
                            JSONArray jsonArray = new JSONArray(decrypt);
                            // Replaces the cached list. Every decoded country is also saved to the
                            // database, so a later dialog can use the cache once its size matches
                            // prefix_TotalCountryCount.
                            countryList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CountryListResponse countryListResponse = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), CountryListResponse.class);
                                countryList.add(countryListResponse);
                                AreonDbHelper.saveCountry(countryListResponse);
                            }
                            setupCountryList();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            // If decoding or parsing fails, the user gets the generic message and
                            // the failed reply, along with the exception text, is reported.
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, this);
                        }
                    } else {
                        showSkeleton(false);
                        AppUtils.showMessageDialog(getActivity(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, responseResult.getMessage(), cryptoKey, this);
                    }
                }
                break;

            case 1026:
                if (response instanceof ResponseResult) {
                    ResponseResult helpResponse = (ResponseResult) response;
                    if (helpResponse.getCode() == 0) {
                        try {
                            String decrypt = ApiCrypto.decrypt(helpResponse.getMessage(), helpResponse.getIV(), "_HelpMaster");
                            // A new list is built on each reply. The placeholder is added only
                            // when the server returned at least one subject. For example, 3
                            // subjects give 4 entries, with id "0" at index 0. An empty array
                            // leaves the list empty, and setupSubjectSpinner then skips it.
                            subjectList = new ArrayList<>();

                            JSONArray jsonArray = new JSONArray(decrypt);
                            if (jsonArray.length() > 0) {
                                HelpSubjectResponse helpSubjectResponse = new HelpSubjectResponse();
                                helpSubjectResponse.setHelpId("0");
                                helpSubjectResponse.setHelpTitle(getResources().getString(R.string.select_type));
                                subjectList.add(helpSubjectResponse);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HelpSubjectResponse subjectResponse = new Gson().fromJson(jsonArray.get(i).toString(), HelpSubjectResponse.class);
                                    subjectList.add(subjectResponse);
                                }
                            }

                            setupSubjectSpinner();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), false);
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, helpResponse.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, this);
                        }
                    } else {
                        // The failure branches here use getDisplayMessage, while the country and
                        // save branches show getMessage.
                        AppUtils.showMessageDialog(getActivity(), helpResponse.getDisplayMessage(), false);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, helpResponse.toString(), requestCode, endPoint, requestData, helpResponse.getDisplayMessage(), cryptoKey, this);
                    }
                }
                break;

            case 1027:
                if (response instanceof ResponseResult) {
                    ResponseResult saveHelpResponse = (ResponseResult) response;
                    if (saveHelpResponse.getCode() == 0) {
                        // The server's message text becomes the body of the success dialog, whose
                        // OK button resets the form.
                        showSuccessDialog(getActivity(), saveHelpResponse.getMessage());
                    } else {
                        AppUtils.showMessageDialog(getActivity(), saveHelpResponse.getMessage(), false);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, saveHelpResponse.toString(), requestCode, endPoint, requestData, saveHelpResponse.getDisplayMessage(), cryptoKey, this);
                    }
                }
                break;
        }
    }

    @Override
    public void onCountrySelected(CountryListResponse response) {
        if (null != countryDialog && countryDialog.isShowing()) {
            countryDialog.dismiss();
        }

        selectedCountry = response;
        countryEdit.setText(response.getCountryName().toString());
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + errorMessage);
        AppUtils.showMessageDialog(getActivity(), errorMessage, false);
        ErrorReporter.sendErrorReportText(getActivity(), responseCode, errorMessage, requestCode, endPoint, requestData, errorMessage, cryptoKey, this);
    }

}
