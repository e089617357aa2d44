/*
 * Shows a searchable list of countries for a recharge flow and opens the contact list for the
 * country the user picks. onCreate builds the views and shows a shimmering skeleton. loadCountries
 * then either reads the country table from the local database or posts a request, whose result
 * comes back through handleResponse or handleStringResponse. The countries field is the shared
 * state: it is filled from the cache or from the decrypted response, handed to CountryAdapter, and
 * narrowed by the search box through the adapter's filter. Picking a row calls back
 * onCountrySelected, and leaving the screen may restart the dashboard depending on login state.
 */
package com.ws.areon.Screen.Recharge;

import app.network.ServiceCallUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;

import androidx.activity.EdgeToEdge;

import app.ui.adapter.CountryAdapter;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;
import database.AreonDbHelper;
import listener.CountrySelectListener;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity is its own CountrySelectListener for adapter rows and its own ErrorReportCallback
 * for the network and error-report calls, so results come back to the handlers in this class.
 */
public class CountryListActivity extends AppCompatActivity implements CountrySelectListener, ErrorReportCallback {
    public static final String TAG = CountryListActivity.class.getSimpleName();
    public String permissions[] = {Manifest.permission.READ_CONTACTS};

    public RecyclerView countryRecycler;
    public CustomEditText searchEdit;
    public Toolbar toolbar;
    public TextView titleText, noCountryText;
    public ImageView backIcon, helpIcon, clearSearchIcon;
    public CountryAdapter adapter;
    /**
     * Created empty in initViews, so it must exist before loadCountries, whose cache path appends
     * to it; the network path replaces it with a new list.
     */
    public List<CountryListResponse> countries;
    public LinearLayout countryLayout;
    public LinearLayout skeletonLayout;
    public ShimmerLayout skeletonShimmer;
    public LayoutInflater inflater;
    /**
     * Always this activity, passed to CountryAdapter so that row taps reach onCountrySelected.
     */
    public CountrySelectListener listener;

