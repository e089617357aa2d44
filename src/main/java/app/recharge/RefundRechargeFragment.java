/*
 * Shows a paged list of refund recharge records fetched from an encrypted POST endpoint, with an
 * optional date-range filter chosen in a bottom sheet. onCreateView wires the views through
 * initViews, loads the first page, and adds a scroll listener that asks for the next page once the
 * last row comes into view. requestHistory encrypts the query and hands it to ServiceCallUtils
 * with this fragment as the callback. handleResponse or handleStringResponse then decrypts the
 * reply, appends rows to refundItems, re-arms paging through hasMore and toggles the list, empty
 * and filter layouts. The filter switch and the dialog's search button empty the list and reload
 * from the first record using the current date fields.
 */
package app.recharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ws.areon.Screen.Home.RefundDetailActivity;
import com.ws.areon.Screen.Home.WebviewActivity;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.HistoryListener;
import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ErrorReporter;
import app.network.ServiceCallUtils;
import app.ui.adapter.RefundHistoryAdapter;
import util.RandomUtil;

/**
 * Passes itself to ServiceCallUtils as the ErrorReportCallback that receives replies, and to the
 * adapter as the HistoryListener that receives row actions in onRecordAction.
 */
public class RefundRechargeFragment extends Fragment implements ErrorReportCallback, HistoryListener {

    public static final String screenId = "k";
    public Context context;
    public View rootView;
    public RecyclerView historyList;
    public TextView historyText;
    public LinearLayout noHistoryLayout, filterLayout;
    public RefundHistoryAdapter historyAdapter;
    public HistoryListener itemListener;
    public LinearLayoutManager layoutManager;
    /**
     * Guards the scroll listener. It is cleared when a page load is triggered and set again when
     * its reply or failure arrives, so one scroll burst cannot queue several page loads.
     */
    public boolean hasMore = true;
    /**
     * pageSize is sent as PageSize, and it is also the threshold for the last page: a reply with
     * fewer rows than pageSize sets reachedEnd.
     */
    public int pageIndex = 0, pageSize = 10, visibleItemCount;
    public List refundItems;
    public int firstVisibleItem;
    /**
     * Set by handleResponse from the size of the latest page. While it is true, the scroll
     * listener sends no further page requests.
     */
    public boolean reachedEnd = false;
    public int totalItemCount;
    public NetworkHelper networkHelper;
    public DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Static and shared by all instances. The yyyy-MM-dd form is used only to compare picked dates
     * in isDateOrdered.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat displayDateFormat;
    /**
     * Sent as "ddrange". It is 0 for an unfiltered load and 1 after the search button applies a
     * date filter.
     */
    public int dateRangeType = 0;
    public EditText fromDateInput, toDateInput, searchInput;
    /**
     * fromDate and toDate hold the picked dates in dd/MM/yyyy display form, and this is the form
     * requestHistory sends. An empty string means no date was picked.
     */
    public String fromDate = "";
    public String toDate = "";
    public String searchText = "";
    /**
     * These fields hold the same picked dates as yyyy-MM-dd, so isDateOrdered can parse and
     * compare them.
     */
    public String fromDateFilter = "";
    public String toDateFilter = "";
    public Button searchButton;
    public boolean filterApplied = false;
    public SwitchCompat filterSwitch;
    public TextView filterText;
    /**
     * True for a follow-up page and false for a fresh load. It is passed to ServiceCallUtils with
     * each request.
     */
    public boolean loadingMore = false;

