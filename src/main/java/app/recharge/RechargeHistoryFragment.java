/*
 * Shows the user's recharge history as a paged list fetched from a remote service, with an
 * optional date-range filter. onCreateView inflates the layout, initViews builds the list and
 * adapter, and loadRechargeHistory posts an encrypted page request with request code 1019.
 * handleResponse decrypts the reply, appends the records, decides whether more pages exist and
 * switches between the list and the empty-state layout. A scroll listener asks for the next page
 * when the last row comes into view, using the loading flag so one request runs at a time. The
 * filter switch opens a bottom sheet whose search button reloads from the first page with the
 * chosen dates.
 */
package app.recharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.Recharge.CountryListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AppUtils;
import app.common.Logger;
import app.common.NetworkHelper;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.ui.adapter.RechargeReportAdapter2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.HistoryListener;
import util.RandomUtil;

/**
 * Receives service replies through handleResponse and failures through handleStringResponse, since
 * it is passed as the callback to each ServiceCallUtils and ErrorReporter call.
 */
public class RechargeHistoryFragment extends Fragment implements ErrorReportCallback {


    public HistoryListener callback;
    public static final String TAG = "a";
    /**
     * Holds yyyy-MM-dd text, used only to compare the filter dates in isDateNotAfter.
     */
    public static SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Context context;
    public NetworkHelper connectionUtil;
    public View rootView;
    public RecyclerView historyList;
    public RechargeReportAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter in initViews, so adding records here and
     * calling notifyDataSetChanged updates the screen.
     */
    public List rechargeList;
    /**
     * True while another page may be requested; the scroll listener clears it before requesting
     * and any reply or failure of that request sets it again.
     */
    public boolean loading = true;
    public LinearLayoutManager layoutManager;
    public int visibleItemCount, firstVisibleItem, totalItemCount;

    public DatePickerDialog fromDatePicker, toDatePicker;

    public SwitchCompat filterSwitch;

    public LinearLayout noHistoryLayout, filterLayout;

    public TextView historyTextView, filterTextView;

    public EditText fromDateField, toDateField, searchField;
    public Button searchButton;

    public int pageIndex = 0;
    /**
     * Number of records asked for per request; a reply shorter than this marks the last page.
     */
    public int pageSize = 10;
    /**
     * Set from the size of the latest reply; while true the scroll listener sends no further
     * request.
     */
    public boolean lastPage = false;
    public SimpleDateFormat displayDateFormat;

    /**
     * Sent as ddrange: 0 when no filter is active, 1 after a filtered search.
     */
    public int dateRange = 0;

    /**
     * fromDate and toDate hold dd/MM/yyyy text and are the values actually sent as fromdate and
     * todate; an empty string means no date chosen.
     */
    public String fromDate = "", toDate = "", searchText = "";
    /**
     * The filter dates in yyyy-MM-dd form, kept only so isDateNotAfter can compare them.
     */
    public String filterFromDate = "", filterToDate = "", pendingFromDate = "", pendingToDate = "";
    /**
     * Decides after each reply whether the link text is rebuilt or the filter row stays visible
     * with a no-records message.
     */
    public boolean filterApplied = false;

    /**
     * The listener is passed on to the adapter in initViews.
     */
    public RechargeHistoryFragment(HistoryListener callback) {

        this.callback = callback;
    }

    /**
     * Leaves callback null, so the adapter is built with a null listener.
     */
    public RechargeHistoryFragment() {

    }

    /**
     * Returns true when dt1 is on or before dt2, checking before first and then equality; for two
     * equal strings the first test fails and the equals test returns true.
     */
    public static boolean isDateNotAfter(String dt1, String dt2) {

        try {
            if (apiDateFormat.parse(dt1).before(apiDateFormat.parse(dt2)))
                return true;
            else return apiDateFormat.parse(dt1).equals(apiDateFormat.parse(dt2));

        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Unparseable input, such as an empty string, counts as out of order.
            return false;
        }
    }

