// Stand-in for the backend server: the catalogue (countries, banners, settings, operators, plans, pricing).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Catalogue endpoints; none needs a signed-in user, so a guest can look up plans. */
final class CatalogEndpoints {

    private CatalogEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.route("api/IRecharge/GetCountries", request -> {
            JsonArray out = new JsonArray();
            for (Store.Country c : store.countries()) {
                JsonObject o = new JsonObject();
                o.addProperty("CountryId", c.id);
                o.addProperty("CountryName", c.name);
                o.addProperty("CountryCode", c.code);
                o.addProperty("CountryImage", server.url(c.image));
                o.addProperty("CountryDailcode", c.dialCode);
                out.add(o);
            }
            return Reply.ok("_GetCountries", out, "");
        });

        server.route("api/IRecharge/GetAppBanner", request -> {
            JsonArray banners = store.banners();
            JsonObject settings = store.settings();
            for (int i = 0; i < banners.size(); i++) {
                JsonObject b = banners.get(i).getAsJsonObject();
                b.addProperty("BannerImage", server.url(b.get("BannerImage").getAsString()));
                if (i == 0) {
                    // The app reads its enable flags and service texts from the first slide.
                    for (String key : new String[]{"prefix_IsAndroidEnable", "prefix_IsAppEnable", "prefix_ServiceTitle",
                            "prefix_ServiceDescription", "prefix_ChannleTitle", "prefix_ChannleDescription"}) {
                        b.add(key, settings.get(key));
                    }
                }
            }
            return Reply.ok("_GetAppBanner", banners, "");
        });

