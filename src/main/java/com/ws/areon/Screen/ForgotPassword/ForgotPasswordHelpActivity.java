/*
 * Shows a help screen with two tabs, video help and a send-query page, in a CustomViewPager with
 * setPagingEnabled(false). onCreate sets up the insets and the crash handler. It then calls
 * initViews, which finds the toolbar and the pager and hides the toolbar controls this screen does
 * not use. setupViewPager then fills a HelpPagerAdapter, and the TabLayout is bound to the pager,
 * taking its tab labels from the adapter's titles. The pager must exist before it gets the
 * adapter, and it must have the adapter before setupWithViewPager reads the titles.
 */
package com.ws.areon.Screen.ForgotPassword;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.CrashHandler;
import app.common.NetworkHelper;
import app.recharge.HelpFragment;
import app.recharge.VideoHelpFragment;

import com.google.android.material.tabs.TabLayout;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;
import com.ws.areon.Utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordHelpActivity extends AppCompatActivity {
    public static final String TAG = "ForgotPasswordHelpActivity";
    public ImageView imgBack, imgHelp;
    public TextView txtTitle;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public RelativeLayout rlNoti;
    public ImageView imgNoti;
    public NetworkHelper helper;
    /**
     * Set to this activity in initViews.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge to Edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) EdgeToEdge.enable(this);
        setContentView(R.layout.fragment_support);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View mainView = findViewById(R.id.mainEdge);
            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }
        // As on the reset screen, this replaces the process-wide uncaught-exception handler with
        // one tagged with this class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ForgotPasswordHelpActivity.this, getClass().getSimpleName()));
        AREONApp.trackScreen(getActivity(), TAG);
        initViews();
        // Uses the viewPager field that initViews has just filled.
        setupViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        // Each tab's label comes from HelpPagerAdapter.getPageTitle at the same position.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public final ForgotPasswordHelpActivity getActivity() {
        return ForgotPasswordHelpActivity.this;
    }

    public final void initViews() {
        context = getActivity();
        helper = new NetworkHelper();
        toolbar = findViewById(R.id.toolbarMain);
        imgBack = toolbar.findViewById(R.id.toolbarIcon);
        imgHelp = toolbar.findViewById(R.id.imgHelp);
        txtTitle = toolbar.findViewById(R.id.toolbarTitle);
        rlNoti = toolbar.findViewById(R.id.rlNotification);
        imgNoti = toolbar.findViewById(R.id.imgNoti);
        txtTitle.setText(getResources().getString(R.string.help));
        // The shared toolbar layout carries help and notification controls, which are hidden here
        // so only back and the title remain.
        imgHelp.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
        imgNoti.setVisibility(View.GONE);
        rlNoti.setVisibility(View.GONE);
        tabLayout = findViewById(R.id.tabContact);
        viewPager = findViewById(R.id.contactViewPager);
        viewPager.setOffscreenPageLimit(-1);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The order of the addFragment calls sets the tab order: position 0 is video help and position
     * 1 is the query form.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ForgotPasswordHelpActivity.HelpPagerAdapter adapter = new ForgotPasswordHelpActivity.HelpPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoHelpFragment(), getResources().getString(R.string.txt_help_video));
        adapter.addFragment(new HelpFragment(), getResources().getString(R.string.txt_send_qury));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(-1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment always fills together, so
     * index i in one matches index i in the other. getItem and getPageTitle index these lists
     * directly, and a position past the end throws.
     */
    public class HelpPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> fragmentTitleList = new ArrayList<>();

        public HelpPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list alone, which holds only while titles are
            // added through addFragment.
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
