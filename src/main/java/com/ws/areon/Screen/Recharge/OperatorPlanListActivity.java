/*
 * Lets the user pick a recharge plan for one mobile number and operator, then hands the choice to
 * the order summary or login screen. Operator details and plan entries arrive as a
 * GetMsisInfomationResponse in the launching intent. initViews copies them into fields and
 * setupPlanTypes builds the list of plan types. Picking a type leads to filterPlans, which fills
 * planPrices in a BackgroundTask and shows them through PlanPriceAdapter. Changing operator goes
 * through an encrypted Get_Operators call (service type 1012), an operator dialog and an optional
 * state dialog, then an encrypted Get_OperatorPricing call (1013). That last reply goes through
 * applyRechargeInfo, which replaces rechargeInfo and rebuilds the screen.
 */
package com.ws.areon.Screen.Recharge;

import common.AppUtils;
import app.common.BackgroundTask;
import app.common.ColorUtil;
import app.common.CrashHandler;
import app.common.Logger;
import app.common.NetworkHelper;
import app.common.PrefsManager;

import app.dialog.ConfirmDialog;

import listener.OperatorListener;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;

import app.ui.adapter.OperatorAdapter;
import app.ui.adapter.OperatorStateAdapter;

import util.RandomUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.CustomFont.CustomEditText;
import com.ws.areon.CustomViews.CustomFont.CustomTextView;
import com.ws.areon.CustomViews.CustomFont.SeeMoreTextView;
import com.ws.areon.CustomViews.ShimmerAnimation.ShimmerLayout;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetMsisInfo.GetMsisInfomationResponse;
import com.ws.areon.Model.GetMsisInfo.RechargeDataResponse;
import com.ws.areon.Model.OperatorList.OperatorListResponse;
import com.ws.areon.Model.OperatorList.OperatorStateListResponse;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.Login.LoginActivity;

import androidx.activity.EdgeToEdge;

import database.AreonDbHelper;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Acts as its own OperatorListener for the operator and state dialogs, and as the
 * ErrorReportCallback that ServiceCallUtils replies to through handleResponse and
 * handleStringResponse.
 */
public class OperatorPlanListActivity extends AppCompatActivity implements OperatorListener, ErrorReportCallback {

    public TextView toolbarTitle, operatorNameText, mobileNumberText;
    public ImageView toolbarIcon, helpIcon, countryIcon, operatorIcon, updateOperatorIcon, cancelSearchIcon;
    public RecyclerView operatorListRecycler, stateListRecycler, planTypeRecycler;
    public RelativeLayout planTypeView;
    public Toolbar toolbar;
    public Dialog operatorDialog, stateDialog;
    public CardView planCard;

    public OperatorAdapter operatorAdapter;
    public OperatorStateAdapter stateAdapter;
    public OperatorListener operatorSelectListener;
    public CustomEditText stateSearchEdit;
    public NetworkHelper networkHelper;
    /**
     * Source of every operator and plan value on the screen. It comes from the intent in onCreate
     * and is replaced by each successful pricing reply; initViews reads it without a null check,
     * so the intent must carry it.
     */
    public GetMsisInfomationResponse rechargeInfo;
    public LayoutInflater inflater;
    public LinearLayout skeletonLayout, planView;
    public ShimmerLayout shimmerSkeleton;

    public PlanTypeAdapter typeListAdapter;
    public ListView typeListView, planListView;
    public EditText searchPlanEdit;
    public PlanPriceAdapter planPriceAdapter;
    public PlanTypeRecyclerAdapter planTypeAdapter;
    public static final String TAG = "OperatorPlanListActivity";

    public String countryName = "";
    public String countryId = "";
    public String operatorId = "";
    public String countryImageUrl = "";
    public String countryDialCode = "";
    public String operatorName = "";
    public String operatorImageUrl = "";
    public String mobileNumber = "";
    public String currency = "";
    public String number = "";
    public String planCharges = "";
    /**
     * planType through priceId are set together by selectPlan from one planPrices row and read
     * back by openOrderSummary.
     */
    public String planType = "";
    public String planTitle = "";
    public String planDetails = "";
    public String planPrice = "";
    public String priceId = "";
    /**
     * Holds one HashMap per recharge entry, with keys "Possition", "Title", "Description" and,
     * once picked, "IsSelect". Both type adapters read it, and it is rebuilt from scratch by
     * setupPlanTypes.
     */
    public ArrayList planTypes = new ArrayList();
    /**
     * Points at the same map as planTypes.get(selectedTypeIndex) once a type is picked.
     * filterPlans reads its "Title" to choose which recharge entries to list.
     */
    public HashMap selectedType = new HashMap();
    /**
     * Rows currently shown by PlanPriceAdapter. It is replaced as a whole in filterPlans'
     * onPostExecute and never edited in place, so selectPlan's index always refers to the list
     * that is on screen.
     */
    public ArrayList planPrices = new ArrayList();
    /**
     * Reset to 0 by setupPlanTypes; the two click handlers use it to clear "IsSelect" on the old
     * type before marking the new one.
     */
    public int selectedTypeIndex = 0;
    public String contactName = "";
    /**
     * stateList is set by onOperatorSelected and operatorList by the 1012 reply; each dialog
     * adapter is built over the list current when it opens.
     */
    public List stateList;
    public List operatorList;
    /**
     * True while a filterPlans task is running; a further filterPlans call made in that window
     * only sets searchPending instead of starting a second task.
     */
    public boolean searching = false;
    /**
     * Set when input changes during a running filter. onPostExecute then starts a fresh run
     * instead of showing the stale result, so rapid typing costs at most one extra run.
     */
    public boolean searchPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Edge-to-edge drawing and the inset padding below are enabled only on API 35 and above;
        // older devices keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.activity_operator_plan_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Bottom padding is left at 0, so content runs behind the navigation bar while the
                // status bar and side insets are padded.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        AREONApp.trackScreen(this, TAG);
        // This replaces the process-wide default handler, so uncaught exceptions on any thread go
        // to CrashHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));

