/*
 * Builds a help screen with a toolbar and two tabs, the first holding HelpFragment and the second
 * VideoHelpFragment, served by the nested SupportPagerAdapter on the child fragment manager.
 * onCreateView wires up the toolbar and hooks the notification area to the local notification
 * store in AreonDbHelper. It then fills the pager and binds the tabs to it. onResume reads the
 * unread notifications again each time the screen comes back, so the toolbar's notification icon
 * follows notifications that were read elsewhere.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;
import com.ws.areon.Screen.More.NotificationListActivity;
import com.ws.areon.Utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;
import app.common.NetworkHelper;
import database.AreonDbHelper;

public class SupportFragment extends Fragment {

    public View rootView;
    public Toolbar toolbar;
    public ImageView backIcon, helpIcon, notiIcon;
    public TextView titleView;
    public RelativeLayout notificationContainer;
    public NetworkHelper networkChecker;
    public Context context;
    public static final String TAG = "q";

    public TabLayout tabLayout;
    public CustomViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_support, null);
        AREONApp.trackScreen(getActivity(), TAG);
        context = getActivity();
        networkChecker = new NetworkHelper();
        toolbar = rootView.findViewById(R.id.toolbarMain);
        backIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        titleView = toolbar.findViewById(R.id.toolbarTitle);
        notificationContainer = toolbar.findViewById(R.id.rlNotification);
        notiIcon = toolbar.findViewById(R.id.imgNoti);

        titleView.setText(getResources().getString(R.string.help));

        helpIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.GONE);
        notiIcon.setVisibility(View.GONE);
        // Only the notification area stays visible in the toolbar. The icon inside it starts
        // hidden, and onResume, which runs after this, decides whether to show it.
        notificationContainer.setVisibility(View.VISIBLE);

        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the area counts as reading: unread notifications are marked read before
                // the list is shown, so the next onResume hides the icon.
                List list = AreonDbHelper.getUnreadNotifications();
                if (list != null && list.size() > 0) {
                    AreonDbHelper.markNotificationsRead();
                }

                List notifications = AreonDbHelper.getNotifications();
                // The list screen opens only if at least one notification is stored. With none, or
                // a null result, a message dialog is shown instead.
                if (notifications != null && notifications.size() > 0) {
                    Intent intent = new Intent(context, NotificationListActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    AppUtils.showMessageDialog(getActivity(),
                            getResources().getString(R.string.seems_we_have_not_found_any_notification),
                            false);
                }

            }
        });
        tabLayout = rootView.findViewById(R.id.tabContact);
        viewPager = rootView.findViewById(R.id.contactViewPager);
        viewPager.setOffscreenPageLimit(-1);
        setupPages(viewPager);
        viewPager.setPagingEnabled(false);
        // TabLayout takes its tab titles from the adapter's getPageTitle, so the two tabs carry
        // the strings given in setupPages.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    private void setupPages(ViewPager viewPager) {
        // getChildFragmentManager keeps the two pages nested under this fragment. The order of
        // addFragment calls sets the tab order: index 0 is HelpFragment and index 1 is
        // VideoHelpFragment.
        SupportPagerAdapter adapter = new SupportPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new HelpFragment(), getResources().getString(R.string.txt_send_qury));
        adapter.addFragment(new VideoHelpFragment(), getResources().getString(R.string.txt_help_video));

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any non-empty unread list shows the icon; a null or empty list hides it.
        List list = AreonDbHelper.getUnreadNotifications();
        if (list != null && list.size() > 0) {
            notiIcon.setVisibility(View.VISIBLE);
        } else {
            notiIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps fragments and titles as parallel lists. addFragment appends to both, so position i in
     * getItem and getPageTitle names the same page, and getCount counts the fragments.
     */
    public class SupportPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public SupportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
