/*
 * Robolectric tests of the recharge path from choosing a country to reaching the order summary.
 * They drive the real activities in sequence: build a screen, act on its views, wait with next for
 * the activity it starts, then build that activity from the captured intent. setUp starts a server
 * per test and resets static state that would otherwise carry over between tests: ApiCrypto's plan
 * tap counter and contact item list, and PhoneBook's rows. PhoneBook is a ContentProvider that the
 * phone book tests register under the contacts authority, and it answers every query with those
 * rows. Other tests cover number validation dialogs, operator and state choice, login as a guest,
 * the confirmation on every fourth plan tap, the contacts permission, and plan search.
 */
package com.ws.areon.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ws.areon.AppTestRunner;
import com.ws.areon.Model.ContactDetail.ContactDetail;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.GetMsisInfo.GetMsisInfomationResponse;
import com.ws.areon.Model.OrderSummeryModel;
import com.ws.areon.R;
import com.ws.areon.Screen.Login.LoginActivity;
import com.ws.areon.Screen.Recharge.ContactListActivity;
import com.ws.areon.Screen.Recharge.CountryListActivity;
import com.ws.areon.Screen.Recharge.OperatorListActivity;
import com.ws.areon.Screen.Recharge.OperatorPlanListActivity;
import com.ws.areon.Screen.Recharge.OrderSummaryActivity;
import com.ws.areon.Screen.Recharge.PhonebookListActivity;
import com.ws.areon.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.network.ApiCrypto;
import app.ui.adapter.ContactAdapter;
import backend.BackendServer;

