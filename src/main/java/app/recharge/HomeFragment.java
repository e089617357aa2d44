/*
 * Inflates the home layout, records the screen view, shows the refer and earn row only when the
 * stored referral flag is 1, and binds the buttons to their screens or to the dashboard's contact
 * picker. A RecentRechargeFragment is placed in flRecentRecharge with this fragment as its
 * callback. Its report of an empty or non-empty list toggles the recent heading.
 */
package app.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.Screen.Home.ReferAndEarnActivity;
import com.ws.areon.Screen.Recharge.CountryListActivity;
import com.ws.areon.Screen.Recharge.PhonebookListActivity;

import app.common.PrefsManager;
import app.network.ApiCrypto;
import listener.RecentRechargeCallback;

/**
 * The home tab: starts a recharge (country list, a picked contact, the phone book), opens refer
 * and earn, and hosts the recent recharges.
 */
public class HomeFragment extends Fragment implements RecentRechargeCallback {

    public static final String TAG = "HomeFragment";
    /** Shown or hidden by the dashboard when the referral reply arrives. */
    public static View referEarnLayout;

    public View rootView;
    public TextView recentTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        AREONApp.trackScreen(getActivity(), TAG);

        // The static field is replaced on every onCreateView, so it points at the view of the most
        // recent instance.
        referEarnLayout = rootView.findViewById(R.id.llReferEarn);
        recentTitle = rootView.findViewById(R.id.txtRecentTitle);
        // Any stored value other than 1 hides the row.
        if (PrefsManager.getInstance(getActivity()).getInt(ApiCrypto.showReferralKey) == 1) {
            referEarnLayout.setVisibility(View.VISIBLE);
        } else {
            referEarnLayout.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnRecharge).setOnClickListener(v -> open(CountryListActivity.class));
        // Casts the host to DashBoardActivity, so this fragment must live inside that activity.
        rootView.findViewById(R.id.btnPickContact).setOnClickListener(v -> ((DashBoardActivity) getActivity()).pickContact());
        rootView.findViewById(R.id.btnPhoneBook).setOnClickListener(v -> open(PhonebookListActivity.class));
        referEarnLayout.setOnClickListener(v -> open(ReferAndEarnActivity.class));

        // Using replace rather than add keeps a single recent list when the view is created again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flRecentRecharge, new RecentRechargeFragment(this))
                .commit();
        return rootView;
    }

    /**
     * Starts the given activity with the same slide-in and slide-out transition used elsewhere in
     * the tabs.
     */
    public void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /** The recent list reports whether it is empty; the heading is shown only above rows. */
    @Override
    public void onShowHideRecent(boolean isEmpty) {
        recentTitle.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