    /**
     * Checks only that both dates are non-empty and shows a message for the first one missing;
     * their order is enforced earlier by the date pickers.
     */
    private boolean validateDates() {
        if (fromDate.equalsIgnoreCase("")) {

            AppUtils.showMessageDialog(getActivity(), getString(R.string.txt_from_date_requeire), false);
            return false;
        }
        else if (toDate.equalsIgnoreCase("")) {

            AppUtils.showMessageDialog(getActivity(), getString(R.string.to_date_require), false);
            return false;
        }
        return true;
    }

    /**
     * Requires initViews to have run, since it uses rechargeList and adapter; the reply arrives
     * asynchronously in handleResponse or handleStringResponse.
     */
    public void loadRechargeHistory(boolean isInitCall) {

        // A fresh load empties the list first so the next PageStart is 1.
        if (isInitCall) {
            rechargeList.clear();
            adapter.notifyDataSetChanged();
        }

        try {
            JSONObject paramObj = new JSONObject();

            paramObj.put("ddrange", dateRange);
            paramObj.put("fromdate", fromDate);
            paramObj.put("todate", toDate);
            // The start position comes from how many records are already held: empty list gives 1,
            // after one full page of 10 it gives 11.
            paramObj.put("PageStart", rechargeList.size() + 1);
            paramObj.put("PageSize", pageSize);
            Logger.logError("JSON Param: " + paramObj.toString());

            // A new random IV is generated for every request and sent beside the ciphertext so the
            // service can decrypt it.
            String IV = RandomUtil.randomString(10);
            HashMap<String, Object> encParams = new HashMap<>();
            encParams.put("IV", IV);
            encParams.put("Message", ApiCrypto.encrypt(paramObj.toString(), IV, "_RechargeHistory"));
            Logger.logError("Encryption Param: " + encParams.toString());

            // Request code 1019 is what handleResponse and handleStringResponse check to recognise
            // this history reply.
            new ServiceCallUtils(getActivity(), "IRechargeReports/RechargeHistory", encParams, ResponseResult.class, "POST_WITH_HEADER", this, true, 1019, "_RechargeHistory");


        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // If building the request fails no reply will come, so paging is re-enabled here
            // instead.
            loading = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            loading = true;
        }
    }

    /**
     * Creates the list, adapter and layout manager that every other method relies on, so it must
     * run before any load or scroll handling.
     */
    public void initViews(View rootView) {

        this.context = getActivity();
        connectionUtil = new NetworkHelper();
        historyList = rootView.findViewById(R.id.rvHistoryList);
        filterSwitch = rootView.findViewById(R.id.swFilter);
        noHistoryLayout=rootView.findViewById(R.id.llNoHistory);
        filterLayout=rootView.findViewById(R.id.llFilter);
        historyTextView = rootView.findViewById(R.id.txtRechargeHistory);
        filterTextView = rootView.findViewById(R.id.txtFilterText);

        if (!connectionUtil.isNetworkAvailable(getActivity())) {
            connectionUtil.buildNoInternetDialog(getActivity());
        }

        // The adapter gets this exact list, which is why rechargeList is only ever cleared or
        // appended to, never replaced.
        rechargeList = new ArrayList<>();
        adapter = new RechargeReportAdapter2(getActivity(), rechargeList, callback);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        setupRechargeLink();

    }


