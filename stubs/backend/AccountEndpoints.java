// Stand-in for the backend server: accounts (token login, password, profile, Facebook/Google sign-in).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Account endpoints. Requests are {"IV","Message"} encrypted with the caller's label; the token
 * call takes form fields.
 */
final class AccountEndpoints {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // RootApiClient, POST_TOKEN_URL_ENCODED: form fields grant_type=password, username, password.
        server.route("token", request -> token(store, request));

        server.route("api/Account/ForgotPassword", request -> {
            JsonObject in = request.decrypt("_ForgotPassword");
            Store.User user = store.userByEmail(Request.str(in, "Email"));
            if (user == null) {
                return Reply.fail(1, "No account is registered with this e-mail address.");
            }
            if (user.password == null) {
                // Code 2: Message names the sign-in provider in plain text ("Facebook" or "Google").
                return Reply.json(200, Reply.envelope(2, Crypto.randomIv(), user.provider,
                        "This account signs in with " + user.provider + ". Please continue with " + user.provider + "."));
            }
            store.startPasswordReset(user);
            JsonObject out = new JsonObject();
            out.addProperty("userid", user.id);
            return Reply.ok("_ForgotToken", out, "We have sent a verification code to " + user.email + ".");
        });

        server.route("api/Account/ChangePassword", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_ChangePassword");
            String newPassword = Request.str(in, "NewPassword");
            if (!newPassword.equals(Request.str(in, "ConfirmPassword"))) {
                return Reply.fail(1, "The new password and its confirmation do not match.");
            }
            if (newPassword.length() < 8) {
                return Reply.fail(1, "The new password must have at least 8 characters.");
            }
            if (!store.changePassword(user, Request.str(in, "OldPassword"), newPassword)) {
                return Reply.fail(1, "The old password is not correct.");
            }
            return Reply.done("Your password has been changed.");
        });

        server.route("api/Account/GetUserInfo", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_GetUserInfo");
            String userId = Request.str(in, "userid");
            if (!userId.isEmpty() && !userId.equals(user.id)) {
                return Reply.fail(1, "You can only read your own profile.");
            }
            JsonObject profile = profile(store, user);
            JsonObject settings = store.settings();
            profile.add("ShowSocialIcon", settings.get("ShowSocialIcon"));
            profile.add("ShowWhatsappIcon", settings.get("ShowWhatsappIcon"));
            return Reply.ok("_GetUserInfo", profile, "");
        });

        server.route("api/Account/UpdateUserInfo", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_UpdateUserInfo");
            String userId = Request.str(in, "userid");
            if (!userId.isEmpty() && !userId.equals(user.id)) {
                return Reply.fail(1, "You can only change your own profile.");
            }
            String firstName = Request.str(in, "first_name").trim();
            String countryId = Request.str(in, "countryid");
            if (firstName.isEmpty()) {
                return Reply.fail(1, "Please enter your first name.");
            }
            if (!countryId.isEmpty() && store.countryById(countryId) == null) {
                return Reply.fail(1, "The selected country is not served.");
            }
            store.update(() -> {
                user.firstName = firstName;
                user.lastName = Request.str(in, "last_name").trim();
                user.phone = Request.str(in, "phone");
                user.countryId = countryId;
                user.city = Request.str(in, "city");
                user.address = Request.str(in, "address");
            });
            return Reply.done("Your profile has been updated.");
        });

        // POST_TOKEN_URL_WITH_MULTIPART: one multipart part "image" holding the picture file.
        server.route("api/Account/UploadUserPic", request -> {
            Store.User user = request.requireUser();
            byte[] image = filePart(request, "image");
            if (image == null || image.length == 0) {
                return Reply.fail(1, "Please choose a picture.");
            }
            boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            boolean jpeg = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            if (!png && !jpeg) {
                return Reply.fail(1, "Please choose a PNG or JPEG picture.");
            }
            String path = "images/profile/" + user.id + "-" + Crypto.randomIv() + (png ? ".png" : ".jpg");
            store.savePicture("/" + path, image);
            store.update(() -> user.profileUrl = server.url(path));
            return Reply.done("Your profile picture has been updated.");
        });

        server.route("api/IRecharge/UpdateFCMToken", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_UpdateFCMToken");
            store.update(() -> {
                for (String key : in.keySet()) {
                    user.device.put(key, Request.str(in, key));
                }
            });
            return Reply.ok("_UpdateFCMToken", profile(store, user), "");
        });

        server.route("api/IRecharge/GenerateReferralCode", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_GenerateReferralCode");
            Store.Country country = store.countryByCode(Request.str(in, "countryid"));
            if (country == null) {
                return Reply.fail(1, "Referrals are not offered in this country.");
            }
            JsonObject settings = store.settings();
            String code = store.referralCode(user);
            JsonObject out = new JsonObject();
            out.addProperty("ReferralCode", code);
            out.add("ShowReferral", settings.get("ShowReferral"));
            for (int i = 1; i <= 4; i++) {
                out.addProperty("ReferralText" + i, settings.get("ReferralText" + i).getAsString()
                        .replace("{code}", code).replace("{country}", country.name));
            }
            return Reply.ok("_GenerateReferralCode", out, "");
        });

        socialCheck(server, store, "Facebook", "api/Account/FacebookUserCheck", "_FacebookUserCheck");
        socialCheck(server, store, "Google", "api/Account/GoogleUserCheck", "_GoogleUserCheck");
        socialRegistration(server, store, "Facebook", "api/Account/FacebookRegistration", "_FacebookRegistration");
        socialRegistration(server, store, "Google", "api/Account/GoogleRegistration", "_GoogleRegistration");

        // RegistrationActivity: a new e-mail account; the reply is a session like the token call's
        // (label TokenResponse), which the app keeps as the login response once the e-mail is confirmed.
        server.route("api/Account/Register", request -> {
            JsonObject in = request.decrypt("_Register");
            String email = Request.str(in, "email").trim();
            String password = Request.str(in, "password");
            if (!EMAIL.matcher(email).matches()) {
                return Reply.fail(1, "Please enter a valid e-mail address.");
            }
            if (password.length() < 8) {
                return Reply.fail(1, "The password must have at least 8 characters.");
            }
            Store.User user = store.register(email, password, Request.str(in, "firstname").trim(),
                    Request.str(in, "lastname").trim(), Request.str(in, "phone"), "", "");
            if (user == null) {
                return Reply.fail(1, "This e-mail address is already registered. Please log in.");
            }
            store.update(() -> user.device.put("fcmtoken", Request.str(in, "fcmtoken")));
            JsonObject out = session(store, user);
            out.addProperty("token_type", "bearer");
            return Reply.ok("TokenResponse", out, "We have sent a verification code to " + email + ".");
        });

        // OTPVerificationActivity: the code sent when the account was made.
        server.route("api/Account/ConfirmEmail", request -> {
            JsonObject in = request.decrypt("_ConfirmEmail");
            if (!store.confirmEmail(Request.str(in, "userid"), Request.str(in, "code").trim())) {
                return Reply.fail(1, "The code is not correct. Please check the e-mail we sent you.");
            }
            return Reply.done("Your e-mail address is confirmed.");
        });

        // ForgotPasswordOTPActivity: the code from Account/ForgotPassword and the new password.
        server.route("api/Account/ResetPassword", request -> {
            JsonObject in = request.decrypt("_ResetPassword");
            String newPassword = Request.str(in, "NewPassword");
            if (!newPassword.equals(Request.str(in, "ConfirmPassword"))) {
                return Reply.fail(1, "The new password and its confirmation do not match.");
            }
            if (newPassword.length() < 8) {
                return Reply.fail(1, "The new password must have at least 8 characters.");
            }
            if (!store.resetPassword(Request.str(in, "userid"), Request.str(in, "code").trim(), newPassword)) {
                return Reply.fail(1, "The code is not correct. Please check the e-mail we sent you.");
            }
            return Reply.done("Your password has been reset. Please log in with the new password.");
        });
    }

    private static Reply token(Store store, Request request) throws Exception {
        Map<String, String> form = request.form();
        String grant = form.getOrDefault("grant_type", "password");
        if (!"password".equals(grant)) {
            return oauthError("unsupported_grant_type", "The grant type is not supported.");
        }
        Store.User user = store.login(form.getOrDefault("username", ""), form.getOrDefault("password", ""));
        if (user == null) {
            return oauthError("invalid_grant", "The user name or password is incorrect.");
        }
        JsonObject out = session(store, user);
        out.addProperty("token_type", "bearer");
        return Reply.ok("TokenResponse", out, user.emailConfirmed ? ""
                : "Please enter the verification code we sent to " + user.email + ".");
    }

    /** OAuth-style refusal: HTTP 400, so the app reports "Username or Password is invalid". */
    private static Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.json(400, o);
    }

    /** id, userName, access_token and IsEmailConfirm, as the login replies carry them. */
    private static JsonObject session(Store store, Store.User user) {
        JsonObject out = new JsonObject();
        out.addProperty("access_token", store.issueToken(user));
        out.addProperty("id", user.id);
        out.addProperty("userName", user.email);
        out.addProperty("IsEmailConfirm", user.emailConfirmed);
        return out;
    }

    private static void socialCheck(BackendServer server, Store store, String provider, String path, String label) {
        server.route(path, request -> {
            JsonObject in = request.decrypt(label);
            Store.User user = store.userBySocialId(provider, Request.str(in, "socialid"));
            if (user == null) {
                return Reply.fail(1, "No account is linked to this " + provider + " sign-in yet.");
            }
            store.update(() -> user.device.put("fcmtoken", Request.str(in, "fcmtoken")));
            return Reply.ok(label, session(store, user), user.emailConfirmed ? ""
                    : "Please enter the verification code we sent to " + user.email + ".");
        });
    }

    private static void socialRegistration(BackendServer server, Store store, String provider, String path, String label) {
        server.route(path, request -> {
            JsonObject in = request.decrypt(label);
            String email = Request.str(in, "email").trim();
            String socialId = Request.str(in, "socialid");
            if (!EMAIL.matcher(email).matches()) {
                return Reply.fail(1, "Please enter a valid e-mail address.");
            }
            if (socialId.isEmpty()) {
                return Reply.fail(1, "The " + provider + " sign-in did not give an account id.");
            }
            if (store.userBySocialId(provider, socialId) != null) {
                return Reply.fail(1, "This " + provider + " account is already registered.");
            }
            Store.User user = store.register(email, null, Request.str(in, "firstname"), Request.str(in, "lastname"),
                    Request.str(in, "phone"), provider, socialId);
            if (user == null) {
                return Reply.fail(1, "This e-mail address is already registered. Please log in with your password.");
            }
            store.update(() -> user.profileUrl = Request.str(in, "ProfileURL"));
            return Reply.ok(label, session(store, user), "We have sent a verification code to " + email + ".");
        });
    }

    /** The bytes of the multipart part of that name, or null. */
    private static byte[] filePart(Request request, String name) {
        int b = request.contentType.indexOf("boundary=");
        if (!request.contentType.startsWith("multipart/") || b < 0) {
            return null;
        }
        String boundary = "--" + request.contentType.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so indexes are byte offsets.
        String body = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; start = body.indexOf(boundary, start + 1)) {
            int headersEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf("\r\n" + boundary, start + boundary.length());
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            if (body.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(request.body, headersEnd + 4, next);
            }
        }
        return null;
    }

    /** The GetUserProfileResponse fields of a user. */
    static JsonObject profile(Store store, Store.User user) {
        Store.Country country = user.countryId.isEmpty() ? null : store.countryById(user.countryId);
        JsonObject p = new JsonObject();
        p.addProperty("UpFirstName", user.firstName);
        p.addProperty("UpLastName", user.lastName);
        p.addProperty("UpEmailid", user.email);
        p.addProperty("UpPhone", user.phone);
        p.addProperty("UpCity", user.city);
        p.addProperty("UpAddress", user.address);
        p.addProperty("UpCountryId", user.countryId);
        p.addProperty("UpCountryname", country == null ? "" : country.name);
        p.addProperty("Billing_address", user.address);
        p.addProperty("Billing_city", user.city);
        p.addProperty("Billing_country", country == null ? "" : country.name);
        p.addProperty("Billing_state", "");
        p.addProperty("Billing_tel", user.phone);
        p.addProperty("Billing_zip", "");
        p.addProperty("IsMsg", user.isMsg);
        p.addProperty("UwmTitle", user.uwmTitle);
        p.addProperty("UwmDescription", user.uwmDescription);
        p.addProperty("ProfileURL", user.profileUrl);
        return p;
    }
}
