/*
 * Shows one refund record passed in the launching intent as a serialized RechargeReportResponse
 * under ApiCrypto.ORDER_DATA. onCreate reads that record before initViews, which binds the toolbar
 * and detail views and fills them from the record, so the record must be loaded first or the
 * fields keep their layout defaults. setListeners then wires the back, copy and track actions, and
 * the copy and track actions do nothing when no record arrived. Tracking hands the record's track
 * URL to WebviewActivity under the "URL" extra.
 */
package com.ws.areon.Screen.Home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.CrashHandler;
import app.common.NetworkHelper;
import app.network.ApiCrypto;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.RechargeReport.RechargeReportResponse;
import com.ws.areon.R;

import androidx.activity.EdgeToEdge;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class RefundDetailActivity extends AppCompatActivity {

    public static final String TAG = RefundDetailActivity.class.getSimpleName();
    public Toolbar toolbar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView helpIcon;

    public TextView amountText, refundIdText, copyText, phoneText, operatorText, dateText, reasonText;
    public LinearLayout dateLayout;
    public LinearLayout refundLayout;

    public RechargeReportResponse refund;
    public NetworkHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Edge-to-edge drawing is turned on only from API 35 upward; older devices keep the
        // default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        setContentView(R.layout.activity_refund_detail);

        // The inset listener sits under the same API check as EdgeToEdge, so padding is applied
        // only where content draws behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pad the root layout by the system bar insets, leaving the bottom edge as is
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, 0);
                return windowInsets;
            });
        }

        AREONApp.trackScreen(self(), TAG);

        // Replaces the process-wide default handler each time this activity is created, so
        // uncaught exceptions on any thread go to a CrashHandler tagged with this class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
                this.getClass().getSimpleName()));

        // The extras check guards launches without the record; refund then stays null and every
        // record-dependent step below is skipped.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(ApiCrypto.ORDER_DATA)) {
            refund = (RechargeReportResponse) getIntent().getSerializableExtra(ApiCrypto.ORDER_DATA);
        }

        // Order matters: initViews reads refund set above, and setListeners attaches to views that
        // initViews looks up.
        initViews();
        setListeners();
        initData();
    }

    public final RefundDetailActivity self() {
        return this;
    }

    private void initViews() {
        helper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);

        titleText.setText("");
        helpIcon.setVisibility(View.GONE);

        amountText = findViewById(R.id.txtRefundAmount);
        refundIdText = findViewById(R.id.txtRefundId);
        copyText = findViewById(R.id.txtCopy);
        phoneText = findViewById(R.id.txtPhoneNumber);
        operatorText = findViewById(R.id.txtOperator);
        dateText = findViewById(R.id.txtDate);
        reasonText = findViewById(R.id.txtReason);
        refundLayout = findViewById(R.id.llRefundLayout);
        dateLayout = findViewById(R.id.llDate);

        // The copy label is wrapped in u tags so Html.fromHtml renders it underlined, like a link.
        String underlinedText = "<u>" + getResources().getString(R.string.copy) + "</u>";
        copyText.setText(Html.fromHtml(underlinedText));

        if (refund != null) {
            // The amount line joins label, price and currency, e.g. a price of 10.00 in USD gives
            // "<label> - 10.00 USD".
            amountText.setText(getResources().getString(R.string.txt_refund_small) + " - " +
                    refund.getRetailPrice() + " "+ refund.getOriginatingCurrency());
            refundIdText.setText("#" + getResources().getString(R.string.txt_refund_id) + " - " +
                    refund.getPaypalRefundTxnID());
            phoneText.setText(refund.getDestinationMsisdn());
            operatorText.setText(refund.getOperatorname());
            dateText.setText(refund.getUpdatedDateTime());
            reasonText.setText(refund.getErrorTxt());

            // The date row is hidden when the updated timestamp is null or empty and shown
            // otherwise, so a record without a date leaves no blank row.
            if(refund.getUpdatedDateTime() == null || refund.getUpdatedDateTime().equalsIgnoreCase("")) {
                dateLayout.setVisibility(View.GONE);
            }else {
                dateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void initData() {
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same transaction ID that is shown after the refund-ID label. Without a
                // record there is nothing to copy.
                if (refund == null) {
                    return;
                }
                String copyData = refund.getPaypalRefundTxnID();

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                        self().CLIPBOARD_SERVICE);
                // The "Copied" label only describes the clipboard entry; the copied text itself is
                // the refund transaction ID.
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied", copyData);
                clipboard.setPrimaryClip(clip);
                // The toast reuses the copy label string as its confirmation text.
                Toast.makeText(self(), getResources().getString(R.string.copy), Toast.LENGTH_SHORT).show();
            }
        });

        refundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking page opens only for a record and when a network is available.
                // Offline, a no-internet dialog appears and nothing is started.
                if (refund == null) {
                    return;
                }
                if(helper.isNetworkAvailable(self())) {
                    Intent mIntent = new Intent(self(), WebviewActivity.class);
                    // The track URL travels under the "URL" key that WebviewActivity reads; a null
                    // or empty URL there leaves its page blank.
                    mIntent.putExtra("URL", refund.getTrackUrl());
                    startActivity(mIntent);
                    // Slide animations replace the default transition into the opened screen.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                else{
                    helper.buildNoInternetDialog(self());
                }
            }
        });
    }
}