    /**
     * Replaces one URLSpan with a ClickableSpan covering the same range and flags, so a tap runs
     * app code instead of following the link.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {

                // Only the anchor whose href is Recharge does anything; any other link is ignored
                // when tapped.
                if (span.getURL().equalsIgnoreCase("Recharge")) {

                    Intent i = new Intent(getActivity(), CountryListActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original URLSpan leaves the ClickableSpan as the only handler for taps on
        // that text.
        strBuilder.removeSpan(span);
    }


    /**
     * Builds the empty-state message from two string resources, with the second wrapped in an
     * anchor pointing at Recharge, then converts each link span through makeLinkClickable.
     */
    public void setupRechargeLink() {
        CharSequence text = Html.fromHtml(getActivity().getResources().getString(R.string.txt_msg1) + " <a href='Recharge' style='text-decoration:none'>" + getActivity().getResources().getString(R.string.txt_msg2) + "</a>");
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        historyTextView.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        historyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void handleResponse(Object response, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {

        // Any reply to the history request clears the paging block, whether it succeeded or not.
        if (requestCode == 1019) {
            // Re-enables paging once a reply, page or failure, has arrived; without it the scroll
            // listener never requests again.
            loading = true;
            if (response instanceof ResponseResult) {

                ResponseResult responseResult = (ResponseResult) response;

                // Code 0 means success; any other code shows the server's display message and
                // reports it.
                if (responseResult.getCode() == 0) {

                    try {
                        String decryptedString = ApiCrypto.decrypt(responseResult.getMessage(), responseResult.getIV(), "_RechargeHistory");
                        Logger.logError("Result :" + decryptedString);

                        JSONArray jArray = new JSONArray(decryptedString);
                        // Each array element is turned back into JSON text and mapped to one
                        // RechargeReportResponse, then appended after the records already held.
                        for (int i = 0; i < jArray.length(); i++) {
                            Gson gson = new Gson();
                            RechargeReportResponse record = gson.fromJson(jArray.getJSONObject(i).toString(), RechargeReportResponse.class);
                            rechargeList.add(record);
                        }

                        // A short page means nothing follows: with pageSize 10, a reply of 7 sets
                        // lastPage, while exactly 10 leaves it false so one more request is made,
                        // which may return 0.
                        if (jArray.length() < pageSize) {
                            lastPage = true;
                        } else {
                            lastPage = false;
                        }


                        // With no records the list and filter row are hidden and the empty-state
                        // layout shown.
                        if (rechargeList.size() > 0 ) {
                            historyList.setVisibility(View.VISIBLE);
                            noHistoryLayout.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            filterLayout.setVisibility(View.VISIBLE);
                        } else {
                            historyList.setVisibility(View.GONE);
                            noHistoryLayout.setVisibility(View.VISIBLE);
                            filterLayout.setVisibility(View.GONE);
                        }

                        // Without a filter the link text is rebuilt; with one, the filter row is
                        // shown again even when empty so the filter can be removed, and the text
                        // becomes a no-recharge message.
                        if (!filterApplied) {

                            setupRechargeLink();
                        } else {

                            filterLayout.setVisibility(View.VISIBLE);
                            if (rechargeList.size() <= 0) {
                                historyTextView.setText(getResources().getString(R.string.no_recharge_available));

                            }
                        }

                    } catch (Exception e) {
                        // Decryption or parsing failures show a generic message and send an error
                        // report with the raw reply.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, this);
                    }


                } else {

                    // The server's own display message is shown to the user and also sent in the
                    // error report.
                    AppUtils.showMessageDialog(getActivity(), responseResult.getDisplayMessage(), true);
                    ErrorReporter.sendErrorReportText(getActivity(), responseCode, responseResult.toString(), requestCode, endPoint, requestData, responseResult.getDisplayMessage(), cryptoKey, this);
                }


            }

        }
    }

    @Override
    public void handleStringResponse(String errorMessage, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + errorMessage);
        // Paging is re-enabled only for the history request code; the error is shown and reported
        // for every code.
        if (requestCode == 1019) loading = true;
        AppUtils.showMessageDialog(getActivity(), errorMessage, true);
        ErrorReporter.sendErrorReportText(getActivity(), responseCode, errorMessage, requestCode, endPoint, requestData, errorMessage, cryptoKey, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without a parent view.
        rootView = inflater.inflate(R.layout.fragment_all_recharge, null);

        AREONApp.trackScreen(getActivity(), TAG);
        initViews(rootView);

        // The first page is requested only when a network is available; otherwise only initViews'
        // no-internet dialog appears.
        if (connectionUtil.isNetworkAvailable(context)) {

            loadRechargeHistory(true);

        }

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger a load.
                if (dy > 0) {


                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {

                        // Fires when the last row is on screen: 10 items with the first visible at
                        // position 6 and 4 visible gives 6 + 4 = 10, which reaches the total.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            // Cleared before the request so further scroll events do nothing until
                            // a reply sets it back; when lastPage is true no request goes out and
                            // it stays false until a later 1019 reply.
                            loading = false;
                            pageIndex = pageIndex + 1;

                            if (!lastPage) {

                                //Call api
                                loadRechargeHistory(false);
                            }
                        }
                    }
                }
            }
        });


        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {


                    // Turning the switch on only opens the dialog; no reload happens until the
                    // search button succeeds.
                    openFilterDialog();
                    filterTextView.setText(getResources().getString(R.string.remove_filter));
                } else {

                    // Turning it off clears every filter value and reloads the history from the
                    // first page.
                    dateRange = 0;
                    fromDate = "";
                    toDate = "";
                    searchText = "";
                    filterApplied = false;
                    filterTextView.setText(getResources().getString(R.string.apply_filter));
                    loadRechargeHistory(true);
                }
            }
        });
        return rootView;
    }


    /**
     * Builds a new bottom sheet on each call and rebinds the field references and listeners to
     * that sheet's views.
     */
    public void openFilterDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.custom_filter_order_dialog, null);
        BottomSheetDialog bottomSheet = new BottomSheetDialog(getActivity());
        bottomSheet.setContentView(dialogView);
        // Not cancelable, so the sheet closes only through the cancel icon or a successful search.
        bottomSheet.setCancelable(false);
        bottomSheet.show();

        fromDateField = bottomSheet.findViewById(R.id.edtFromDate);
        toDateField = bottomSheet.findViewById(R.id.edtToDate);
        searchField = bottomSheet.findViewById(R.id.edtSearch);
        searchButton = bottomSheet.findViewById(R.id.btnSearchFilter);


        ((ImageView) dialogView.findViewById(R.id.imgCancelMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                // Unchecking the switch runs its listener, which clears the filter values and
                // reloads the unfiltered history.
                filterSwitch.setChecked(false);
                filterApplied = false;
            }
        });

        // All three fields are made non-focusable so a tap reaches the click listeners rather than
        // placing a text cursor.
        fromDateField.setFocusable(false);
        toDateField.setFocusable(false);
        searchField.setFocusable(false);
        fromDateField.setClickable(true);
        toDateField.setClickable(true);
        searchField.setClickable(true);


        fromDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar newCalendar = Calendar.getInstance();
                fromDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        fromDate = displayDateFormat.format(newDate.getTime());
                        filterFromDate = apiDateFormat.format(newDate.getTime());
                        fromDateField.setText(displayDateFormat.format(newDate.getTime()));
                        // A to date already picked that is now before the from date is dropped.
                        if (!toDate.equalsIgnoreCase("") && !isDateNotAfter(filterFromDate, filterToDate)) {
                            toDate = "";
                            toDateField.setText("");
                        }
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker one second before now keeps any future day from being chosen.
                fromDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                fromDatePicker.show();
            }
        });

        toDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar newCalendar = Calendar.getInstance();
                // A to date can only be picked once a from date is shown, so the order check
                // always has a from date to compare against.
                if (!fromDateField.getText().toString().equalsIgnoreCase("")) {
                    toDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, monthOfYear, dayOfMonth);
                            filterToDate = apiDateFormat.format(newDate.getTime());

                            // The to date is kept only if it is not before the from date;
                            // otherwise it and the field are cleared and a message is shown.
                            if (isDateNotAfter(filterFromDate, filterToDate)) {

                                toDate = displayDateFormat.format(newDate.getTime());
                                toDateField.setText(displayDateFormat.format(newDate.getTime()));

                            } else {
                                toDate = "";
                                toDateField.setText("");
                                AppUtils.showMessageDialog(getActivity(), getActivity().getResources().getString(R.string.txt_msg_1) + " " + fromDate + " " + getActivity().getResources().getString(R.string.txt_msg_2), false);
                            }

                        }

                    }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                    toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    toDatePicker.show();

                } else {
                    AppUtils.showMessageDialog(getActivity(), getActivity().getResources().getString(R.string.txt_select_from_date), false);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On success the sheet closes, the filter is marked active with dateRange 1 and
                // the list reloads from the first page.
                if(validateDates()){
                    bottomSheet.dismiss();
                    dateRange = 1;
                    filterApplied = true;
                    searchText = searchField.getText().toString();
                    loadRechargeHistory(true);
                }
            }
        });

    }


}
