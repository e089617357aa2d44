/*
 * Lets the signed-in user edit their profile (first and last name, phone with country dial code,
 * country, city, address) and change their profile picture. The form is filled from the profile
 * object cached in JsonStore, with the dial code looked up in the local country database. Saving
 * runs validateInput, which copies trimmed field text into the shared string fields, then a
 * confirm dialog, then sendUpdateRequest, which sends those fields encrypted with a fresh IV. A
 * picked image is copied to the cache directory and uploaded. Every server reply comes back to
 * handleResponse keyed by request code (1017 update, 1016 photo, 1015 profile fetch), and a
 * successful update or upload calls fetchUserInfo, whose reply re-caches the profile and refills
 * the form.
 */
package com.ws.areon.Screen.MyAccount;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.ui.adapter.CountryAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.Model.UploadUserPic.UploadUserPicResult;
import com.ws.areon.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import database.AreonDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import listener.CountrySelectListener;

import org.json.JSONException;
import org.json.JSONObject;

import storage.JsonStore;

import util.RandomUtil;

/**
 * Serves as its own CountrySelectListener for the country list and as the ErrorReportCallback
 * passed to every ServiceCallUtils request it starts, so both country picks and network results
 * arrive at methods of this class.
 */
public class UpdateUserDetailActivity extends AppCompatActivity implements CountrySelectListener, ErrorReportCallback {

    public static final String TAG = UpdateUserDetailActivity.class.getSimpleName();
    public NetworkHelper connectionHelper;
    public Toolbar toolbar;
    public ImageView backIcon, helpIcon;
    public TextView toolbarTitle;
    /**
     * phoneCodeField shows "+<dial code>" and is made non-focusable and disabled in initViews;
     * sendUpdateRequest puts its text in front of the typed number.
     */
    public EditText firstNameField, lastNameField, phoneField, countryField, cityField, addressField, phoneCodeField;
    public Button updateButton;

    /**
     * Shared form state, started as "" so the equalsIgnoreCase("") checks never meet null.
     * populateProfile fills these from the cache, validateInput overwrites the names, city,
     * address and fullPhone with trimmed input, and sendUpdateRequest reads them. dialCode comes
     * from the cached profile's country, selectedDialCode from a country picked in the dialog.
     */
    public String firstName = "", lastName = "", phone = "", countryName = "", city = "", address = "", countryId = "", dialCode = "", selectedDialCode = "", fullPhone = "";

    public Dialog countryDialog;
    /**
     * Set to this activity in initViews and handed to CountryAdapter, so a tapped row reaches
     * onCountrySelected.
     */
    public CountrySelectListener countrySelectListener;

    public RecyclerView countryListView;
    public CountryAdapter countryAdapter;
    /**
     * Reloaded from AreonDbHelper.getCountries() each time the country dialog opens.
     */
    public List countries;

    public ImageView clearSearchIcon;
    public CustomEditText searchEditText;

    public LayoutInflater layoutInflater;
    public LinearLayout skeletonLayout;
    public ShimmerLayout skeletonShimmer;
    /**
     * Written only by onCountrySelected; populateProfile uses a local variable of the same name,
     * so this field stays null until the user picks a country.
     */
    public CountryListResponse selectedCountry;

