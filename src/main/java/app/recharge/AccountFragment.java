/*
 * Builds the account menu from the titles array, one row per title with the same icon, through
 * ItemListAdapter, and receives taps as the ItemListener. A tap at an index that has a screen
 * starts that activity with a slide transition. The index past the last screen asks for
 * confirmation first. Logging out then blanks the stored login data, signs out of Facebook and
 * Google, and restarts the app at AdvertisementActivity in a fresh task.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.Model.MyAccount.ItemModel;
import com.ws.areon.R;
import com.ws.areon.Screen.AdvertisementActivity;
import com.ws.areon.Screen.More.AboutUsActivity;
import com.ws.areon.Screen.More.HelpActivity;
import com.ws.areon.Screen.More.PrivacyPolicyActivity;
import com.ws.areon.Screen.More.TermsAndConditionActivity;
import com.ws.areon.Screen.MyAccount.ChangePasswordActivity;
import com.ws.areon.Screen.MyAccount.NotificationPreferencesActivity;
import com.ws.areon.Screen.MyAccount.PersonalProfileActivity;
import com.ws.areon.Screen.MyAccount.UpdateUserDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.PrefsManager;
import app.dialog.ConfirmDialog;
import app.network.ApiCrypto;
import app.ui.adapter.ItemListAdapter;
import listener.ItemListener;

/**
 * The account tab: a list of the account screens, and log out as the last entry.
 */
public class AccountFragment extends Fragment implements ItemListener {

    /**
     * Screen name reported to AREONApp.trackScreen.
     */
    public static final String TAG = AccountFragment.class.getSimpleName();
    public Context context;
    public View rootView;
    public RecyclerView rvItems;
    public List<ItemModel> items = new ArrayList<>();
    // Screen of each entry, in list order; the entry after the last one is log out.
    public Class[] screens = {PersonalProfileActivity.class, UpdateUserDetailActivity.class,
            ChangePasswordActivity.class, NotificationPreferencesActivity.class, AboutUsActivity.class,
            PrivacyPolicyActivity.class, TermsAndConditionActivity.class, HelpActivity.class};
    /**
     * Row titles in list order. This array must stay exactly one entry longer than screens, with
     * log out last, because onItemSelected maps a position straight into screens.
     */
    public int[] titles = {R.string.txt_personal_profile, R.string.txt_edit_profile, R.string.txt_change_password,
            R.string.txt_notification_preferences, R.string.txt_about_us, R.string.txt_privacy_policy,
            R.string.txt_terms_and_condition, R.string.txt_help, R.string.txt_log_out};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account, null);
        AREONApp.trackScreen(getActivity(), TAG);
        context = getActivity();

        Toolbar toolbar = rootView.findViewById(R.id.toolbarMain);
        TextView titleView = toolbar.findViewById(R.id.toolbarTitle);
        titleView.setText(getResources().getString(R.string.txt_account));

        // Cleared first, because a recreated view would otherwise append a second set of rows to
        // the same list.
        items.clear();
        for (int title : titles) {
            items.add(new ItemModel(getResources().getString(title), ContextCompat.getDrawable(context, R.drawable.ic_account_item)));
        }
        rvItems = rootView.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(context));
        rvItems.setAdapter(new ItemListAdapter(context, items, this));
        return rootView;
    }

    @Override
    public void onItemSelected(int position, ItemModel itemModel) {
        // Position 2 opens ChangePasswordActivity; position 8, the ninth title, fails this check
        // and shows the confirmation instead.
        if (position < screens.length) {
            startActivity(new Intent(context, screens[position]));
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return;
        }
        new ConfirmDialog(getActivity(), new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                logOut();
            }

            // Cancel needs no action, since the dialog has already dismissed itself.
            @Override
            public void onCancel() {
            }
        }).show();
    }

    /** Clears what login stored and returns to the welcome screen. */
    public void logOut() {
        // Login flags are set to false and stored strings to empty, rather than being removed.
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putBoolean(ApiCrypto.isLoginKey, false);
        prefs.putBoolean(ApiCrypto.isFromSocialLoginKey, false);
        prefs.putString(ApiCrypto.tokenKey, "");
        prefs.putString(ApiCrypto.loginResponseKey, "");
        prefs.putString(ApiCrypto.socialLoginKey, "");
        prefs.putString(ApiCrypto.socialLoginViaKey, "");
        prefs.putString(ApiCrypto.socialLoginTypeKey, "");
        prefs.putString(ApiCrypto.userProfileKey, "");
        prefs.putString(ApiCrypto.emailIdKey, "");
        prefs.putString(ApiCrypto.fullNameKey, "");
        // Ends the Facebook and Google sign-in sessions in addition to the locally stored state.
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();

        Intent intent = new Intent(context, AdvertisementActivity.class);
        // NEW_TASK with CLEAR_TASK discards every activity in the task, so back cannot return to
        // the logged-in screens; finish ends the current activity as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
