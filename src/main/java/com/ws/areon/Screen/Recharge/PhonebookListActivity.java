/*
 * Shows the device's phone book as a searchable list and turns a chosen contact's number into an
 * international number for the recharge flow. On creation it checks the contacts read permission.
 * If it is granted, loadContacts turns each contact into up to three ContactDetail rows, caches
 * them in ApiCrypto.itemList, and showContacts binds them to a ContactAdapter. Otherwise the
 * permission panel is shown, and the allow button or the permission result starts loading later.
 * Typing in the search box filters the adapter, and tapping a row calls onContactSelected, which
 * parses the number with libphonenumber and opens ContactListActivity with either the national
 * number and country or the bare digits marked invalid.
 */
package com.ws.areon.Screen.Recharge;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.Model.ContactDetail.ContactDetail;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;

import database.AreonDbHelper;

import app.network.ApiCrypto;

import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.common.CrashHandler;
import common.AppUtils;
import app.common.Logger;

import listener.ContactListener;

import java.util.ArrayList;
import java.util.List;

import contacts.ContactItem;

import contacts.ContactLoader;

import app.ui.adapter.ContactAdapter;

/**
 * Display phone book contact list to select phone number for recharge
 */

public class PhonebookListActivity extends AppCompatActivity implements ContactListener {

    /**
     * Passed to AREONApp.trackScreen in onCreate as the screen name.
     */
    public static final String TAG = "PhonebookListActivity";

