/*
 * Shows a social contact screen: a toolbar titled "Social" with its icons hidden, a WhatsApp help
 * row and a Facebook page row. Its values come from PrefsManager: a flag that shows or hides the
 * option card, the WhatsApp number, and the Facebook page ID and page link. Taps on the WhatsApp
 * icon or row call openWhatsApp. Taps on the Facebook text or row start the intent built by
 * buildFacebookIntent.
 */
package app.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.R;

import app.common.NetworkHelper;
import app.common.PrefsManager;
import app.network.ApiCrypto;

public class SocialFragment extends Fragment {

    public static final String screenId = "p";
    public Context context;
    public View rootView;
    public Toolbar toolbar;
    public TextView toolbarTitle, whatsAppNumberText, facebookLinkText;
    public ImageView toolbarIcon, helpIcon, notificationIcon, whatsAppIcon;
    public LinearLayout whatsAppLayout, facebookLayout;
    public RelativeLayout notificationLayout;
    public NetworkHelper networkHelper;
    public CardView optionCard;
    public String whatsAppNumber = "";

    public SocialFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_social, null);

        AREONApp.trackScreen(getActivity(), screenId);
        initViews(rootView);

        // Only a stored value of exactly 1 shows the option card, and any other value hides it.
        int visible = PrefsManager.getInstance(getActivity()).getInt(ApiCrypto.ShowWhatsappIcon);

        if (visible == 1) {
            optionCard.setVisibility(View.VISIBLE);
        } else {
            optionCard.setVisibility(View.GONE);
        }

        // The number is read once per view creation and kept in whatsAppNumber, where openWhatsApp
        // reads it.
        whatsAppNumber = PrefsManager.getInstance(context).getString("prefix_WhatsAppNumber");
        whatsAppNumberText.setText("WhatsApp Help "+whatsAppNumber);

        whatsAppIcon.setOnClickListener(view -> {
            openWhatsApp();
        });

        whatsAppLayout.setOnClickListener(view -> {
            openWhatsApp();
        });

        facebookLinkText.setText("Sample Recharge Service");

        facebookLinkText.setOnClickListener(view -> {
            Intent facebookIntent = buildFacebookIntent();
            startActivity(facebookIntent);
        });

        facebookLayout.setOnClickListener(view -> {
            Intent facebookIntent = buildFacebookIntent();
            startActivity(facebookIntent);
        });

        return rootView;
    }

    /**
     * Must run before the rest of onCreateView, which uses the views and context set here. The
     * toolbar's children are looked up inside the toolbar view.
     */
    private void initViews(View rootView) {

        context = getActivity();
        networkHelper = new NetworkHelper();
        toolbar = rootView.findViewById(R.id.toolbarMain);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarIcon = toolbar.findViewById(R.id.toolbarIcon);
        helpIcon = toolbar.findViewById(R.id.imgHelp);
        notificationLayout = toolbar.findViewById(R.id.rlNotification);
        notificationIcon = toolbar.findViewById(R.id.imgNoti);

        toolbarIcon.setVisibility(View.GONE);
        helpIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.GONE);

        toolbarTitle.setText("Social");

        whatsAppLayout = rootView.findViewById(R.id.llWhatsApp);
        optionCard = rootView.findViewById(R.id.cvOption);
        facebookLayout = rootView.findViewById(R.id.llFacebook);

        whatsAppIcon = rootView.findViewById(R.id.imgWhatsApp);
        whatsAppNumberText = rootView.findViewById(R.id.txtWhatsAppNumber);
        facebookLinkText = rootView.findViewById(R.id.txtFacebookLink);
    }

    /**
     * Returns true when PackageManager has an entry for the package, and false when getPackageInfo
     * throws NameNotFoundException.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Intent buildFacebookIntent() {
        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Uri.parse(PrefsManager.getInstance(context).getString("prefix_FBPageID")))); //Trys to make intent with FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(PrefsManager.getInstance(context).getString("prefix_FBPageLink")));  //catches and opens a url to the desired page
        }
    }


    /**
     * Adds a fixed country prefix to the stored number and builds the WhatsApp send URL for it,
     * limited to the WhatsApp package. The activity starts only if resolveActivity finds a
     * handler. When the app is not installed, a toast is shown instead.
     */
    public final void openWhatsApp() {
        String phoneNumberWithCountryCode = "+91" + whatsAppNumber;

        if (isPackageInstalled("com.whatsapp")) {
            PackageManager pm = getActivity().getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);

            try {
                String url = "https://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode;

                sendIntent.setPackage("com.whatsapp");
                sendIntent.setData(Uri.parse(url));


                if (sendIntent.resolveActivity(pm) != null) {
                    startActivity(sendIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), "Whats app not install on your mobile device.", Toast.LENGTH_LONG).show();
        }
    }
}