    public NetworkHelper connectionChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing and the inset padding below both apply only on API 35 and later, so
        // older versions keep the default window layout.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_country_list);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pad the root view by the system bars, leaving the bottom unpadded
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }
        AREONApp.trackScreen(this,TAG);
        // Replaces the process-wide default handler for uncaught exceptions with one tied to this
        // activity, each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(CountryListActivity.this, getClass().getSimpleName()));
        // initViews must run before the skeleton and load steps, since both use the views,
        // inflater and connection checker it creates.
        initViews();
        setSkeletonVisible(true);
        loadCountries();
    }

    private void loadCountries() {
        // The cached list is used only when its size equals the stored total country count;
        // otherwise the list is fetched again under request code 1009.
        // An empty table is never taken as complete, as on the dashboard and help screens.
        if(AreonDbHelper.getCountries()!=null && AreonDbHelper.getCountries().size() > 0 && AreonDbHelper.getCountries().size()== PrefsManager.getInstance(getApplicationContext())
                .getInt("prefix_TotalCountryCount")) {
            // Recently selected countries go at the top of the shown list.
            List<CountryListResponse> lastSelected = AreonDbHelper.getLatestCountriesDescending();
            if (lastSelected != null && lastSelected.size() > 0) {
                List<CountryListResponse> cList = AreonDbHelper.getCountries();
                // Show recently selected countries first, without duplicating them in the full list
                for (int i = 0; i < lastSelected.size(); i++) {
                    for (int j = 0; j < cList.size(); j++) {
                        if (cList.get(j).getCountryCode().equalsIgnoreCase(lastSelected.get(i).getCountryCode())) {
                            // Only the first match for each selected code is removed, compared
                            // without case. For example, if lastSelected holds IN and US and cList
                            // holds 200 countries, cList drops to 198 and the final list is IN,
                            // US, then the other 198.
                            cList.remove(j);
                            break;
                        }
                    }
                }
                countries.addAll(lastSelected);
                countries.addAll(cList);
            } else
                countries = AreonDbHelper.getCountries();
            setupList();
        } else {
            // When offline, only the no-internet dialog is shown, and the skeleton started in
            // onCreate keeps running because no response arrives to hide it.
            if (connectionChecker.isNetworkAvailable(CountryListActivity.this)) {
                HashMap<String, String> params = new HashMap<>();
                // Request code 1009 is the one handleResponse checks; no parameters are put in the
                // map here.
                new ServiceCallUtils(CountryListActivity.this, "IRecharge/GetCountries", params, ResponseResult.class,
                        "POST_NO_HEADER", this, true, 1009, "");
            } else {
                connectionChecker.buildNoInternetDialog(this);
            }
        }
    }

    private void initViews() {
        connectionChecker=new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        backIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        // Set here, not in setupList, so back works even when the list never loads.
        backIcon.setOnClickListener(view -> onBackPressed());
        // The title is cleared and the help icon hidden, so the help sheet wired in setupList
        // cannot be opened while the icon stays gone.
        titleText.setText("");
        helpIcon.setVisibility(View.GONE);


        searchEdit = findViewById(R.id.edtSearchCountry);
        countryRecycler = findViewById(R.id.rvCountryList);
        clearSearchIcon = findViewById(R.id.imgCancelSearch);
        noCountryText = findViewById(R.id.txtNoCountry);
        countryLayout = findViewById(R.id.llCountry);
        countries = new ArrayList<>();
        listener = this;
        skeletonLayout = findViewById(R.id.skeletonLayout);
        skeletonShimmer = findViewById(R.id.shimmerSkeleton);
        // Kept for setSkeletonVisible, which inflates the placeholder rows with it.
        inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Filtering goes through the adapter, which exists only once setupList has found at least one
     * country; with an empty list the adapter stays null and typing does nothing.
     */
    private void filterCountries(String string) {
        Logger.logError("Search Country Name : " + string);
        if(adapter!=null)
            adapter.getFilter().filter(string);
    }

    private void setupList() {
        // An empty list shows the no-country text instead of the recycler and creates no adapter.
        if (countries.size() > 0) {
            noCountryText.setVisibility(View.GONE);
            countryLayout.setVisibility(View.VISIBLE);
            adapter = new CountryAdapter(this,countries,listener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            countryRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            countryRecycler.setLayoutManager(mLayoutManager);
            countryRecycler.setItemAnimator(new DefaultItemAnimator());
            countryRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            noCountryText.setVisibility(View.VISIBLE);
            countryLayout.setVisibility(View.GONE);
        }
                // Hides the skeleton on both branches, so the empty case also stops the shimmer.
                setSkeletonVisible(false);
        // The search and clear listeners are attached only here, so they respond only once a
        // list has been set up, even an empty one.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // The search key only hides the keyboard, because filtering already runs on every text
            // change.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtils.hideKeyboard(CountryListActivity.this);
                return true;
            }
            return false;
        });
        clearSearchIcon.setOnClickListener(view -> {
            // Clearing resets the filter to "" at once; setting the empty text then fires
            // onTextChanged, which filters on "" again and keeps the clear icon hidden.
            clearSearchIcon.setVisibility(View.GONE);
                    filterCountries("");
            searchEdit.setText("");
            searchEdit.requestFocus();
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the raw text length, but the filter gets the trimmed
                // text; for example, typing two spaces shows the icon while the filter receives an
                // empty string.
                if (s.length() > 0)
                    clearSearchIcon.setVisibility(View.VISIBLE);
                else
                    clearSearchIcon.setVisibility(View.GONE);

                filterCountries(s.toString().trim());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        helpIcon.setOnClickListener(v -> {
            // Create a BottomSheetDialog
            View sheetView = getLayoutInflater().inflate(R.layout.custom_help_user_profile_layout, null);
            // With cancel disabled, the back key and taps outside do not close the sheet; only its
            // cancel image dismisses it.
            final BottomSheetDialog helpSheetDialog = new BottomSheetDialog(this);
            helpSheetDialog.setContentView(sheetView);
            helpSheetDialog.setCancelable(false);
            // Show the BottomSheetDialog
            helpSheetDialog.show();
            ImageView imgCancelMenu = sheetView.findViewById(R.id.imgCancelMenu);
            imgCancelMenu.setOnClickListener(view -> helpSheetDialog.dismiss());
        });

    }


    public int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Estimates how many skeleton rows fill the screen by integer division of the screen height in
     * pixels by the R.dimen.one_zero dimension. A 2000 px screen and a 100 px dimension give 20. A
     * dimension under one pixel casts to 0, and the division then throws ArithmeticException.
     */
    public int getRowCount(Context context) {
        int screenHeight = getScreenHeight(context);
        int rowHeight = (int) getResources().getDimension(R.dimen.one_zero);
        int preRows = screenHeight / rowHeight;
        return (int) Math.ceil(preRows);
    }

    public void setSkeletonVisible(boolean isVisible) {
        if (isVisible) {
            // Old rows are removed first, so repeated calls do not stack a second set of
            // placeholders.
            skeletonLayout.removeAllViews();
            int rowCount = getRowCount(CountryListActivity.this);
            ViewGroup view1 = (ViewGroup) inflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonLayout.addView(view1);
            // The loop runs rowCount + 1 times; with a row count of 20 the skeleton holds one
            // header and 21 rows.
            for (int i = 0; i <= rowCount; i++) {
                ViewGroup view = (ViewGroup) inflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(view);
            }
            skeletonShimmer.setVisibility(View.VISIBLE);
            skeletonShimmer.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            // Raises the skeleton above its sibling views in the parent while loading.
            skeletonLayout.bringToFront();
        } else {
            // Hiding stops the animation and hides the shimmer view only; skeletonLayout keeps its
            // children and its own visibility.
            skeletonShimmer.stopShimmerAnimation();
            skeletonShimmer.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleResponse(Object objResult, int nRequestCode, int responseCode, String strUrl, String requestData, String tag) {
        // 1009 is the request code of the country list call
        if (nRequestCode == 1009 && objResult instanceof ResponseResult) {
                    setSkeletonVisible(false);
            ResponseResult result = (ResponseResult) objResult;
            if (result.getCode() == 0) {
                try {
                    // The message is decrypted with the returned IV and the "_GetCountries" label,
                    // and the plain text must parse as a JSON array of country objects.
                    String decryptJsonString = ApiCrypto.decrypt(result.getMessage(),result.getIV(),"_GetCountries");
                    Logger.logError("Country List :" + decryptJsonString);
                    JSONArray jsonArray = new JSONArray(decryptJsonString);
                    // A fresh list replaces the current one, so the recent-first order built in
                    // loadCountries is not applied to fetched data.
                    countries = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        CountryListResponse country = gson.fromJson(jsonArray.getJSONObject(i).toString(), CountryListResponse.class);
                        countries.add(country);
                        // Each parsed country is written to the local database as soon as it is
                        // read, so a failure partway through leaves the earlier countries saved.
                        AreonDbHelper.saveCountry(country);
                    }
                    setupList();
                } catch (final Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    AppUtils.showMessageDialog(this, getResources().getString(R.string.message), true);

                    // Send error report
                    ErrorReporter.sendErrorReportText(
                            CountryListActivity.this, responseCode, result.toString(), nRequestCode, strUrl,
                            requestData, e.getMessage(), tag, this);
                }
            } else {
                        setSkeletonVisible(false);
                // A non-zero code shows the server's message text directly and sends the same text
                // as the error report's reason.
                AppUtils.showMessageDialog(this, result.getMessage(), true);

                // Send error report
                ErrorReporter.sendErrorReportText(
                        CountryListActivity.this, responseCode, result.toString(), nRequestCode, strUrl,
                        requestData, result.getMessage(), tag, this);
            }
        }
            }

    @Override
    public void onCountrySelected(CountryListResponse countryResponse) {
        Logger.logError("countryData :" + countryResponse);
        Logger.logError("Country Name :" + countryResponse.getCountryName());
        // Opening the contact list needs a connection; when offline, the dialog shows and the user
        // stays on this list.
        if (connectionChecker.isNetworkAvailable(this)) {
            Intent contactListIntent = new Intent(this, ContactListActivity.class);
            // The whole selected country is passed under ApiCrypto.countryDataKey, which requires
            // CountryListResponse to be Parcelable or Serializable.
            contactListIntent.putExtra(ApiCrypto.countryDataKey, countryResponse);
            startActivity(contactListIntent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            connectionChecker.buildNoInternetDialog(this);
        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int nRequestCode, int responseCode, String strUrl, String requestData, String tag) {
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        setSkeletonVisible(false);
        AppUtils.showMessageDialog(this, strErrorMessage, true);

        // Send error report
        ErrorReporter.sendErrorReportText(
                CountryListActivity.this, responseCode, strErrorMessage, nRequestCode, strUrl,
                requestData, strErrorMessage, tag, this);
    }


    @Override
    public void onBackPressed() {
        PrefsManager sessionManagement = PrefsManager.getInstance(this);
        if (sessionManagement.getBoolean(ApiCrypto.isLoginKey)) {
            if (!AppUtils.isReady) {
                Intent i = new Intent(CountryListActivity.this, DashBoardActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // This animation pair is the reverse of the one used when opening the contact
                // list.
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
            }
            CountryListActivity.this.finish();
        } else {
            CountryListActivity.this.finish();
        }
    }




}
