/*
 * Collects shared string keys, error-report field names, mutable static flags and counters, and a
 * matching AES-CBC encrypt and decrypt pair whose key and IV are one 16-byte array. ErrorReporter
 * reads the login key, the dummy id and the error field names from here, and uses decrypt to
 * recover request and response text. Every field is public and non-final, so any caller can
 * reassign a key or flag for the whole process.
 */
package app.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class ApiCrypto {
    /**
     * Plain string keys, presumably for preferences or extras; their values are what get stored,
     * so renaming a value breaks lookup of data saved under the old one.
     */
    public static String FAQ_DATA = "FAQ_DATA";
    /**
     * Process-wide flags and counters that default to false and 0 and are shared by every reader
     * and writer.
     */
    public static boolean profileChanged;
    public static boolean FLAG2;
    public static String FailPolicy = "FAIL_POLICY";
    public static String ORDER_DATA = "ORDER_DATA";
    public static String PROMOTIONAL_NOTIFICATIONS = "PROMOTIONAL_NOTIFICATIONS";
    public static String RECHARGE_DATA = "RECHARGE_DATA";
    public static String RECHARGE_MESSAGE = "RECHARGE_MESSAGE";
    public static String RECHARGE_STATUS = "RECHARGE_STATUS";
    public static String REFERRAL_CODE = "REFERRAL_CODE";
    public static String ShowSocialIcon = "ShowSocialIcon";
    public static String ShowWhatsappIcon = "ShowWhatsappIcon";
    /**
     * Raw, untyped list shared across the app.
     */
    public static List itemList = new ArrayList();
    public static String paypal_nounce_data = "PAYPAL_NONCE_DATA";
    public static int status_code;
    public static int status_code_2 = 2;
    public static int pendingCount;
    public static int planSelectCount;

    public static String DISPLAY_MESSAGE = "DISPLAY_MESSAGE";
    public static String UNKNOWN_CODE = "UNKOWN_CODE";
    public static String UNKNOWN_CODE_RES_MEG = "UNKOWN_CODE_RESPONSE";
    // Key and IV are both the first 16 bytes of seed + first 6 chars of label
    static public  String encrypt(String cleartext, String seed,String label) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Throws StringIndexOutOfBoundsException when label has fewer than six characters, and
        // NullPointerException when label is null.
        String iv = seed+label.substring(0, 6);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The array starts as zeros, so a key source shorter than 16 bytes is zero-padded; a
        // 10-character ASCII seed plus 6 label characters fills it exactly, and anything longer is
        // cut at 16 bytes.
        byte[] rawKey = new byte[16];
        byte[] ivBytes = iv.getBytes("UTF-8");
        int ivLgth = ivBytes.length;
        System.arraycopy(ivBytes, 0, rawKey, 0, ivLgth > 16 ? 16 : ivLgth);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        // The same 16 bytes that form the AES key are also used as the IV, so decrypt must rebuild
        // them the same way.
        IvParameterSpec ivParams = new IvParameterSpec(rawKey);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
        // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; decrypt decodes with
        // the same flag.
        return new String(Base64.encode(encrypted, 0), "UTF-8");
    }

    // Key and IV are both the first 16 bytes of the trimmed ivHeader + first 6 chars of label
    static public String decrypt(String cipherText, String ivHeader,String label) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String iv = ivHeader+label.substring(0, 6);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] rawKey = new byte[16];
        // Unlike encrypt, the joined string is trimmed before encoding, so whitespace at the start
        // of ivHeader or the end of the label prefix changes the key and the result.
        byte[] ivBytes = iv.trim().getBytes("UTF-8");
        int ivLgth = ivBytes.length;
        System.arraycopy(ivBytes, 0, rawKey, 0, ivLgth > 16 ? 16 : ivLgth);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        IvParameterSpec ivParams = new IvParameterSpec(rawKey);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
        // A wrong key or altered text usually fails here with BadPaddingException rather than
        // returning garbage.
        byte[] original = cipher.doFinal(Base64.decode(cipherText, 0));

        return new String(original, "UTF-8");
    }

    public static int security_code_1 = 1;
    public static int security_code_2 = 2;
    public static String deviceType = "0";
    public static String showReferralKey = "2";

    public static String tokenKey = "TOKEN";
    /**
     * ErrorReporter uses this value as both user id and email when nobody is logged in.
     */
    public static String userDummyLoginId = "00000000-0000-0000-0000-000000000000";
    public static String isLoginKey = "is_login";

    public static String socialLoginKey = "SOCIAL_LOGIN";
    public static String socialFacebookKey = "SOCIAL_FACEBOOK";
    public static String socialGoogleKey = "SOCIAL_GOOGLE";
    public static String socialIdKey = "SOCIAL_ID";
    public static String firstNameKey = "FIRST_NAME";
    public static String lastNameKey = "LAST_NAME";
    public static String emailKey = "EMAIL";
    public static String passwordKey = "password";
    public static String phoneKey = "PHONE";
    public static String emailIdKey = "EMAIL_ID";
    public static String numberKey = "NUMBER";
    public static String serverImageKey = "SERVER_IMAGE";
    public static String fbProfileUrlKey = "FB_PROFILE_URL";
    public static String fbTokenKey = "FB_TOKEN";
    public static String loginResponseKey = "login_response";
    public static String normalUserKey = "NORMAL_USER";
    public static String operatorDataKey = "OPERATOR_DATA";
    public static String countryDataKey = "COUNTRY_DATA";
    public static String orderSummaryKey = "ORDER_SUMMERY";
    public static String bundleOperatorDataKey = "BUNDLE_OPERATOR_DATA";
    public static String oldGoogleUserKey = "OLD_GOOGLE_USER";
    public static String newGoogleUserKey = "NEW_GOOGLE_USER";
    public static String oldFacebookUserKey = "OLD_FACEBOOK_USER";
    public static String newFacebookUserKey = "NEW_FACEBOOK_USER";
    public static String socialLoginViaKey = "SOCIAL_LOGIN_VIA";
    public static String socialLoginTypeKey = "SOCIAL_LOGIN_TYPE";
    public static String isFromSocialLoginKey = "IS_FROM_SOCIAL_LOGIN";
    public static String userProfileKey = "USER_PROFILE";
    public static String mobileNumberKey = "MOBILE_NUMBER";
    public static String countryImgUrlKey = "COUNTRY_IMG_URL";
    public static String fullNameKey = "FULL_NAME";
    public static String countryDialCodeKey = "COUNTRY_DailCode";
    public static String rechargeUserNameKey = "RECHARGE_USER_NAME";

    /**
     * Field names of the map that ErrorReporter posts to Error/Notify; androidAppName is sent as
     * the project key.
     */
    public static String errorCodeKey = "errorcode";
    public static String errorTextKey = "errortext";
    public static String errorSourceKey = "errorsource";
    public static String errorStackTraceKey = "errorstacktrace";
    public static String errorFileUrlKey = "errorfileurl";
    public static String requestDataKey = "requestdata";
    public static String createdByKey = "CreatedBy";
    public static String projectKeyKey = "projectkey";
    public static String androidAppName = "AREON_ANDROID";

    /**
     * Billing field names, kept as keys alongside the others.
     */
    public static String billingAddressKey = "billing_address";
    public static String billingCityKey = "billing_city";
    public static String billingStateKey = "billing_state";
    public static String billingCountryKey = "billing_country";
    public static String billingZipKey = "billing_zip";
    public static String billingTelKey = "billing_tel";
}
