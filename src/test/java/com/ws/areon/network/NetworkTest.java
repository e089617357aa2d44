/*
 * Exercises ServiceCallUtils and ApiCrypto against a BackendServer started before each test and
 * stopped after it. call() issues one request and waits until its ErrorReportCallback has filled a
 * Result, either through handleResponse with a parsed reply object or through handleStringResponse
 * with an error text, and checks that the callback ran on the main thread. Encrypted exchanges
 * send a random IV and a Message made by ApiCrypto.encrypt under a label, and the reply is
 * decrypted with the same label. The tests then compare the decrypted JSON with what
 * server.store() holds.
 */
package com.ws.areon.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ws.areon.AppTestRunner;
import com.ws.areon.Model.CountryList.CountryListResponse;
import com.ws.areon.Model.Login.LoginResponse;
import com.ws.areon.Model.ResponseResult;
import com.ws.areon.R;
import com.ws.areon.Screen.DashBoardActivity;
import com.ws.areon.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.network.ApiCrypto;
import app.network.ErrorReportCallback;
import app.network.ServiceCallUtils;
import backend.BackendServer;
import database.AreonDbHelper;
import util.RandomUtil;

/** The network layer (ServiceCallUtils, ApiCrypto) against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class NetworkTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What reached the callback: the reply object, or the error text; code is the third argument. */
    private static final class Result {
        /**
         * call() waits until either body or error is set.
         */
        Object body;
        String error;
        int code;
        /**
         * Recorded when the callback runs, so call() can assert that results are delivered on the
         * main thread.
         */
        boolean onMainThread;
    }

    private Result call(String endpoint, HashMap<String, String> params, Class<?> type, String callType, String label) {
        Result result = new Result();
        new ServiceCallUtils(context, endpoint, params, type, callType, new ErrorReportCallback() {
            // The three trailing String arguments are not used by the test.
            public void handleResponse(Object object, int requestCode, int code, String a, String b, String c) {
                result.code = code;
                result.body = object;
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            public void handleStringResponse(String message, int requestCode, int code, String a, String b, String c) {
                result.code = code;
                result.error = message;
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        }, false, 1, label);
        TestSupport.idleUntil(() -> result.body != null || result.error != null);
        assertTrue("results reach the callback on the main thread", result.onMainThread);
        return result;
    }

    /**
     * Password-grant token form for the demo account; only the password varies between calls.
     */
    private HashMap<String, String> token(String password) {
        HashMap<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", TestSupport.DEMO_EMAIL);
        form.put("password", password);
        return form;
    }

    @Test
    public void dashboardStoresTheServersCountriesInTheAppDatabase() {
        TestSupport.loginAs(context, TestSupport.DEMO_EMAIL, TestSupport.DEMO_PASSWORD);
        // Opening the dashboard as a logged-in user makes it fetch the countries and write them to
        // AreonDbHelper; the test waits until the row count matches the server's.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        List<backend.Store.Country> countries = server.store().countries();
        TestSupport.idleUntil(() -> AreonDbHelper.getCountries().size() == countries.size());
        for (backend.Store.Country c : countries) {
            CountryListResponse row = AreonDbHelper.getCountryById(c.id);
            assertEquals(c.name, row.getCountryName());
            assertEquals(c.code, row.getCountryCode());
            assertEquals(c.dialCode, row.getCountryDailcode());
            // Images are stored as absolute URLs: the store's relative image path prefixed with
            // server.baseUrl().
            assertEquals(server.baseUrl() + c.image, row.getCountryImage());
        }
    }

    @Test
    public void tokenCallRefusesAWrongPasswordAndGivesTheRightOneAToken() throws Exception {
        // A password one character off is refused; the server's text arrives as the error and its
        // HTTP status 400 as the code.
        Result refused = call("token", token("Demo@12346"), LoginResponse.class, "POST_TOKEN_URL_ENCODED", "TokenResponse");
        assertEquals("Username or Password is invalid", refused.error);
        assertEquals(400, refused.code);

        LoginResponse login = (LoginResponse) call("token", token(TestSupport.DEMO_PASSWORD), LoginResponse.class,
                "POST_TOKEN_URL_ENCODED", "TokenResponse").body;
        // The token reply carries its session as ciphertext in Message with its IV; decrypting
        // under the "TokenResponse" label gives JSON with access_token and id.
        JsonObject session = JsonParser.parseString(
                ApiCrypto.decrypt(login.getMessage(), login.getIV(), "TokenResponse")).getAsJsonObject();
        // The token must belong to the demo user on the server, and the session's id must be that
        // user's id.
        backend.Store.User user = server.store().userByToken(session.get("access_token").getAsString());
        assertEquals(TestSupport.DEMO_EMAIL, user.email);
        assertEquals(user.id, session.get("id").getAsString());
    }

    @Test
    public void encryptedRequestRoundTripDecryptsToWhatTheServerComputed() throws Exception {
        // As OperatorListActivity asks for a country's operators.
        String iv = RandomUtil.randomString(10);
        HashMap<String, String> params = new HashMap<>();
        params.put("IV", iv);
        params.put("Message", ApiCrypto.encrypt("{\"country_iso_code\":\"IN\"}", iv, "_GetOperators"));
        ResponseResult reply = (ResponseResult) call("IRecharge/Get_Operators", params, ResponseResult.class,
                "POST_WITH_HEADER", "_GetOperators").body;

        // Code 0 marks a successful reply.
        assertEquals(0, (int) reply.getCode());
        JsonArray operators = JsonParser.parseString(
                ApiCrypto.decrypt(reply.getMessage(), reply.getIV(), "_GetOperators")).getAsJsonArray();
        List<backend.Store.Operator> expected = server.store().operators("IN");
        assertEquals(expected.size(), operators.size());
        for (int i = 0; i < expected.size(); i++) {
            // Operators must come back in the store's order, compared by Operatorcode at each
            // index.
            assertEquals(expected.get(i).code, operators.get(i).getAsJsonObject().get("Operatorcode").getAsString());
        }
    }

    @Test
    public void httpErrorsAndAnUnreachableServerReachHandleStringResponse() {
        HashMap<String, String> none = new HashMap<>();
        // No saved token: the profile call is refused with 401, passed on as the HTTP code.
        Result unauthorized = call("Account/GetUserInfo", none, ResponseResult.class, "POST_WITH_HEADER", "_GetUserInfo");
        assertNull(unauthorized.body);
        assertEquals(401, unauthorized.code);

        // An unknown endpoint is expected to yield code 5002 together with the
        // bad_request_exception text.
        Result missing = call("IRecharge/NoSuchCall", none, ResponseResult.class, "POST_NO_HEADER", "");
        assertEquals(5002, missing.code);
        assertEquals(context.getString(R.string.bad_request_exception), missing.error);

        // Stopping the server first makes the request fail to connect, expected as code 5003 with
        // the connection_exception text.
        server.stop();
        Result down = call("IRecharge/GetCountries", none, ResponseResult.class, "POST_NO_HEADER", "");
        assertEquals(5003, down.code);
        assertEquals(context.getString(R.string.connection_exception), down.error);
    }

    @Test
    public void encryptAndDecryptAgreeForEveryLabelTheAppUses() throws Exception {
        String[] labels = {"TokenResponse", "_GetCountries", "_GetAppBanner", "_GetAllPrefix", "_GetOperators",
                "_OperatorPricing", "_Operators_Pricing", "_GetUserInfo", "_UpdateUserInfo", "_UpdateFCMToken",
                "_GenerateReferralCode", "_ChangePassword", "_ForgotPassword", "_ForgotToken", "_ResetPassword",
                "_Register", "_ConfirmEmail", "_FacebookUserCheck", "_GoogleUserCheck", "_FacebookRegistration",
                "_GoogleRegistration", "_RechargeHistory", "_RefundRechargeHistory", "_Last5TransactionHistory",
                "_DoRecharge", "_PayPalTransaction", "_DoRatings", "_UnknownIssues", "_TransactionFAQ",
                "_FailMessageData ", "_HelpMaster", "_SaveHelpMaster", "_HelpVideoMaster", "_GetAboutUs",
                "_GetPrivacyPolicy", "_GetTermsAndCondition", "_GetNotificationSetting", "_UpdateNotifications",
                "_GetPromoCode", "_ApplyPromoCode", "_ValidatePayment", "_GetStripePaymentMethods", "_DeleteStripePaymentMethod"};
        // Long enough for several Base64 lines, with non-ASCII text.
        String text = "{\"name\":\"Zoë Müller\",\"note\":\"" + "0123456789".repeat(12) + "\"}";
        for (String label : labels) {
            // Each label gets a fresh IV; encryption must not return null, and decrypting with the
            // same IV and label must give back the text exactly, non-ASCII characters included.
            String iv = RandomUtil.randomString(10);
            String cipher = ApiCrypto.encrypt(text, iv, label);
            assertNotNull(label, cipher);
            assertEquals(label, text, ApiCrypto.decrypt(cipher, iv, label));
        }
    }
}
