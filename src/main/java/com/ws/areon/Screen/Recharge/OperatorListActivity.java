/*
 * Shows the operators available for a recharge country as a three-column grid and, once one is
 * picked, fetches its pricing and opens the plan list. onCreate reads the country, numbers and
 * user name from the launching intent, covers the screen with a shimmering skeleton, then either
 * shows an operator list passed in the intent or requests one from IRecharge/Get_Operators. Both
 * server calls send an encrypted JSON body with a fresh random IV, and their replies come back
 * through handleResponse, which routes by task id 1012 or 1013, decrypts, maps with Gson and
 * updates the screen. Picking an operator that carries a state list opens a full-screen searchable
 * dialog first; picking a state, or an operator whose state list is null, triggers the pricing
 * call, whose reply starts OperatorPlanListActivity.
 */
package com.ws.areon.Screen.Recharge;

import app.network.ServiceCallUtils;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetMsisInfo.GetMsisInfomationResponse;
import com.ws.areon.Model.OperatorList.OperatorListResponse;
import com.ws.areon.Model.OperatorList.OperatorStateListResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;

import common.AppUtils;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.LogUtils;
import app.common.NetworkHelper;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.ui.adapter.OperatorAdapter;
import app.ui.adapter.OperatorStateAdapter;

import util.RandomUtil;

import listener.OperatorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Acts as its own OperatorListener for both adapters and as the ErrorReportCallback for network
 * calls and error reports, so selection taps and server replies all land in methods of this class.
 */
public class OperatorListActivity extends AppCompatActivity implements OperatorListener, ErrorReportCallback {

    public static final String TAG = OperatorListActivity.class.getSimpleName();

    public LayoutInflater layoutInflater;
    public ShimmerLayout skeletonShimmer;
    public LinearLayout skeletonContainer;
    public RecyclerView stateRecycler;
    public ImageView toolbarBackIcon, helpIcon;
    public TextView toolbarTitle, noOperatorText;
    public ImageView cancelSearchIcon;
    /**
     * Raw list of OperatorListResponse items, taken from the intent or rebuilt from each
     * Get_Operators reply; showOperators calls size() on it, so it must be non-null there.
     */
    public List operatorList;
    public RecyclerView operatorRecycler;
    public OperatorAdapter operatorAdapter;
    public GridView operatorGrid;
    /**
     * Set to this activity in initViews and handed to both adapters, so item taps reach
     * onOperatorSelected and onOperatorStateSelected.
     */
    public OperatorListener operatorCallback;
    public LinearLayout operatorLayout;
    public Toolbar toolbar;
    public NetworkHelper networkHelper;
    /**
     * Full-screen state picker, built anew on each operator tap that has states; stateRecycler,
     * searchEdit and cancelSearchIcon point into the latest one.
     */
    public Dialog stateDialog;
    public OperatorStateAdapter stateAdapter;
    public CustomEditText searchEdit;
    public CountryListResponse countryInfo;
    /**
     * countryIsoCode goes into the Get_Operators body, while strMsisdn and strNumber are forwarded
     * unchanged to the plan screen by openOperatorPlans.
     */
    public String countryIsoCode = "", strMsisdn = " ", strNumber = "";
    /**
     * Replaced by the selected operator's state list just before setupStateList builds the adapter
     * from it.
     */
    public List stateList = new ArrayList();
    public String rechargeUserName = "";
    /**
     * True only when the intent carried an operator list under bundleOperatorDataKey; onCreate
     * skips the Get_Operators call only if that list is also non-empty.
     */
    public boolean isOperatorListExists = false;

    /**
     * Initialize Views by ids, add default data and others =====================================================================================
     */
    private void initViews() {
        // network helper object
        networkHelper = new NetworkHelper();
        // initViews must run before showSkeleton and the network check in onCreate, since it
        // creates networkHelper and finds the skeleton views and inflater they use.
        toolbar = findViewById(R.id.toolbarMain);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarBackIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        // clear toolbar title
        toolbarTitle.setText("");

        // get views
        operatorCallback = this;
        operatorRecycler = findViewById(R.id.rvOperatorList);
        operatorGrid = findViewById(R.id.gvOperatorList);
        noOperatorText = findViewById(R.id.txtNoOperator);
        operatorLayout = findViewById(R.id.llOperator);
        skeletonContainer = findViewById(R.id.skeletonLayout);
        skeletonShimmer = findViewById(R.id.shimmerSkeleton);
        // This inflater builds the header and placeholder rows in showSkeleton.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // if there is no network then show dialog
        if (!networkHelper.isNetworkAvailable(this)) {
            // Being offline only shows the dialog here; setup of the screen carries on.
            networkHelper.buildNoInternetDialog(this);
        }
    }

