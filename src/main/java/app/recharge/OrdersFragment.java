/*
 * Sets the toolbar title and builds a two-page ViewPager with history first and refunds second;
 * setupWithViewPager lets the TabLayout pick up the page titles. Both page fragments are created
 * anew in each onCreateView and handed to a FragmentPagerAdapter on the child fragment manager.
 */
package app.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

/**
 * The orders tab: recharge history and refunds on two pages.
 */
public class OrdersFragment extends Fragment {

    public static final String TAG = "OrdersFragment";
    public View rootView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RefundRechargeFragment refundPage;
    public RechargeHistoryFragment historyPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_orders, null);
        AREONApp.trackScreen(getActivity(), TAG);
        ((TextView) rootView.findViewById(R.id.toolbarTitle)).setText(getString(R.string.dash_orders));

        // A refunded recharge in the history opens its detail or track page as the refund page does.
        refundPage = new RefundRechargeFragment();
        historyPage = new RechargeHistoryFragment(refundPage);

        tabLayout = rootView.findViewById(R.id.tabOrders);
        viewPager = rootView.findViewById(R.id.vpOrders);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is history; any other position, which with a count of 2 can only be
                // 1, is refunds.
                return position == 0 ? historyPage : refundPage;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same order as getItem, and setupWithViewPager reads them to
                // label the tabs.
                return getString(position == 0 ? R.string.dash_tab_recharges : R.string.dash_tab_refunds);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
