/*
 * Collects a destination country and mobile number for a recharge, either typed in, taken from the
 * system contact picker or chosen from an in-app contact list, and asks the server which operator
 * or plans apply. Typed input runs through validateInput, promptConfirmNumber and
 * requestOperatorPricing. The encrypted reply comes back in handleResponse, which opens the next
 * screen according to the response code. Picked contacts go through handleSelectedPhone or
 * onContactSelected. Both parse the number with libphonenumber and reconcile its country with the
 * current one, sometimes through a confirmation dialog. The fields country and edtnumber carry the
 * state that every path writes and setCountryEdit redraws.
 */
package com.ws.areon.Screen.Recharge;

import com.squareup.picasso.Callback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.ContactDetail.ContactDetail;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetMsisInfo.GetMsisInfomationResponse;
import com.ws.areon.Model.OperatorList.OperatorListResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.LogUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import listener.ContactListener;
import listener.CountrySelectListener;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.ui.adapter.ContactAdapter;
import app.ui.adapter.CountryAdapter;

import contacts.ContactItem;

import contacts.ContactLoader;

import androidx.activity.EdgeToEdge;

import database.AreonDbHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.RandomUtil;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Implements CountrySelectListener, ContactListener and ErrorReportCallback itself, and passes
 * this activity to both adapters and to ServiceCallUtils as the listener. Its callbacks are
 * onCountrySelected, onContactSelected, handleResponse and handleStringResponse.
 */
public class ContactListActivity extends AppCompatActivity implements CountrySelectListener, ErrorReportCallback, ContactListener {

    public static final String TAG = "ContactListActivity";

    public NetworkHelper mConnectionCheck;
    public Toolbar toolBar;
    public Context mContext;
    public TextView title;
    public ImageView backBtn, imgHelp;

    public EditText edtPhone;
    public Button btnNext;

    public LinearLayout llSelectedCountry;

    public String infoHtml;
    /**
     * Passed as the recharge user name extra by every navigation in handleResponse. Nothing in
     * this class assigns it after its empty start value.
     */
    public String extraInfo = "";
    public TextView txtInfo;
    /**
     * The number carried between steps. It is filled from the intent, by validateInput or by the
     * contact handlers, shown by setCountryEdit and sent by promptConfirmNumber. After a contact
     * is handled it holds digits without a leading plus.
     */
    public String edtnumber = "";

    public CountrySelectListener countrySelectListener;
    public ContactListener contactlistener;

    /**
     * The current destination country. Null means none, which setCountryEdit shows by hiding the
     * flag and code row and which validateInput rejects.
     */
    public CountryListResponse country = null;
    /**
     * True when the screen was opened with isPhoneBook. In that mode a parsed contact's country
     * replaces the selection without asking, and an unusable number clears it.
     */
    public boolean isFromphonebook = false;

    public ImageView imgCountryImage, imgContact;
    public TextView txtCountryCode;
    public EditText edtCountry;
    public String countryName = "";
    /**
     * Shared by the country dialog and the in-app contact list, so it holds whichever was opened
     * last. That dialog is the one the selection callbacks and cancel icons close.
     */
    public Dialog phoneBookDialog;

    /**
     * Rebound by each dialog as it opens, because both the country and the contact layouts have a
     * view with this id.
     */
    public ImageView imgcancelSearch;
    public LinearLayout llCountryMainLayout;
    public CustomEditText edtSearchCountry;

    /**
     * These three are rebound from whichever dialog opened last. setLoading works on them, so it
     * may only run after showContactPickerDialog has bound them.
     */
    public LinearLayout skeletonLayout;
    public ShimmerLayout skeletonShimmer;
    public LayoutInflater skeletonInflater;

    public RecyclerView rvCountryList;
    public CountryAdapter countryAdapter;
    /**
     * Rebuilt each time the country dialog opens: recent countries first, then the rest without
     * repeats.
     */
    public List<CountryListResponse> countryList;


    public CustomEditText edtSearchContact;

    public RecyclerView rvContactList;
    /**
     * Holds either the static cache ApiCrypto.itemList or a fresh list built from the phone book,
     * and showContacts displays it.
     */
    public List<ContactDetail> contactList;
    public ContactAdapter contactAdapter;