        server.route("api/IRecharge/GetAllPrefix", request -> {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : store.settings().entrySet()) {
                if (e.getKey().startsWith("prefix_")) {
                    out.add(e.getKey(), e.getValue());
                }
            }
            out.addProperty("prefix_TotalCountryCount", store.countries().size());
            // The CCAvenue stand-in pages live on this server.
            out.addProperty("prefix_ccLocalURL", server.url(store.settings().get("prefix_ccLocalURL").getAsString()));
            // A signed-in user without any recharge yet is a new user (the app then applies the limit).
            Store.User user = request.user();
            if (user != null) {
                out.addProperty("prefix_IsNewUser", store.recharges(user).isEmpty() ? 1 : 0);
            }
            return Reply.ok("_GetAllPrefix", out, "");
        });

        server.route("api/IRecharge/Get_Operators", request -> {
            JsonObject in = request.decrypt("_GetOperators");
            Store.Country country = store.countryByCode(Request.str(in, "country_iso_code"));
            if (country == null) {
                return Reply.fail(1, "Recharges to this country are not available.");
            }
            JsonArray out = new JsonArray();
            for (Store.Operator op : store.operators(country.code)) {
                out.add(operator(server, op));
            }
            return Reply.ok("_GetOperators", out, "");
        });

        server.route("api/IRecharge/Get_OperatorPricing", request -> {
            JsonObject in = request.decrypt("_OperatorPricing");
            Store.Operator op = store.operator(Request.str(in, "operator_code"));
            if (op == null) {
                return Reply.fail(1, "This operator is not served.");
            }
            if (!op.states.isEmpty()) {
                return Reply.fail(1, "Please choose the state of " + op.name + ".");
            }
            if (store.plans(op).isEmpty()) {
                return Reply.fail(1, "No plans are available for " + op.name + ".");
            }
            return Reply.ok("_OperatorPricing", msisInfo(server, store, op, ""), "");
        });

        server.route("api/IRecharge/GetOperators_Pricing", request -> {
            JsonObject in = request.decrypt("_Operators_Pricing");
            Store.Country country = store.countryByDialCode(Request.str(in, "CountryDialCode"));
            if (country == null) {
                return Reply.fail(4, "Recharges to this country are not available.");
            }
            String national = nationalNumber(country, Request.str(in, "MobileNumber"));
            if (national == null) {
                return Reply.fail(4, "Please enter a valid " + country.name + " mobile number.");
            }
            String number = country.dialCode + national;
            List<Store.Operator> matches = new ArrayList<>();
            for (Store.Operator op : store.operators(country.code)) {
                for (Store.Operator priced : op.states.isEmpty() ? List.of(op) : op.states) {
                    for (String prefix : priced.prefixes) {
                        if (national.startsWith(prefix) && !matches.contains(priced)) {
                            matches.add(priced);
                        }
                    }
                }
            }
            if (matches.isEmpty()) {
                // Code 1: the operator is not known from the number; the user picks it.
                return Reply.json(200, Reply.envelope(1, Crypto.randomIv(), "Please choose the operator of " + number + ".", number));
            }
            if (matches.size() == 1) {
                return Reply.ok("_Operators_Pricing", msisInfo(server, store, matches.get(0), number), number);
            }
            // Code 5: several operators use this number range; the user picks among them.
            JsonArray out = new JsonArray();
            List<Store.Operator> listed = new ArrayList<>();
            for (Store.Operator priced : matches) {
                Store.Operator top = priced.parent == null ? priced : priced.parent;
                if (!listed.contains(top)) {
                    listed.add(top);
                    out.add(operator(server, top));
                }
            }
            return Reply.encrypted(5, "_Operators_Pricing", out, number);
        });
    }

    /**
     * The national part of a number typed with or without its dial code or trunk zero, or null
     * when it does not have the country's length.
     */
    static String nationalNumber(Store.Country country, String typed) {
        String digits = typed.replaceAll("\\D", "");
        if (digits.startsWith(country.dialCode) && digits.length() == country.dialCode.length() + country.numberLength) {
            digits = digits.substring(country.dialCode.length());
        }
        digits = digits.replaceFirst("^0+", "");
        return digits.length() == country.numberLength ? digits : null;
    }

    /** An OperatorListResponse. */
    static JsonObject operator(BackendServer server, Store.Operator op) {
        JsonObject o = new JsonObject();
        o.addProperty("Operatorname", op.name);
        o.addProperty("Operatorcode", op.code);
        o.addProperty("OperatorImage", server.url(op.image));
        if (op.states.isEmpty()) {
            // The app takes a present state list (even an empty one) as "choose a state".
            return o;
        }
        JsonArray states = new JsonArray();
        for (Store.Operator state : op.states) {
            JsonObject s = new JsonObject();
            s.addProperty("Operatorname", state.name);
            s.addProperty("Operatorcode", state.code);
            s.addProperty("OperatorImage", server.url(state.image));
            states.add(s);
        }
        o.add("OperatorStateListResponses", states);
        return o;
    }

    /** A GetMsisInfomationResponse: the operator (or state) and its plans. */
    static JsonObject msisInfo(BackendServer server, Store store, Store.Operator op, String number) {
        Store.Country country = store.countryByCode(op.country);
        JsonObject r = new JsonObject();
        r.addProperty("Country", country.name);
        r.addProperty("Countryid", country.code);
        r.addProperty("Operatorid", op.code);
        r.addProperty("Operator", op.name);
        r.addProperty("OperatorImage", server.url(op.image));
        r.addProperty("DestinationMsisdn", number);
        r.addProperty("DestinationCurrency", country.currency);
        JsonArray data = new JsonArray();
        for (Store.PlanType type : store.plans(op)) {
            JsonObject t = new JsonObject();
            t.addProperty("Title", type.title);
            t.addProperty("TitleDescription", type.description);
            List<String> products = new ArrayList<>();
            List<String> retails = new ArrayList<>();
            JsonArray ids = new JsonArray();
            JsonArray productsCust = new JsonArray();
            JsonArray retailsCust = new JsonArray();
            JsonArray names = new JsonArray();
            JsonArray descriptions = new JsonArray();
            for (Store.Plan p : type.plans) {
                products.add(p.product);
                retails.add(p.retail);
                ids.add(p.priceId);
                productsCust.add(p.product);
                retailsCust.add(p.retail);
                names.add(p.name);
                descriptions.add(p.description);
            }
            t.addProperty("ProductList", String.join(",", products));
            t.addProperty("RetailPriceList", String.join(",", retails));
            t.add("PriceID", ids);
            t.add("ProductListCust", productsCust);
            t.add("RetailPriceListCust", retailsCust);
            t.add("Name", names);
            t.add("Description", descriptions);
            data.add(t);
        }
        r.add("RechargeData", data);
        JsonObject out = new JsonObject();
        out.add("OperatorResponse", r);
        return out;
    }

    /** The plan with the price id among an operator's plans, or null. */
    static Store.Plan plan(Store store, Store.Operator op, String priceId) {
        for (Store.PlanType type : store.plans(op)) {
            for (Store.Plan p : type.plans) {
                if (p.priceId.equals(priceId)) {
                    return p;
                }
            }
        }
        return null;
    }
}