    public RefundRechargeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_refund_recharge, null);


        AREONApp.trackScreen(getActivity(), screenId);
        // Must run before the network check and requestHistory, because it creates
        // networkHelper, refundItems and the adapter those calls use.
        initViews(rootView);

        // When there is no network, initViews has already shown the no-internet dialog, and the
        // list stays empty until a later reload.
        if (networkHelper.isNetworkAvailable(context)) {
            requestHistory(true);
        }

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // The next page is due when the rows seen so far reach the adapter's count.
                    // For example, 6 visible rows starting at position 4 give 6 + 4 = 10 >= 10
                    // items, which triggers a load.
                    if (hasMore && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        hasMore = false;
                        pageIndex += 1;

                        // When reachedEnd is true no request is sent. hasMore was just cleared and
                        // only a reply sets it again, so later scrolls also send nothing until a
                        // fresh load brings a reply.
                        if (!reachedEnd) {
                            requestHistory(false);
                        }
                    }
                }
            }
        });

        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch only opens the dialog, and data reloads when its search
                // button succeeds. Unchecking it clears every filter field and reloads the
                // unfiltered list from the start.
                if (isChecked) {
                    showFilterDialog();
                    filterText.setText(getResources().getString(R.string.remove_filter));
                } else {
                    dateRangeType = 0;
                    fromDate = "";
                    toDate = "";
                    searchText = "";
                    filterApplied = false;

                    filterText.setText(getResources().getString(R.string.apply_filter));
                    requestHistory(true);
                }
            }
        });

        return rootView;
    }


    /**
     * With isClearData true it empties the list and loads from the first record. With false it
     * appends the next page. The offset comes from the rows already held: after 20 rows, PageStart
     * is 21 and PageSize is 10.
     */
    private void requestHistory(boolean isClearData) {
        if (isClearData) {
            // The list is cleared before the offset is computed, so a fresh load always sends
            // PageStart 1.
            refundItems.clear();
            historyAdapter.notifyDataSetChanged();
            loadingMore = false;
        }else{
            loadingMore = true;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("ddrange", dateRangeType);
            json.put("fromdate", fromDate);
            json.put("todate", toDate);
            json.put("PageStart", (refundItems.size() + 1));
            json.put("PageSize", pageSize);
            Logger.logError("JSON Param: " + json.toString());

            // A new random 10-character IV is made for each request and sent beside the
            // ciphertext. The "_RefundRechargeHistory" label used here is also passed to
            // ServiceCallUtils, and handleResponse uses the same label to decrypt.
            String IV = RandomUtil.randomString(10);
            HashMap<String, String> entityMap = new HashMap<>();
            entityMap.put("IV", IV);
            entityMap.put("Message", ApiCrypto.encrypt(json.toString(), IV, "_RefundRechargeHistory"));
            Logger.logError("Encryption Param: " + entityMap.toString());

            // The call runs asynchronously. Its result arrives in handleResponse, or in
            // handleStringResponse on error, tagged with request code 1044.
            new ServiceCallUtils(getActivity(),
                    "IRechargeReports/RefundRechargeHistory",
                    entityMap,
                    ResponseResult.class,
                    "POST_WITH_HEADER", this,
                    loadingMore,
                    1044, "_RefundRechargeHistory");

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // No reply will come when the request cannot be built, so hasMore is restored here to
            // let scrolling trigger a load again.
            hasMore = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            hasMore = true;
        }
    }


    /**
     * Creates the helpers, the row list and the adapter, and binds the list view. Later code
     * clears and appends to this same refundItems object and then calls notifyDataSetChanged on
     * the adapter.
     */
    private void initViews(View rootView) {

        this.context = getActivity();
        networkHelper = new NetworkHelper();
        itemListener = this;

        historyList = rootView.findViewById(R.id.rvHistoryList);
        filterSwitch = rootView.findViewById(R.id.swFilter);
        noHistoryLayout = rootView.findViewById(R.id.llNoHistory);
        filterLayout = rootView.findViewById(R.id.llFilter);
        historyText = rootView.findViewById(R.id.txtRechargeHistory);
        filterText = rootView.findViewById(R.id.txtFilterText);

        if (!networkHelper.isNetworkAvailable(getActivity())) {
            networkHelper.buildNoInternetDialog(getActivity());
        }

        refundItems = new ArrayList<>();

        historyAdapter = new RefundHistoryAdapter(getActivity(), refundItems, itemListener);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        // Display format used for the date fields and for the fromDate and toDate values sent to
        // the server.
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        setupRechargeLink();
    }

    /**
     * Requires both dates before a filter is applied. The from-date is checked first, so at most
     * one message is shown per tap.
     */
    private boolean canSearch() {

        if (fromDate.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), "From date is require!", false);
            return false;
        }

        if (toDate.equalsIgnoreCase("")) {
            AppUtils.showMessageDialog(getActivity(), "To date is require!", false);
            return false;
        }

        return true;
    }


    /**
     * Called from initViews and after each reply when no filter is active. It leaves historyText
     * holding the no-refund message.
     */
    private void setupRechargeLink() {
        Spanned spannedHtml = Html.fromHtml(getActivity().getResources().getString(R.string.txt_msg1) + " " +
                "<a href=\'Recharge\' " +
                "style=\'text-decoration:none\'>" + getActivity().getResources().getString(R.string.txt_msg2) + "</a>");

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannedHtml);

        URLSpan[] urls = strBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            bindLinkSpan(strBuilder, span);
        }

        historyText.setText(getResources().getString(R.string.txt_no_refund));
    }


    /**
     * Builds a new bottom sheet each time the switch is checked. The date and search fields are
     * rebound to this dialog's views, and the date pickers and search button read them from there.
     */
    private void showFilterDialog() {

        final View dialogView = getLayoutInflater().inflate(R.layout.custom_filter_order_dialog, null);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());

        bottomSheetDialog.setContentView(dialogView);
        // Because the sheet is not cancelable, it closes only through the cancel icon or a search
        // that passes canSearch.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();

        ImageView cancelImage = dialogView.findViewById(R.id.imgCancelMenu);
        fromDateInput = bottomSheetDialog.findViewById(R.id.edtFromDate);
        toDateInput = bottomSheetDialog.findViewById(R.id.edtToDate);
        searchInput = bottomSheetDialog.findViewById(R.id.edtSearch);
        searchButton = bottomSheetDialog.findViewById(R.id.btnSearchFilter);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Unchecking the switch fires its listener, which clears the filter fields and
                // reloads the unfiltered list.
                filterSwitch.setChecked(false);
                filterApplied = false;
            }
        });


        // The fields cannot take focus, so a tap runs their click listeners instead of opening a
        // keyboard. The date text therefore comes only from the pickers.
        fromDateInput.setFocusable(false);
        toDateInput.setFocusable(false);
        searchInput.setFocusable(false);

        fromDateInput.setClickable(true);
        toDateInput.setClickable(true);
        searchInput.setClickable(true);


        fromDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();

                fromDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // The same day is stored twice: in display form for the request and in ISO
                        // form for ordering checks.
                        fromDate = displayDateFormat.format(calendar.getTime());
                        fromDateFilter = dateFormat.format(calendar.getTime());
                        fromDateInput.setText(displayDateFormat.format(calendar.getTime()));
                        // A to-date already picked that is now before the from-date is dropped.
                        if (!toDate.equalsIgnoreCase("") && !isDateOrdered(fromDateFilter, toDateFilter)) {
                            toDate = "";
                            toDateInput.setText("");
                        }
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                // The upper limit just before now keeps future days out of the picker. The to-date
                // picker below uses the same limit.
                fromDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                fromDatePicker.show();
            }
        });


        toDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();

                // A to-date can be picked only after the from-date field has text. Otherwise a
                // message is shown and no picker opens.
                if (!fromDateInput.getText().toString().equalsIgnoreCase("")) {
                    toDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, monthOfYear, dayOfMonth);

                            toDateFilter = dateFormat.format(calendar.getTime());

                            // A to-date equal to the from-date is accepted. An earlier one clears
                            // it and the field and shows a message.
                            if (isDateOrdered(fromDateFilter, toDateFilter)) {
                                toDate = displayDateFormat.format(calendar.getTime());
                                toDateInput.setText(displayDateFormat.format(calendar.getTime()));
                            } else {
                                toDate = "";
                                toDateInput.setText("");
                                String strMessage = "To date is big then " + fromDate + " Please try another date.";
                                AppUtils.showMessageDialog(getActivity(), strMessage, false);
                            }
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                    toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    toDatePicker.show();

                } else {
                    String strMessage = "Please select from date.";
                    AppUtils.showMessageDialog(getActivity(), strMessage, false);
                }
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (canSearch()) {
                    bottomSheetDialog.dismiss();
                    // A successful search marks the filter active, which changes how
                    // handleResponse sets the empty-state text. It then reloads from the first
                    // record with ddrange 1.
                    dateRangeType = 1;
                    filterApplied = true;
                    searchText = searchInput.getText().toString();
                    requestHistory(true);
                }
            }
        });
    }

    /**
     * Returns true when fromDate is on or before toDate, parsing both as yyyy-MM-dd. A string that
     * does not parse, such as an empty one, makes parse throw ParseException, which is logged, and
     * the method returns false.
     */
    public static boolean isDateOrdered(String fromDate, String toDate) {
        try {
            if (dateFormat.parse(fromDate).before(dateFormat.parse(toDate)))
                return true;
            else if (dateFormat.parse(fromDate).equals(dateFormat.parse(toDate)))
                return true;
            else
                return false;

        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Action 1 opens the detail screen with the whole record as an extra. Actions 2 and 3 both
     * open the web view with the record's track URL. Any other value does nothing.
     */
    @Override
    public void onRecordAction(final int actionType, RechargeReportResponse rechargeReportResponse) {

        switch (actionType) {

            case 1:
                Intent details = new Intent(getActivity(), RefundDetailActivity.class);
                details.putExtra(ApiCrypto.ORDER_DATA, rechargeReportResponse);
                startActivity(details);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;

            case 2:
                Intent intent2 = new Intent(getActivity(), WebviewActivity.class);
                intent2.putExtra("URL", rechargeReportResponse.getTrackUrl());
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case 3:
                Intent intent3 = new Intent(getActivity(), WebviewActivity.class);
                intent3.putExtra("URL", rechargeReportResponse.getTrackUrl());
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. Start,
     * end and flags are read before removeSpan, because a detached span has no position. A click
     * opens the country list only when the href is "Recharge", ignoring case.
     */
    public void bindLinkSpan(SpannableStringBuilder strBuilder, URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                if (span.getURL().equalsIgnoreCase("Recharge")) {
                    Intent intent = new Intent(getActivity(), CountryListActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    @Override
    public void handleResponse(Object dataResponse, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {

        ResponseResult objResult;
        switch (requestCode) {

            case 1044:
                // Re-arms the scroll listener after every response, a failure included.
                hasMore = true;
                if (dataResponse instanceof ResponseResult) {

                    objResult = (ResponseResult) dataResponse;

                    // Code 0 means success. The reply message is decrypted with the IV sent back
                    // in the reply. The result must be a JSON array, and Gson turns each element
                    // into a RechargeReportResponse that is appended to refundItems.
                    if (objResult.getCode() == 0) {

                        try {

                            String result = ApiCrypto.decrypt(objResult.getMessage(), objResult.getIV(), "_RefundRechargeHistory");
                            Logger.logError("Result :" + result);

                            JSONArray jsonArray = new JSONArray(result);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject json = jsonArray.getJSONObject(i);
                                RechargeReportResponse chargeReportResponse = new Gson().fromJson(json.toString(), RechargeReportResponse.class);
                                refundItems.add(chargeReportResponse);
                            }

                            // With pageSize 10, a page of 7 rows sets reachedEnd. A full page of
                            // 10 clears it, so one more request may follow, and if that returns 0
                            // rows it sets reachedEnd.
                            if (jsonArray.length() < pageSize) {
                                reachedEnd = true;
                            } else {
                                reachedEnd = false;
                            }

                            // Visibility is decided from the whole accumulated list, not only from
                            // the page just received.
                            if (refundItems.size() > 0) {
                                historyList.setVisibility(View.VISIBLE);
                                noHistoryLayout.setVisibility(View.GONE);
                                historyAdapter.notifyDataSetChanged();
                                filterLayout.setVisibility(View.VISIBLE);
                            } else {
                                historyList.setVisibility(View.GONE);
                                noHistoryLayout.setVisibility(View.VISIBLE);
                                filterLayout.setVisibility(View.GONE);
                            }

                            // Without a filter, the empty-state text is reset to the no-refund
                            // message. With a filter, the filter layout stays visible even when
                            // there are no rows, overriding the branch above, and the empty text
                            // becomes the no-recharge message.
                            if (!filterApplied) {
                                setupRechargeLink();
                            } else {
                                filterLayout.setVisibility(View.VISIBLE);

                                if (refundItems.size() <= 0) {
                                    historyText.setText(getResources().getString(R.string.no_recharge_available));
                                }
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();

                            AppUtils.showMessageDialog(getActivity(), getResources().getString(R.string.message), true);
                            ErrorReporter.sendErrorReportText(getActivity(), responseCode, objResult.toString(), requestCode, endPoint, requestData, e.getMessage(), cryptoKey, this);
                        }

                    } else {
                        // A nonzero code shows the server's display message and reports it. The
                        // list is left unchanged.
                        AppUtils.showMessageDialog(getActivity(), objResult.getDisplayMessage(), true);
                        ErrorReporter.sendErrorReportText(getActivity(), responseCode, objResult.toString(), requestCode, endPoint, requestData, objResult.getDisplayMessage(), cryptoKey, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleStringResponse(String strErrorMessage, int requestCode, int responseCode, String endPoint, String requestData, String cryptoKey) {
        Logger.logError("Error : Response code :" + responseCode + ", strErrorMessage : " + strErrorMessage);
        // Only replies for this fragment's request code re-arm paging. The message dialog and the
        // error report are sent for every code.
        if (requestCode == 1044) hasMore = true;
        AppUtils.showMessageDialog(getActivity(), strErrorMessage, true);
        ErrorReporter.sendErrorReportText(getActivity(), responseCode, strErrorMessage, requestCode, endPoint, requestData, strErrorMessage, cryptoKey, this);
    }
}
