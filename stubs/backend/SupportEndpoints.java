// Stand-in for the backend server: help subjects and queries, help videos, about/privacy/terms, notification settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

final class SupportEndpoints {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private SupportEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.route("api/IRecharge/HelpMaster", request ->
                Reply.ok("_HelpMaster", store.help().getAsJsonArray("subjects"), ""));

        server.route("api/IRecharge/SaveHelpMaster", request -> {
            JsonObject in = request.decrypt("_SaveHelpMaster");
            String subject = null;
            for (JsonElement e : store.help().getAsJsonArray("subjects")) {
                if (e.getAsJsonObject().get("HelpId").getAsString().equals(Request.str(in, "SubjectType"))) {
                    subject = e.getAsJsonObject().get("HelpTitle").getAsString();
                }
            }
            if (subject == null) {
                return Reply.fail(1, "Please choose a subject.");
            }
            if (!EMAIL.matcher(Request.str(in, "Email").trim()).matches()) {
                return Reply.fail(1, "Please enter a valid e-mail address.");
            }
            if (Request.str(in, "Message").trim().isEmpty()) {
                return Reply.fail(1, "Please describe your question.");
            }
            Store.User user = request.user();
            in.addProperty("userid", user == null ? "" : user.id);
            in.addProperty("received", Store.now());
            int number = store.addQuery(in);
            return Reply.done("Thank you. Your query about \"" + subject + "\" has been received under reference " + number + ".");
        });

        server.route("api/IRecharge/HelpVideoMaster", request ->
                Reply.ok("_HelpVideoMaster", store.help().getAsJsonArray("videos"), ""));

        page(server, store, "GetAboutUs");
        page(server, store, "GetPrivacyPolicy");
        page(server, store, "GetTermsAndCondition");

        server.route("api/IRecharge/GetNotificationSetting", request -> {
            Store.User user = request.requireUser();
            JsonObject out = new JsonObject();
            out.addProperty("NotiPromotionalNotification", user.promotionalNotification);
            return Reply.ok("_GetNotificationSetting", out, "");
        });

        server.route("api/IRecharge/UpdateNotifications", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_UpdateNotifications");
            if (!in.has("promotionalnotification")) {
                return Reply.fail(1, "No setting was sent.");
            }
            boolean on = in.get("promotionalnotification").getAsBoolean();
            store.update(() -> user.promotionalNotification = on);
            return Reply.done(on ? "You will receive promotional notifications." : "You will no longer receive promotional notifications.");
        });
    }

    /** One of the text pages: a one-element array [{"Body": html}]. */
    private static void page(BackendServer server, Store store, String name) {
        server.route("api/IRecharge/" + name, request -> {
            JsonObject o = new JsonObject();
            o.addProperty("Body", store.help().getAsJsonObject("pages").get(name).getAsString());
            JsonArray out = new JsonArray();
            out.add(o);
            return Reply.ok("_" + name, out, "");
        });
    }
}
