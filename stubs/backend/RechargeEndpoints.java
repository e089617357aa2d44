// Stand-in for the backend server: recharges (DoRecharge, PayPal payment), history, refunds, ratings, issues.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Recharge endpoints; all need a signed-in user. */
final class RechargeEndpoints {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale.US);
    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.US);

    private RechargeEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.route("api/IRecharge/PayPalTransaction", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_PayPalTransaction");
            String requestId = Request.str(in, "requestid");
            if (requestId.isEmpty()) {
                return Reply.fail(1, "The order has no request id.");
            }
            double verify = Request.num(in, "IsEmailVerify");
            if (!Double.isNaN(verify) && verify != 0) {
                // First step: the approved PayPal payment is held and a code is e-mailed.
                if (Request.str(in, "PaymentMethodNonce").isEmpty()) {
                    return Reply.fail(1, "The PayPal payment was not approved.");
                }
                double amount = Request.num(in, "Amount");
                if (Double.isNaN(amount) || amount <= 0) {
                    return Reply.fail(1, "The payment amount is not valid.");
                }
                String email = Request.str(in, "PaypalEmailID").isEmpty() ? user.email : Request.str(in, "PaypalEmailID");
                store.startPaypal(user, requestId, Request.str(in, "OrderId"), Request.str(in, "PaymentMethodNonce"),
                        Request.str(in, "Amount"), email);
                JsonObject out = new JsonObject();
                out.addProperty("requestid", requestId);
                out.addProperty("paymentstatus", "P");
                return Reply.ok("_PayPalTransaction", out, "We have sent a verification code to " + email + ".");
            }
            // Second step (the app's verification screen): the e-mailed code captures the payment.
            Store.PaypalPayment p = store.paypal(requestId);
            if (p == null || !p.userId.equals(user.id)) {
                return Reply.fail(1, "No PayPal payment is waiting for this order.");
            }
            if (!"S".equals(p.status)) {
                if (!p.otp.equals(Request.str(in, "OTP"))) {
                    return Reply.fail(1, "The verification code is not correct.");
                }
                store.update(() -> {
                    p.status = "S";
                    p.payId = "PAYID-" + Crypto.random(16).toUpperCase(Locale.US);
                    p.txnId = Store.digits(12);
                });
            }
            JsonObject out = new JsonObject();
            out.addProperty("payid", p.payId);
            out.addProperty("paymentstatus", p.status);
            out.addProperty("PaypalTxnID", p.txnId);
            return Reply.ok("_PayPalTransaction", out, "");
        });

        server.route("api/IRecharge/DoRecharge", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_DoRecharge");
            String requestId = Request.str(in, "requestid");
            if (requestId.isEmpty()) {
                return Reply.fail(1, "The order has no request id.");
            }
            Store.Recharge done = store.recharge(requestId);
            if (done != null) {
                // The same order sent again gets the result it already has.
                return done.userId.equals(user.id) ? result(server, store, done)
                        : Reply.fail(1, "This order belongs to another account.");
            }
            Store.Operator op = store.operator(Request.str(in, "operatorid"));
            if (op == null || !op.states.isEmpty()) {
                return Reply.fail(1, "This operator is not served.");
            }
            Store.Plan plan = CatalogEndpoints.plan(store, op, Request.str(in, "product_id"));
            if (plan == null) {
                return Reply.fail(1, "The selected plan is no longer available.");
            }
            double retail = Request.num(in, "retailprice");
            double product = Request.num(in, "product_amount");
            if (Math.abs(retail - Double.parseDouble(plan.retail)) > 0.005
                    || Math.abs(product - Double.parseDouble(plan.product)) > 0.005) {
                return Reply.fail(1, "The price of this plan has changed. Please choose it again.");
            }
            Store.Country country = store.countryByCode(op.country);
            String national = CatalogEndpoints.nationalNumber(country, Request.str(in, "destination_msisdn"));
            if (national == null) {
                return Reply.fail(1, "The mobile number is not valid.");
            }
            double promo = Double.isNaN(Request.num(in, "promo_amount")) ? 0 : Request.num(in, "promo_amount");
            String promoId = Request.str(in, "promo_id");
            if (promo != 0 || !promoId.replace("0", "").replace("-", "").isEmpty()) {
                // The claimed promo must be a live code and give exactly its discount.
                JsonObject code = promoCode(store, promoId);
                if (code == null || Math.abs(discount(code, retail) - promo) > 0.005) {
                    return Reply.fail(1, "The promo code is not valid for this order.");
                }
            }
            int gateway = (int) Request.num(in, "gatewaytype");

            // The payment check: only a PayPal payment captured for this order counts as paid.
            boolean paid = false;
            if (gateway == 2) {
                Store.PaypalPayment p = store.paypal(requestId);
                JsonObject paypal = in.has("paypal") && in.get("paypal").isJsonObject() ? in.getAsJsonObject("paypal") : new JsonObject();
                paid = p != null && "S".equals(p.status) && p.userId.equals(user.id)
                        && p.payId.equals(Request.str(paypal, "pay_id"))
                        && Double.parseDouble(p.amount) + 0.005 >= retail - promo;
            }

            Store.Recharge r = new Store.Recharge();
            r.requestId = requestId;
            r.userId = user.id;
            r.initiatedId = Request.str(in, "initiatedid");
            r.userName = Request.str(in, "username");
            r.countryName = country.name;
            r.countryCode = country.code;
            r.operatorId = op.code;
            r.operatorName = op.name;
            r.operatorImage = op.image;
            r.msisdn = Request.str(in, "msisdn");
            r.destinationMsisdn = country.dialCode + national;
            r.originatingCurrency = Request.str(in, "originating_currency");
            r.destinationCurrency = country.currency;
            r.productId = plan.priceId;
            r.productAmount = product;
            r.retailPrice = retail;
            r.gatewayType = gateway;
            r.createdAt = Store.now();
            if (!paid) {
                r.rechargeStatus = "F";
                r.paymentStatus = "F";
                r.statusText = "Recharge failed";
                r.errorText = "The payment for this order was not received.";
            } else if (!op.available) {
                r.rechargeStatus = "F";
                r.paymentStatus = "S";
                r.isRefund = 1;
                r.refundTxnId = "RF" + Store.digits(10);
                r.statusText = "Refund initiated";
                r.statusText3 = "Refund in progress";
                r.errorText = op.name + " could not complete the recharge.";
                r.errorText2 = "Your payment of " + retail + " " + r.originatingCurrency + " will be refunded in 5-7 working days.";
                r.updatedAt = r.createdAt;
            } else {
                r.rechargeStatus = "S";
                r.paymentStatus = "S";
                r.transactionId = "TX" + Store.digits(10);
                r.statusText = "Recharge successful";
            }
            store.addRecharge(r);
            return result(server, store, r);
        });

        server.route("api/IRechargeReports/Last5TransactionHistory", request -> {
            Store.User user = request.requireUser();
            List<Store.Recharge> all = store.recharges(user);
            return Reply.ok("_Last5TransactionHistory", reports(server, all.subList(0, Math.min(5, all.size()))), "");
        });

        server.route("api/IRechargeReports/RechargeHistory", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_RechargeHistory");
            return Reply.ok("_RechargeHistory", reports(server, page(in, store.recharges(user))), "");
        });

        server.route("api/IRechargeReports/RefundRechargeHistory", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_RefundRechargeHistory");
            List<Store.Recharge> refunds = new ArrayList<>();
            for (Store.Recharge r : store.recharges(user)) {
                if (r.isRefund == 1) {
                    refunds.add(r);
                }
            }
            return Reply.ok("_RefundRechargeHistory", reports(server, page(in, refunds)), "");
        });

        server.route("api/IRecharge/DoRatings", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_DoRatings");
            Store.Recharge r = store.recharge(Request.str(in, "requestid"));
            if (r == null || !r.userId.equals(user.id)) {
                return Reply.fail(1, "This recharge was not found.");
            }
            double rating = Request.num(in, "rating");
            if (Double.isNaN(rating) || rating < 1 || rating > 5) {
                return Reply.fail(1, "Please choose a rating from 1 to 5.");
            }
            boolean first = r.rating == 0;
            store.update(() -> {
                r.rating = rating;
                r.review = Request.str(in, "writereview");
            });
            return Reply.done(first ? "Thank you for rating your recharge." : "Your rating has been updated.");
        });

        server.route("api/IRecharge/UnknownIssues", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_UnknownIssues");
            in.addProperty("userid", user.id);
            in.addProperty("received", Store.now());
            int number = store.addIssue(in);
            return Reply.done("Thank you. We have recorded the issue under reference " + number + ".");
        });

        // The order screen: the order is checked, and the gateways, charges and token id returned.
        server.route("api/IRecharge/ValidatePayment", request -> {
            request.requireUser();
            JsonObject in = request.decrypt("_ValidatePayment");
            String problem = orderProblem(store, in);
            if (problem != null) {
                return Reply.fail(1, problem);
            }
            JsonObject s = store.settings();
            JsonObject out = new JsonObject();
            out.addProperty("initiatedid", "I-" + Store.digits(10));
            out.addProperty("ShowRazorPay", s.get("prefix_RazorpayGatewayStatus").getAsInt());
            out.addProperty("ShowPaypal", s.get("prefix_PaypalGatewayStatus").getAsInt());
            out.addProperty("ShowStripe", s.get("prefix_StripeGatewayStatus").getAsInt());
            out.addProperty("ShowPG4", s.get("prefix_ccPGStatus").getAsInt());
            for (String pg : new String[]{"ShowPG5", "ShowPG6", "ShowPG7", "ShowPG8"}) {
                out.addProperty(pg, 0);
            }
            out.addProperty("AreonCharge", s.get("prefix_AreonCharge").getAsDouble());
            out.addProperty("PayPalCharge", s.get("prefix_PayPalCharge").getAsDouble());
            out.addProperty("StripeCharge", s.get("prefix_StripeCharge").getAsDouble());
            out.addProperty("OriginatingCurrency", s.get("OriginatingCurrency").getAsString());
            return Reply.ok("_ValidatePayment", out, "");
        });

        server.route("api/IRecharge/GetPromoCode", request -> {
            request.requireUser();
            request.decrypt("_GetPromoCode");
            JsonArray out = new JsonArray();
            for (com.google.gson.JsonElement e : store.promoCodes()) {
                JsonObject code = e.getAsJsonObject();
                if (promoCode(store, code.get("Id").getAsString()) != null) {
                    JsonObject o = new JsonObject();
                    for (String key : new String[]{"PmcName", "PmcDes", "PromoExpiredate"}) {
                        o.add(key, code.get(key));
                    }
                    out.add(o);
                }
            }
            return Reply.ok("_GetPromoCode", out, "");
        });

        server.route("api/IRecharge/ApplyPromoCode", request -> {
            request.requireUser();
            JsonObject in = request.decrypt("_ApplyPromoCode");
            String problem = orderProblem(store, in);
            if (problem != null) {
                return Reply.fail(1, problem);
            }
            JsonObject code = promoCode(store, Request.str(in, "promocode"));
            if (code == null) {
                return Reply.fail(1, "This promo code is not valid.");
            }
            double amount = discount(code, Request.num(in, "retailprice"));
            if (amount < 0) {
                return Reply.fail(1, "This promo code needs a recharge of at least " + code.get("MinRetail").getAsDouble() + " USD.");
            }
            JsonObject out = new JsonObject();
            out.addProperty("promo_id", code.get("Id").getAsString());
            out.addProperty("promo_amount", amount);
            out.addProperty("PmcName", code.get("PmcName").getAsString());
            return Reply.ok("_ApplyPromoCode", out, "");
        });

        server.route("api/IRecharge/GetStripePaymentMethods", request -> {
            Store.User user = request.requireUser();
            request.decrypt("_GetStripePaymentMethods");
            JsonArray out = new JsonArray();
            store.update(() -> {
                for (JsonObject card : user.stripeCards) {
                    JsonObject o = new JsonObject();
                    o.add("Card", card.deepCopy());
                    out.add(o);
                }
            });
            return Reply.ok("_GetStripePaymentMethods", out, "");
        });

        server.route("api/IRecharge/DeleteStripePaymentMethod", request -> {
            Store.User user = request.requireUser();
            JsonObject in = request.decrypt("_DeleteStripePaymentMethod");
            boolean[] removed = {false};
            store.update(() -> removed[0] = user.stripeCards.removeIf(card -> Request.str(card, "Last4").equals(Request.str(in, "Last4"))
                    && Request.num(card, "ExpMonth") == Request.num(in, "ExpMonth") && Request.num(card, "ExpYear") == Request.num(in, "ExpYear")));
            return removed[0] ? Reply.done("The card was removed.") : Reply.fail(1, "This card was not found.");
        });

        // Stand-in for the CCAvenue gateway pages: a key for the form, and a checkout that ends unpaid.
        server.route("ccavenue/GetRSA", request -> new Reply(200, "text/plain; charset=utf-8",
                BackendServer.utf8(java.util.Base64.getEncoder().encodeToString(CcAvenue.KEYS.getPublic().getEncoded()))));
        server.route("ccavenue/initTrans", request -> new Reply(200, "text/html; charset=utf-8", BackendServer.utf8(
                "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"ccResponseHandller/Index\">"
                        + "<input type=\"hidden\" name=\"order_status\" value=\"Aborted\"/></form></body></html>")));
        server.route("ccavenue/ccResponseHandller/Index", request -> new Reply(200, "text/html; charset=utf-8",
                BackendServer.utf8("<html><body><p>order_status=Aborted&amp;message=aborted</p></body></html>")));
    }

    /** The CCAvenue stand-in's RSA key pair. */
    private static final class CcAvenue {
        static final java.security.KeyPair KEYS;

        static {
            try {
                java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                KEYS = g.generateKeyPair();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Why an order (operatorid, product_id, retailprice, product_amount, destination_msisdn) cannot be paid, or null. */
    private static String orderProblem(Store store, JsonObject in) {
        Store.Operator op = store.operator(Request.str(in, "operatorid"));
        if (op == null || !op.states.isEmpty()) {
            return "This operator is not served.";
        }
        Store.Plan plan = CatalogEndpoints.plan(store, op, Request.str(in, "product_id"));
        if (plan == null) {
            return "The selected plan is no longer available.";
        }
        if (Math.abs(Request.num(in, "retailprice") - Double.parseDouble(plan.retail)) > 0.005
                || Math.abs(Request.num(in, "product_amount") - Double.parseDouble(plan.product)) > 0.005) {
            return "The price of this plan has changed. Please choose it again.";
        }
        if (CatalogEndpoints.nationalNumber(store.countryByCode(op.country), Request.str(in, "destination_msisdn")) == null) {
            return "The mobile number is not valid.";
        }
        return null;
    }

    /** The live (not expired) promo code with this Id or name, or null. */
    private static JsonObject promoCode(Store store, String idOrName) {
        for (com.google.gson.JsonElement e : store.promoCodes()) {
            JsonObject code = e.getAsJsonObject();
            if (code.get("Id").getAsString().equals(idOrName) || code.get("PmcName").getAsString().equalsIgnoreCase(idOrName.trim())) {
                return LocalDate.parse(code.get("PromoExpiredate").getAsString(), DAY).isBefore(LocalDate.now()) ? null : code;
            }
        }
        return null;
    }

    /** The discount of a code on a retail price, or -1 when the price is below its minimum. */
    private static double discount(JsonObject code, double retail) {
        return retail + 0.005 < code.get("MinRetail").getAsDouble() ? -1 : Math.min(code.get("Discount").getAsDouble(), retail);
    }

    /** The DoRecharge reply (RechargeResult) for a stored recharge. */
    private static Reply result(BackendServer server, Store store, Store.Recharge r) throws Exception {
        String iv = Crypto.randomIv();
        String message;
        if ("S".equals(r.rechargeStatus)) {
            message = "Your recharge of " + fmt(r.productAmount) + " " + r.destinationCurrency + " to +" + r.destinationMsisdn + " is successful.";
        } else if ("S".equals(r.paymentStatus)) {
            message = "Your recharge to +" + r.destinationMsisdn + " could not be completed. Your payment will be refunded.";
        } else {
            message = "Your recharge to +" + r.destinationMsisdn + " failed because the payment was not received.";
        }
        JsonObject faq = store.faq();
        JsonObject o = Reply.envelope(0, iv, message, r.errorText);
        o.addProperty("FAQ", Crypto.encrypt(faq.getAsJsonArray("faq").toString(), iv, "_TransactionFAQ"));
        o.addProperty("RequestId", r.requestId);
        o.addProperty("Status", r.rechargeStatus);
        o.addProperty("PaymentStatus", r.paymentStatus);
        String fiv = Crypto.randomIv();
        o.addProperty("FailPolicy", r.isRefund == 1
                ? Crypto.encrypt(faq.getAsJsonArray("failReasons").toString(), fiv, "_FailMessageData ") : "");
        o.addProperty("Fiv", fiv);
        return Reply.json(200, o);
    }

    /** ddrange 1 keeps fromdate..todate (dd/MM/yyyy, inclusive); PageStart is 1-based. */
    private static List<Store.Recharge> page(JsonObject in, List<Store.Recharge> list) {
        List<Store.Recharge> kept = new ArrayList<>();
        boolean range = Request.num(in, "ddrange") == 1;
        LocalDate from = range ? day(Request.str(in, "fromdate")) : null;
        LocalDate to = range ? day(Request.str(in, "todate")) : null;
        for (Store.Recharge r : list) {
            LocalDate d = LocalDateTime.parse(r.createdAt).toLocalDate();
            if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                kept.add(r);
            }
        }
        int start = Math.max(1, (int) Request.num(in, "PageStart")) - 1;
        int size = Double.isNaN(Request.num(in, "PageSize")) ? 10 : (int) Request.num(in, "PageSize");
        return start >= kept.size() ? new ArrayList<>() : kept.subList(start, Math.min(kept.size(), start + size));
    }

    private static LocalDate day(String text) {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            throw new Reply.Failure(400, "Dates are dd/MM/yyyy");
        }
    }

    /** RechargeReportResponse objects. */
    private static JsonArray reports(BackendServer server, List<Store.Recharge> list) {
        JsonArray out = new JsonArray();
        for (Store.Recharge r : list) {
            LocalDateTime created = LocalDateTime.parse(r.createdAt);
            JsonObject o = new JsonObject();
            o.addProperty("Transactionid", r.transactionId.isEmpty() ? "N/A" : r.transactionId);
            o.addProperty("InitiatedId", r.initiatedId);
            o.addProperty("UserName", r.userName);
            o.addProperty("Countryname", r.countryName);
            o.addProperty("OperatorId", r.operatorId);
            o.addProperty("Operatorname", r.operatorName);
            o.addProperty("Operatorimage", server.url(r.operatorImage));
            o.addProperty("Msisdn", r.msisdn);
            o.addProperty("DestinationMsisdn", r.destinationMsisdn);
            o.addProperty("OriginatingCurrency", r.originatingCurrency);
            o.addProperty("DestinationCurrency", r.destinationCurrency);
            o.addProperty("ProductId", r.productId);
            o.addProperty("ProductAmount", r.productAmount);
            o.addProperty("RetailPrice", r.retailPrice);
            o.addProperty("GatewayType", r.gatewayType);
            o.addProperty("Rechargestatus", r.rechargeStatus);
            o.addProperty("PaymentStatus", r.paymentStatus);
            o.addProperty("IsRefund", r.isRefund);
            o.addProperty("Is301Error", 0);
            o.addProperty("PaypalRefundTxnID", r.refundTxnId);
            o.addProperty("StatusText", r.statusText);
            o.addProperty("StatusText2", r.statusText2);
            o.addProperty("StatusText3", r.statusText3);
            o.addProperty("ErrorTxt", r.errorText);
            o.addProperty("ErrorTxt2", r.errorText2);
            o.addProperty("TrackUrl", r.isRefund == 1 ? server.baseUrl() + "track/refund/" + r.requestId : "");
            o.addProperty("CreatedDateTime", created.format(CREATED));
            o.addProperty("Displaydate", created.format(DISPLAY));
            o.addProperty("UpdatedDateTime", r.updatedAt.isEmpty() ? "" : LocalDateTime.parse(r.updatedAt).format(CREATED));
            out.add(o);
        }
        return out;
    }

    /** The refund tracking page a refund's TrackUrl opens. */
    static Reply trackPage(BackendServer server, String requestId) {
        Store.Recharge r = server.store().recharge(requestId);
        if (r == null || r.isRefund != 1) {
            return new Reply(404, "text/html; charset=utf-8", BackendServer.utf8("<html><body><p>No refund was found.</p></body></html>"));
        }
        String html = "<html><body><h3>Refund " + r.refundTxnId + "</h3><p>" + r.statusText + "</p><p>"
                + r.errorText2 + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", BackendServer.utf8(html));
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