        // countryDialCode keeps its "" default unless the extra is present. The other string
        // extras are read without a check and may come back null; initViews then overwrites
        // mobileNumber from rechargeInfo.
        if (getIntent() != null) {
            rechargeInfo = (GetMsisInfomationResponse) getIntent().getSerializableExtra(ApiCrypto.operatorDataKey);
            countryImageUrl = getIntent().getStringExtra(ApiCrypto.countryImgUrlKey);
            if (getIntent().hasExtra(ApiCrypto.countryDialCodeKey))
                countryDialCode = getIntent().getStringExtra(ApiCrypto.countryDialCodeKey);
            mobileNumber = getIntent().getStringExtra(ApiCrypto.mobileNumberKey);
            number = getIntent().getStringExtra(ApiCrypto.numberKey);
            contactName = getIntent().getStringExtra(ApiCrypto.rechargeUserNameKey);
        }

        initViews();

    }

    /**
     * Binds views and listeners, copies operator fields out of rechargeInfo, and then calls
     * setupPlanTypes, loadImages and setupClickListeners in that order.
     */
    private void initViews() {
        networkHelper = new NetworkHelper();
        
        toolbar = findViewById(R.id.toolbarMain);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        toolbarTitle.setText("");
        helpIcon.setVisibility(View.GONE);

        countryIcon = findViewById(R.id.imgCountryIcon);
        operatorIcon = findViewById(R.id.imgOperatorIcon);
        updateOperatorIcon = findViewById(R.id.imgUpdateOperator);
        operatorNameText = findViewById(R.id.txtOperatorName);
        mobileNumberText = findViewById(R.id.txtMobileNumber);
        planListView = findViewById(R.id.listViewPlan);
        planTypeRecycler = findViewById(R.id.rvPlanPriceListType);
        planView = findViewById(R.id.layRechargePlanView);
        planTypeView = findViewById(R.id.layRechargePlanTypeView);
        planCard = findViewById(R.id.crdShowPlan);
        typeListView = findViewById(R.id.listView);
        searchPlanEdit = findViewById(R.id.edSearchPlan);
        // Both dialog adapters get this activity as their listener, so operator and state taps
        // come back to onOperatorSelected and onOperatorStateSelected.
        operatorSelectListener = this;

        skeletonLayout = findViewById(R.id.skeletonLayout);
        shimmerSkeleton = findViewById(R.id.shimmerSkeleton);

        inflater = (LayoutInflater) getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // Used when there are two or more plan types. A tap marks the tapped type selected and
        // reveals planCard, but the plan list itself opens only when planCard is tapped.
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears "IsSelect" on the previous type, so only one map in planTypes carries
                // true. Tapping the already selected row skips this and just re-marks it.
                if (selectedTypeIndex != position) {
                    HashMap type = (HashMap) planTypes.get(selectedTypeIndex);
                    type.put("IsSelect", false);
                    planTypes.set(selectedTypeIndex, type);
                }
                selectedTypeIndex = position;
                selectedType = (HashMap) planTypes.get(selectedTypeIndex);
                selectedType.put("IsSelect", true);
                planTypes.set(selectedTypeIndex, selectedType);

                if (typeListAdapter != null) typeListAdapter.notifyDataSetChanged();

                // planCard starts hidden in setupPlanTypes and appears with a 700 ms shake on the
                // first type tap, drawing attention to the next step.
                planCard.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Shake).duration(700).playOn(planCard);
            }
        });

        // Switches from the type list to the plan view. It sets up a horizontal strip of all types
        // so the user can change type without going back, then lists the plans of selectedType.
        planCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planTypeView.setVisibility(View.GONE);
                planView.setVisibility(View.VISIBLE);

                planTypeAdapter = new PlanTypeRecyclerAdapter();
                LinearLayoutManager planTypeLayoutManager = new LinearLayoutManager(OperatorPlanListActivity.this, RecyclerView.HORIZONTAL, false);
                planTypeRecycler.setLayoutManager(planTypeLayoutManager);
                planTypeRecycler.setAdapter(planTypeAdapter);

                // Clearing the search box fires the watcher below. If a filter is already running,
                // the explicit filterPlans call only sets searchPending, so the run repeats with
                // the new type title and empty search.
                searchPlanEdit.setText("");
                filterPlans();
            }
        });

        // Each text change reruns filterPlans; the searching and searchPending pair collapses
        // bursts of keystrokes into at most one queued rerun.
        searchPlanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterPlans();
            }
        });

        // mobileNumber from the intent is replaced here by the operator response's destination
        // number, and that value is what openOrderSummary passes on.
        countryName = rechargeInfo.getOperatorResponse().getCountry();
        countryId = rechargeInfo.getOperatorResponse().getCountryid();
        operatorId = rechargeInfo.getOperatorResponse().getOperatorid();
        operatorName = rechargeInfo.getOperatorResponse().getOperator();
        operatorImageUrl = rechargeInfo.getOperatorResponse().getOperatorImage();
        mobileNumber = rechargeInfo.getOperatorResponse().getDestinationMsisdn();
        currency = rechargeInfo.getOperatorResponse().getDestinationCurrency();

        // A missing connection only shows the dialog; setup still continues, because the plans
        // already come from rechargeInfo and need no request.
        if (!networkHelper.isNetworkAvailable(OperatorPlanListActivity.this)) {
            networkHelper.buildNoInternetDialog(OperatorPlanListActivity.this);
        }

        // setupPlanTypes may call finish when there are no plan types, yet loadImages and the
        // listeners are still set up on this call.
        setupPlanTypes();
        loadImages();
        setupClickListeners();
    }

    /**
     * Narrows the state dialog's list through the adapter's Filter. It does nothing if
     * setupStateList has not created the adapter yet.
     */
    private void filterStates(String query) {
        Logger.logError("Search Country Name : " + query);
        if (stateAdapter != null) stateAdapter.getFilter().filter(query);
    }

    /**
     * Shows the country and operator logos, the operator name and the number. When the intent gave
     * no country image, it looks one up in the local database by countryId.
     */
    private void loadImages() {
        // An empty or missing URL falls back to the stored country row. If that row is missing
        // too, countryImageUrl keeps its current value and Picasso is handed it as is.
        if (countryImageUrl == null || countryImageUrl.isEmpty()) {
            CountryListResponse country = AreonDbHelper.getCountryByCode(countryId);
            if (country != null) {
                countryImageUrl = country.getCountryImage();
            }
        }

        // The Picasso callbacks are empty, so a failed image load leaves the ImageView unchanged
        // and is not reported.
        Picasso.get()
                .load(countryImageUrl)
                .into(countryIcon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        Picasso.get()
                .load(operatorImageUrl)
                .into(operatorIcon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        // Called again from applyRechargeInfo, so the name follows an operator change.
        // mobileNumber is not reassigned there, so the number shown stays the same.
        operatorNameText.setText(operatorName);
        mobileNumberText.setText(mobileNumber);
    }

    /**
     * Called from initViews and again from each applyRechargeInfo. setOnClickListener replaces the
     * earlier listener, so repeated calls leave one listener per view.
     */
    private void setupClickListeners() {
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // helpIcon is set to GONE in initViews, so this sheet opens only if something makes the
        // icon visible again.
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.custom_help_user_profile_layout, null);
                final BottomSheetDialog dialog = new BottomSheetDialog(OperatorPlanListActivity.this);
                dialog.setContentView(view);
                // With cancelling disabled, the close icon is the only way out of the sheet.
                dialog.setCancelable(false);
                dialog.show();

                ImageView close = view.findViewById(R.id.imgCancelMenu);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Starts the operator change flow. Without a connection it only shows the no-internet
        // dialog and sends nothing.
        updateOperatorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkHelper.isNetworkAvailable(OperatorPlanListActivity.this)) {
                    requestOperators();
                } else {
                    networkHelper.buildNoInternetDialog(OperatorPlanListActivity.this);
                }
            }
        });

    }

    /**
     * Fetches all operators for the current country. The reply comes back to handleResponse under
     * service type 1012, which opens the operator dialog.
     */
    private void requestOperators() {
        try {
            JSONObject jsonParam = new JSONObject();

            // Reads the country from rechargeInfo at call time, so after a pricing reply the list
            // follows the country of the new response.
            jsonParam.put("country_iso_code", rechargeInfo.getOperatorResponse().getCountryid());

            Logger.logError("Operator Param2: " + jsonParam.toString());

            // A new 10-character IV is made for every request and sent beside the encrypted body.
            // The same "_GetOperators" tag is passed to decrypt the reply in handleResponse.
            String iv = RandomUtil.randomString(10);
            String baseUrl = "IRecharge/Get_Operators";

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("IV", iv);
            postParams.put("Message", ApiCrypto.encrypt(jsonParam.toString(), iv, "_GetOperators"));
            Logger.logError("Encryption Param2: " + postParams.toString());

            Logger.logError("OPERATOR_URL2: " + baseUrl);
            // The 1012 and "_GetOperators" values must match the case in handleResponse and its
            // decrypt tag, or the reply will not be processed.
            new ServiceCallUtils(OperatorPlanListActivity.this, baseUrl, postParams, ResponseResult.class, "POST_WITH_HEADER", OperatorPlanListActivity.this, true, 1012, "_GetOperators");



        } catch (JSONException e) {
            // A failure here is only recorded to Crashlytics; no request is sent and the user sees
            // no message.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds planPrices for the selected type, filtered by the search box, off the main thread. A
     * call made while a run is in progress is folded into one follow-up run through searchPending.
     */
    public void filterPlans() {
        // searching must be cleared in onPostExecute, or every later call would only set
        // searchPending and the list would never refresh again.
        if (!searching) {
            searching = true;
            searchPending = false;
            BackgroundTask task = new BackgroundTask() {
                String typeTitle = "";
                String searchText = "";
                ArrayList builtPrices = new ArrayList();

                @Override
                public void doInBackground() {
                    // Entries are matched by title, not by position, so two recharge entries with
                    // the same title both contribute their prices.
                    ArrayList<RechargeDataResponse> list = rechargeInfo.getOperatorResponse().rechargeData;
                    if (list != null && !list.isEmpty()) {
                        for (int k = 0; k < list.size(); k++) {
                            RechargeDataResponse recharge = list.get(k);


                            String title = recharge.getTitle();
                            // typeTitle is "" until onPreExecute fills it; with no type selected,
                            // no title matches, and the result is empty unless an entry has an
                            // empty title.
                            if (typeTitle.equals(title)) {
                                String description = recharge.getTitleDescription();

                                String product = recharge.getProductList();
                                String amount = recharge.getRetailPriceList();

                                List<String> priceID = recharge.getPriceID();
                                List<String> product_Cust = recharge.getProductListCust();
                                List<String> amount_Cust = recharge.getRetailPriceListCust();
                                List<String> name = recharge.getName();
                                List<String> desc = recharge.getDescription();

                                // priceID drives the loop, and the customer product, customer
                                // price, name and description lists are read at the same index.
                                // Each of them must be at least as long as priceID.
                                for (int l = 0; l < priceID.size(); l++) {
                                    String price_id = priceID.get(l);

                                    String productCust = product_Cust.get(l);
                                    String amountCust = amount_Cust.get(l);
                                    String nameVal = name.get(l);
                                    String descVal = desc.get(l);
                                    // The search looks at the customer product, customer price,
                                    // name and description joined with spaces. For example, the
                                    // text "5gb" matches a plan named "Data 5GB", because both
                                    // sides are lowercased with Locale.ROOT.
                                    String searchData = productCust + " " + amountCust + " " + nameVal + " " + descVal;
                                    // An empty search keeps every price of the matching entries.
                                    if (searchText.isEmpty() || searchData.toLowerCase(Locale.ROOT).contains(searchText)) {
                                        HashMap planPrice = new HashMap();
                                        planPrice.put("TypeTitle", title);
                                        planPrice.put("TypeDescription", description);

                                        // "Product" and "RetailPrice" hold the entry-level values
                                        // and are the same on every row of one entry; the "Cust"
                                        // keys hold the value of each price.
                                        planPrice.put("Product", product);
                                        planPrice.put("ProductCust", productCust);
                                        planPrice.put("RetailPrice", amount);
                                        planPrice.put("RetailPriceCust", amountCust);
                                        planPrice.put("PriceID", price_id);

                                        planPrice.put("Name", nameVal);
                                        planPrice.put("Description", descVal);
                                        builtPrices.add(planPrice);

                                        // When a newer request is pending, this break leaves only
                                        // the loop over the current entry's prices; the outer loop
                                        // still scans the remaining entries. The partial list is
                                        // never shown, because onPostExecute reruns filterPlans
                                        // instead of handing it to planPrices.
                                        if (searchPending) break;
                                    }
                                }
                            }
                        }
                    }
                }

                // A run that finished while newer input arrived throws away its builtPrices and
                // starts again, so planPrices is only replaced by a result built from current
                // input.
                @Override
                public void onPostExecute() {
                    searching = false;
                    if (searchPending) filterPlans();
                    else {
                        planPrices = builtPrices;
                        showPlanList();
                    }
                }

                @Override
                public void onPreExecute() {
                    // The type title and search text are copied into these fields before
                    // doInBackground runs, so the background loop reads only these copies and
                    // never the views. doInBackground fills builtPrices; the shown planPrices
                    // is replaced only on the main thread, in onPostExecute.
                    typeTitle = AppUtils.objectToString(selectedType.get("Title"));
                    searchText = searchPlanEdit.getText().toString().toLowerCase(Locale.ROOT);
                }
            };
            task.start();
        } else {
            searchPending = true;
        }
    }

    /**
     * A new adapter is made on each call rather than notifying the old one, so the ListView
     * rebuilds its rows from the new planPrices. The call also hides the skeleton left from a
     * pricing request.
     */
    public final void showPlanList() {
        planPriceAdapter = new PlanPriceAdapter();
        planListView.setAdapter(planPriceAdapter);

        showSkeleton(false);
    }

    /**
     * Opens a full-screen grid of operatorList, three per row. A tap goes to onOperatorSelected,
     * which closes this dialog itself.
     */
    private void showOperatorDialog() {
        operatorDialog = new Dialog(OperatorPlanListActivity.this, R.style.NewDialog);
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        operatorDialog.setContentView(R.layout.dialog_operator_list_layout);

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        operatorDialog.getWindow().setLayout(width, height);
        operatorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        operatorDialog.show();

        LinearLayout layout = operatorDialog.findViewById(R.id.mainEdge);
        // Unlike the activity root, the dialog root is padded on all four sides, bottom included.
        ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        operatorListRecycler = operatorDialog.findViewById(R.id.rvOperatorList);
        // The adapter holds the operatorList current when the dialog opens; a later 1012 reply
        // creates a new list and a new dialog.
        operatorAdapter = new OperatorAdapter(OperatorPlanListActivity.this, operatorList, operatorSelectListener);

        GridLayoutManager orderLayoutManager = new GridLayoutManager(OperatorPlanListActivity.this, 3);
        operatorListRecycler.setLayoutManager(orderLayoutManager);
        operatorListRecycler.setItemAnimator(new DefaultItemAnimator());
        operatorListRecycler.setAdapter(operatorAdapter);

        operatorAdapter.notifyDataSetChanged();

        ImageView close = operatorDialog.findViewById(R.id.imgCancelMenu);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorDialog.dismiss();
            }
        });
    }

    /**
     * Wires the state dialog opened by onOperatorSelected. It needs stateListRecycler,
     * stateSearchEdit and cancelSearchIcon to have been looked up in that dialog first.
     */
    private void setupStateList() {
        stateAdapter = new OperatorStateAdapter(this, stateList, operatorSelectListener);
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            stateListRecycler.setLayoutManager(linearLayoutManager);
            stateListRecycler.setItemAnimator(new DefaultItemAnimator());
            stateListRecycler.setAdapter(stateAdapter);
        }
        stateAdapter.notifyDataSetChanged();

        // The search key only hides the keyboard and consumes the action; filtering already
        // happens as the user types.
        stateSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(OperatorPlanListActivity.this);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Clears the search and shows the full state list again. Setting the text to "" also fires
        // onTextChanged, which filters on "" a second time.
        cancelSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearchIcon.setVisibility(View.GONE);
                filterStates("");
                stateSearchEdit.setText("");
                stateSearchEdit.requestFocus();
            }
        });

        stateSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while the box has text. Filtering uses the trimmed
                // text, so "  Kerala " and "Kerala" give the same result.
                if (s.length() > 0) {
                    cancelSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchIcon.setVisibility(View.GONE);
                }
                filterStates(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called from the state dialog. Both dialogs are closed before pricing is requested for the
     * chosen state's operator code.
     */
    @Override
    public void onOperatorStateSelected(OperatorStateListResponse operatorState) {
        if (operatorDialog != null && operatorDialog.isShowing()) operatorDialog.dismiss();
        if (stateDialog != null && stateDialog.isShowing()) stateDialog.dismiss();

        if (networkHelper.isNetworkAvailable(OperatorPlanListActivity.this)) {
            requestOperatorPricing(operatorState.getOperatorcode());
        } else {
            networkHelper.buildNoInternetDialog(OperatorPlanListActivity.this);
        }
    }

    /**
     * A non-null state list opens a state picker whose choice arrives in onOperatorStateSelected.
     * Without one, pricing is requested straight away for the operator's own code.
     */
    @Override
    public void onOperatorSelected(OperatorListResponse operator) {

        Logger.logError("Operator Name :" + operator.getOperatorname());
        // Only null skips the state dialog; an empty list still opens it, with no rows.
        if (operator.getOperatorStateListResponses() != null) {
            this.stateList = operator.getOperatorStateListResponses();
            Logger.logError("Operator State List Size : " + this.stateList.size());
            stateDialog = new Dialog(OperatorPlanListActivity.this, R.style.NewDialog);
            stateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            stateDialog.setContentView(R.layout.dialog_custom_operator_state_list);

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            stateDialog.getWindow().setLayout(width, height);
            stateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            stateDialog.show();

            // The insets go to this dialog's own root.
            LinearLayout layout = stateDialog.findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });

            stateListRecycler = stateDialog.findViewById(R.id.rvOperatorStateList);
            stateSearchEdit = stateDialog.findViewById(R.id.edtSearchState);
            cancelSearchIcon = stateDialog.findViewById(R.id.imgCancelSearch);

            ImageView close = stateDialog.findViewById(R.id.imgCancelMenu);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateDialog.dismiss();
                }
            });

            // Must run after the three findViewById calls above, because setupStateList attaches
            // listeners to those views.
            setupStateList();

        } else {
            // The state branch leaves the operator dialog open behind the state dialog, and
            // onOperatorStateSelected closes both. This branch has no second dialog, so it closes
            // the operator dialog here.
            if (operatorDialog != null && operatorDialog.isShowing()) operatorDialog.dismiss();
            requestOperatorPricing(operator.getOperatorcode());
        }
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Estimates how many skeleton rows fill the screen. Both values are ints, so the division
     * truncates before Math.ceil; with a 2000 px screen and a 150 px row, 2000 / 150 gives 13.
     */
    public int getRowCount(Context context) {
        int screenHeight = getScreenHeight(context);
        int rowHeight = (int) getResources().getDimension(R.dimen.one_zero);
        return (int) Math.ceil(screenHeight / rowHeight);
    }

    /**
     * Replies are told apart by serviceType: 1012 carries the operator list and 1013 the pricing
     * for a chosen operator. Each body is decrypted with the IV from the response and the tag used
     * for its request.
     */
    @Override
    public void handleResponse(Object baseResponse, int serviceType, int statusCode, String url, String requestData, String tag) {
        switch (serviceType) {
            case 1012: {
                if (baseResponse instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) baseResponse;
                    // Code 0 means success. Any other code shows the server's message as the
                    // dialog text and sends an error report.
                    if (response.getCode() == 0) {
                        try {
                            String ivVal = response.getIV();
                            String result = response.getMessage();

                            String decryptedResult = ApiCrypto.decrypt(result, ivVal, "_GetOperators");
                            Logger.logError("GetOperator Result :" + decryptedResult);

                            JSONArray jsonArray = new JSONArray(decryptedResult);
                            // A fresh list is built for every reply, so operators from an earlier
                            // fetch never appear twice.
                            operatorList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OperatorListResponse operator = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OperatorListResponse.class);
                                operatorList.add(operator);
                            }

                            // Opens only after every element has parsed. A JSON or Gson failure on
                            // any element sends control to the catch block, which shows a generic
                            // message.
                            showOperatorDialog();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            // Parse and decrypt failures show the generic string resource rather
                            // than the raw response, while the report keeps the full response
                            // text.
                            AppUtils.showMessageDialog(OperatorPlanListActivity.this, getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(OperatorPlanListActivity.this, statusCode, response.toString(), serviceType, url, requestData, e.getMessage(), tag, this);
                        }
                    } else {
                        AppUtils.showMessageDialog(OperatorPlanListActivity.this, response.getMessage(), true);
                        ErrorReporter.sendErrorReportText(OperatorPlanListActivity.this, statusCode, response.toString(), serviceType, url, requestData, response.getMessage(), tag, this);
                    }
                }
            }
            break;

            case 1013: {
                if (baseResponse instanceof ResponseResult) {
                    ResponseResult response = (ResponseResult) baseResponse;
                    if (response.getCode() == 0) {
                        try {
                            String ivVal = response.getIV();
                            String result = response.getMessage();

                            String decryptedResult = ApiCrypto.decrypt(result, ivVal, "_OperatorPricing");
                            Logger.logError("Get Price Information Result :" + decryptedResult);

                            JSONObject getMsisObj = new JSONObject(decryptedResult);

                            // The decrypted pricing object replaces rechargeInfo entirely;
                            // applyRechargeInfo then redraws the screen from it.
                            rechargeInfo = new Gson().fromJson(getMsisObj.toString(), GetMsisInfomationResponse.class);
                            applyRechargeInfo(rechargeInfo);

                        } catch (Exception exception) {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            exception.printStackTrace();
                            // Each failure path for 1013 hides the skeleton that
                            // requestOperatorPricing showed, so the screen is not left loading.
                            showSkeleton(false);
                            AppUtils.showMessageDialog(OperatorPlanListActivity.this, getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(OperatorPlanListActivity.this, statusCode, response.toString(), serviceType, url, requestData, exception.getMessage(), tag, this);
                        }
                    } else {
                        showSkeleton(false);
                        AppUtils.showMessageDialog(OperatorPlanListActivity.this, response.getMessage(), true);
                        ErrorReporter.sendErrorReportText(OperatorPlanListActivity.this, statusCode, response.toString(), serviceType, url, requestData, response.getMessage(), tag, this);
                    }
                }
            }
            break;
        }
    }

    /**
     * Handles transport-level failures for both requests. Only 1013 showed the skeleton, so only
     * 1013 hides it here.
     */
    @Override
    public void handleStringResponse(String strErrorMessage, int serviceType, int statusCode, String url, String requestData, String tag) {
        Logger.logError("Error : Response code :" + statusCode + ", strErrorMessage : " + strErrorMessage);
        if (serviceType == 1013) showSkeleton(false);
        AppUtils.showMessageDialog(OperatorPlanListActivity.this, strErrorMessage, true);
        ErrorReporter.sendErrorReportText(OperatorPlanListActivity.this, statusCode, strErrorMessage, serviceType, url, requestData, strErrorMessage, tag, this);
    }

    /**
     * Requests plans for one operator code and puts the reply under service type 1013. On success
     * handleResponse calls applyRechargeInfo.
     */
    private void requestOperatorPricing(String operatorCode) {
        Logger.logError("Operator Change 1");

        // The skeleton is shown before the request; setupPlanTypes hides it once a response has
        // been applied, and each failure path of the 1013 reply hides it too.
        showSkeleton(true);
        try {
            JSONObject jsonParam = new JSONObject();
            // Only the operator code is sent; the country and number are not part of this request.
            jsonParam.put("operator_code", operatorCode);

            Logger.logError("JSON Param: " + jsonParam.toString());

            String baseUrl = "IRecharge/Get_OperatorPricing";
            String ivValue = RandomUtil.randomString(10);

            Logger.logError("URL: " + baseUrl);

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("IV", ivValue);
            postParams.put("Message", ApiCrypto.encrypt(jsonParam.toString(), ivValue, "_OperatorPricing"));

            Logger.logError("URL : " + baseUrl);
            Logger.logError("Encryption Param: " + postParams.toString());

            // The encrypt tag "_OperatorPricing" and service type 1013 must match the decrypt call
            // and the case in handleResponse.
            new ServiceCallUtils(OperatorPlanListActivity.this, baseUrl, postParams, ResponseResult.class, "POST_WITH_HEADER", OperatorPlanListActivity.this, false, 1013, "_OperatorPricing");

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the placeholder from scratch on each call; removeAllViews stops rows from piling up
     * over repeated calls. The loop runs rows + 1 times, so a row count of 13 gives 14 rows
     * under one header.
     */
    public void showSkeleton(boolean show) {
        if (show) {
            skeletonLayout.removeAllViews();
            final int rows = getRowCount(OperatorPlanListActivity.this);
            ViewGroup hdrView = (ViewGroup) inflater.inflate(R.layout.skeleton_row_header_layout, null);
            skeletonLayout.addView(hdrView);
            for (int i = 0; i <= rows; i++) {
                ViewGroup childView = (ViewGroup) inflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(childView);
            }
            shimmerSkeleton.setVisibility(View.VISIBLE);
            shimmerSkeleton.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            skeletonLayout.bringToFront();
        } else {
            shimmerSkeleton.stopShimmerAnimation();
            shimmerSkeleton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets selection and rebuilds planTypes from rechargeInfo, then chooses the screen. With no
     * types it closes the activity; with one type it jumps straight to the plan list; with several
     * it shows the type list.
     */
    public final void setupPlanTypes() {
        planTypeView.setVisibility(View.VISIBLE);
        planView.setVisibility(View.GONE);
        planCard.setVisibility(View.GONE);

        // The selection is cleared before the rebuild, because a new response may hold fewer types
        // and an old index could point past the end.
        selectedTypeIndex = 0;
        selectedType = new HashMap();

        ArrayList<RechargeDataResponse> list = rechargeInfo.getOperatorResponse().rechargeData;
        planTypes = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (int k = 0; k < list.size(); k++) {
                RechargeDataResponse recharge = list.get(k);

                HashMap type = new HashMap();
                // "Possition" holds the index of the recharge entry; filterPlans matches on
                // "Title" instead.
                type.put("Possition", k);
                type.put("Title", recharge.getTitle());
                type.put("Description", recharge.getTitleDescription());
                planTypes.add(type);
            }
        }

        // Called here so the loading placeholder from a pricing request is gone whichever of the
        // three branches follows.
        showSkeleton(false);

        // With no plan types there is nothing to choose, so a toast is shown and the activity
        // finishes.
        if (planTypes.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No recharge plan found.", Toast.LENGTH_SHORT).show();
            finish();
        } else if (planTypes.size() == 1) {
            selectedTypeIndex = 0;
            selectedType = (HashMap) planTypes.get(selectedTypeIndex);
            selectedType.put("IsSelect", true);
            planTypes.set(selectedTypeIndex, selectedType);
            // Runs planCard's click listener, so it needs initViews to have attached that listener
            // before setupPlanTypes is first called.
            planCard.performClick();
        } else {
            // A new adapter is made for each rebuild, so the list shows the new planTypes without
            // stale rows.
            typeListAdapter = new PlanTypeAdapter();
            typeListView.setAdapter(typeListAdapter);
        }
    }

    /**
     * Copies the tapped row into the plan fields and then opens the order summary, asking for
     * confirmation every fourth time.
     */
    public final void selectPlan(int index) {
        // index is the position bound by PlanPriceAdapter, so it refers to the planPrices list on
        // screen at that moment.
        planPrice = AppUtils.objectToString(((HashMap) planPrices.get(index)).get("ProductCust"));
        planCharges = AppUtils.objectToString(((HashMap) planPrices.get(index)).get("RetailPriceCust"));
        priceId = AppUtils.objectToString(((HashMap) planPrices.get(index)).get("PriceID"));
        planType = AppUtils.objectToString(((HashMap) planPrices.get(index)).get("TypeTitle"));
        planTitle = AppUtils.objectToString(((HashMap) planPrices.get(index)).get("Name"));
        planDetails = AppUtils.objectToString(((HashMap) planPrices.get(index)).get("Description"));

        if (networkHelper.isNetworkAvailable(OperatorPlanListActivity.this)) {
            // The first three selections open the order summary directly, later ones ask for confirmation first
            int selectCount = ApiCrypto.planSelectCount;
            // ApiCrypto.planSelectCount is static and shared across the app. With counts 0, 1 and
            // 2, a selection opens the summary and adds one. At 3 the dialog appears, and only a
            // confirm resets the count to 0 and opens it; a cancel leaves it at 3, so the dialog
            // keeps appearing.
            if (selectCount < 3) {
                selectCount++;
                ApiCrypto.planSelectCount = selectCount;
                openOrderSummary();
            } else {
                new ConfirmDialog(OperatorPlanListActivity.this, new ConfirmDialog.Listener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        ApiCrypto.planSelectCount = 0;
                        openOrderSummary();
                    }
                }).show();
            }
        } else {
            networkHelper.buildNoInternetDialog(OperatorPlanListActivity.this);
        }
    }

    public final void applyRechargeInfo(GetMsisInfomationResponse response) {
        rechargeInfo = response;
        countryName = response.getOperatorResponse().getCountry();
        countryId = response.getOperatorResponse().getCountryid();
        operatorId = response.getOperatorResponse().getOperatorid();
        operatorName = response.getOperatorResponse().getOperator();
        operatorImageUrl = response.getOperatorResponse().getOperatorImage();
        // mobileNumber is not reassigned here, so the destination number from the first response
        // is kept after an operator change.
        currency = response.getOperatorResponse().getDestinationCurrency();

        // The same three calls as the end of initViews, in the same order, so the screen after an
        // operator change matches the one built on start.
        setupPlanTypes();
        loadImages();
        setupClickListeners();
    }

    /**
     * Packs the chosen plan and operator into an OrderSummeryModel. It then routes to login for
     * guests, to a limit message for new users whose charge is too high, and to
     * OrderSummaryActivity otherwise.
     */
    public void openOrderSummary() {
        if (networkHelper.isNetworkAvailable(OperatorPlanListActivity.this)) {
            // planCharges and the other plan fields come from the last selectPlan call, so this
            // method needs selectPlan to have run first.
            OrderSummeryModel orderSummeryModel = new OrderSummeryModel();
            orderSummeryModel.setCountryId(countryId);
            orderSummeryModel.setCountryName(countryName);
            orderSummeryModel.setCountryImageUrl(countryImageUrl);
            orderSummeryModel.setCountryDialCode(countryDialCode);
            orderSummeryModel.setOperatorId(operatorId);
            orderSummeryModel.setOperatorName(operatorName);
            orderSummeryModel.setOperatorImageUrl(operatorImageUrl);
            orderSummeryModel.setMobileNumber(mobileNumber);
            orderSummeryModel.setNumber(number);
            orderSummeryModel.setCurrency(currency);
            orderSummeryModel.setPlanPrice(planPrice);
            orderSummeryModel.setPlanCharges(planCharges);
            orderSummeryModel.setPlanType(planType);
            orderSummeryModel.setPlanTitle(planTitle);
            orderSummeryModel.setPlanDetails(planDetails);
            orderSummeryModel.setPriceID(priceId);
            orderSummeryModel.setContactName(contactName);

            // A user who is not logged in goes to LoginActivity with "is_login_required" and the
            // model, so the order can continue after login.
            if (PrefsManager.getInstance(OperatorPlanListActivity.this).getBoolean(ApiCrypto.isLoginKey)) {
                // An int of 1 under "prefixIsNewUser" turns on the recharge limit for new users;
                // any other value skips the check.
                if (PrefsManager.getInstance(OperatorPlanListActivity.this).getInt("prefixIsNewUser") == 1) {
                    double newUserLimit = Double.parseDouble(PrefsManager.getInstance(OperatorPlanListActivity.this).getString("prefixNewUserRechargeLimit"));
                    String newUserMsg = PrefsManager.getInstance(OperatorPlanListActivity.this).getString("prefixNewUserLimitMessage");
                    // Both the stored limit and planCharges must parse as doubles. The test is
                    // strictly less-than, so with a limit of 50, a charge of 49.99 passes and a
                    // charge of 50 shows newUserMsg.
                    if (Double.parseDouble(planCharges) < newUserLimit) {
                        Intent i = new Intent(OperatorPlanListActivity.this, OrderSummaryActivity.class);
                        i.putExtra(ApiCrypto.orderSummaryKey, orderSummeryModel);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else {
                        AppUtils.showMessageDialog(OperatorPlanListActivity.this, newUserMsg, true);
                    }
                } else {
                    Intent i = new Intent(OperatorPlanListActivity.this, OrderSummaryActivity.class);
                    i.putExtra(ApiCrypto.orderSummaryKey, orderSummeryModel);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            } else {
                Intent i = new Intent(OperatorPlanListActivity.this, LoginActivity.class);
                i.putExtra("is_login_required", true);
                i.putExtra(ApiCrypto.orderSummaryKey, orderSummeryModel);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else {
            networkHelper.buildNoInternetDialog(OperatorPlanListActivity.this);
        }
    }

    /**
     * ListView adapter for the type list shown when there are several types. Colours are resolved
     * once in the constructor, not on every getView.
     */
    public class PlanTypeAdapter extends BaseAdapter {
        public int typeColor1 = 0;
        public int typeColor2 = 0;
        public int typeColor3 = 0;
        public int greenColor = 0;
        public int whiteColor = 0;
        public int blackColor = 0;
        public int grayColor = 0;

        public LayoutInflater inflater = null;

        public PlanTypeAdapter() {
            inflater = (LayoutInflater) getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);

            typeColor1 = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.type_color_1);
            typeColor2 = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.type_color_2);
            typeColor3 = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.type_color_3);
            greenColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorGreen);
            whiteColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorWhite);
            blackColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorBlack);
            grayColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.gray_color_7);
        }

        @Override
        public int getCount() {
            return planTypes.size();
        }

        /**
         * Returns the position, not the map; callers read planTypes directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class TypeViewHolder {
            public CustomTextView titleText;
            public CustomTextView descriptionText;

            public CardView cardView;

            public TypeViewHolder(View container) {
                titleText = container.findViewById(R.id.txtTitle);
                descriptionText = container.findViewById(R.id.txtDetails);

                cardView = container.findViewById(R.id.crdMain);

            }
        }


        /**
         * Reuses convertView and its TypeViewHolder when offered. Every branch sets both text
         * colours and the card colour, so a recycled row never keeps the look of its previous
         * position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final TypeViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.operator_plan_type_main_adapter, null);
                holder = new TypeViewHolder(vi);
                vi.setTag(holder);
            } else {
                holder = (TypeViewHolder) vi.getTag();
            }

            HashMap type = (HashMap) planTypes.get(position);

            holder.titleText.setText(AppUtils.objectToString(type.get("Title")));
            holder.descriptionText.setText(AppUtils.objectToString(type.get("Description")));
            // A selected type gets a green card with white text; "IsSelect" is absent until a type
            // is first tapped.
            if (AppUtils.parseBoolean(type.get("IsSelect"))) {
                holder.cardView.setCardBackgroundColor(greenColor);
                holder.titleText.setTextColor(whiteColor);
                holder.descriptionText.setTextColor(whiteColor);

            } else {
                holder.titleText.setTextColor(blackColor);
                holder.descriptionText.setTextColor(grayColor);
                // Unselected cards cycle through three colours for positions 0 to 5, so position 4
                // gets typeColor2. Position 6 and beyond all use typeColor1.
                if (position == 0) {
                    holder.cardView.setCardBackgroundColor(typeColor1);
                } else if (position == 1) {
                    holder.cardView.setCardBackgroundColor(typeColor2);
                } else if (position == 2) {
                    holder.cardView.setCardBackgroundColor(typeColor3);
                } else if (position == 3) {
                    holder.cardView.setCardBackgroundColor(typeColor1);
                } else if (position == 4) {
                    holder.cardView.setCardBackgroundColor(typeColor2);
                } else if (position == 5) {
                    holder.cardView.setCardBackgroundColor(typeColor3);
                } else {
                    holder.cardView.setCardBackgroundColor(typeColor1);
                }

            }

            return vi;
        }


    }

    /**
     * ListView adapter over planPrices. A new instance is set by showPlanList after each filter
     * run.
     */
    public class PlanPriceAdapter extends BaseAdapter {

        public LayoutInflater inflater = null;

        public PlanPriceAdapter() {
            inflater = (LayoutInflater) getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return planPrices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class PlanPriceViewHolder {
            public CustomTextView amountText;
            public CustomTextView payAmountText;
            public CustomTextView nameText;
            public SeeMoreTextView descriptionText;

            public CardView cardView;

            public PlanPriceViewHolder(View container) {
                amountText = container.findViewById(R.id.txtGetAmt);
                payAmountText = container.findViewById(R.id.txtPayAmt);
                nameText = container.findViewById(R.id.txtName);
                descriptionText = container.findViewById(R.id.txtDescription);

                cardView = container.findViewById(R.id.crdMain);

                // Descriptions are cut at 151 characters with a "Read More" and "Hide" toggle.
                descriptionText.setTextMaxLength(151);
                descriptionText.setSeeMoreText("Read More", "Hide");
            }
        }


        /**
         * A recycled row's text and click listener are all set again, so a tap always selects the
         * position bound last.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final PlanPriceViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.plan_price_list_adapter, null);
                holder = new PlanPriceViewHolder(vi);
                vi.setTag(holder);
            } else {
                holder = (PlanPriceViewHolder) vi.getTag();
            }

            HashMap planPrice = (HashMap) planPrices.get(position);

            // The received amount is followed by the destination currency from the operator
            // response; the pay amount is preceded by the charge_currency string.
            holder.amountText.setText(AppUtils.objectToString(planPrice.get("ProductCust")) + " " + currency);
            holder.payAmountText.setText(getResources().getString(R.string.charge_currency) + " " + AppUtils.objectToString(planPrice.get("RetailPriceCust")));

            holder.nameText.setText(AppUtils.objectToString(planPrice.get("Name")));

            holder.descriptionText.setContent(AppUtils.objectToString(planPrice.get("Description")));

            // The listener is set again on every bind so that the captured position matches the
            // row now shown.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlan(position);
                }
            });

            return vi;
        }


    }

    /**
     * Horizontal type strip shown above the plan list. It lets the user switch type while staying
     * in the plan view.
     */
    public class PlanTypeRecyclerAdapter extends RecyclerView.Adapter<PlanTypeRecyclerAdapter.PlanTypeRecyclerHolder> {
        public int normalColor = 0;
        public int primaryColor = 0;
        public int selectedColor = 0;
        public int whiteColor = 0;
        public int blackColor = 0;
        public int grayColor = 0;

        public PlanTypeRecyclerAdapter() {
            super();
            normalColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.gray_color_4);
            primaryColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorPrimary);
            selectedColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorGreen);
            whiteColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorWhite);
            blackColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.colorBlack);
            grayColor = ColorUtil.getColor(OperatorPlanListActivity.this, R.color.gray_color_7);
        }

        public class PlanTypeRecyclerHolder extends RecyclerView.ViewHolder {

            public CustomTextView titleText;

            public PlanTypeRecyclerHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.txtTitle);

                // A tap moves the "IsSelect" flag to this row, redraws the strip, clears the
                // search and refilters, so the plan list follows the new type from an empty
                // search.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedTypeIndex != getPosition()) {
                            HashMap type = (HashMap) planTypes.get(selectedTypeIndex);
                            type.put("IsSelect", false);
                            planTypes.set(selectedTypeIndex, type);
                        }
                        selectedTypeIndex = getPosition();
                        selectedType = (HashMap) planTypes.get(selectedTypeIndex);
                        selectedType.put("IsSelect", true);
                        planTypes.set(selectedTypeIndex, selectedType);

                        // The whole strip is redrawn, because both the old and the new row change
                        // colour and size.
                        if (planTypeAdapter != null)
                            planTypeAdapter.notifyDataSetChanged();

                        // The text watcher and the explicit call may both trigger filterPlans; the
                        // second call only sets searchPending when the first is still running.
                        searchPlanEdit.setText("");
                        filterPlans();
                    }
                });
            }
        }

        /**
         * A selected title is drawn green at 22sp, the others gray at 18sp, so the current type
         * stands out in the strip.
         */
        public void bindTypeItem(PlanTypeRecyclerHolder holder, int position) {
            HashMap type = (HashMap) planTypes.get(position);

            holder.titleText.setText(AppUtils.objectToString(type.get("Title")));
            if (AppUtils.parseBoolean(type.get("IsSelect"))) {
                holder.titleText.setTextColor(selectedColor);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            } else {
                holder.titleText.setTextColor(normalColor);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            }


        }

        @Override
        public PlanTypeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent and attachToRoot false, so the row's layout params apply
            // inside the horizontal RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operator_plan_type_adapter, parent, false);
            return new PlanTypeRecyclerHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reads planTypes on every call, so the count follows the list that setupPlanTypes
            // built last.
            return planTypes.size();
        }

        @Override
        public void onBindViewHolder(PlanTypeRecyclerHolder holder, int position) {
            bindTypeItem(holder, position);
        }
    }

}