    /**
     * The one permission checked before loading and requested from the allow button;
     * onRequestPermissionsResult treats a grant as complete when its count of granted results
     * equals this array's length.
     */
    public String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS};
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView toolbarIcon, helpIcon, cancelSearchIcon;
    public CustomEditText searchEdit;
    public Button allowButton;
    public ContactAdapter contactAdapter;
    public RecyclerView contactRecyclerView;
    public LinearLayout permissionLayout, contactBookLayout;
    /**
     * Holds ContactDetail rows. After a cached load it is the very list object stored in
     * ApiCrypto.itemList, not a copy.
     */
    public List contactList;
    /**
     * Set to this activity in initViews and handed to each new adapter, so row taps arrive at
     * onContactSelected.
     */
    public ContactListener contactSelectListener;

    /**
     * Created in initViews; onContactSelected asks it for connectivity before parsing a chosen
     * number.
     */
    public NetworkHelper networkHelper;

    /**
     * Fills contactList from the process-wide cache or from a fresh contacts query, then shows it.
     * The cache is written only when the query produced at least one row, so an empty phone book
     * is queried again on every call.
     */
    private void loadContacts() {

        try {
            // A non-empty cache skips the query entirely, so the device contacts are not read
            // again while the cache holds rows.
            if (ApiCrypto.itemList != null && ApiCrypto.itemList.size() > 0) {

                contactList = ApiCrypto.itemList;
                showContacts();

            } else {

                // The loop below turns each contact into one, two or three rows, one per distinct
                // normalized number.
                List<ContactItem> contacts = new ContactLoader(getSelf()).query().find();
                contactList = new ArrayList<ContactDetail>();

                contactList.clear();

                for (ContactItem contactItem : contacts) {

                    // Both are reset for each contact, so no digits carry over from the previous
                    // one.
                    int phonesize = 0;
                    String normalizedNumber = "";

                    // A contact is skipped when it is null, has no numbers, or its first number is
                    // null; in the last case later numbers of that contact are not used either.
                    if (contactItem == null)
                        continue;

                    if (contactItem.getPhoneNumbers() == null || contactItem.getPhoneNumbers().size() <= 0)
                        continue;

                    if (contactItem.getPhoneNumbers().get(0).getNumber() == null)
                        continue;

                    phonesize = contactItem.getPhoneNumbers().size();

                    if (phonesize > 0) {
                        // Trims, then removes every dash and whitespace character, e.g. " 012-345
                        // 678 " becomes "012345678". Other characters such as "+" or brackets are
                        // kept.
                        String first = contactItem.getPhoneNumbers().get(0).getNumber()
                                .trim()
                                .replaceAll("-", "")
                                .replaceAll("\\s", "");
                        // normalizedNumber starts empty, so it equals first here.
                        normalizedNumber = normalizedNumber + first;
                        // Each row repeats the contact's id, display name and photo URI; only the
                        // number differs between rows of one contact.
                        ContactDetail contactDetail = new ContactDetail();
                        contactDetail.setContactId(contactItem.getId());
                        contactDetail.setContactName(contactItem.getName().getDisplayName());
                        contactDetail.setContactNumber(normalizedNumber);
                        contactDetail.setContactPhoto(contactItem.getPhotoUri().toString());
                        contactList.add(contactDetail);

                        // The second number gets a row only when it differs from the first after
                        // normalization, e.g. "012 345" and "012-345" both become "012345", so
                        // only one row is added.
                        if (phonesize > 1 && contactItem.getPhoneNumbers().get(1).getNumber() != null) {
                            String second = contactItem.getPhoneNumbers().get(1).getNumber()
                                    .trim()
                                    .replaceAll("\\s", "")
                                    .replaceAll("-", "");
                            if (!(second.equalsIgnoreCase(first))) {
                                // Reset so the second row carries only the second number.
                                normalizedNumber = "";
                                normalizedNumber = normalizedNumber + second;
                                ContactDetail contactDetail1 = new ContactDetail();
                                contactDetail1.setContactId(contactItem.getId());
                                contactDetail1.setContactName(contactItem.getName().getDisplayName());
                                contactDetail1.setContactNumber(normalizedNumber);
                                contactDetail1.setContactPhoto(contactItem.getPhotoUri().toString());
                                contactList.add(contactDetail1);
                            }
                        }

                        // Only the first three entries are read; a fourth or later number never
                        // gets a row. The third is checked against both earlier ones, e.g. numbers
                        // "111", "222", "111" give rows for 111 and 222 only.
                        if (phonesize > 2 && contactItem.getPhoneNumbers().get(2).getNumber() != null) {

                            // A second entry without a number compares as "null", which no number
                            // matches.
                            String second = String.valueOf(contactItem.getPhoneNumbers().get(1).getNumber())
                                    .trim()
                                    .replaceAll("\\s", "")
                                    .replaceAll("-", "");

                            String third = contactItem.getPhoneNumbers().get(2).getNumber()
                                    .trim()
                                    .replaceAll("\\s", "")
                                    .replaceAll("-", "");
                            if (!(third.equalsIgnoreCase(first) || third.equalsIgnoreCase(second))) {
                                normalizedNumber = "";
                                normalizedNumber = normalizedNumber + third;
                                ContactDetail contactDetail1 = new ContactDetail();
                                contactDetail1.setContactId(contactItem.getId());
                                contactDetail1.setContactName(contactItem.getName().getDisplayName());
                                contactDetail1.setContactNumber(normalizedNumber);
                                contactDetail1.setContactPhoto(contactItem.getPhotoUri().toString());
                                contactList.add(contactDetail1);
                            }
                        }
                    }

                }

                // With no rows nothing is cached and showContacts is not called, so the layouts
                // keep the visibility they already had.
                if (contactList != null && contactList.size() > 0) {
                    ApiCrypto.itemList = contactList;
                    showContacts();
                }

            }

        } catch (Exception e) {
            // Any exception while querying or building rows ends the load; rows built so far are
            // neither shown nor cached, and a message dialog appears instead.
            e.printStackTrace();
            AppUtils.showMessageDialog(getSelf(), getResources().getString(R.string.message), false);
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Edge-to-edge drawing and the inset listener below are both applied only on API 35 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            EdgeToEdge.enable(getSelf());
        setContentView(R.layout.activity_phonebook_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Top, left and right padding keep content clear of the system bars; bottom
                // padding is 0, so content may run under the navigation bar.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });

        AREONApp.trackScreen(this, TAG);
        // Replaces the process-wide default handler for uncaught exceptions each time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getSelf(), this.getClass().getSimpleName()));

        // Must run before the permission check, because it binds the layouts and button used
        // below.
        initViews();

        // hasPermissions returns true below API 23, where permissions are granted at install time.
        if (hasPermissions(getSelf(), contactPermissions)) {
            loadContacts();
        } else {
            // Without the permission, only the panel with the allow button is shown.
            permissionLayout.setVisibility(View.VISIBLE);
            contactBookLayout.setVisibility(View.GONE);
        }

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three outcomes: already granted (e.g. granted in system settings meanwhile)
                // reloads; a denial that still allows a rationale shows a dialog leading to
                // settings; otherwise the runtime request is made and answered in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasPermissions(getActivity(PhonebookListActivity.this), getPermissions(PhonebookListActivity.this))) {
                        reloadContacts(PhonebookListActivity.this);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(PhonebookListActivity.getActivity(PhonebookListActivity.this), Manifest.permission.READ_CONTACTS)) {
                        String message = PhonebookListActivity.this.getResources().getString(R.string.contact_text4);
                        new AlertDialog.Builder(PhonebookListActivity.getActivity(PhonebookListActivity.this))
                                .setTitle(PhonebookListActivity.this.getResources().getString(R.string.permission_title))
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(PhonebookListActivity.this.getResources().getString(R.string.goto_setting), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // Opens this app's details page in system settings; after
                                        // returning, tapping Allow again finds the permission
                                        // granted and takes the first branch.
                                        Intent i = new Intent();
                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        i.setData(Uri.fromParts("package", PhonebookListActivity.getActivity(PhonebookListActivity.this).getPackageName(), null));
                                        startActivity(i);

                                    }
                                })
                                .setNegativeButton(PhonebookListActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // The request code must match the case handled in
                        // onRequestPermissionsResult.
                        requestPermissions(getPermissions(PhonebookListActivity.this), 1221);
                    }
                } else {
                    reloadContacts(PhonebookListActivity.this);
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering already happens on every keystroke, so the search action only hides
                // the keyboard; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(PhonebookListActivity.getActivity(PhonebookListActivity.this));
                    return true;
                }
                return false;
            }
        });

        cancelSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter is cleared first; setText("") then also fires onTextChanged, which
                // filters with "" again and keeps the icon hidden.
                cancelSearchIcon.setVisibility(View.GONE);
                applySearchQuery(PhonebookListActivity.this, "");
                getSearchEdit(PhonebookListActivity.this).setText("");
                getSearchEdit(PhonebookListActivity.this).requestFocus();

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The icon depends on the raw length but the query is trimmed, so input of only
                // spaces shows the icon while filtering with "".
                if (charSequence.length() > 0) {
                    cancelSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchIcon.setVisibility(View.GONE);
                }

                applySearchQuery(PhonebookListActivity.this, charSequence.toString().trim());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The static helpers below take the activity explicitly and reach its fields or private
     * methods; getActivity returns that same instance through getSelf.
     */
    public static ImageView getCancelSearchIcon(PhonebookListActivity activity) {
        return activity.cancelSearchIcon;
    }

    public static void applySearchQuery(PhonebookListActivity activity, String search) {
        activity.filterContacts(search);
    }

    public static CustomEditText getSearchEdit(PhonebookListActivity activity) {
        return activity.searchEdit;
    }

    public static void reloadContacts(PhonebookListActivity activity) {
        activity.loadContacts();
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true below API 23, when
     * context or permissions is null, or when the array is empty.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {

                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

            }
        }

        return true;
    }

    public static PhonebookListActivity getActivity(PhonebookListActivity activity) {
        return activity.getSelf();
    }

    public static String[] getPermissions(PhonebookListActivity activity) {
        return activity.contactPermissions;
    }

    private void initViews() {

        // Binds views and creates helpers; onCreate relies on these fields being set before its
        // permission check and listener setup.
        networkHelper = new NetworkHelper();

        toolbar = findViewById(R.id.toolbarMain);
        // Title, back icon and help icon are looked up inside the toolbar view rather than the
        // whole layout.
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);

        toolbarTitle.setText("");
        helpIcon.setVisibility(View.GONE);

        searchEdit = findViewById(R.id.edtSearchContact);
        cancelSearchIcon = findViewById(R.id.imgCancelSearch);
        permissionLayout = findViewById(R.id.llContactPermission);
        contactBookLayout = findViewById(R.id.llContactBook);
        allowButton = findViewById(R.id.btnAllow);
        contactRecyclerView = findViewById(R.id.rvContactList);

        contactSelectListener = this;
        // Starts empty so showContacts has a list even before any load; loadContacts later
        // replaces this object.
        contactList = new ArrayList<ContactDetail>();

        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon takes the same path as the system back action, including
                // the dashboard logic.
                onBackPressed();
            }
        });

    }

    /**
     * Only request code 1221 is handled; other codes fall through the switch with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1221:

                // All permissions count as granted when the number of granted results equals the
                // number requested; if both arrays are empty, 0 equals 0 and the load branch runs.
                int permissionsCounter = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (requestCode == 1221 &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionsCounter++;
                    }
                }
                if (permissionsCounter == permissions.length) {
                    loadContacts();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getSelf(), Manifest.permission.READ_CONTACTS)) {
                    String message = getResources().getString(R.string.contact_text4);
                    new AlertDialog.Builder(getSelf())
                            .setTitle(getResources().getString(R.string.permission_title))
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.goto_setting), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", PhonebookListActivity.getActivity(PhonebookListActivity.this).getPackageName(), null));
                                    startActivity(i);

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Without a rationale the denial is final (never ask again): asking again would be
                // denied at once and land here again, so it is not asked.
                return;
        }
    }

    @Override
    public void onBackPressed() {

        // A logged-in user leaving while AppUtils.isReady is false is sent to the dashboard before
        // this screen finishes; in every other case the screen just finishes.
        if (PrefsManager.getInstance(this).getBoolean(ApiCrypto.isLoginKey)) {

            if (!AppUtils.isReady) {
                Intent intent = new Intent(this, DashBoardActivity.class);
                // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task and removes the
                // existing activities, so it becomes the only screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
            }

            finish();

        } else {

            finish();

        }

    }

    /**
     * Hands the query to the adapter's Filter, which filters off the main thread and publishes
     * results later. Before showContacts has created an adapter, queries are dropped.
     */
    private void filterContacts(String query) {
        Logger.logError("Search Contact Name : " + query);

        if (contactAdapter != null)
            contactAdapter.getFilter().filter(query);
    }

    @Override
    public void onContactSelected(ContactDetail contactDetail) {

        String phoneNumber = contactDetail.getContactNumber();
        // An empty number (one that held only spaces and dashes) has no first character; it fails
        // to parse below and opens the next screen as not valid.
        String firstChar = phoneNumber.isEmpty() ? "" : String.valueOf(phoneNumber.charAt(0));
        if (firstChar != null && firstChar.equalsIgnoreCase("+")) {
            phoneNumber = phoneNumber.substring(1);
        }
        try {

            // Without a connection only the no-internet dialog is shown and nothing is passed on.
            if (networkHelper.isNetworkAvailable(getSelf())) {

                // The lookahead keeps one zero when the string is all zeros, e.g. "000" becomes
                // "0" and "0012" becomes "12".
                phoneNumber = phoneNumber.replaceFirst("^0+(?!$)", "");
                String phoneNumberWithCountryCodeStr = "+" + phoneNumber;

                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                // An empty default region works only because the string starts with "+"; a number
                // that cannot be parsed throws NumberParseException, which the catch below
                // handles.
                PhoneNumber phoneNumberWithCountryCode = phoneNumberUtil.parse(phoneNumberWithCountryCodeStr, "");

                String countryCode = String.valueOf(phoneNumberWithCountryCode.getCountryCode());
                // The number is checked against the main region for its country code, so a number
                // valid only in another region that shares that code is treated as invalid.
                if (phoneNumberUtil.isValidNumberForRegion(phoneNumberWithCountryCode, phoneNumberUtil.getRegionCodeForCountryCode(phoneNumberWithCountryCode.getCountryCode()))) {

                    // getNationalNumber is a long, so this string has no country code and no
                    // leading zeros.
                    String phoneNumberWithOutCountryCode = String.valueOf(phoneNumberWithCountryCode.getNationalNumber());
                    // The country record is looked up by the dial code digits, e.g. "44", and
                    // passed on under ApiCrypto.countryDataKey.
                    CountryListResponse countryModel = AreonDbHelper.getCountryByDialCode(countryCode);

                    Intent contactIntent = new Intent(getSelf(), ContactListActivity.class);
                    contactIntent.putExtra("isPhoneBook", true);
                    contactIntent.putExtra("numberData", phoneNumberWithOutCountryCode);
                    contactIntent.putExtra("isValidNumber", true);
                    contactIntent.putExtra(ApiCrypto.countryDataKey, countryModel);
                    startActivity(contactIntent);
                    getSelf().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                } else {

                    // Invalid numbers pass the digits without "+", with leading zeros removed, and
                    // with no country extra.
                    Intent contactIntent = new Intent(getSelf(), ContactListActivity.class);
                    contactIntent.putExtra("isPhoneBook", true);
                    contactIntent.putExtra("numberData", phoneNumber);
                    contactIntent.putExtra("isValidNumber", false);
                    startActivity(contactIntent);
                    getSelf().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }

            } else {
                networkHelper.buildNoInternetDialog(getSelf());
            }

        } catch (Exception e) {

            // Any exception in the try, including a parse failure, still opens the next screen
            // with the number marked invalid. Removing zeros again gives the same result when the
            // try already did it.
            String phoneBookPhoneNumber = phoneNumber.replaceFirst("^0+(?!$)", "");
            Intent contactIntent = new Intent(getSelf(), ContactListActivity.class);
            contactIntent.putExtra("isPhoneBook", true);
            contactIntent.putExtra("numberData", phoneBookPhoneNumber);
            contactIntent.putExtra("isValidNumber", false);
            startActivity(contactIntent);
            getSelf().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }

    }

    /**
     * Creates a new adapter on each call. An empty list hides the contact views and shows the
     * permission panel again.
     */
    private void showContacts() {

        Logger.logError("Contact List :" + contactList.size());
        if (contactList != null && contactList.size() > 0) {
            contactRecyclerView.setVisibility(View.VISIBLE);
            contactBookLayout.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);

            // The adapter receives the same list object as contactList, so after a cached load it
            // also shares the cache list.
            contactAdapter = new ContactAdapter(getSelf(), contactList, contactSelectListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getSelf());
            contactRecyclerView.setLayoutManager(mLayoutManager);
            contactRecyclerView.setItemAnimator(new DefaultItemAnimator());
            contactRecyclerView.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
        } else {
            contactRecyclerView.setVisibility(View.GONE);
            contactBookLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns this activity; because it is final, subclasses cannot change the instance that the
     * static helpers and dialogs receive.
     */
    public final PhonebookListActivity getSelf() {
        return this;
    }

}