    /**
     * onRequestPermissionsResult counts a grant only when the result carries this code.
     */
    public int REQUEST_CODE_CONTACT = 125;
    /**
     * Used both for the permission check on the contact icon and for the runtime request.
     */
    public String[] permission_contact = {
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Set to the typed number when the pricing request starts. It is then replaced by the server's
     * display message before being passed on as the mobile-number extra.
     */
    public String displayMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Edge-to-edge is only turned on from API 35 up, and the insets listener below sits under
        // the same check, so older devices keep the default system-bar layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        setContentView(R.layout.activity_contact_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (view, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pads the left, top and right by the system bars but leaves the bottom at 0,
                // whereas both dialogs in this class pad all four sides.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;

            });
        }

        AREONApp.trackScreen(this, TAG);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // only on this screen. It passes this class's simple name to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));

        // initView must run first: it binds every view and reads the intent into country and
        // edtnumber. initAction's listeners and setCountryEdit then rely on both.
        initView();   //Find IDs, set init data
        initAction(); // Listeners

        // Show the preselected country and number
        setCountryEdit();
    }

    /**
     * Registered as a field initializer so that it exists before the activity starts, as the
     * Activity Result API requires. The contact icon launches it with ACTION_PICK on the contacts
     * table, and a chosen number goes on to handleSelectedPhone.
     */
    public ActivityResultLauncher<Intent> pickContact = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            if (result.getResultCode() == RESULT_OK) {
                try {
                    Intent intent = result.getData();
                    if (intent != null) {
                        Uri phone_contact_uri = intent.getData();
                        // Queries the picked contact row itself. Its _ID is then used to select
                        // that contact's rows in the Phone data table.
                        Cursor phone_contact_cursor = getContentResolver().query(phone_contact_uri, null, null, null, null);
                        String contactId = "";
                        String contact_display_name = "";
                        String number = "";
                        if (phone_contact_cursor.moveToFirst()) {
                            contactId = phone_contact_cursor.getString(phone_contact_cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            contact_display_name = phone_contact_cursor.getString(phone_contact_cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String hasPhone = phone_contact_cursor.getString(phone_contact_cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // HAS_PHONE_NUMBER reads "1" when the contact has at least one number.
                            // Otherwise number stays empty and the "Number not found" toast below
                            // fires.
                            if (hasPhone.equals("1")) {
                                /*a contact may have several numbers; the last one is kept*/
                                Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                                while (phoneCursor.moveToNext()) {
                                    number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                }
                                phoneCursor.close();
                            }
                        }
                        phone_contact_cursor.close();

                        // Only a non-empty number may reach handleSelectedPhone, which reads the
                        // first character before anything else.
                        if (!number.equals("")) {
                            handleSelectedPhone(number);
                        } else {
                            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (
                        Exception e) {
                    // A failure while reading the provider is only printed, and the screen stays
                    // as it was.
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Copies both fields into countryName and edtnumber, then returns true only when every check
     * passes. Each failing check shows its own message and focuses the field to correct. The
     * checks run in this order: country, empty number, length, format, then leading zero. So the
     * zero prompt appears only for a number that has already passed the others.
     */
    private boolean validateInput() {
        countryName = edtCountry.getText().toString().trim();
        edtnumber = edtPhone.getText().toString().trim();

        String strFirstPhoneChar = "";
        // For an empty number strFirstPhoneChar stays empty, so the leading-zero check further
        // down cannot fire for it.
        if (null != edtnumber && !edtnumber.equalsIgnoreCase("")) {
            strFirstPhoneChar = String.valueOf(edtnumber.charAt(0));
        }

        // Both the shown name and a selected country object are required; if either is missing,
        // the select-country message appears.
        if (countryName.equalsIgnoreCase("") || country == null) {
            AppUtils.showMessageDialog(mContext, getResources().getString(R.string.please_select_country), false);
            edtCountry.requestFocus();
            return false;
        } else if (edtnumber.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(mContext, getResources().getString(R.string.phone_require_msg), false);
            edtPhone.requestFocus();
            return false;
        } else if (edtnumber.length() < 5 || edtnumber.length() > 15) {
            AppUtils.showMessageDialog(mContext, getResources().getString(R.string.phone_number_not_valid_format_msg), false);
            edtPhone.requestFocus();
            return false;
        } else if (!AppUtils.isValidPhone(edtnumber)) {
            AppUtils.showMessageDialog(mContext, getResources().getString(R.string.phone_number_not_valid_format_msg), false);
            edtPhone.requestFocus();
            return false;
        } else if (null != strFirstPhoneChar && !strFirstPhoneChar.equalsIgnoreCase("") && strFirstPhoneChar.equalsIgnoreCase("0")) {
            showZeroNumberDialog();
            return false;
        }

        return true;
    }

    /**
     * Binds the toolbar and the form views, and fills country, edtnumber and isFromphonebook from
     * the launching intent. It must run before initAction and setCountryEdit.
     */
    private void initView() {

        mConnectionCheck = new NetworkHelper();
        mContext = this;

        toolBar = this.findViewById(R.id.toolbarMain);
        title = toolBar.findViewById(R.id.toolbarTitle);
        backBtn = toolBar.findViewById(R.id.toolbarIcon);
        imgHelp = toolBar.findViewById(R.id.imgHelp);

        title.setText("");
        imgHelp.setVisibility(View.GONE);

        // Both listener fields point at this activity; these are the references handed to the
        // country and contact adapters.
        countrySelectListener = this;
        contactlistener=this;

        edtPhone = findViewById(R.id.edtPhoneNumber);
        btnNext = findViewById(R.id.btnNext);

        llSelectedCountry = findViewById(R.id.llCountryLayout);
        imgCountryImage = findViewById(R.id.imgCountryIcon);
        txtCountryCode = findViewById(R.id.txtCountryCode);
        edtCountry = findViewById(R.id.edtCountry);
        llCountryMainLayout = findViewById(R.id.llCountryText);
        imgContact = findViewById(R.id.imgContact);
        txtInfo = findViewById(R.id.txtConfirm);

        // The country field cannot take focus or typing. initAction forwards taps on it to the
        // country dialog, and its text changes only through setCountryEdit.
        edtCountry.setFocusable(false);
        edtCountry.setClickable(true);


        // Builds a justified paragraph with the middle resource string in bold and quotes. txtInfo
        // is made visible only in the phone-book branch below.
        infoHtml = "<p align=\"justify\">" + getResources().getString(R.string.txt_contact_msg1) + " \"<b>" + getResources().getString(R.string.txt_contact_msg2) + "</b>\" " + getResources().getString(R.string.txt_contact_msg3) + "</p>";

        // With isPhoneBook true, the number always comes from numberData, but the country is taken
        // only when isValidNumber is also true. Otherwise country stays null and the user has to
        // choose one.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isPhoneBook") && getIntent().getExtras().getBoolean("isPhoneBook")) {
            isFromphonebook = true;

            if (getIntent().getExtras().getBoolean("isValidNumber")) {
                country = (CountryListResponse) getIntent().getSerializableExtra(ApiCrypto.countryDataKey);
            }
            edtnumber = getIntent().getExtras().getString("numberData");
            txtInfo.setVisibility(View.VISIBLE);

        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(ApiCrypto.countryDataKey)) {
            // Without isPhoneBook, a country passed under ApiCrypto.countryDataKey preselects the
            // country and the info text is hidden. With neither extra present, nothing is preset.
            isFromphonebook = false;
            country = (CountryListResponse) getIntent().getSerializableExtra(ApiCrypto.countryDataKey);
            txtInfo.setVisibility(View.GONE);
        }

        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtInfo.setText(Html.fromHtml(infoHtml, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtInfo.setText(Html.fromHtml(infoHtml));
        }
    }

    /**
     * Wires up the back arrow, the Next button, the country picker and the contact icon, using the
     * views bound in initView.
     */
    private void initAction() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The network check runs before validation, so with no connection the no-internet
                // dialog shows even for invalid input.
                if (mConnectionCheck.isNetworkAvailable(mContext)) {
                    if (validateInput()) {
                        promptConfirmNumber();
                    }
                } else {
                    mConnectionCheck.buildNoInternetDialog(mContext);
                }
            }
        });

        edtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the tap to the row's click handler, so tapping the field or the row
                // opens the same country dialog.
                llCountryMainLayout.callOnClick();
            }
        });

        llCountryMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new full-screen dialog and stores it in phoneBookDialog,
                // replacing any reference to the contact dialog, so that onCountrySelected can
                // close it.
                phoneBookDialog = new Dialog(mContext, R.style.NewDialog);
                phoneBookDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                phoneBookDialog.setContentView(R.layout.custom_country_bootm_menu_layout);
                phoneBookDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                phoneBookDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The dialog is not cancelable, so back and outside taps do nothing. Only the
                // cancel icon or choosing a country closes it.
                phoneBookDialog.setCancelable(false);
                phoneBookDialog.show();


                // The dialog pads all four sides by the system bars, unlike the activity, which
                // leaves the bottom unpadded.
                ViewCompat.setOnApplyWindowInsetsListener(phoneBookDialog.findViewById(R.id.mainEdge), (view, insets) -> {
                    androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                });

                edtSearchCountry = phoneBookDialog.findViewById(R.id.edtSearchCountry);
                imgcancelSearch = phoneBookDialog.findViewById(R.id.imgCancelSearch);
                rvCountryList = phoneBookDialog.findViewById(R.id.rvCountryList);

                skeletonLayout = phoneBookDialog.findViewById(R.id.skeletonLayout);
                skeletonShimmer = phoneBookDialog.findViewById(R.id.shimmerSkeleton);
                skeletonInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                countryList = new ArrayList<>();

                // recent countries first, then the remaining ones
                List<CountryListResponse> recentCountryList = AreonDbHelper.getLatestCountriesDescending();
                if (null != recentCountryList && recentCountryList.size() > 0) {
                    List<CountryListResponse> countryList1 = AreonDbHelper.getCountries();
                    // Removes each recent country from the full list, matching by country code and
                    // ignoring case; the break stops after the first match. Example: recent [IN,
                    // US] and full [AF, IN, US, ZA] leave [AF, ZA], so the dialog lists IN, US,
                    // AF, ZA.
                    for (int i = 0; i < recentCountryList.size(); i++) {
                        for (int j = 0; j < countryList1.size(); j++) {
                            if (countryList1.get(j).getCountryCode().equalsIgnoreCase(recentCountryList.get(i).getCountryCode())) {
                                countryList1.remove(j);
                                break;
                            }
                        }
                    }

                    countryList.addAll(recentCountryList);
                    countryList.addAll(countryList1);
                } else {
                    // With no recent countries, the full list is used in the order the database
                    // returns it.
                    countryList = AreonDbHelper.getCountries();
                }
                 /*country search logic*/
                setupCountrySearch();

                ImageView cancelmenu = phoneBookDialog.findViewById(R.id.imgCancelMenu);
                // The cancel icon is the only way to close this dialog without picking a country.
                cancelmenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneBookDialog.dismiss();
                    }
                });

            }
        });

        // From API 23 the contact permission is checked on each tap. If granted, the system picker
        // opens at once; if denied with a rationale, the app settings are offered; otherwise the
        // permission is requested. The answer to that request arrives in
        // onRequestPermissionsResult.
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean contact = hasContactPermissions(ContactListActivity.this, permission_contact);
                    if (contact) {
                        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        pickContact.launch(intent);
                    } else {
                        // Permission has already been denied. Ask for permission again.

                        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(ContactListActivity.this, Manifest.permission.READ_CONTACTS)) {
                            // Explain the permission and offer the app settings.
                            new AlertDialog.Builder(ContactListActivity.this)
                                    .setTitle(getResources().getString(R.string.permission_title))
                                    .setMessage(getResources().getString(R.string.permission_message))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.goto_setting), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User clicked OK button
                                            dialog.dismiss();
                                            // Opens this app's details page in the system
                                            // settings, where the contact permission can be turned
                                            // on by hand.
                                            Intent goto_setting = new Intent();
                                            goto_setting.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            goto_setting.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(goto_setting);

                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User cancelled the dialog
                                            dialog.dismiss();
                                            // Cancelling the rationale closes the whole screen,
                                            // not just the dialog.
                                            finish();
                                        }
                                    }).show();
                        } else {
                            // Permission has not been granted yet. Request it directly.
                            androidx.core.app.ActivityCompat.requestPermissions(ContactListActivity.this, permission_contact, REQUEST_CODE_CONTACT);
                        }
                    }
                } else {
                    // Before API 23, permissions are granted at install time, so the picker opens
                    // directly.
                    final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    pickContact.launch(intent);
                }
            }
        });

    }

    /**
     * Redraws the country row and the phone field from country and edtnumber, and is called after
     * every change to either. A null country hides the flag and code row and clears the country
     * name. A null or empty edtnumber leaves the phone field's current text in place rather than
     * clearing it.
     */
    public final void setCountryEdit() {

        if (null != country) {
            imgCountryImage.setVisibility(View.VISIBLE);
            llSelectedCountry.setVisibility(View.VISIBLE);
            // The plus sign is added for display only, so a stored dial code such as "44" shows as
            // +44.
            txtCountryCode.setText("+" + country.getCountryDailcode());
            edtCountry.setText(country.getCountryName());

            // The flag loads asynchronously. Both callbacks are empty and no error image is set,
            // so a failed load changes nothing further.
            Picasso.get().load(country.getCountryImage()).into(imgCountryImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            imgCountryImage.setVisibility(View.GONE);
            llSelectedCountry.setVisibility(View.GONE);
            edtCountry.setText("");
        }

        if (null != edtnumber && !edtnumber.equalsIgnoreCase("")) {
            edtPhone.setText(edtnumber);
        }

    }

    /**
     * Attaches the adapter and the search handlers to the views of the country dialog that just
     * opened. It must run after those views are bound and countryList is filled. With an empty
     * countryList, no adapter is set on the new RecyclerView.
     */
    private void setupCountrySearch() {
        if (countryList.size() > 0) {
            countryAdapter = new CountryAdapter(mContext, countryList, countrySelectListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            // The RecyclerView is new with each dialog, so this divider is added once per list.
            rvCountryList.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            rvCountryList.setLayoutManager(mLayoutManager);
            rvCountryList.setItemAnimator(new DefaultItemAnimator());
            rvCountryList.setAdapter(countryAdapter);
            countryAdapter.notifyDataSetChanged();
        }

        /*hide the keyboard on the search action*/
        edtSearchCountry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, and it hides the keyboard. Other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard((Activity) mContext);
                    return true;
                }
                return false;
            }
        });

        imgcancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explicit empty filter runs first. Clearing the text then fires onTextChanged
                // with an empty string, which filters again and keeps the icon hidden.
                imgcancelSearch.setVisibility(View.GONE);
                filterCountryList("");
                edtSearchCountry.setText("");
                edtSearchCountry.requestFocus();
            }
        });


        edtSearchCountry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows whenever there is text. The trimmed text is filtered on
                // every keystroke, so " fra " searches for "fra".
                if (s.length() > 0) {
                    imgcancelSearch.setVisibility(View.VISIBLE);
                } else {
                    imgcancelSearch.setVisibility(View.GONE);
                }
                filterCountryList(s.toString().trim());
            }

        });

    }

    /**
     * Filtering goes through the adapter's Filter. Before an adapter exists, only the log line
     * runs.
     */
    private void filterCountryList(String s) {
        Logger.logError("Search Country Name : " + s);
        if (countryAdapter != null) {
            countryAdapter.getFilter().filter(s);
        }
    }

    /**
     * Receives the chosen country, closes the country dialog if it is still showing, then stores
     * the choice and redraws. Any number already held in edtnumber is kept.
     */
    @Override
    public void onCountrySelected(CountryListResponse country) {
        Logger.logError("Country Name :" + country.getCountryName());
        if (phoneBookDialog != null && phoneBookDialog.isShowing()) {
            phoneBookDialog.dismiss();
        }
        this.country = country;
        setCountryEdit();
    }

    /**
     * Shows the number in edtnumber, as validateInput stored it, in a dialog docked at the bottom.
     * Continue sends that number with the current country to requestOperatorPricing, while Edit
     * only closes the dialog.
     */
    public final void promptConfirmNumber() {
        // getColor returns a packed ARGB int, which is placed into the font tag as its decimal
        // text.
        String info = getResources().getString(R.string.txt_contact_msg4) + " <br/><font color=" + getResources().getColor(R.color.colorPrimary) + "><b>" + edtnumber + "</b></font> <br/> " + getResources().getString(R.string.txt_contact_msg5);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        // Assigning flags replaces every window flag with FLAG_DIM_BEHIND alone, so the screen
        // behind the sheet is dimmed.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.show();

        TextView txtRight = dialog.findViewById(R.id.txtYes);
        TextView txtDescription = dialog.findViewById(R.id.txtMessage);
        TextView txtLeft = dialog.findViewById(R.id.txtNeedHelp);
        View view_divi = dialog.findViewById(R.id.view_divi);

        txtRight.setText(getResources().getString(R.string.edit_number));
        txtDescription.setText(Html.fromHtml(info));
        txtDescription.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 1.2f);
        txtLeft.setText(getResources().getString(R.string.txt_continue));
        txtLeft.setVisibility(View.VISIBLE);
        view_divi.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The dialog is closed before the request starts, so the request runs with no confirmation
        // sheet on screen.
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestOperatorPricing(country, edtnumber);
            }
        });

    }

    /**
     * Builds a JSON body with the number and dial code, encrypts it and posts it. The reply
     * returns to handleResponse under web service type 1011, where the same "_Operators_Pricing"
     * key decrypts it. Any exception, including one from a null country, is recorded in
     * Crashlytics and nothing is sent.
     */
    public void requestOperatorPricing(CountryListResponse country, String number) {
        try {
            this.country = country;
            this.displayMessage = number;
            final String strCountryDialcode;

            // A null or empty dial code becomes an empty string, which the next step turns into
            // just "+".
            if (null != country.getCountryDailcode() && !country.getCountryDailcode().equalsIgnoreCase("")) {
                strCountryDialcode = country.getCountryDailcode();
            } else {
                strCountryDialcode = "";
            }

            String strCountryDailCode = strCountryDialcode;
            // Adds the plus sign only when it is missing: "91" becomes "+91", and "+91" is sent
            // unchanged.
            if (!strCountryDailCode.contains("+")) {
                strCountryDailCode = "+" + strCountryDialcode;
            }

            //Parameters.
            JSONObject objRequestParam = new JSONObject();

            objRequestParam.put("MobileNumber", number);
            objRequestParam.put("CountryDialCode", strCountryDailCode);

            // A new 10-character IV is made for each request and sent alongside the ciphertext,
            // under the keys IV and Message.
            String strIV = RandomUtil.randomString(10);
            HashMap<String, String> mapEncryption = new HashMap<>();
            mapEncryption.put("IV", strIV);
            mapEncryption.put("Message", ApiCrypto.encrypt(objRequestParam.toString(), strIV, "_Operators_Pricing"));

            Logger.logError("Encryption Param: " + mapEncryption.toString());

            // The type 1011 tags this call, and handleResponse ignores replies of any other type.
            // The method name and the trailing key string are passed through to ServiceCallUtils.
            new ServiceCallUtils(ContactListActivity.this, "IRecharge/GetOperators_Pricing", mapEncryption, ResponseResult.class, "POST_WITH_HEADER", this, true, 1011, "_Operators_Pricing");

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        }
    }

    /**
     * Returns false as soon as one listed permission is not granted. Before API 23, or with a null
     * context or a null permission list, it returns true without checking.
     */
    public static boolean hasContactPermissions(final Context context, final String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts grants only when the request code matches, and opens the contact list only when the
     * count equals the number of returned permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int grantCount = 0;
        for (int r = 0; r < grantResults.length; r++) {
            if (requestCode == REQUEST_CODE_CONTACT && grantResults[r] == PackageManager.PERMISSION_GRANTED) {
                grantCount++;
            }
        }

        // A successful request opens the in-app contact list dialog, not the system picker that
        // the icon uses once the permission is held.
        if (grantCount == permissions.length) {
            showContactPickerDialog();

        } else {
            // Permission was denied.
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                // Explain the permission and offer the app settings.
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.permission_title))
                        .setMessage(getResources().getString(R.string.permission_message))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.goto_setting), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.dismiss();
                                Intent goto_setting = new Intent();
                                goto_setting.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                goto_setting.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(goto_setting);

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
            }
            // Without a rationale the denial is final (never ask again): asking again would be
            // denied at once and land here again, so it is not asked.
        }


    }

    /**
     * Warns that the number starts with 0. Edit just closes the warning. Continue skips the
     * remaining checks and goes to promptConfirmNumber, so the number is sent with its leading
     * zero, as validateInput stored it.
     */
    public final void showZeroNumberDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.show();

        // Reuses the message layout of promptConfirmNumber, and here the title view is filled too.
        TextView txtHeader = dialog.findViewById(R.id.txtTitle);
        TextView txtEdit = dialog.findViewById(R.id.txtYes);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);

        TextView txtContinue = dialog.findViewById(R.id.txtNeedHelp);
        View view = dialog.findViewById(R.id.view_divi);

        txtHeader.setText(getResources().getString(R.string.txt_zero_nuber_title));
        txtEdit.setText(getResources().getString(R.string.edit_number));
        txtMessage.setText(getResources().getString(R.string.whit_out_zero));

        txtContinue.setText(getResources().getString(R.string.txt_continue));
        txtContinue.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Continuing reopens the confirmation sheet with edtnumber unchanged.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                promptConfirmNumber();
            }
        });

    }

    /**
     * The skeleton is shown before contacts are read. Any exception hides it, closes the dialog
     * and shows the generic message.
     */
    public final void showContactPickerDialog() {
        // Builds the full-screen contact dialog and shows the skeleton. It then fills contactList
        // synchronously, before the search and back-key handlers are attached.
        phoneBookDialog = new Dialog(mContext, R.style.NewDialog);
        phoneBookDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneBookDialog.setContentView(R.layout.cutom_phone_book_dialog);
        phoneBookDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        phoneBookDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        phoneBookDialog.setCancelable(false);
        phoneBookDialog.show();


        ViewCompat.setOnApplyWindowInsetsListener(phoneBookDialog.findViewById(R.id.mainEdge), (v, insets) -> {
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        edtSearchContact = phoneBookDialog.findViewById(R.id.edtSearchContact);
        imgcancelSearch = phoneBookDialog.findViewById(R.id.imgCancelSearch);
        rvContactList = phoneBookDialog.findViewById(R.id.rvContactList);

        skeletonLayout = phoneBookDialog.findViewById(R.id.skeletonLayout);
        skeletonShimmer = phoneBookDialog.findViewById(R.id.shimmerSkeleton);
        skeletonInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // setLoading needs the skeleton views and inflater bound from this dialog just above.
        setLoading(true);

        ImageView cancelmenu = phoneBookDialog.findViewById(R.id.imgCancelMenu);
        cancelmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks isShowing because a selection in onContactSelected may already have
                // closed the dialog.
                if (phoneBookDialog != null && phoneBookDialog.isShowing()) {
                    phoneBookDialog.dismiss();
                }
            }
        });

        try {
            // contacts already read once are reused
            if (ApiCrypto.itemList != null && ApiCrypto.itemList.size() > 0) {
                contactList = ApiCrypto.itemList;
                showContacts();

            } else {
                // The query returns the full list directly, so the phone book is read before the
                // rest of the dialog is set up.
                ContactLoader loader = new ContactLoader(this);
                List<ContactItem> contactItems = loader.query().find();
                contactList = new ArrayList<>();

                contactList.clear();

                // one entry per distinct number, up to three numbers per contact
                for (ContactItem item : contactItems) {
                    // Skips null items and contacts without numbers. A contact whose first number
                    // is null is skipped entirely, even if it has later numbers.
                    if (item != null && item.getPhoneNumbers() != null && item.getPhoneNumbers().size() > 0) {
                        if (item.getPhoneNumbers().get(0).getNumber() != null) {
                            int totalphone = item.getPhoneNumbers().size();
                            if (totalphone > 0) {
                                // Numbers are stored with spaces and dashes removed, so "12
                                // 345-678" becomes "12345678". The comparisons below use the same
                                // cleaned form.
                                String number = item.getPhoneNumbers().get(0).getNumber().trim().replaceAll("-", "").replaceAll("\\s", "");
                                ContactDetail detail = new ContactDetail();
                                detail.setContactId(item.getId());
                                detail.setContactName(item.getName().getDisplayName());
                                detail.setContactNumber(number);
                                detail.setContactPhoto(item.getPhotoUri().toString());
                                contactList.add(detail);

                                // A second number is added only if, after the same cleanup, it
                                // differs from the first, so "123 456" and "123-456" give one
                                // entry.
                                if (totalphone > 1 && item.getPhoneNumbers().get(1).getNumber() != null) {
                                    //To add Second number
                                    String numberTwo = item.getPhoneNumbers().get(1).getNumber().trim().replaceAll("\\s", "").replaceAll("-", "");
                                    if (!numberTwo.equalsIgnoreCase(number)) {
                                        ContactDetail detailTwo = new ContactDetail();
                                        detailTwo.setContactId(item.getId());
                                        detailTwo.setContactName(item.getName().getDisplayName());
                                        detailTwo.setContactNumber(numberTwo);
                                        detailTwo.setContactPhoto(item.getPhotoUri().toString());
                                        contactList.add(detailTwo);
                                    }

                                }
                                if (totalphone > 2 && item.getPhoneNumbers().get(2).getNumber() != null) {

                                    // The third number is checked against both earlier ones.
                                    // Numbers from the fourth onward are never listed. A second
                                    // entry without a number compares as "null".
                                    String secondNumber = String.valueOf(item.getPhoneNumbers().get(1).getNumber()).trim().replaceAll("\\s", "").replaceAll("-", "");
                                    String thirdNumber = item.getPhoneNumbers().get(2).getNumber().trim().replaceAll("\\s", "").replaceAll("-", "");
                                    // Example: numbers 111, 222 and 111 give two entries, because
                                    // the third matches the first.
                                    if (!thirdNumber.equalsIgnoreCase(number) && !thirdNumber.equalsIgnoreCase(secondNumber)) {
                                        ContactDetail detailTwo = new ContactDetail();
                                        detailTwo.setContactId(item.getId());
                                        detailTwo.setContactName(item.getName().getDisplayName());
                                        detailTwo.setContactNumber(thirdNumber);
                                        detailTwo.setContactPhoto(item.getPhotoUri().toString());
                                        contactList.add(detailTwo);
                                    }
                                }

                            }
                        }
                    }
                }
                // The static cache is written only for a non-empty list, so an empty phone book is
                // read again next time.
                if (contactList != null && contactList.size() > 0) {
                    ApiCrypto.itemList = contactList;
                }
                // An empty list stops the skeleton and shows the no-contact message.
                showContacts();
            }


        } catch (Exception e) {
            // Any failure while reading stops the loading state and closes the dialog before the
            // generic message appears.
            setLoading(false);
            if (phoneBookDialog != null && phoneBookDialog.isShowing()) {
                phoneBookDialog.dismiss();
            }
            AppUtils.showMessageDialog(mContext, getResources().getString(R.string.message), false);
        }

        // The search works as in the country dialog: the search action hides the keyboard, the
        // clear icon resets the filter, and each keystroke filters the adapter by the trimmed
        // text.
        edtSearchContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(ContactListActivity.this);
                    return true;
                }
                return false;
            }
        });

        imgcancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgcancelSearch.setVisibility(View.GONE);
                filterContactList("");
                edtSearchContact.setText("");
                edtSearchContact.requestFocus();
            }
        });

        edtSearchContact.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgcancelSearch.setVisibility(View.VISIBLE);
                } else {
                    imgcancelSearch.setVisibility(View.GONE);
                }
                filterContactList(s.toString().trim());
            }

        });

        // The dialog is not cancelable, so this listener is what lets the back key close it.
        phoneBookDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && phoneBookDialog.isShowing()) {
                    phoneBookDialog.dismiss();
                }
                // Only back is consumed; other keys reach the search field.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }


    /**
     * When no contact adapter exists, for example because the list was empty, this only logs.
     */
    public final void filterContactList(String s) {
        Logger.logError("Search Contact Name : " + s);
        if (contactAdapter != null) {
            contactAdapter.getFilter().filter(s);
        }
    }

    /**
     * Handles a contact tapped in the in-app list. It closes that dialog, normalizes the number,
     * and uses libphonenumber to set edtnumber and possibly the country. An empty number yields an
     * empty first character, so nothing is stripped from it.
     */
    @Override
    public void onContactSelected(ContactDetail item) {
        if (phoneBookDialog != null && phoneBookDialog.isShowing()) {
            phoneBookDialog.dismiss();
        }

        String number = item.getContactNumber();

        /*Remove "+"symbol from number*/
        String strFirstPhoneChar = number.isEmpty() ? "" : String.valueOf(number.charAt(0));
        if (null != strFirstPhoneChar && strFirstPhoneChar.equalsIgnoreCase("+")) {
            number = number.substring(1);
        }

        try {
            if (mConnectionCheck.isNetworkAvailable(mContext)) {
                // strip leading zeros but keep a lone "0"
                number = number.replaceFirst("^0+(?!$)", "");
                // Parsing with an empty region needs the leading plus, so libphonenumber reads the
                // country code from the first digits. Example: "0044123456789" loses its zeros to
                // "44123456789" and parses as country code 44 with national number 123456789.
                String internationalNumber = "+" + number;
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                PhoneNumber parsedNumber = phoneNumberUtil.parse(internationalNumber, "");
                // getRegionCodeForCountryCode gives the main region for the code, and validity is
                // checked against that region only.
                String regionCode = phoneNumberUtil.getRegionCodeForCountryCode(parsedNumber.getCountryCode());
                boolean isValid = phoneNumberUtil.isValidNumberForRegion(parsedNumber, regionCode);

                // A valid parse replaces the typed digits with the national number. The country is
                // looked up from the parsed country code, not from the current selection.
                if (isValid) {
                    edtnumber = String.valueOf(parsedNumber.getNationalNumber());
                    if (isFromphonebook) {
                        country = AreonDbHelper.getCountryByDialCode(parsedNumber.getCountryCode() + "");
                        setCountryEdit();
                    } else {
                        // Outside phone-book mode, the parsed country is compared with the current
                        // one by country code, ignoring case. A match just redraws, a missing
                        // current country takes the looked-up one, and a mismatch opens a dialog.
                        CountryListResponse selectedCountry = AreonDbHelper.getCountryByDialCode(parsedNumber.getCountryCode() + "");
                        if (country != null && selectedCountry != null && selectedCountry.getCountryCode() != null && selectedCountry.getCountryCode().equalsIgnoreCase(country.getCountryCode())) {
                            country = selectedCountry;
                            setCountryEdit();
                        } else {
                            if (null == country) {
                                country = selectedCountry;
                                setCountryEdit();
                            } else {
                                // A different country is only applied after the user confirms in
                                // showChangeCountryDialog. The number has already been updated
                                // either way.
                                // A country missing from the table asks to keep the current one.
                                if (selectedCountry == null) showKeepCountryDialog();
                                else showChangeCountryDialog(selectedCountry);
                            }
                        }
                    }
                } else {
                    // An invalid parse keeps the zero-stripped digits without the plus. In
                    // phone-book mode the country is cleared; otherwise an existing country
                    // prompts whether to keep it.
                    edtnumber = number;
                    if (isFromphonebook) {
                        country = null;
                        setCountryEdit();
                    } else {
                        if (null != country) {
                            showKeepCountryDialog();
                        } else {
                            setCountryEdit();
                        }
                    }
                }
            } else {
                mConnectionCheck.buildNoInternetDialog(mContext);
            }

        } catch (Exception ex) {
            // A parse failure lands here. By then number has lost its plus and, once the network
            // check passed, its leading zeros, and stripping again leaves it unchanged. The
            // country handling then matches the invalid-number branch.
            edtnumber = number.replaceFirst("^0+(?!$)", "");

            if (isFromphonebook) {
                country = null;
                setCountryEdit();
            } else {
                if (null != country) {
                    showKeepCountryDialog();
                } else {
                    setCountryEdit();
                }
            }
        }
    }

    /**
     * Shows contactList through a new ContactAdapter with this activity as listener, or a
     * no-contact message when the list is empty. In both cases it ends the skeleton loading.
     */
    public final void showContacts() {
        Logger.logError("Contact List :" + contactList.size());
        if (contactList != null && contactList.size() > 0) {
            rvContactList.setVisibility(View.VISIBLE);

            contactlistener = this;
            contactAdapter = new ContactAdapter(this, contactList, contactlistener);
            LinearLayoutManager manager = new LinearLayoutManager(ContactListActivity.this);
            rvContactList.setLayoutManager(manager);
            rvContactList.addItemDecoration(new DividerItemDecoration(mContext,
                    DividerItemDecoration.VERTICAL));
            rvContactList.setItemAnimator(new DefaultItemAnimator());
            rvContactList.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
        } else {
            AppUtils.showMessageDialog(mContext, "No Contact found", false);
        }
        setLoading(false);
    }

    /**
     * Returns the display height in pixels, taken from the resources' display metrics.
     */
    public int getScreenHeight(Context context) {
        int heightPx = context.getResources().getDisplayMetrics().heightPixels;
        return heightPx;
    }

    /**
     * Computes how many placeholder rows fill the screen: display height divided by the
     * R.dimen.one_zero row height.
     */
    public int getSkeletonRowCount(Context context) {
        int rowCount = 0;
        int screenHeight = getScreenHeight(context);
        int rowHeight = (int) getResources().getDimension(R.dimen.one_zero);

        // The division is done in ints, so ceil receives an already truncated value: 1920 / 150
        // gives 12.
        rowCount = (int) Math.ceil(screenHeight / rowHeight);
        return rowCount;
    }

    /**
     * Passing true builds and starts the skeleton, and passing false stops and hides the shimmer.
     * skeletonLayout, skeletonShimmer and skeletonInflater must already be bound from the contact
     * dialog.
     */
    public void setLoading(boolean toggle) {

        if (toggle) {
            // Old rows are removed first, so repeated calls do not stack placeholders.
            skeletonLayout.removeAllViews();
            int rowCount = getSkeletonRowCount(mContext);

            ViewGroup header = (ViewGroup) skeletonInflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonLayout.addView(header);

            // The loop runs rowCount + 1 times because of <=: with rowCount 12, one header plus 13
            // rows are added.
            for (int i = 0; i <= rowCount; i++) {
                ViewGroup view = (ViewGroup) skeletonInflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(view);
            }

            skeletonShimmer.setVisibility(View.VISIBLE);
            skeletonShimmer.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            // bringToFront raises the skeleton above its siblings so it covers the list while
            // loading.
            skeletonLayout.bringToFront();
        } else {
            // Only the shimmer view is hidden here; skeletonLayout keeps the visibility it was
            // given when loading began.
            skeletonShimmer.stopShimmerAnimation();
            skeletonShimmer.setVisibility(View.GONE);
        }
    }


    /**
     * Asks whether to switch from the current country to the one parsed from a contact. country
     * must be non-null, and every caller checks this first. No keeps the current country and Yes
     * adopts selectedCountry. Both redraw, which also shows the number that was already updated.
     */
    public final void showChangeCountryDialog(final CountryListResponse selectedCountry) {
        final Dialog mDialogCountry = new Dialog(this);
        mDialogCountry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogCountry.setContentView(R.layout.dialog_change_country_confirm);
        mDialogCountry.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialogCountry.setCancelable(false);
        mDialogCountry.show();

        TextView txt_message = mDialogCountry.findViewById(R.id.txtChangeCountryMessage);
        TextView txt_no = mDialogCountry.findViewById(R.id.txtNo);
        TextView txt_yes = mDialogCountry.findViewById(R.id.txtYes);


        // The message names the current country first, then the parsed one.
        String message = getResources().getString(R.string.txt_contact_msg9) + " " + country.getCountryName() + " " + getResources().getString(R.string.txt_contact_msg10) + " " + selectedCountry.getCountryName() + ". \n\n" + getResources().getString(R.string.txt_contact_msg11);
        String yesTxt = getResources().getString(R.string.txt_contact_msg12) + " " + selectedCountry.getCountryName();
        String noTxt = getResources().getString(R.string.txt_contact_msg13) + " " + country.getCountryName();

        txt_yes.setText(yesTxt);
        txt_no.setText(noTxt);

        txt_message.setText(message);

        // Declining still redraws, so the field picks up the new edtnumber while the country
        // stays.
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogCountry.dismiss();
                setCountryEdit();
            }
        });

        // Accepting adopts the parsed country; the number had already been updated.
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogCountry.dismiss();
                country = selectedCountry;
                setCountryEdit();
            }
        });
    }

    /**
     * Asks whether to keep the current country when the contact's number gave no usable country.
     * Callers show it only while country is non-null. Yes keeps it, and No clears it so the user
     * must choose again; both redraw with the updated number.
     */
    public final void showKeepCountryDialog() {

        final Dialog mDialogCountry = new Dialog(this);
        mDialogCountry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogCountry.setContentView(R.layout.dialog_change_country_confirm);
        mDialogCountry.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialogCountry.setCancelable(false);
        mDialogCountry.show();

        TextView txt_message = mDialogCountry.findViewById(R.id.txtChangeCountryMessage);

        TextView txt_no = mDialogCountry.findViewById(R.id.txtNo);
        TextView txt_yes = mDialogCountry.findViewById(R.id.txtYes);


        String message = getResources().getString(R.string.txt_contact_msg6) + " " + country.getCountryName() + " " + getResources().getString(R.string.txt_contact_msg7) + " \n\n" + getResources().getString(R.string.txt_contact_msg8) + " " + country.getCountryName() + " ?";
        String yesTxt = getResources().getString(R.string.yes);
        String noTxt = getResources().getString(R.string.no);

        txt_yes.setText(yesTxt);
        txt_no.setText(noTxt);

        txt_message.setText(message);

        // Clearing country makes setCountryEdit hide the flag and code row, and validateInput will
        // then ask for a country.
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogCountry.dismiss();
                country = null;
                setCountryEdit();
            }
        });

        // Keeping the country only redraws, which brings the updated number into the phone field.
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogCountry.dismiss();
                setCountryEdit();
            }
        });
    }

    /**
     * Dispatches the reply to requestOperatorPricing by response code. Code 0 carries encrypted
     * plan data and opens OperatorPlanListActivity. Code 1 opens OperatorListActivity without
     * operator data. Code 5 carries an encrypted operator array, passed on to
     * OperatorListActivity. Any other code shows the server message and sends an error report.
     * Only type-1011 replies that are ResponseResult objects are handled.
     */
    @Override
    public void handleResponse(Object responseObject, int mWebserviceType, int responseCode, String serviceURL, String requestData, String tag) {
        if (mWebserviceType == 1011) {
            if (responseObject instanceof ResponseResult) {
                ResponseResult response = (ResponseResult) responseObject;

                if (response.getCode() == 0) {

                    try {
                        // Decrypted with the same key string as the request. A failure here or
                        // while parsing goes to the catch, which shows the generic message and
                        // sends a report.
                        String strResponse = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_Operators_Pricing");
                        Logger.logError("Get Msis Information Result3 :" + strResponse);
                        LogUtils.splitIntoChunks("Get Msis Information Result3 :", strResponse);
                        displayMessage = response.getDisplayMessage();

                        // Parsing into a JSONObject first makes a reply that is not a JSON object
                        // fail before Gson maps it.
                        JSONObject jsonObject = new JSONObject(strResponse);
                        Gson gson = new Gson();
                        GetMsisInfomationResponse getMsisInfomationResponse = gson.fromJson(jsonObject.toString(), GetMsisInfomationResponse.class);

                        Intent intent = new Intent(mContext, OperatorPlanListActivity.class);
                        // Passes the parsed plans together with the country's flag URL and dial
                        // code, the server's display message, the number and extraInfo.
                        intent.putExtra(ApiCrypto.operatorDataKey, getMsisInfomationResponse);
                        intent.putExtra(ApiCrypto.countryImgUrlKey, country.getCountryImage());
                        intent.putExtra(ApiCrypto.countryDialCodeKey, country.getCountryDailcode());
                        intent.putExtra(ApiCrypto.mobileNumberKey, displayMessage);
                        intent.putExtra(ApiCrypto.numberKey, edtnumber);
                        intent.putExtra(ApiCrypto.rechargeUserNameKey, extraInfo);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        AppUtils.showMessageDialog(mContext, getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(
                                mContext, responseCode, response.toString(), mWebserviceType,
                                serviceURL, requestData, e.getMessage(), tag, this
                        );
                    }

                } else if (response.getCode() == 1) {

                    // Code 1 needs no decryption, and the next screen gets the whole country
                    // object rather than its parts.
                    displayMessage = response.getDisplayMessage();
                    Logger.logError("countryListResponse :" + country);
                    Intent intent = new Intent(mContext, OperatorListActivity.class);
                    intent.putExtra(ApiCrypto.countryDataKey, country);
                    intent.putExtra(ApiCrypto.mobileNumberKey, displayMessage);
                    intent.putExtra(ApiCrypto.numberKey, edtnumber);
                    intent.putExtra(ApiCrypto.rechargeUserNameKey, extraInfo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


                } else if (response.getCode() == 5) {
                    try {
                        String strResponse = ApiCrypto.decrypt(response.getMessage(), response.getIV(), "_Operators_Pricing");
                        Logger.logError("Operator Result :" + strResponse);
                        JSONArray operatorCollection = new JSONArray(strResponse);
                        ArrayList<OperatorListResponse> operatorList = new ArrayList<>();
                        // Each array element is converted through its JSON text into an
                        // OperatorListResponse by Gson.
                        for (int i = 0; i < operatorCollection.length(); i++) {
                            Object element = operatorCollection.get(i);
                            Gson gson = new Gson();
                            OperatorListResponse selectedOperator = gson.fromJson(element.toString(), OperatorListResponse.class);
                            operatorList.add(selectedOperator);
                        }
                        displayMessage = response.getDisplayMessage();
                        Intent intent = new Intent(mContext, OperatorListActivity.class);
                        intent.putExtra(ApiCrypto.countryDataKey, country);
                        intent.putExtra(ApiCrypto.mobileNumberKey, displayMessage);
                        intent.putExtra(ApiCrypto.numberKey, edtnumber);
                        intent.putExtra(ApiCrypto.rechargeUserNameKey, extraInfo);
                        // The operator list is passed as an ArrayList extra next to the same
                        // country and number extras that code 1 sends.
                        intent.putExtra(ApiCrypto.bundleOperatorDataKey, operatorList);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        AppUtils.showMessageDialog(mContext, getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(
                                mContext, responseCode, response.toString(), mWebserviceType,
                                serviceURL, requestData, e.getMessage(), tag, this
                        );
                    }

                } else if (response.getCode() == 4) {

                    // Code 4 and the final else are handled identically: the server's display
                    // message is shown, plus an error report carrying the raw message.
                    AppUtils.showMessageDialog(mContext, response.getDisplayMessage(), true);
                    ErrorReporter.sendErrorReportText(
                            mContext, responseCode, response.toString(), mWebserviceType,
                            serviceURL, requestData, response.getMessage(), tag, this
                    );
                } else {

                    AppUtils.showMessageDialog(mContext, response.getDisplayMessage(), true);
                    ErrorReporter.sendErrorReportText(
                            mContext, responseCode, response.toString(), mWebserviceType,
                            serviceURL, requestData, response.getMessage(), tag, this
                    );
                }

            }
        }
    }

    /**
     * Error path of ErrorReportCallback. The error text is shown to the user and reported both as
     * the payload and as the error message.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int mWebserviceType, int responseCode, String serviceURL, String requestData, String tag) {
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        AppUtils.showMessageDialog(mContext, strErrorMessage, true);
        ErrorReporter.sendErrorReportText(
                mContext, responseCode, strErrorMessage, mWebserviceType,
                serviceURL, requestData, strErrorMessage, tag, this
        );
    }

    /**
     * Handles a number from the system contact picker with the same parsing and country rules as
     * onContactSelected, without closing any dialog. pickContact only calls it with a non-empty
     * number.
     */
    public void handleSelectedPhone(String number) {
        // Reads the first character before the try, so the caller must pass at least one
        // character.
        String strFirstPhoneChar = String.valueOf(number.charAt(0));
        if (null != strFirstPhoneChar && strFirstPhoneChar.equalsIgnoreCase("+")) {
            number = number.substring(1);
        }

        try {
            if (mConnectionCheck.isNetworkAvailable(mContext)) {
                // strip leading zeros but keep a lone "0"
                number = number.replaceFirst("^0+(?!$)", "");

                // Formatting in the picked number is left to libphonenumber. Example: "+44 20 1234
                // 5678" loses its plus, gets it back here, and parses as country code 44 with
                // national number 2012345678.
                String internationalNumber = "+" + number;
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                PhoneNumber parsedNumber = phoneNumberUtil.parse(internationalNumber, "");
                String regionCode = phoneNumberUtil.getRegionCodeForCountryCode(parsedNumber.getCountryCode());
                boolean isValid = phoneNumberUtil.isValidNumberForRegion(parsedNumber, regionCode);

                // A valid number sets edtnumber to its national part, dropping the country code
                // and formatting, and the lookup by that code then decides the country.
                if (isValid) {
                    edtnumber = String.valueOf(parsedNumber.getNationalNumber());
                    if (isFromphonebook) {
                        country = AreonDbHelper.getCountryByDialCode(parsedNumber.getCountryCode() + "");
                        setCountryEdit();
                    } else {
                        // The country code is turned into text for the lookup, so 44 becomes "44".
                        // A null result means the table has no such dial code.
                        CountryListResponse selectedCountry = AreonDbHelper.getCountryByDialCode(parsedNumber.getCountryCode() + "");
                        if (country != null && selectedCountry != null && selectedCountry.getCountryCode() != null && selectedCountry.getCountryCode().equalsIgnoreCase(country.getCountryCode())) {
                            country = selectedCountry;
                            setCountryEdit();
                        } else {
                            if (null == country) {
                                country = selectedCountry;
                                setCountryEdit();
                            } else {
                                // A country missing from the table asks to keep the current one.
                                if (selectedCountry == null) showKeepCountryDialog();
                                else showChangeCountryDialog(selectedCountry);
                            }
                        }
                    }
                } else {
                    // An invalid number is kept as its zero-stripped digits. The phone-book mode
                    // clears the country, and otherwise an existing country prompts whether to
                    // keep it.
                    edtnumber = number;
                    if (isFromphonebook) {
                        country = null;
                        setCountryEdit();
                    } else {
                        if (null != country) {
                            showKeepCountryDialog();
                        } else {
                            setCountryEdit();
                        }
                    }
                }
            } else {
                mConnectionCheck.buildNoInternetDialog(mContext);
            }

        } catch (Exception ex) {
            // A parse failure lands here with number already stripped of its plus. Removing
            // leading zeros again leaves an already stripped number unchanged.
            edtnumber = number.replaceFirst("^0+(?!$)", "");


            if (isFromphonebook) {
                country = null;
                setCountryEdit();
            } else {
                if (null != country) {
                    showKeepCountryDialog();
                } else {
                    setCountryEdit();
                }
            }


        }
    }

}