    // Profile picture: tapping it picks an image, which is uploaded at once (request 1016).
    public RoundedImageView profileImage;
    /**
     * Registered as a field initializer, during construction and so before onCreate, as the
     * Activity Result API requires registration before the activity starts. The uri is null when
     * the user backs out of the picker, and then nothing is uploaded.
     */
    public ActivityResultLauncher<String> photoPicker = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null) {
            uploadPhoto(uri);
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing and the inset listener are applied only on API 35 and above; older
        // devices keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_update_user_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), ((view, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pads the top and sides by the system bar insets but leaves the bottom at zero,
                // unlike the country dialog, which pads all four sides.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            }));
        }
        AREONApp.trackScreen(getSelfActivity(), TAG);

        // Replaces the process-wide default uncaught exception handler with a CrashHandler bound
        // to this activity, each time onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getSimpleName()));

        // Must run first: it creates connectionHelper and binds every view that populateProfile
        // and setupListeners touch.
        initViews();
        // populateProfile reads only the local cache, yet it is gated on connectivity, so when
        // offline the form stays blank and only the no-internet dialog appears; listeners are
        // attached either way.
        if (connectionHelper.isNetworkAvailable(getSelfActivity())) {
            populateProfile();
        } else {
            connectionHelper.buildNoInternetDialog(getSelfActivity());
        }
        setupListeners();
    }

    private void initViews() {
        connectionHelper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        backIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        firstNameField = findViewById(R.id.edtFirstName);
        lastNameField = findViewById(R.id.edtLastName);
        phoneField = findViewById(R.id.edtPhoneNumber);
        updateButton = findViewById(R.id.btnUpdate);
        countryField = findViewById(R.id.edtCountry);
        cityField = findViewById(R.id.edtCityName);
        addressField = findViewById(R.id.edtAddress);
        phoneCodeField = findViewById(R.id.edtPhoneNumberCode);
        profileImage = findViewById(R.id.imgUserProfile);
        // The country field opens the picker dialog on click instead of taking typed text, and the
        // code field can change only through populateProfile or onCountrySelected.
        countryField.setFocusable(false);
        countryField.setClickable(true);
        phoneCodeField.setFocusable(false);
        phoneCodeField.setEnabled(false);
        countrySelectListener = this;
        toolbarTitle.setText("");
    }

    private void populateProfile() {
        // Reads the cached profile under ApiCrypto.userProfileKey, passing a new empty
        // GetUserProfileResponse as the default argument. Each value goes through
        // nullStringToEmpty, so an absent field becomes "" and its input is left untouched.
        GetUserProfileResponse userProfileResponse = (GetUserProfileResponse) new JsonStore(getSelfActivity()).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());
        firstName = AppUtils.nullStringToEmpty(userProfileResponse.getUpFirstName());
        lastName = AppUtils.nullStringToEmpty(userProfileResponse.getUpLastName());
        phone = AppUtils.nullStringToEmpty(userProfileResponse.getUpPhone());
        countryName = AppUtils.nullStringToEmpty(userProfileResponse.getUpCountryname());
        city = AppUtils.nullStringToEmpty(userProfileResponse.getUpCity());
        address = AppUtils.nullStringToEmpty(userProfileResponse.getUpAddress());
        countryId = AppUtils.nullStringToEmpty(userProfileResponse.getUpCountryId());
        // If no country matches the cached id, dialCode keeps its previous value, which is "" on
        // the first fill.
        CountryListResponse selectedCountry = AreonDbHelper.getCountryById(userProfileResponse.getUpCountryId());
        if (selectedCountry != null) {
            dialCode = selectedCountry.getCountryDailcode();
        }
        if (!firstName.equalsIgnoreCase("")) {
            firstNameField.setText(firstName);
        }
        if (!lastName.equalsIgnoreCase("")) {
            lastNameField.setText(lastName);
        }
        if (!phone.equalsIgnoreCase("")) {
            // Strips the dial code from the stored number, for example phone "919876543210" with
            // dialCode "91" shows "9876543210" beside "+91". With an empty dialCode,
            // replaceFirst("", "") leaves the phone unchanged.
            if (phone.contains(dialCode)) {
                phone = phone.replaceFirst(dialCode, "");
            }
            phoneField.setText(phone);
            // The code field is shown or hidden only when a phone number exists; with no phone,
            // its visibility stays as the layout sets it.
            if (!dialCode.equalsIgnoreCase("")) {
                phoneCodeField.setText("+".concat(dialCode));
                phoneCodeField.setVisibility(View.VISIBLE);
            } else {
                phoneCodeField.setVisibility(View.GONE);
            }
        }

        if (!countryName.equalsIgnoreCase("")) {
            if (dialCode.equalsIgnoreCase("")) {
                countryField.setText(countryName);
            } else {
                // Uses the same "Name(+code)" form that onCountrySelected writes, e.g.
                // "India(+91)". validateInput later reads this text into countryName only for its
                // required check; the update request sends countryId, not the name.
                countryField.setText(countryName + "(+" + dialCode + ")");
            }
        }

        if (!city.equalsIgnoreCase("")) {
            cityField.setText(city);
        }

        if (!address.equalsIgnoreCase("")) {
            addressField.setText(address);
        }

        if (!AppUtils.nullStringToEmpty(userProfileResponse.getProfileUrl()).equalsIgnoreCase("")) {
            // Picasso loads the image asynchronously into profileImage, showing ic_contact_user
            // until it arrives.
            Picasso.get().load(userProfileResponse.getProfileUrl()).placeholder(R.drawable.ic_contact_user).into(profileImage);
        }
    }

    private void setupListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is network check, then validation, then the confirm dialog. Only the
                // dialog's yes button actually sends the update.
                if (connectionHelper.isNetworkAvailable(getSelfActivity())) {
                    if (validateInput()) {
                        showConfirmDialog(getSelfActivity(), "Do you want update or change your phone number?");
                    }
                } else {
                    connectionHelper.buildNoInternetDialog(getSelfActivity());
                }
            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help sheet is not cancelable, so it closes only through its imgCancelMenu
                // button.
                View view = getLayoutInflater().inflate(R.layout.custom_help_user_profile_layout, null);
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getSelfActivity());
                bottomSheetDialog.setContentView(view);
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.show();
                ImageView closeBtn = view.findViewById(R.id.imgCancelMenu);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionHelper.isNetworkAvailable(getSelfActivity())) {
                    // Restricts the system picker to image MIME types; the chosen uri arrives in
                    // the photoPicker callback.
                    photoPicker.launch("image/*");
                } else {
                    connectionHelper.buildNoInternetDialog(getSelfActivity());
                }
            }
        });

        countryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new full-screen dialog on every click and rebinds the search, list and
                // skeleton fields to its views, so those fields always point at the latest dialog.
                // It also sets layoutInflater, which setSkeletonVisible needs.
                countryDialog = new Dialog(getSelfActivity(), R.style.NewDialog);
                countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                countryDialog.setContentView(R.layout.custom_country_bootm_menu_layout);
                countryDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                countryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Not cancelable: it closes only through its close button or when
                // onCountrySelected dismisses it after a pick.
                countryDialog.setCancelable(false);
                countryDialog.show();
                // Unlike the activity's listener, this one is installed on every API level and
                // pads all four sides.
                ViewCompat.setOnApplyWindowInsetsListener(countryDialog.findViewById(R.id.mainEdge), ((view, insets) -> {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                }));
                searchEditText = countryDialog.findViewById(R.id.edtSearchCountry);
                clearSearchIcon = countryDialog.findViewById(R.id.imgCancelSearch);
                countryListView = countryDialog.findViewById(R.id.rvCountryList);
                skeletonLayout = countryDialog.findViewById(R.id.skeletonLayout);
                skeletonShimmer = countryDialog.findViewById(R.id.shimmerSkeleton);
                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                countries = AreonDbHelper.getCountries();
                // With an empty country table, setupCountryList is skipped, so the list stays
                // empty and no search listeners are attached.
                if (countries.size() > 0) {
                    setupCountryList();
                }

                ImageView closeBtn = countryDialog.findViewById(R.id.imgCancelMenu);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countryDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * show Confirm Alert dialog.
     *
     * @param ctx     context
     * @param message message to show
     * @return Dialog
     */
    public Dialog showConfirmDialog(Context ctx, CharSequence message) {
        // Not cancelable, so the user must tap yes, which dismisses and sends the update, or no,
        // which dismisses and returns focus to the phone field. The caller in setupListeners
        // ignores the returned Dialog.
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_code_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        final TextView txt_yes = dialog.findViewById(R.id.txtYes);
        final TextView txt_no = dialog.findViewById(R.id.txtNo);
        TextView messageTxt = dialog.findViewById(R.id.txtMessage);

        messageTxt.setText(message);

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendUpdateRequest();
            }
        });

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                phoneField.requestFocus();
            }
        });

        return dialog;
    }

    /**
     * Api call for update user profile.
     */
    public final void sendUpdateRequest() {
        // Relies on validateInput having just refreshed the name, city and address fields.
        // countryId comes from populateProfile or from the last onCountrySelected.
        try {
            // Joins code and number, then drops the first character when a "+" is present. For
            // example "+91" and "9876543210" give "+919876543210", which is sent as
            // "919876543210"; with an empty code field the number is sent as typed.
            fullPhone = phoneCodeField.getText().toString().concat(phoneField.getText().toString());
            if (fullPhone.contains("+")) {
                fullPhone = fullPhone.substring(1);
            }
            JSONObject postData = new JSONObject();
            postData.put("userid", AppUtils.fetchUserId(getSelfActivity()));
            postData.put("first_name", firstName);
            postData.put("last_name", lastName);
            postData.put("phone", fullPhone);
            postData.put("countryid", countryId);
            postData.put("city", city);
            postData.put("address", address);
            // Logs the plaintext JSON before it is encrypted.
            Logger.logError("JSON Param: " + postData.toString());
            // A new 10-character IV is generated for each request and sent next to the ciphertext
            // in the "IV" and "Message" entries; the same "_UpdateUserInfo" tag goes to encrypt
            // and to ServiceCallUtils.
            String IV = RandomUtil.randomString(10);
            HashMap<String, String> encryptedParams = new HashMap<>();
            encryptedParams.put("IV", IV);
            encryptedParams.put("Message", ApiCrypto.encrypt(postData.toString(), IV, "_UpdateUserInfo"));
            Logger.logError("Encryption Param: " + encryptedParams.toString());
            // The instance is not kept; this activity is passed as the callback, and
            // handleResponse's case 1017 or handleStringResponse receives the outcome.
            new ServiceCallUtils(getSelfActivity(), "Account/UpdateUserInfo", encryptedParams, ResponseResult.class, "POST_WITH_HEADER", getSelfActivity(), true, 1017, "_UpdateUserInfo");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked image to a cache file and uploads it as the multipart part "image".
     */
    public final void uploadPhoto(Uri uri) {
        // Uses a fixed file name in the cache directory, so each upload overwrites the previous
        // copy.
        File photo = new File(getCacheDir(), "profile_photo");
        // try-with-resources closes both streams whether the copy succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.message), true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The part is given as a local file path under ApiCrypto.serverImageKey, and the multipart
        // request mode is chosen in the call below. The reply comes back as request code 1016.
        params.put(ApiCrypto.serverImageKey, photo.getAbsolutePath());
        new ServiceCallUtils(getSelfActivity(), "Account/UploadUserPic", params, UploadUserPicResult.class, "POST_TOKEN_URL_WITH_MULTIPART", getSelfActivity(), true, 1016, "_UploadUserPic");
    }

    @Override
    public void handleResponse(Object object, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Dispatches on the request code; a code not listed here, or a reply object of an
        // unexpected type, is ignored without any message.
        switch (requestCode) {
            case 1016: {
                if (object instanceof UploadUserPicResult) {
                    UploadUserPicResult result = (UploadUserPicResult) object;
                    // Only a code equal to 0 counts as success; anything else, null included, goes
                    // to the error branch, which shows the display message and reports it.
                    if (Integer.valueOf(0).equals(result.getCode())) {
                        // The refreshed profile carries the new picture's address.
                        AppUtils.showMessageDialog(getSelfActivity(), result.getDisplayMessage(), false);
                        fetchUserInfo();
                    } else {
                        AppUtils.showMessageDialog(getSelfActivity(), result.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelfActivity(), statusCode, result.toString(), requestCode, endpoint, jsonMap, result.getDisplayMessage(), extra, getSelfActivity());
                    }
                }
                break;
            }
            case 1017: {
                if (object instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) object;
                    if (responseResult.getCode() == 0) {
                        // Sets the static ApiCrypto.profileChanged flag, then shows this class's
                        // showMessageDialog, whose OK closes the screen, while fetchUserInfo
                        // refreshes the cached profile.
                        ApiCrypto.profileChanged = true;
                        showMessageDialog(getSelfActivity(), responseResult.getMessage());
                        fetchUserInfo();
                    } else {
                        // Update failures show getDisplayMessage, whereas profile fetch failures
                        // in case 1015 show getMessage.
                        AppUtils.showMessageDialog(getSelfActivity(), responseResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelfActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, responseResult.getDisplayMessage(), extra, getSelfActivity());
                    }
                }
                break;
            }
            case 1015: {
                if (object instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) object;
                    if (responseResult.getCode() == 0) {
                        try {
                            // Decrypts with the IV returned in the reply and the same
                            // "_GetUserInfo" tag used when sending. Parsing with JSONObject first
                            // makes non-JSON text throw before Gson maps it to
                            // GetUserProfileResponse.
                            String responseDecryptData = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetUserInfo");
                            Logger.logError("User Profile Result: " + responseDecryptData);
                            JSONObject jsonResponse = new JSONObject(responseDecryptData);
                            Gson gson = new Gson();
                            GetUserProfileResponse responseModel = gson.fromJson(jsonResponse.toString(), GetUserProfileResponse.class);
                            // Saved under the key populateProfile reads, so the following
                            // populateProfile call refills the form with the server's data.
                            new JsonStore(getSelfActivity()).saveObject(ApiCrypto.userProfileKey, responseModel);
                            ApiCrypto.profileChanged = true;
                            populateProfile();
                        } catch (Exception e) {
                            // A decrypt, parse or save failure shows the generic message and
                            // reports the exception text instead of the server message.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getSelfActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, e.getMessage(), extra, getSelfActivity());
                        }
                    } else {
                        AppUtils.showMessageDialog(getSelfActivity(), responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(getSelfActivity(), statusCode, responseResult.toString(), requestCode, endpoint, jsonMap, responseResult.getMessage(), extra, getSelfActivity());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int statusCode, String endpoint, String jsonMap, String extra) {
        // Receives error text in place of a parsed object for any request code, then shows it to
        // the user and reports it with that code and endpoint.
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + errorMessage);
        AppUtils.showMessageDialog(getSelfActivity(), errorMessage, true);
        ErrorReporter.sendErrorReportText(getSelfActivity(), statusCode, errorMessage, requestCode, endpoint, jsonMap, errorMessage, extra, getSelfActivity());
    }

    /**
     * Api call for userinfo
     */
    private void fetchUserInfo() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("userid", AppUtils.fetchUserId(getSelfActivity()));
            Logger.logError("JSON Param: " + postData.toString());
            String IV = RandomUtil.randomString(10);
            HashMap<String, String> encryptedParams = new HashMap<>();
            encryptedParams.put("IV", IV);
            encryptedParams.put("Message", ApiCrypto.encrypt(postData.toString(), IV, "_GetUserInfo"));
            Logger.logError("Encryption Param: " + encryptedParams.toString());
            new ServiceCallUtils(getSelfActivity(), "Account/GetUserInfo", encryptedParams, ResponseResult.class, "POST_WITH_HEADER", getSelfActivity(), false, 1015, "_GetUserInfo");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the shared name, phone, country, city and address fields with trimmed input even
     * when it returns false. The checks run in order, and the first failure shows its message,
     * focuses that field and returns false. City, address and countryId are not checked.
     */
    private boolean validateInput() {
        firstName = firstNameField.getText().toString().trim();
        lastName = lastNameField.getText().toString().trim();
        fullPhone = phoneField.getText().toString().trim();
        countryName = countryField.getText().toString().trim();
        city = cityField.getText().toString().trim();
        address = addressField.getText().toString().trim();

        if (firstName.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.first_name_require_msg), false);
            firstNameField.requestFocus();
            return false;
        } else if (!AppUtils.isValidName(firstName)) {/// Check first name valid
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.first_name_validation_error_msg), false);
            firstNameField.requestFocus();
            return false;
        } else if (lastName.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.last_name_require_msg), false);
            lastNameField.requestFocus();
            return false;
        } else if (!AppUtils.isValidName(lastName)) {/// Check last name valid
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.last_name_validation_error_msg), false);
            lastNameField.requestFocus();
            return false;
        } else if (fullPhone.equalsIgnoreCase("")) {/// Check Phone number
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.phone_require_msg), false);
            phoneField.requestFocus();
            return false;
        } else if ((fullPhone.length() < 5) || (fullPhone.length() > 15)) {/// Check phone number length
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.phone_number_not_valid_format_msg), false);
            phoneField.requestFocus();
            return false;
        } else if (countryName.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getSelfActivity(), getResources().getString(R.string.country_require), false);
            countryField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Method to show message dialog; closes the screen when confirmed.
     *
     * @param theActivity Context object
     * @param msg         message to show
     * @return Dialog
     */
    public Dialog showMessageDialog(final Context theActivity, CharSequence msg) {
        // Not cancelable, so the only way out is OK, which dismisses the dialog and finishes the
        // activity. In this class it is used only after a successful update.
        final Dialog dialog = new Dialog(theActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_message_alert_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        final TextView txt_yes = dialog.findViewById(R.id.txtYes);
        TextView messageTxt = dialog.findViewById(R.id.txtMessage);

        messageTxt.setText(msg);
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        return dialog;
    }

    public final UpdateUserDetailActivity getSelfActivity() {
        // Gives the outer activity to anonymous listeners, where this would be the listener
        // itself.
        return UpdateUserDetailActivity.this;
    }

    @Override
    public void onCountrySelected(CountryListResponse theCountry) {
        Logger.logError("Country Name :" + theCountry.getCountryName());
        if (countryDialog != null && countryDialog.isShowing()) {
            countryDialog.dismiss();
        }
        countryName = theCountry.getCountryName();
        countryId = theCountry.getCountryId();
        selectedDialCode = theCountry.getCountryDailcode();
        selectedCountry = theCountry;
        phoneCodeField.setText("+" + selectedDialCode);
        phoneCodeField.setVisibility(View.VISIBLE);
        countryField.setText(theCountry.getCountryName() + "(+" + theCountry.getCountryDailcode() + ")");
    }

    public void setSkeletonVisible(boolean visible) {
        // Requires layoutInflater, which is set only when the country dialog opens. Within this
        // class it is called only with false.
        if (visible) {
            // Clears the old rows first so repeated calls do not stack placeholders. The loop then
            // adds a header plus count + 1 rows, because it runs from 0 through count inclusive.
            skeletonLayout.removeAllViews();
            int count = getSkeletonRowCount(getSelfActivity());
            ViewGroup headerLayout = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonLayout.addView(headerLayout);
            for (int i = 0; i <= count; i++) {
                ViewGroup row = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(row);
            }
            skeletonShimmer.setVisibility(View.VISIBLE);
            skeletonShimmer.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            skeletonLayout.bringToFront();
        } else {
            // Hiding stops and hides only the shimmer; skeletonLayout keeps whatever visibility it
            // had.
            skeletonShimmer.stopShimmerAnimation();
            skeletonShimmer.setVisibility(View.GONE);
        }
    }

    public int getSkeletonRowCount(Context theContext) {
        int screenHeight = getScreenHeight(theContext);
        int rowHeight = (int) getResources().getDimension(R.dimen.one_zero);
        // Both operands are ints, so the division truncates before Math.ceil sees it; if the
        // dimension resolves to 100 px, a 1930 px screen gives 19. A dimension that resolves to 0
        // px would throw ArithmeticException.
        return (int) Math.ceil(screenHeight / rowHeight);
    }

    public int getScreenHeight(Context theContext) {
        Resources resources = theContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Reports heightPixels from the display metrics of the given context's resources.
        return metrics.heightPixels;
    }

    private void setupCountryList() {
        // Check if countries exists
        if (countries.size() > 0) {
            countryAdapter = new CountryAdapter(getSelfActivity(), countries, countrySelectListener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getSelfActivity());
            countryListView.addItemDecoration(new DividerItemDecoration(getSelfActivity(), DividerItemDecoration.VERTICAL));
            countryListView.setLayoutManager(layoutManager);
            countryListView.setItemAnimator(new DefaultItemAnimator());
            countryListView.setAdapter(countryAdapter);
            countryAdapter.notifyDataSetChanged();
        }

        // Hides the loading placeholder once the list is set up.
        setSkeletonVisible(false);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since filtering already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(getSelfActivity());
                    return true;
                } else {
                    return false;
                }
            }
        });

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" also fires onTextChanged, which hides the icon and
                // filters with "" a second time.
                clearSearchIcon.setVisibility(View.GONE);
                filterCountries("");
                searchEditText.setText("");
                searchEditText.requestFocus();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The icon follows the raw length, but filtering uses trimmed text, so typing only
                // spaces shows the icon while filtering with "".
                if (s.length() > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.GONE);
                }
                filterCountries(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void filterCountries(String query) {
        Logger.logError("Search Country Name : " + query);
        // The adapter exists only after setupCountryList has run. Android's Filter applies the
        // query asynchronously and then updates the list.
        if (countryAdapter != null) {
            countryAdapter.getFilter().filter(query);
        }
    }

    /**
     * Defers to the default behaviour; the toolbar back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
