/*
 * Shows the signed-in user's profile, read from local JSON storage, in a screen with a toolbar, a
 * help sheet and an update button. onCreate sets up the window, installs a crash handler, binds
 * views, then either loads the profile or shows a no-internet dialog before attaching listeners.
 * onResume reloads the profile whenever the shared static flag ApiCrypto.profileChanged is set,
 * and clears it. The update button opens UpdateUserDetailActivity only when a network is
 * available.
 */
package com.ws.areon.Screen.MyAccount;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.CrashHandler;
import app.common.NetworkHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;
import com.ws.areon.AppClass.AREONApp;
import com.ws.areon.CustomViews.RoundedImageView.RoundedImageView;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetUserProfile.GetUserProfileResponse;
import com.ws.areon.R;

import app.network.ApiCrypto;

import androidx.activity.EdgeToEdge;

import database.AreonDbHelper;

import storage.JsonStore;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PersonalProfileActivity extends AppCompatActivity {

    public static final String TAG = PersonalProfileActivity.class.getSimpleName();
    /**
     * Built by loadUserProfile as first name, a space, then last name; Java string concatenation
     * turns a null part into the text null, so first "Ana" with a null last name gives "Ana null".
     */
    public String fullName = "";
    public String profileInfo = "";
    public Toolbar toolbar;
    public ImageView toolbarIcon,helpIcon;
    public TextView toolbarTitle;
    public Button updateButton;
    public RoundedImageView imgUserProfile;
    public TextView txtUserName, txtEmailId, txtPhoneNumber, txtCountry, txtCity;
    public NetworkHelper networkHelper;

    /**
     * Returns the outer activity instance so anonymous listeners and the static helpers below can
     * reach it where this would mean the listener.
     */
    public final PersonalProfileActivity getSelf() {
        return PersonalProfileActivity.this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake only while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Edge-to-edge drawing and the inset listener below apply only from API 35.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            EdgeToEdge.enable(this);
        setContentView(R.layout.activity_personal_profile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainEdge), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Pads left, top and right by the system bar sizes but leaves the bottom at 0, so
                // content extends under the navigation bar; returning the insets unconsumed lets
                // child views still receive them.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
                return insets;
            });
        }

        // Replaces the process-wide default handler for uncaught exceptions, and does so again
        // each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getSimpleName()));
        AREONApp.trackScreen(getSelf(),TAG);
        initViews();
        // initViews() must run before this check because it creates networkHelper and binds every
        // view that loadUserProfile() writes to; otherwise this would throw a
        // NullPointerException.
        if (networkHelper.isNetworkAvailable(getSelf())) {
            loadUserProfile();
        } else {
            // When offline, no profile is shown here, but the listeners are still attached below.
            networkHelper.buildNoInternetDialog(getSelf());
        }
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check also runs on the first resume after onCreate, so a set flag loads the profile
        // even when onCreate only showed the no-internet dialog; clearing the flag first means
        // each change triggers one reload.
        if (ApiCrypto.profileChanged) {
            ApiCrypto.profileChanged = false;
            loadUserProfile();
        }
    }
    private void initViews() {
            networkHelper = new NetworkHelper();
            toolbar = findViewById(R.id.toolbarMain);
            // The icon, help and title views are looked up inside the toolbar view rather than the
            // whole layout.
            toolbarIcon = toolbar.findViewById(R.id.toolbarIcon);
            helpIcon = toolbar.findViewById(R.id.imgHelp);
            toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
            updateButton = findViewById(R.id.btnUpdate);
            imgUserProfile = findViewById(R.id.imgUserProfile);
            txtUserName = findViewById(R.id.txtUserName);
            txtEmailId = findViewById(R.id.txtEmailId);
            txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
            txtCountry = findViewById(R.id.txtCountry);
            txtCity = findViewById(R.id.txtCity);
            toolbarTitle.setText("");
    }
    private void setListeners() {
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls the activity's onBackPressed, not the listener's, so the toolbar icon
                // behaves like the system back button.
                onBackPressed();

            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                View menuDialogView = getLayoutInflater().inflate(R.layout.custom_help_user_profile_layout, null);

                final BottomSheetDialog menuDialog = new BottomSheetDialog(getHostActivity(PersonalProfileActivity.this));
                menuDialog.setContentView(menuDialogView);
                // Not cancelable, so back presses and outside taps leave the sheet open; only the
                // cancel image below dismisses it.
                menuDialog.setCancelable(false);

                menuDialog.show();

                ImageView imgCancel = menuDialogView.findViewById(R.id.imgCancelMenu);
                imgCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        menuDialog.dismiss();
                    }
                });

            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Uses the static accessors to reach networkHelper and the activity from inside
                // the listener.
                if (PersonalProfileActivity.getNetworkHelper(PersonalProfileActivity.this).isNetworkAvailable(PersonalProfileActivity.getHostActivity(PersonalProfileActivity.this))) {

                    Intent intentUpdate = new Intent(PersonalProfileActivity.getHostActivity(PersonalProfileActivity.this), UpdateUserDetailActivity.class);
                    startActivity(intentUpdate);
                    // Applies the slide animations to the transition into the update screen.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }else {
                    PersonalProfileActivity.getNetworkHelper(PersonalProfileActivity.this).buildNoInternetDialog(PersonalProfileActivity.getHostActivity(PersonalProfileActivity.this));
                }

            }

        });
    }

    private void loadUserProfile() {

        // Passes a fresh empty response as the fallback object for the stored profile key.
        GetUserProfileResponse getUserProfileResponse = new JsonStore(getHostActivity(PersonalProfileActivity.this)).getObject(ApiCrypto.userProfileKey, GetUserProfileResponse.class, new GetUserProfileResponse());

        // set Values to Fields
        fullName = getUserProfileResponse.getUpFirstName()+" "+getUserProfileResponse.getUpLastName();
        txtUserName.setText(fullName);
        txtEmailId.setText(getUserProfileResponse.getUpEmailid());
        // The phone, country, city and image views are written only for non-empty values, so an
        // empty value on reload leaves whatever the view already showed.
        if (getUserProfileResponse.getUpPhone()!= null && !getUserProfileResponse.getUpPhone().equalsIgnoreCase("")) {

            CountryListResponse currentCountryObj = AreonDbHelper.getCountryById(getUserProfileResponse.getUpCountryId());
            if (getUserProfileResponse.getUpCountryId() != null && currentCountryObj!=null) {

                // A "+" is prefixed only when the country id is non-null and the local database
                // finds that country; for example, phone 15551234567 with a known country displays
                // as +15551234567, and without one as 15551234567.
                txtPhoneNumber.setText("+" + getUserProfileResponse.getUpPhone());
            } else {

                txtPhoneNumber.setText(getUserProfileResponse.getUpPhone());
            }
        }
        if (getUserProfileResponse.getUpCountryname()!= null && !getUserProfileResponse.getUpCountryname().equalsIgnoreCase("")) {

            txtCountry.setText(getUserProfileResponse.getUpCountryname());
        }
        if (getUserProfileResponse.getUpCity()!= null && !getUserProfileResponse.getUpCity().equalsIgnoreCase("")) {

            txtCity.setText(getUserProfileResponse.getUpCity());
        }
        if (getUserProfileResponse.getProfileUrl() != null && !getUserProfileResponse.getProfileUrl().equalsIgnoreCase("")) {
            // The contact placeholder shows until Picasso finishes loading the image into the
            // rounded view.
            Picasso.get().load(getUserProfileResponse.getProfileUrl()).placeholder(R.drawable.ic_contact_user).into(imgUserProfile);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static accessor used by the listeners; it returns the same instance it is given.
     */
    public static PersonalProfileActivity getHostActivity(PersonalProfileActivity self) {

        return self.getSelf();
    }

    /**
     * Returns the helper created in initViews, which is null if initViews has not run yet.
     */
    public static NetworkHelper getNetworkHelper(PersonalProfileActivity self) {

        return self.networkHelper;
    }
}
