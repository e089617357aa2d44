/*
 * Lists the recharge FAQs passed in the FAQ_DATA extra as an expandable list. onCreate reads the
 * extra and sets up the toolbar with an FAQ title, a back icon that finishes the activity and a
 * help link that opens HelpActivity, then builds the list only if it holds items. onFaqClick flips
 * the isselected flags so a click opens one item and closes the one opened before, keeping the
 * open index in selectedPosition.
 */
package com.ws.areon.Screen.Recharge.RechargeResult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.Faq.FaqResponse;
import com.ws.areon.R;
import com.ws.areon.Screen.More.HelpActivity;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;

import app.common.CrashHandler;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.network.ApiCrypto;

import app.ui.adapter.FaqAdapter;

import listener.FaqListener;

import androidx.core.graphics.Insets;

/**
 * RechargeFAQActivity shows the list of recharge FAQs.
 */

public class RechargeFAQActivity extends AppCompatActivity implements FaqListener {

    /**
     * Tag passed to AREONApp.trackScreen to identify this screen.
     */
    public static final String logTag = RechargeFAQActivity.class.getSimpleName();
    
    public Toolbar toolbar;
    public TextView titleText;
    public TextView helpText;
    public ImageView backButton;
    public ArrayList<FaqResponse> faqList = new ArrayList<>();
    public FaqAdapter faqAdapter;
    public LinearLayoutManager layoutManager;
    public FaqListener faqListener;
    public RecyclerView faqRecycler;
    /**
     * Index of the FAQ item last opened; -1 means none yet, so onFaqClick has no earlier item to
     * close on the first click.
     */
    public int selectedPosition = -1;


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible.
        getWindow().addFlags (android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        setContentView (R.layout.activity_recharge_faq);
        // On Android 15 and later the root view is padded by the system-bar insets on the left,
        // top and right, with zero bottom padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, windowInsets) -> {
                Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, 0);
                return windowInsets;
            });
        }
        AREONApp.trackScreen (this, logTag);
        Thread.setDefaultUncaughtExceptionHandler (new CrashHandler(this, getClass().getSimpleName()));
        // A missing extra leaves faqList null, which the check before building the list allows
        // for.
        if (getIntent() != null) {
            faqList = (ArrayList<FaqResponse>) getIntent().getSerializableExtra (ApiCrypto.FAQ_DATA);
        }
        toolbar = findViewById(R.id.toolbarMain);
        titleText = toolbar.findViewById(R.id.toolbarTitle);
        backButton = toolbar.findViewById(R.id.toolbarIcon);
        helpText =toolbar.findViewById(R.id.txtHelp);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.faq));
        // The toolbar icon only finishes this screen, returning to whatever started it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        faqRecycler = findViewById(R.id.rvFaqList);
        faqListener = this;
        // With no items no adapter is set, so the list stays empty and faqAdapter remains null.
        if (faqList != null && faqList.size() > 0) {
            faqAdapter = new FaqAdapter(this, faqList, faqListener);
            layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
            faqRecycler.setLayoutManager(layoutManager);
            faqRecycler.setItemAnimator(new DefaultItemAnimator());
            faqRecycler.setAdapter(faqAdapter);
            faqAdapter.notifyDataSetChanged();
            faqRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(faqRecycler, false);
        }

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HelpActivity with no extras.
                Intent intent = new Intent(RechargeFAQActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * FAQ adapter select click listener method.
     */
    @Override
    public void onFaqClick(int position) {
        // Example: selectedPosition -1, click 1 opens item 1 and sets selectedPosition 1; click 1
        // again flips it closed; click 3 then closes item 1 and opens item 3.
        if (selectedPosition == position) {
            faqList.get(selectedPosition).isselected = !faqList.get(selectedPosition).isselected;
        } else {
            if (selectedPosition >= 0) {
                faqList.get(selectedPosition).isselected = false;
            }

            selectedPosition = position;
            faqList.get(selectedPosition).isselected = true;
        }

        // Redraws every row so the open and closed states match the flags; relies on faqAdapter,
        // which exists only when the list was non-empty.
        faqAdapter.notifyDataSetChanged();
    }
}