/** Recharge, number to plan: country, number, operator, plan, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class RechargeFlowTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // planSelectCount is a static plan tap counter. The every-fourth-tap test counts from 0,
        // so a value left by an earlier test would shift which tap asks first.
        ApiCrypto.planSelectCount = 0;
        // A static contact list, emptied so that contacts read in one test do not show up in the
        // next.
        ApiCrypto.itemList = new java.util.ArrayList();
        // Default phone book: a single row of four values for the contact Asha. Tests that need
        // more contacts replace the rows before registering the provider.
        PhoneBook.rows = new Object[][]{{"7", "Asha", null, "+91 99123-45678"}};
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) passes two UNSPECIFIED specs, and layout then gives a 1080 by 4000 box.
        // That is tall enough for the tapped rows to get view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void tapRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds no holder for a row that is not laid out, so the
        // list is laid out before tapping.
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The next screen the activity starts, once the backend has answered. */
    private static Intent next(Activity a) {
        // peek leaves the intent queued and get then removes it, so a later call to next waits for
        // a new start instead of returning this one.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads from the most recent dialog. It fails if no dialog has been shown or the id is not in
     * that dialog.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The country list (as Skip starts it), searched for the country, whose row opens the number screen. */
    private ContactListActivity numberScreen(String search) {
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        RecyclerView list = countries.findViewById(R.id.rvCountryList);
        // The adapter is set only once the country list has loaded.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        ((EditText) countries.findViewById(R.id.edtSearchCountry)).setText(search);
        // Waits until filtering leaves exactly one row, the row that is tapped next.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        return Robolectric.buildActivity(ContactListActivity.class, next(countries)).setup().get();
    }

    /** Types the number, taps Next and Continue in the confirm dialog; returns the screen it leads to. */
    private static Intent submit(ContactListActivity screen, String number) {
        ((EditText) screen.findViewById(R.id.edtPhoneNumber)).setText(number);
        // Next shows the confirm dialog without waiting on anything, so the latest dialog is that
        // one and txtNeedHelp is its Continue button.
        screen.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNeedHelp).performClick();
        return next(screen);
    }

    private OperatorPlanListActivity planScreen() {
        // In India, 9912345678 is a number the operator lookup knows, so submit leads straight to
        // the plan screen.
        Intent plans = submit(numberScreen("ind"), "9912345678");
        return Robolectric.buildActivity(OperatorPlanListActivity.class, plans).setup().get();
    }

    /** Picks the plan type at typePosition, then taps the plan at planPosition (after the search). */
    private static void pickPlan(OperatorPlanListActivity plans, int typePosition, String search, int expected) {
        ListView types = plans.findViewById(R.id.listView);
        // performItemClick with a null view selects the plan type by its position, passed as both
        // position and id.
        types.performItemClick(null, typePosition, typePosition);
        plans.findViewById(R.id.crdShowPlan).performClick();
        ((EditText) plans.findViewById(R.id.edSearchPlan)).setText(search);
        ListView prices = plans.findViewById(R.id.listViewPlan);
        // The searching flag is cleared when the background filter ends. Waiting on both it and
        // the count keeps the tap below from hitting the list shown before the search.
        TestSupport.idleUntil(() -> !plans.searching && prices.getAdapter() != null
                && prices.getAdapter().getCount() == expected);
        // getView builds a row view for position 0 from the current adapter, and clicking its
        // crdMain opens that plan.
        prices.getAdapter().getView(0, null, prices).findViewById(R.id.crdMain).performClick();
    }

    @Test
    public void countrySearchNarrowsTheListAndTheRowOpensTheNumberScreen() {
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        RecyclerView list = countries.findViewById(R.id.rvCountryList);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // Unfiltered, the list holds three countries.
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) countries.findViewById(R.id.edtSearchCountry)).setText("NIG");
        // Upper-case "NIG" still narrows the list to a single row, which the country extra below
        // shows to be Nigeria.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);

        Intent intent = next(countries);
        assertEquals(ContactListActivity.class.getName(), intent.getComponent().getClassName());
        CountryListResponse country = (CountryListResponse) intent.getSerializableExtra(ApiCrypto.countryDataKey);
        assertEquals("Nigeria", country.getCountryName());
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        // The number screen shows the chosen country's dial code with a plus sign.
        assertEquals("+234", ((TextView) screen.findViewById(R.id.txtCountryCode)).getText().toString());
    }

    @Test
    public void knownNumberGoesToThePlansAndAnUnknownOneToTheOperatorList() {
        ContactListActivity screen = numberScreen("ind");

        // For a known number, the plan screen receives the operator info, the national number and
        // dial code 91 as separate extras.
        Intent plans = submit(screen, "9912345678");
        assertEquals(OperatorPlanListActivity.class.getName(), plans.getComponent().getClassName());
        GetMsisInfomationResponse info = (GetMsisInfomationResponse) plans.getSerializableExtra(ApiCrypto.operatorDataKey);
        assertEquals("Bharat Mobile", info.getOperatorResponse().getOperator());
        assertEquals("9912345678", plans.getStringExtra(ApiCrypto.numberKey));
        assertEquals("91", plans.getStringExtra(ApiCrypto.countryDialCodeKey));

        // The same screen is reused for a second number that the lookup does not know.
        Intent operators = submit(screen, "7012345678");
        assertEquals(OperatorListActivity.class.getName(), operators.getComponent().getClassName());
        assertEquals("IN", ((CountryListResponse) operators.getSerializableExtra(ApiCrypto.countryDataKey)).getCountryCode());
        // The operator list gets the full number, 91 followed by 7012345678, and no bundled
        // operator list.
        assertEquals("917012345678", operators.getStringExtra(ApiCrypto.mobileNumberKey));
        assertTrue(!operators.hasExtra(ApiCrypto.bundleOperatorDataKey));
        // without a bundled list the operator screen asks for the country's operators
        OperatorListActivity list = Robolectric.buildActivity(OperatorListActivity.class, operators).setup().get();
        RecyclerView grid = list.findViewById(R.id.rvOperatorList);
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        // The operator screen loads India's two operators itself.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void tooShortOrLeadingZeroNumberIsRefusedWithItsDialog() {
        ContactListActivity screen = numberScreen("ind");
        EditText phone = screen.findViewById(R.id.edtPhoneNumber);

        // Four digits are refused as badly formatted, with the message dialog.
        phone.setText("9912");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.phone_number_not_valid_format_msg), dialogText(R.id.txtMessage));

        // A leading zero gets its own dialog, checked here by its title rather than its message.
        phone.setText("09912345678");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.txt_zero_nuber_title), dialogText(R.id.txtTitle));
        // "Edit number" closes it; nothing was asked of the backend
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        // Runs pending main-thread work, so any start posted by the dialog's click would be
        // recorded before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sharedNumberRangeOffersTheOperatorsAndAStateChoiceLeadsToItsPlans() {
        // 9812345678 lies in a range shared by two operators, so the intent bundles both of them
        // instead of leading to the plans.
        Intent intent = submit(numberScreen("ind"), "9812345678");
        assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra(ApiCrypto.bundleOperatorDataKey)).size());
        OperatorListActivity operators = Robolectric.buildActivity(OperatorListActivity.class, intent).setup().get();
        RecyclerView grid = operators.findViewById(R.id.rvOperatorList);
        // The bundled list fills the grid at once, so there is no wait on a server call.
        assertEquals(2, grid.getAdapter().getItemCount());

        tapRow(grid, 1); // Sky Telecom has states
        Dialog states = ShadowDialog.getLatestDialog();
        RecyclerView stateList = states.findViewById(R.id.rvOperatorStateList);
        ((EditText) states.findViewById(R.id.edtSearchState)).setText("delhi");
        // Searching the states for "delhi" leaves a single row.
        TestSupport.idleUntil(() -> stateList.getAdapter().getItemCount() == 1);
        tapRow(stateList, 0);

        Intent plans = next(operators);
        assertEquals(OperatorPlanListActivity.class.getName(), plans.getComponent().getClassName());
        GetMsisInfomationResponse info = (GetMsisInfomationResponse) plans.getSerializableExtra(ApiCrypto.operatorDataKey);
        // Choosing the Delhi state yields its own operator name and the full number 91 followed by
        // 9812345678.
        assertEquals("Sky Telecom Delhi", info.getOperatorResponse().getOperator());
        assertEquals("919812345678", info.getOperatorResponse().getDestinationMsisdn());
        OperatorPlanListActivity screen = Robolectric.buildActivity(OperatorPlanListActivity.class, plans).setup().get();
        assertEquals("919812345678", ((TextView) screen.findViewById(R.id.txtMobileNumber)).getText().toString());
    }

    @Test
    public void guestPlanTapAsksForLoginWhichOpensTheSummaryWithItsGateways() {
        OperatorPlanListActivity plans = planScreen();
        // Plan type 0 searched for "500" leaves one plan. Because no one is logged in, the tap
        // starts LoginActivity instead of the summary.
        pickPlan(plans, 0, "500", 1);

        Intent login = next(plans);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_login_required", false));
        OrderSummeryModel order = (OrderSummeryModel) login.getSerializableExtra(ApiCrypto.orderSummaryKey);
        // The order built from the tapped plan carries the price id, price, charges, operator and
        // both number forms through login.
        assertEquals("102", order.getPriceID());
        assertEquals("500", order.getPlanPrice());
        assertEquals("6.90", order.getPlanCharges());
        assertEquals("Top-up", order.getPlanType());
        assertEquals("Bharat Mobile", order.getOperatorName());
        assertEquals("919912345678", order.getMobileNumber());
        assertEquals("9912345678", order.getNumber());
        assertEquals("INR", order.getCurrency());

        // A fresh guest: the dashboard never ran, so the summary fetches the gateway settings itself.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.edtEmail)).setText(TestSupport.DEMO_EMAIL);
        ((EditText) loginScreen.findViewById(R.id.edtPassword)).setText(TestSupport.DEMO_PASSWORD);
        // Logging in passes the same order on to the summary screen, still with price id 102.
        loginScreen.findViewById(R.id.loginBtn).performClick();
        Intent summaryIntent = next(loginScreen);
        assertEquals("102", ((OrderSummeryModel) summaryIntent.getSerializableExtra(ApiCrypto.orderSummaryKey)).getPriceID());
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, summaryIntent).setup().get();
        TestSupport.idleUntil(() -> summary.payButton.isEnabled());
        // The summary shows the same two gateways, in the same order, as in the payment tests.
        assertEquals(2, summary.gateways.size());
        assertEquals("PayPal", summary.gateways.get(0).getTitle());
        assertEquals("CCAvenue", summary.gateways.get(1).getTitle());
    }

    @Test
    public void loggedInUserGoesToTheSummaryAndEveryFourthTapAsksFirst() {
        // Logged in, so plan taps lead directly to the summary.
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
        OperatorPlanListActivity plans = planScreen();
        // Each of the first three taps starts the summary directly.
        for (int i = 0; i < 3; i++) {
            pickPlan(plans, 1, "", 1);
            assertEquals(OrderSummaryActivity.class.getName(), next(plans).getComponent().getClassName());
        }
        // On the fourth tap nothing is started after idling. A dialog asks first, and the summary
        // opens only after txtYes.
        pickPlan(plans, 1, "", 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(plans).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        OrderSummeryModel order = (OrderSummeryModel) next(plans).getSerializableExtra(ApiCrypto.orderSummaryKey);
        // Plan type 1 with an empty search has one plan, price id 111.
        assertEquals("111", order.getPriceID());
        // Confirming resets the static counter to 0, so the count of taps starts over.
        assertEquals(0, ApiCrypto.planSelectCount);
    }

    /** A phone book (one contact unless a test sets rows), as the contacts provider answers the app's query. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Shared by every query. setUp resets it, and a test may replace it before registering the
         * provider.
         */
        static Object[][] rows;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection, arguments and sort order. The cursor takes the caller's
         * projection as its columns and gets every row, so each row needs as many values as the
         * projection has columns or addRow throws.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * Only queries are served: type lookups, inserts, deletes and updates change nothing and
         * return null or 0.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneBookContactFillsTheNationalNumberAndItsCountry() {
        // Opening the country list saves the three countries to the database, which the number
        // screen later uses to pick the contact's country.
        Robolectric.buildActivity(CountryListActivity.class).setup(); // stores the countries
        // Waits until all three countries are stored.
        TestSupport.idleUntil(() -> database.AreonDbHelper.getCountries().size() == 3);
        // The permission and the provider are in place before the phone book screen is built,
        // since the item count is checked right after setup.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        PhonebookListActivity book = Robolectric.buildActivity(PhonebookListActivity.class).setup().get();
        RecyclerView contacts = book.findViewById(R.id.rvContactList);
        assertEquals(1, contacts.getAdapter().getItemCount());
        tapRow(contacts, 0);

        Intent intent = next(book);
        // The raw "+91 99123-45678" arrives as the national number 9912345678 and is flagged
        // valid.
        assertEquals("9912345678", intent.getStringExtra("numberData"));
        assertTrue(intent.getBooleanExtra("isValidNumber", false));
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        // The number screen picks India for it and fills in the national number.
        assertEquals("India", ((TextView) screen.findViewById(R.id.edtCountry)).getText().toString());
        assertEquals("9912345678", ((TextView) screen.findViewById(R.id.edtPhoneNumber)).getText().toString());
    }

    @Test
    public void changeOperatorReloadsThePlansOfTheChosenOne() {
        OperatorPlanListActivity plans = planScreen();
        // Opens the change-operator dialog, whose operator list loads before it shows.
        plans.findViewById(R.id.imgUpdateOperator).performClick();
        TestSupport.idleUntil(() -> plans.operatorDialog != null && plans.operatorDialog.isShowing());
        RecyclerView grid = plans.operatorDialog.findViewById(R.id.rvOperatorList);
        // Row 1 is the operator with states. Its state dialog becomes the latest dialog, and row 0
        // there leads to Sky Telecom Delhi.
        tapRow(grid, 1);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvOperatorStateList), 0);
        TextView name = plans.findViewById(R.id.txtOperatorName);
        TestSupport.idleUntil(() -> "Sky Telecom Delhi".equals(name.getText().toString()));
        // The reloaded plans of the new operator include two of type 0.
        pickPlan(plans, 0, "", 2);
        OrderSummeryModel order = (OrderSummeryModel) next(plans).getSerializableExtra(ApiCrypto.orderSummaryKey);
        // The order carries the new operator's id, IN-SKY-DL, while the number stays the same.
        assertEquals("IN-SKY-DL", order.getOperatorId());
        assertEquals("919912345678", order.getMobileNumber());
    }

    @Test
    public void contactWithAnEmptySecondNumberLeavesThePhoneBookListed() {
        // Four rows: Asha three times, one of them with a null number, and Ravi. Three contacts
        // are listed, so the empty number is skipped without cutting the list short.
        PhoneBook.rows = new Object[][]{{"7", "Asha", null, "+91 99123-45678"}, {"7", "Asha", null, null},
                {"7", "Asha", null, "+91 98123-45678"}, {"8", "Ravi", null, "+91 97123-45678"}};
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        PhonebookListActivity book = Robolectric.buildActivity(PhonebookListActivity.class).setup().get();
        assertEquals(3, ((RecyclerView) book.findViewById(R.id.rvContactList)).getAdapter().getItemCount());

        // the number screen's own contact list, read afresh once the permission is granted
        ApiCrypto.itemList = new java.util.ArrayList();
        // Built without an intent. The permission result is then handed in directly, as the system
        // would deliver it.
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        screen.onRequestPermissionsResult(screen.REQUEST_CODE_CONTACT, screen.permission_contact,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The number screen's own list shows the same three contacts.
        assertEquals(3, screen.rvContactList.getAdapter().getItemCount());
    }

    @Test
    public void recycledContactRowDropsTheNameOrNumberTheNextContactLacks() {
        ContactDetail asha = new ContactDetail();
        asha.setContactName("Asha");
        asha.setContactNumber("+919912345678");
        ContactDetail unnamed = new ContactDetail();
        unnamed.setContactNumber("+919812345678");
        ContactDetail noNumber = new ContactDetail();
        noNumber.setContactName("Ravi");
        ContactAdapter adapter = new ContactAdapter(context, java.util.Arrays.asList(asha, unnamed, noNumber), contact -> { });
        // One holder is bound three times in turn, as a recycled row would be.
        ContactAdapter.ContactViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        TextView name = row.itemView.findViewById(R.id.txtContactName);
        TextView number = row.itemView.findViewById(R.id.txtContactNumber);

        adapter.onBindViewHolder(row, 0);
        // Binding the unnamed contact must clear the name that Asha left in the views.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", name.getText().toString());
        assertEquals("+919812345678", number.getText().toString());
        // Binding Ravi sets his name and must clear the previous contact's number.
        adapter.onBindViewHolder(row, 2);
        assertEquals("Ravi", name.getText().toString());
        assertEquals("", number.getText().toString());
    }

    @Test
    public void contactsPermissionDeniedForGoodIsNotAskedAgain() {
        // no rationale is due: the system denies at once, as after "don't ask again"
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // Tapping the contact icon requests the contacts permission.
        screen.findViewById(R.id.imgContact).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The denial is fed straight back to the screen.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The last request is still the same object, so the denial led to no second request.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        PhonebookListActivity book = Robolectric.buildActivity(PhonebookListActivity.class).setup().get();
        // The phone book's Allow button is tested the same way.
        book.findViewById(R.id.btnAllow).performClick();
        asked = shadowOf(book).getLastRequestedPermission();
        book.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(book).getLastRequestedPermission());
    }

    @Test
    public void planSearchKeepsTheShownPlansTappableUntilTheNewListIsReady() {
        OperatorPlanListActivity plans = planScreen();
        // With an empty search, type 0 shows two plans, and the first tap records which price id
        // row 0 opens.
        pickPlan(plans, 0, "", 2);
        String tapped = ((OrderSummeryModel) next(plans).getSerializableExtra(ApiCrypto.orderSummaryKey)).getPriceID();

        ListView prices = plans.findViewById(R.id.listViewPlan);
        ((EditText) plans.findViewById(R.id.edSearchPlan)).setText("no such plan");
        // the new list is built in the background; the shown one stays until it is ready
        assertEquals(2, prices.getAdapter().getCount());
        // Row 0 is tapped while the filter is still running and must still open the same plan, so
        // the shown rows and their data stay in step.
        prices.getAdapter().getView(0, null, prices).findViewById(R.id.crdMain).performClick();
        assertEquals(tapped, ((OrderSummeryModel) next(plans).getSerializableExtra(ApiCrypto.orderSummaryKey)).getPriceID());
        // Once the background search ends, no plan matches and the list is empty.
        TestSupport.idleUntil(() -> !plans.searching && prices.getAdapter().getCount() == 0);
    }

    @Test
    public void refusedPricingOfAnotherOperatorHidesTheSkeleton() {
        OperatorPlanListActivity plans = planScreen();
        // Clearing the stored plans of IN-BHM makes the server refuse pricing for it.
        server.store().operator("IN-BHM").plans = null; // its plans were withdrawn meanwhile
        plans.findViewById(R.id.imgUpdateOperator).performClick();
        TestSupport.idleUntil(() -> plans.operatorDialog != null && plans.operatorDialog.isShowing());
        // Row 0 re-picks Bharat Mobile, and the skeleton shows at once while pricing loads.
        tapRow(plans.operatorDialog.findViewById(R.id.rvOperatorList), 0);
        assertEquals(View.VISIBLE, plans.shimmerSkeleton.getVisibility());

        // Waits until the latest dialog carries the refusal message naming the operator.
        TestSupport.idleUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
            return message != null && message.getText().toString().equals("No plans are available for Bharat Mobile.");
        });
        // After the refusal the skeleton must be hidden again.
        assertEquals(View.GONE, plans.shimmerSkeleton.getVisibility());
    }
}