    /**
     * set Toolbar Listeners =========================================================================================
     */
    private void setToolbarListeners() {
        /**
         * setOnCLickListener on Back Icon view
         */
        toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /**
         * setOnCLickListener on help icon view
         */
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View viewHelp = getLayoutInflater().inflate(R.layout.custom_help_user_profile_layout, null);
                final BottomSheetDialog dialogHelp = new BottomSheetDialog(OperatorListActivity.this);
                dialogHelp.setContentView(viewHelp);
                // Because the sheet is not cancelable, back presses and taps outside leave it
                // open, so the close icon wired below is the only way to dismiss it.
                dialogHelp.setCancelable(false);
                dialogHelp.show();
                ImageView imgClose = viewHelp.findViewById(R.id.imgCancelMenu);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHelp.dismiss();
                    }
                });
            }
        });
    }

    /**
     * get Operator List from the server and parse it to the object ====================================================================================
     */
    public void fetchOperators() {
        // The request body is a JSON object holding country_iso_code, sent as an IV plus the
        // encrypted message rather than as plain JSON.
        String strURL = "IRecharge/Get_Operators";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("country_iso_code", countryIsoCode);
            Logger.logError("JSON Param1: " + jsonObject.toString());

            // A new 10-character IV is drawn for every call and sent next to the ciphertext; the
            // reply carries its own IV, which handleResponse uses to decrypt.
            String ivNew = RandomUtil.randomString(10);
            HashMap<String, String> params = new HashMap<>();
            params.put("IV", ivNew);
            // The third argument, _GetOperators, is the same one handleResponse passes to decrypt
            // for task 1012, so the two must change together.
            params.put("Message", ApiCrypto.encrypt(jsonObject.toString(), ivNew, "_GetOperators"));
            Logger.logError("Encryption Param1: " + params.toString());

            // Task id 1012 is what handleResponse switches on to parse this reply as an operator
            // array.
            new ServiceCallUtils(this, strURL, params, ResponseResult.class, "POST_WITH_HEADER", this, true, 1012, "_GetOperators");
        } catch (JSONException e1) {
            // A failure while building the body is recorded to Crashlytics and no request is sent,
            // so nothing on screen changes.
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        } catch (Exception e1) {
            FirebaseCrashlytics.getInstance().recordException(e1);
            e1.printStackTrace();
        }

    }

    /**
     * call api for operator pricing ===============================================================================
     */
    public final void fetchOperatorPricing(String operatorCode) {
        Logger.logError("Operator Change 2");
        String strURL = "IRecharge/Get_OperatorPricing";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Only the operator code goes in the body: a state's code when reached from the state
            // picker, otherwise the operator's own.
            jsonObject.put("operator_code", operatorCode);
            Logger.logError("JSON Param: " + jsonObject.toString());

            String ivNew = RandomUtil.randomString(10);
            HashMap<String, String> params = new HashMap<>();
            params.put("IV", ivNew);
            // _OperatorPricing pairs with the decrypt call in the 1013 branch of handleResponse.
            params.put("Message", ApiCrypto.encrypt(jsonObject.toString(), ivNew, "_OperatorPricing"));
            Logger.logError("URL : " + strURL);
            Logger.logError("Encryption Param: " + params.toString());
            // Task id 1013 routes the reply to the pricing branch, which ends in
            // openOperatorPlans.
            new ServiceCallUtils(this, strURL, params, ResponseResult.class, "POST_WITH_HEADER", this, true, 1013, "_OperatorPricing");
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Full display height in pixels from the given context's metrics, used to size the skeleton.
     */
    public int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public int getSkeletonRowCount(Context mContext) {
        int screenHeight = getScreenHeight(mContext);
        // Row height in pixels from this activity's resources, truncated to an int; it must be at
        // least 1 px, since a smaller value would make the divisor zero.
        int skeletonHeight = (int) getResources().getDimension(R.dimen.one_zero);
        // Both operands are ints, so the division truncates before Math.ceil runs: a 2050 px
        // screen with 100 px rows gives 20, not 21.
        int rowCount = (int) Math.ceil(screenHeight / skeletonHeight);
        return rowCount;
    }

    /**
     * Filter the popup Recycler view Data by entered Keyword ==================================================================================
     */
    public final void filterStates(String strString) {
        Logger.logError("Search Country Name : " + strString);
        // The adapter exists only after a state dialog was set up, so earlier calls do nothing;
        // filtering runs through the adapter's Filter.
        if (stateAdapter != null) {
            stateAdapter.getFilter().filter(strString);
        }
    }

    /**
     * Show the List of Operators ==================================================================================
     */
    public final void showOperators() {
        // if size of the operator list is greater than 0 then show the list else display the no operator text
        if (operatorList.size() > 0) {
            noOperatorText.setVisibility(View.GONE);   // set gone the no operator text
            operatorLayout.setVisibility(View.VISIBLE);// set visible the operator layout

            // A new adapter and three-column GridLayoutManager are built on every call, so a fresh
            // Get_Operators reply fully replaces what was shown.
            operatorAdapter = new OperatorAdapter(OperatorListActivity.this, operatorList, operatorCallback);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(OperatorListActivity.this, 3);
            operatorRecycler.setLayoutManager(mLayoutManager);
            operatorRecycler.setItemAnimator(new DefaultItemAnimator());
            operatorRecycler.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();

        } else {
            noOperatorText.setVisibility(View.VISIBLE); // set visible the no operator text
            operatorLayout.setVisibility(View.GONE);    // set gone the operator layout
        }
        // Runs on both branches, so the shimmer stops whether or not operators were found; an
        // empty list ends on the no-operator text.
        showSkeleton(false);
    }

    /**
     * Operator State Selection callback
     */
    @Override
    public void onOperatorStateSelected(OperatorStateListResponse operatorStateListResponse) {
        // When offline the picker stays open and only the no-internet dialog is added, so the user
        // can pick again later.
        if (networkHelper.isNetworkAvailable(this)) {
            //Dismiss OperatorState List
            if (stateDialog != null && stateDialog.isShowing()) {
                // The picker is closed before the pricing request goes out, leaving the operator
                // grid visible while the reply is awaited.
                stateDialog.dismiss();
            }
            fetchOperatorPricing(operatorStateListResponse.getOperatorcode());
        } else {
            networkHelper.buildNoInternetDialog(this);
        }
    }

    /**
     * Setup OperatorState List with filter
     */
    public final void setupStateList() {
        // Relies on onOperatorSelected having pointed stateRecycler, searchEdit and
        // cancelSearchIcon at the newly shown dialog; called earlier, they would be null.
        stateAdapter = new OperatorStateAdapter(this, stateList, operatorCallback);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        // add dividers to the operator states
        stateRecycler.addItemDecoration(new DividerItemDecoration(OperatorListActivity.this, LinearLayoutManager.VERTICAL));

        // set the recycler adapter and add it to the recycler view
        stateRecycler.setLayoutManager(mLayoutManager);
        stateRecycler.setItemAnimator(new DefaultItemAnimator());
        stateRecycler.setAdapter(stateAdapter);
        stateAdapter.notifyDataSetChanged();

        // The keyboard search key only hides the keyboard; filtering has already happened on each
        // keystroke through the TextWatcher below.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(OperatorListActivity.this);
                    return true;
                }
                return false;
            }
        });

        cancelSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing hides the icon, resets the filter and empties the field; setText also
                // fires onTextChanged, which filters with an empty string once more.
                cancelSearchIcon.setVisibility(View.GONE);
                filterStates("");
                searchEdit.setText("");
                searchEdit.requestFocus();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Icon visibility uses the untrimmed length while the filter gets trimmed text, so
                // a lone space shows the clear icon but filters as an empty string.
                if (s.length() > 0) cancelSearchIcon.setVisibility(View.VISIBLE);
                else cancelSearchIcon.setVisibility(View.GONE);
                // filter recycler view when text is changed
                filterStates(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Operator Selection callback
     */
    @Override
    public void onOperatorSelected(OperatorListResponse operatorResponse) {
        Logger.logError("Operator Name :" + operatorResponse.getOperatorname());
        //OperatorState List
        if (networkHelper.isNetworkAvailable(this)) {
            // A non-null state list, even an empty one, opens the state picker; only a null list
            // goes straight to the pricing call.
            if (operatorResponse.getOperatorStateListResponses() != null) {
                try {
                    stateList = operatorResponse.getOperatorStateListResponses();
                    Logger.logError("Operator State List Size : " + stateList.size());
                    stateDialog = new Dialog(OperatorListActivity.this, R.style.NewDialog);
                    stateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    stateDialog.setContentView(R.layout.dialog_custom_operator_state_list);
                    // MATCH_PARENT on both axes makes the dialog fill the window, and
                    // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed until the search field is
                    // tapped.
                    stateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    stateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    stateDialog.show();

                    LinearLayout mainLayout = stateDialog.findViewById(R.id.mainEdge);
                    // Unlike the activity's own inset listener, this one also pads the bottom and
                    // is installed on every API level, keeping the list clear of both system bars.
                    ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, windowInsets) -> {
                        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                        return windowInsets;
                    });

                    // These fields are reassigned to the new dialog's views before setupStateList
                    // wires listeners onto them.
                    stateRecycler = stateDialog.findViewById(R.id.rvOperatorStateList);
                    searchEdit = stateDialog.findViewById(R.id.edtSearchState);
                    cancelSearchIcon = stateDialog.findViewById(R.id.imgCancelSearch);
                    ImageView imgCancel = stateDialog.findViewById(R.id.imgCancelMenu);
                    imgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateDialog.dismiss();
                        }
                    });

                    setupStateList();

                } catch (Exception e) {
                    // Any failure while building the dialog is recorded and swallowed, and no
                    // pricing call follows.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else {
                fetchOperatorPricing(operatorResponse.getOperatorcode());
            }
        } else {
            networkHelper.buildNoInternetDialog(this);
        }
    }

    /**
     * Writes strMsisdn into the operator part of the pricing reply as the destination number, then
     * forwards that reply with the country image, both number strings and the user name;
     * countryInfo is set only when the launching intent carried extras.
     */
    public final void openOperatorPlans(GetMsisInfomationResponse getMsisInformationResponse) {
        getMsisInformationResponse.getOperatorResponse().setDestinationMsisdn(strMsisdn);
        Intent intent = new Intent(this, OperatorPlanListActivity.class);
        intent.putExtra(ApiCrypto.operatorDataKey, getMsisInformationResponse);
        intent.putExtra(ApiCrypto.countryImgUrlKey, countryInfo.getCountryImage());
        intent.putExtra(ApiCrypto.mobileNumberKey, strMsisdn);
        intent.putExtra(ApiCrypto.numberKey, strNumber);
        intent.putExtra(ApiCrypto.rechargeUserNameKey, rechargeUserName);
        startActivity(intent);
    }

    /**
     * Passing true rebuilds and starts the placeholder; false only stops the animation and hides
     * the shimmer layout.
     */
    public void showSkeleton(boolean show) {
        if (show) {
            // Clearing first keeps repeated calls from stacking rows on top of the previous ones.
            skeletonContainer.removeAllViews();
            int rowCount = getSkeletonRowCount(this);
            // add header row
            ViewGroup row = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonContainer.addView(row);
            // The loop runs rowCount + 1 times, so a count of 19 adds 20 rows below the header.
            // The extra row covers the part of the screen lost to the truncating division.
            for (int i = 0; i <= rowCount; i++) {
                ViewGroup skeletonRow = (ViewGroup) layoutInflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonContainer.addView(skeletonRow);
            }

            skeletonShimmer.setVisibility(View.VISIBLE);
            skeletonShimmer.startShimmerAnimation();
            skeletonContainer.setVisibility(View.VISIBLE);
            // bringToFront raises the container above its siblings in z-order so the placeholder
            // sits over the content while loading.
            skeletonContainer.bringToFront();
        } else {
            skeletonShimmer.stopShimmerAnimation();
            skeletonShimmer.setVisibility(View.GONE);
        }
    }

    /**
     * Routes each reply by the task id given when its request was built: 1012 for operators, 1013
     * for pricing; other ids, and objects that are not ResponseResult, are ignored.
     */
    @Override
    public void handleResponse(Object objectResponse, int taskId, int status, String url, String requestData, String tag) {
        switch (taskId) {
            case 1012: {
                if (objectResponse instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) objectResponse;
                    // Code 0 is treated as success; any other code shows the server's message to
                    // the user and sends it in an error report.
                    if (responseResult.getCode() == 0) { // success Response
                        try {
                            //decrypt string and create new response
                            String decrypt = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_GetOperators");
                            Logger.logError("GetOperator Result :" + decrypt);
                            // The decrypted text must be a JSON array; each element is
                            // re-serialized and mapped by Gson into one OperatorListResponse, and
                            // an empty array leads to the no-operator text.
                            JSONArray jsonArray = new JSONArray(decrypt);
                            // operatorList is replaced rather than appended to on each reply.
                            operatorList = new ArrayList();
                            OperatorListResponse operatorResponse = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                operatorResponse = new Gson().fromJson(jsonArray.getJSONObject(i).toString(),
                                        OperatorListResponse.class); // convert decrypted data into proper object class
                                operatorList.add(operatorResponse); // add converted object class
                            }
                            showOperators();

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            // send error report
                            AppUtils.showMessageDialog(OperatorListActivity.this, OperatorListActivity.this.getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(this, status, responseResult.toString(), taskId,
                                    url, requestData, e.getMessage(), tag, this);
                        }
                    } else {
                        // show error message and send error report
                        AppUtils.showMessageDialog(OperatorListActivity.this, responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(this, status, responseResult.toString(), taskId,
                                url, requestData, responseResult.getMessage(), tag, this);
                    }
                }
                break;
            }
            case 1013: {
                if (objectResponse instanceof ResponseResult) {
                    ResponseResult responseResult = (ResponseResult) objectResponse;
                    if (responseResult.getCode() == 0) { // success Response
                        try {
                            //decrypt string and create new response
                            String decrypt = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_OperatorPricing");

                            Logger.logError("Get Msis Information Result1 :" + decrypt);
                            LogUtils.splitIntoChunks("Plan", decrypt);
                            // Parsing into a JSONObject first makes a reply that is not a single
                            // object throw into the catch below before Gson runs.
                            JSONObject jsonObject1 = new JSONObject(decrypt);
                            GetMsisInfomationResponse getMsisInformationResponse = new Gson().fromJson(jsonObject1.toString(),
                                    GetMsisInfomationResponse.class);

                            openOperatorPlans(getMsisInformationResponse);

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            // send error report
                            AppUtils.showMessageDialog(OperatorListActivity.this, OperatorListActivity.this.getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(this, status, responseResult.toString(), taskId,
                                    url, requestData, e.getMessage(), tag, this);
                        }
                    } else {
                        // show error message and send error report
                        AppUtils.showMessageDialog(OperatorListActivity.this, responseResult.getMessage(), true);
                        ErrorReporter.sendErrorReportText(this, status, responseResult.toString(), taskId,
                                url, requestData, responseResult.getMessage(), tag, this);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void handleStringResponse(String responseError, int taskId, int status, String url, String requestData, String tag) {
        Logger.logError("Error : Response code :" + status + ", strErrorMessage : " + responseError);
        AppUtils.showMessageDialog(OperatorListActivity.this, responseError, true);

        // send error report
        ErrorReporter.sendErrorReportText(this, status, responseError, taskId,
                url, requestData, responseError, tag, this);
    }

    /**
     * On Activity Create ============================================================================================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from sleeping while this screen's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // EdgeToEdge is enabled only on API 35 and above, and the inset padding below is installed
        // under the same check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        // set layout and it's content by id
        setContentView(R.layout.activity_operator_list);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // FOR EDGE TO EDGE ADJUSTMENT =======================================================================
            View mainLayout = findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Top and sides get the system bar insets, while bottom padding stays 0, so the
                // layout extends down to the window's bottom edge.
                v.setPadding(insets.left, insets.top, insets.right, 0);
                return windowInsets;
            });
        }

        // initialize the application
        AREONApp.trackScreen(this, TAG);
        // Replaces the process-wide default handler for every thread, not just this screen's, with
        // one built from this activity and its class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                countryInfo = (CountryListResponse) getIntent().getSerializableExtra(ApiCrypto.countryDataKey);
                strMsisdn = getIntent().getStringExtra(ApiCrypto.mobileNumberKey);
                strNumber = getIntent().getStringExtra(ApiCrypto.numberKey);
                // Whenever any extras exist, the country extra must be among them, since its
                // country code is read here without a null check.
                countryIsoCode = countryInfo.getCountryCode();

                rechargeUserName = getIntent().getStringExtra(ApiCrypto.rechargeUserNameKey);
                isOperatorListExists = false;
                // A bundled operator list sets the flag, but whether it is shown still depends on
                // it being non-empty.
                if (getIntent().getExtras().containsKey(ApiCrypto.bundleOperatorDataKey)) {
                    isOperatorListExists = true;
                    operatorList = (List) getIntent().getSerializableExtra(ApiCrypto.bundleOperatorDataKey);
                }
            }
        }

        // initialize network helper and views
        initViews();

        // show shimmer effect
        showSkeleton(true);

        if (networkHelper.isNetworkAvailable(this)) {
            // A passed-in non-empty list is shown without a server call; an absent or empty one
            // falls back to fetchOperators.
            if (isOperatorListExists && (operatorList != null && operatorList.size() > 0)) {
                showOperators();
            } else {
                fetchOperators(); // fetch operator list from server
            }
        } else {
            networkHelper.buildNoInternetDialog(this);
        }

        // setup toolbar listeners
        setToolbarListeners();
    }


}
