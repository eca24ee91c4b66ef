/*
 * Replacement backend server: stands in for the app's own web backend ("WebAPI", the URLs in
 * ApplicationConfigure), which can't be had. Test-side code, not part of the app: the tests and the
 * start command run it on 127.0.0.1 and the app reaches it through the "bharatmall.host" setting.
 * Answers the app's form POSTs /WebAPI/api/<Name> with the JSON its callers read, from an in-memory
 * state seeded from catalogue.json (fresh on every start), and serves the invoice PDF, the member
 * sheet .xlsx and generated PNG images. No payment gateway exists here: an online order stays unpaid.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final String[] ADDRESS_TYPES = {"", "Office Address", "Residence Address", "Other Address"};

    private final HttpServer http;
    /** The data file's content, also the live state: Members, Addresses, Orders and item Stock change in place. */
    private final JSONObject db;
    private final String token = System.getProperty("bharatmall.token", "BharatMallAndroid");
    private final Set<String> promoUses = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port) throws IOException, JSONException {
        String file = System.getProperty("bharatmall.data", "stubs/server/catalogue.json");
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with fresh state on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad data file", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("bharatmall.port", "8080"));
        BackendServer server = start(port);
        System.err.println("[server] listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/WebAPI/api/") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String name = path.substring("/WebAPI/api/".length());
                JSONObject reply;
                synchronized (this) {
                    reply = api(name, f, base);
                }
                if (reply == null) {
                    send(ex, 404, JSON, one(row("Status", 0, "Msg", "Unknown call " + name)).toString());
                } else {
                    send(ex, 200, JSON, reply.toString());
                }
            } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                send(ex, 200, "image/png", Documents.png(path.substring(5, path.length() - 4)));
            } else if (path.equals("/WebAPI/Print/InvoicePrint.aspx")) {
                byte[] pdf;
                synchronized (this) {
                    pdf = invoice(order(id(p(query, "OrderID"))));
                }
                if (pdf == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "Order not found");
                } else {
                    send(ex, 200, "application/pdf", pdf);
                }
            } else if (path.equals("/Dashboard/BharatLinkForAndroid")) {
                byte[] sheet;
                synchronized (this) {
                    sheet = downline(member("MemberID", p(query, "MemberID")));
                }
                if (sheet == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "Member not found");
                } else {
                    send(ex, 200, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", sheet);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + ex.getRequestMethod() + " " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, "{\"Table\":[{\"Status\":0,\"Msg\":\"Server error\"}]}");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private JSONObject api(String name, Map<String, String> f, String base) throws JSONException {
        if (!name.equals("VerifyPaytmCheckSum") && !token.equals(f.get("AccessKey"))) {
            String msg = "Invalid access key";
            return one(row("Status", 0, "Msg", msg, "Message", msg, "Result", msg)).put("TableResponse", new JSONArray());
        }
        switch (name) {
            case "Service": return service(f, base);
            case "GetBestofferAndTopCategory": return topCategories(p(f, "CallType"), base);
            case "GetRewardPoints": return one(rewardRow(member("Email", p(f, "EmailID"))));
            case "GetLocalUserAddress": return localUserAddress(p(f, "LocalUserID"));
            case "SubCategories": return subCategories(f, base);
            case "ProductDetails": return productDetails(f, base);
            case "AutoCompleteProductSearch": return autoComplete(f);
            case "Cart": return cart(f, base);
            case "Login": return login(f, base);
            case "ForgotPassword": return forgotPassword(p(f, "MobileNo"));
            case "CreateAc": return pincode(p(f, "Pincode"));
            case "GetSponsor": return sponsor(p(f, "SponsorID"));
            case "MenberRegister": return register(f);
            case "Order": return addresses(f);
            case "FinalOrderDetail": return finalOrderDetail(f);
            case "ApplyPromoCode": return applyPromo(f);
            case "SaveOrder": return saveOrder(f);
            case "PaymentGetCheckSum": return checksum(f, base);
            case "VerifyPaytmCheckSum": return verifyPayment(f);
            case "OrderDetail": return orderDetail(order(id(p(f, "OrderID"))));
            case "OrderCancel": return cancel(f);
            case "BharatDetail": return page(f);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Service (general endpoint)

    private JSONObject service(Map<String, String> f, String base) throws JSONException {
        String user = p(f, "UserID");
        JSONObject app = db.getJSONObject("App");
        switch (p(f, "CallType")) {
            case "1": {
                String version = p(f, "AndroidVersion"), latest = app.getString("LatestVersion");
                int status = 1;
                String result = "";
                if (compareVersions(version, app.getString("MinVersion")) < 0) {
                    status = 0;
                    result = "This version is no longer supported. Please update the app to version " + latest + ".";
                } else if (compareVersions(version, latest) < 0) {
                    result = "Version " + latest + " is available. Update now?";
                }
                // a session ends when the user is unknown here (e.g. registered on another server run)
                int session = user.isEmpty() || member("Mobile", user) != null ? 0 : 1;
                return one(row("Status", status, "SessionStatus", session, "Result", result));
            }
            case "Home": {
                JSONArray mains = new JSONArray(), cats = new JSONArray(), subs = new JSONArray(), slides = new JSONArray();
                for (JSONObject m : list("MainCategories")) {
                    mains.put(row("MainCategoryID", m.getInt("MainCategoryID"), "MainCategoryName", m.getString("MainCategoryName"),
                            "ItemImage", img(base, "main" + m.getInt("MainCategoryID"))));
                }
                for (JSONObject c : list("Categories")) {
                    cats.put(row("CategoryID", c.getInt("CategoryID"), "MainCategoryID", c.getInt("MainCategoryID"),
                            "CategoryName", c.getString("CategoryName"), "SortNo", c.getInt("SortNo"),
                            "ItemImage", img(base, "cat" + c.getInt("CategoryID"))));
                }
                for (JSONObject s : list("SubCategories")) {
                    subs.put(row("SubCategoryID", s.getInt("SubCategoryID"), "CategoryID", s.getInt("CategoryID"),
                            "SubCategoryName", s.getString("SubCategoryName"), "SortNo", s.getInt("SortNo")));
                }
                JSONArray banners = db.getJSONArray("Banners");
                for (int i = 0; i < banners.length(); i++) {
                    slides.put(row("ItemImage", img(base, banners.getString(i))));
                }
                return new JSONObject().put("Table", mains).put("Table1", cats).put("Table2", subs).put("Table5", slides);
            }
            case "PopUpImage": {
                String image = app.getString("PopUpImage");
                return one(image.isEmpty() ? row("Status", "0") : row("Status", "1", "PopUpImage", img(base, image)));
            }
            case "Logout":
                System.err.println("[server] logout " + user);
                return one(row("Status", 1));
            case "GetUser": {
                JSONArray rows = new JSONArray();
                JSONObject branch = member("Mobile", user);
                if (branch != null && branch.getBoolean("IsBranchUser")) {
                    for (JSONObject m : list("Members")) {
                        if (m.getString("BranchID").equals(branch.getString("MemberID"))) {
                            rows.put(row("UserID", m.getString("MemberID") + ":" + fullName(m)));
                        }
                    }
                }
                return table(rows);
            }
            case "DeliverySlot": {
                JSONArray rows = new JSONArray(), slots = db.getJSONArray("DeliverySlots");
                for (int i = 0; i < slots.length(); i++) {
                    rows.put(row("DeliverySlot", slots.getString(i)));
                }
                return table(rows);
            }
            default:
                return one(row("Status", 0, "Msg", "Unknown CallType " + p(f, "CallType"), "Result", ""));
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) Math.max(0, num(x[i])) : 0, i < y.length ? (int) Math.max(0, num(y[i])) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JSONObject topCategories(String type, String base) throws JSONException {
        JSONArray rows = new JSONArray();
        if (type.equals("CircleImage")) {
            for (JSONObject c : list("CircleImages")) {
                rows.put(row("CategoryID", c.getInt("CategoryID"), "ImageName", c.getString("ImageName"),
                        "CircleImage", img(base, "circle" + c.getInt("CategoryID"))));
            }
        } else if (type.equals("OfferBannerImage")) {
            for (JSONObject o : list("OfferBanners")) {
                int cat = o.getInt("CategoryID");
                rows.put(row("OfferBannerImage", img(base, "offer" + cat), "CategoryID", cat, "HeaderText", o.getString("HeaderText"),
                        "BackGroundImage", img(base, "offerbg" + cat), "HeaderColor", o.getString("HeaderColor")));
            }
        }
        return table(rows);
    }

    // ---------------------------------------------------------------- catalogue

    private JSONObject subCategories(Map<String, String> f, String base) throws JSONException {
        double id = num(p(f, "SubCategoryID"));
        String text = p(f, "SubCategory").trim().toLowerCase(Locale.ROOT);
        JSONArray rows = new JSONArray();
        for (JSONObject it : list("Items")) {
            boolean hit = id > 0 ? it.getInt("SubCategoryID") == (int) id
                    : id == 0 && !text.isEmpty() && (it.getString("ItemName").toLowerCase(Locale.ROOT).contains(text)
                    || it.getString("Keyword").toLowerCase(Locale.ROOT).contains(text));
            if (hit) {
                rows.put(row("RowNumber", rows.length() + 1, "ItemID", it.getInt("ItemID"), "ItemName", it.getString("ItemName"),
                        "SortDesc", it.getString("SortDesc"), "Price", it.getDouble("Price"), "OfferPrice", it.getDouble("OfferPrice"),
                        "IsNew", it.getBoolean("IsNew"), "PerOff", discount(it), "OutofStock", it.getInt("Stock") <= 0,
                        "BV", it.getInt("BV"), "Keyword", it.getString("Keyword"), "BharatMiles", it.getDouble("BM"),
                        "ItemImage", img(base, "item" + it.getInt("ItemID") + "_1"), "TotalQuantity", it.getString("PackSize"),
                        "StockQuantity", it.getInt("Stock"), "OrderQuantatyMax", it.getInt("OrderQuantatyMax")));
            }
        }
        return table(rows);
    }

    private JSONObject productDetails(Map<String, String> f, String base) throws JSONException {
        JSONArray t = new JSONArray(), images = new JSONArray(), features = new JSONArray(), offers = new JSONArray();
        JSONObject it = item(id(p(f, "ItemID")));
        if (it != null) {
            JSONObject charges = db.getJSONObject("Charges");
            int returnDays = it.getInt("ReturnDays");
            t.put(row("ItemID", it.getInt("ItemID"), "ItemName", it.getString("ItemName"), "SortDesc", it.getString("SortDesc"),
                    "ItemDesc", it.getString("ItemDesc"), "Price", it.getDouble("Price"), "OfferPrice", it.getDouble("OfferPrice"),
                    "Discount", discount(it), "OutofStock", it.getInt("Stock") <= 0, "BharatValue", it.getInt("BV"),
                    "BharatMiles", it.getDouble("BM"),
                    "ReturnPolicy", returnDays > 0 ? returnDays + " days return policy" : "This item is not returnable",
                    "IsShippingFree", it.getDouble("OfferPrice") >= charges.getDouble("FreeShippingAbove") ? "Free Shipping"
                            : "Free Shipping on orders above Rs. " + fmt(charges.getDouble("FreeShippingAbove")),
                    "StockQuantity", it.getInt("Stock")));
            for (int k = 1; k <= Math.max(1, it.getInt("Images")); k++) {
                images.put(row("ItemImage", img(base, "item" + it.getInt("ItemID") + "_" + k)));
            }
            JSONArray fs = it.getJSONArray("Features");
            for (int i = 0; i < fs.length(); i++) {
                features.put(row("FeatureName", fs.getJSONArray(i).getString(0), "FeatureDesc", fs.getJSONArray(i).getString(1)));
            }
            JSONObject offer = item(it.getInt("AlsoOffer"));
            offers.put(offer == null
                    ? row("Status", "0", "ItemID", 0, "ItemName", "", "Price", 0, "OfferPrice", 0, "Discount", 0, "BharatValue", 0)
                    : row("Status", "1", "ItemID", offer.getInt("ItemID"), "ItemName", offer.getString("ItemName"),
                    "Price", offer.getDouble("Price"), "OfferPrice", offer.getDouble("OfferPrice"), "Discount", discount(offer),
                    "BharatValue", offer.getInt("BV")));
        }
        return new JSONObject().put("Table", t).put("Table2", images).put("Table3", features).put("Table4", offers);
    }

    private JSONObject autoComplete(Map<String, String> f) throws JSONException {
        boolean bank = p(f, "PrefixType").equals("Bank");
        String prefix = p(f, "Prefix").trim().toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        if (bank) {
            JSONArray banks = db.getJSONArray("Banks");
            for (int i = 0; i < banks.length(); i++) {
                names.add(banks.getString(i));
            }
        } else {
            for (JSONObject it : list("Items")) {
                names.add(it.getString("ItemName"));
            }
        }
        JSONArray rows = new JSONArray();
        for (String name : names) {
            String lower = " " + name.toLowerCase(Locale.ROOT);
            if (!prefix.isEmpty() && lower.contains(" " + prefix) && rows.length() < 10) {
                rows.put(row(bank ? "BankName" : "ItemName", name));
            }
        }
        return rows.length() == 0 && !bank ? new JSONObject() : table(rows);
    }

    private JSONObject cart(Map<String, String> f, String base) throws JSONException {
        List<int[]> lines = lines(f);
        double weight = 0;
        for (int[] line : lines) {
            JSONObject it = item(line[0]);
            weight += it == null ? 0 : it.getDouble("Weight") * line[1];
        }
        weight = num(fmt(weight));
        JSONArray rows = new JSONArray();
        for (int[] line : lines) {
            JSONObject it = item(line[0]);
            if (it != null) {
                rows.put(row("ItemID", line[0], "ItemName", it.getString("ItemName"), "SortDesc", it.getString("SortDesc"),
                        "Quantity", line[1], "TotalPrice", it.getDouble("OfferPrice") * line[1], "OfferPrice", it.getDouble("OfferPrice"),
                        "Price", it.getDouble("Price"), "BV", it.getInt("BV"), "BM", it.getDouble("BM"), "TotalWeight", weight,
                        "ImageName", img(base, "item" + line[0] + "_1"), "DiscoundPer", discount(it), "OutOfStock", it.getInt("Stock") <= 0,
                        "StockQuantity", it.getInt("Stock"), "OrderQuantatyMax", it.getInt("OrderQuantatyMax")));
            }
        }
        return table(rows);
    }

    private JSONObject pincode(String pin) throws JSONException {
        JSONObject p = pin(pin);
        return one(p == null ? row("Status", 0, "Msg", "Sorry, we do not deliver to pincode " + pin.trim() + " yet.")
                : row("Status", 1, "PinCode", pin, "CountryName", p.getString("CountryName"), "StateName", p.getString("StateName"),
                "CityName", p.getString("CityName")));
    }

    private JSONObject page(Map<String, String> f) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray page = f.containsKey("CallType") ? db.getJSONObject("Pages").optJSONArray(p(f, "CallType")) : null;
        for (int i = 0; page != null && i < page.length(); i++) {
            rows.put(row("Column1", page.getJSONArray(i).getString(0), "Value", page.getJSONArray(i).getString(1)));
        }
        return new JSONObject().put("TableResponse", rows);
    }

    // ---------------------------------------------------------------- members

    private JSONObject login(Map<String, String> f, String base) throws JSONException {
        JSONObject m = member("Mobile", p(f, "MobileNo"));
        JSONObject reply = new JSONObject();
        if (m == null || !m.getString("Password").equals(p(f, "Password"))) {
            return reply.put("Table", new JSONArray().put(row("Status", 0, "Msg", "Invalid mobile number or password")))
                    .put("Table1", new JSONArray()).put("Table2", new JSONArray()).put("Table3", new JSONArray())
                    .put("Table4", new JSONArray()).put("Table8", new JSONArray()).put("Table9", new JSONArray());
        }
        String id = m.getString("MemberID");
        JSONObject pin = pin(m.getString("PinCode"));
        reply.put("Table", new JSONArray().put(row("Status", 1, "Msg", "INS", "MemberID", id, "FName", m.getString("FName"),
                "Email", m.getString("Email"), "MobileNo", m.getString("Mobile"), "City", pin == null ? "" : pin.getString("CityName"),
                "PinCode", m.getString("PinCode"), "IsBranchUser", m.getBoolean("IsBranchUser") ? "Yes" : "No")));
        JSONArray cart = new JSONArray();
        for (JSONObject c : arr(m.getJSONArray("Cart"))) {
            JSONObject it = item(c.getInt("ItemID"));
            if (it != null) {
                cart.put(row("ItemID", it.getInt("ItemID"), "ItemName", it.getString("ItemName"), "Price", it.getDouble("OfferPrice"),
                        "BharatValue", it.getInt("BV"), "BharatMile", it.getDouble("BM"), "Weight", it.getDouble("Weight"),
                        "Quantity", c.getInt("Quantity"), "ItemImage", img(base, "item" + it.getInt("ItemID") + "_1")));
            }
        }
        // ledger totals
        double cr = 0, dr = 0, bvCr = 0, bvDr = 0, bmCr = 0, bmDr = 0, monthBV = 0;
        String month = LocalDate.now().format(DATE).substring(3);
        JSONArray ledger = new JSONArray();
        for (JSONObject e : arr(m.getJSONArray("Ledger"))) {
            cr += e.getDouble("CrAmt");
            dr += e.getDouble("DrAmt");
            bvCr += e.getDouble("BVCredit");
            bvDr += e.getDouble("BVdebit");
            bmCr += e.getDouble("BMCredit");
            bmDr += e.getDouble("BMDebit");
            if (e.getString("TranDate").endsWith(month)) {
                monthBV += e.getDouble("BVCredit") - e.getDouble("BVdebit");
            }
            ledger.put(row("TranDate", e.getString("TranDate"), "CrAmt", (int) Math.round(e.getDouble("CrAmt")),
                    "DrAmt", (int) Math.round(e.getDouble("DrAmt")), "BVCredit", e.getDouble("BVCredit"), "BVdebit", e.getDouble("BVdebit"),
                    "BMCredit", e.getDouble("BMCredit"), "BMDebit", e.getDouble("BMDebit")));
        }
        JSONArray orders = new JSONArray();
        int live = 0;
        for (int i = db.getJSONArray("Orders").length() - 1; i >= 0; i--) {
            JSONObject o = db.getJSONArray("Orders").getJSONObject(i);
            if (o.getString("MemberID").equals(id) || o.getString("PlacedBy").equals(id)) {
                live += o.getString("Status").startsWith("Cancelled") ? 0 : 1;
                orders.put(row("SrNo", orders.length() + 1, "OrderID", o.getInt("OrderID"), "OrderDate", o.getString("OrderDate"),
                        "NetAmount", o.getDouble("NetAmount"), "OrderStatus", o.getString("Status"),
                        "PaymentType", o.getString("PaymentType"), "IsInvoiceCreated", o.getInt("IsInvoiceCreated")));
            }
        }
        return reply.put("Table1", cart)
                .put("Table2", new JSONArray().put(row("TotalPurchase", fmt(cr - dr), "BVBalance", fmt(bvCr - bvDr),
                        "BMBalance", fmt(bmCr - bmDr), "CurrentMonthBV", fmt(monthBV), "TotalOrder", String.valueOf(live))))
                .put("Table3", orders)
                .put("Table4", new JSONArray().put(row("MemberID", id, "FName", m.getString("FName"), "LName", m.getString("LName"),
                        "Mobile", m.getString("Mobile"), "Email", m.getString("Email"), "SponsorID", m.getString("SponsorID"),
                        "NameInBank", m.getString("NameInBank"), "BankName", m.getString("BankName"),
                        "AccountNo", m.getString("AccountNo"), "IFSCCode", m.getString("IFSCCode"))))
                .put("Table8", ledger)
                .put("Table9", new JSONArray().put(row("BVCr", bvCr, "BVDr", bvDr, "BVBalance", bvCr - bvDr,
                        "BMCr", bmCr, "BMDr", bmDr, "BMBalance", bmCr - bmDr, "Amount", cr - dr)));
    }

    private JSONObject forgotPassword(String mobile) throws JSONException {
        JSONObject m = member("Mobile", mobile);
        if (m == null) {
            return one(row("Status", 0, "Msg", "Mobile number is not registered."));
        }
        String password = String.valueOf(100000 + random.nextInt(900000));
        m.put("Password", password);
        System.err.println("[server] SMS to " + m.getString("Mobile") + ": Your new password is " + password);
        return one(row("Status", 1, "Msg", "A new password has been sent to your mobile number."));
    }

    private JSONObject sponsor(String sponsorId) throws JSONException {
        JSONObject s = sponsorId.trim().isEmpty() ? null : member("MemberID", sponsorId.trim());
        return one(s == null ? row("Status", "0", "Msg", sponsorId.trim().isEmpty() ? "Please enter a Sponsor ID" : "Invalid Sponsor ID")
                : row("Status", "1", "SponsorName", fullName(s)));
    }

    private JSONObject register(Map<String, String> f) throws JSONException {
        String type = p(f, "CallType"), mobile = p(f, "MobileNo").trim();
        if (type.equals("3")) {
            JSONObject m = member("Mobile", mobile);
            if (m == null) {
                return one(row("Status", 0, "Msg", "Member not found."));
            }
            // the password, address and other fields of this call are fixed dummies: only these are taken
            m.put("FName", p(f, "FName")).put("LName", p(f, "LName")).put("BankName", p(f, "BankName"))
                    .put("NameInBank", p(f, "AccountName")).put("AccountNo", p(f, "AccNumber")).put("IFSCCode", p(f, "IFSCCode"));
            return one(row("Status", 1, "Msg", "Profile updated successfully"));
        }
        if (!type.equals("1") && !type.equals("2")) {
            return one(row("Status", 0, "Msg", "Unknown CallType " + type));
        }
        String email = p(f, "EMailID").trim(), sponsorId = p(f, "SponsorID").trim(), otp = db.getJSONObject("App").getString("OTP");
        String refusal = p(f, "FName").trim().isEmpty() ? "Please enter your first name."
                : mobile.isEmpty() ? "Please enter your mobile number."
                : p(f, "Password").isEmpty() ? "Please enter a password."
                : !p(f, "Password").equals(p(f, "ConfirmPassword")) ? "Password and confirm password are not same."
                : member("Mobile", mobile) != null ? "Mobile number already registered"
                : !email.isEmpty() && member("Email", email) != null ? "Email ID already registered"
                : !sponsorId.isEmpty() && member("MemberID", sponsorId) == null ? "Invalid Sponsor ID"
                : type.equals("2") && !p(f, "OTP").equals(otp) ? "Invalid OTP" : null;
        if (refusal != null) {
            return one(row("Status", 0, "Msg", refusal));
        }
        if (type.equals("1")) {
            System.err.println("[server] SMS to " + mobile + ": Your OTP is " + otp);
            return one(row("Status", 1, "Msg", "OTPGEN"));
        }
        int next = 1000;
        for (JSONObject m : list("Members")) {
            next = Math.max(next, (int) Math.max(0, num(m.getString("MemberID").substring(2))) + 1);
        }
        String id = "BM" + next;
        db.getJSONArray("Members").put(row("MemberID", id, "FName", p(f, "FName").trim(), "LName", p(f, "LName").trim(),
                "Mobile", mobile, "Email", email, "Password", p(f, "Password"), "PinCode", p(f, "Pincode").trim(),
                "SponsorID", sponsorId, "IsBranchUser", false, "BranchID", "", "NameInBank", "", "BankName", "", "AccountNo", "",
                "IFSCCode", "", "TotalPoints", 0, "ConsumedPoints", 0, "Cart", new JSONArray(), "Ledger", new JSONArray()));
        String street = (p(f, "Address1").trim() + " " + p(f, "Address2").trim()).trim();
        if (!street.isEmpty()) {
            db.getJSONArray("Addresses").put(row("AID", nextAid(), "MemberID", id, "Name", (p(f, "FName").trim() + " " + p(f, "LName").trim()).trim(),
                    "Address", street, "Landmark", "", "City", p(f, "City"), "State", p(f, "State"), "Country", p(f, "Country"),
                    "ZipCode", p(f, "Pincode").trim(), "Mobile", mobile, "AddressType", 2, "IsDefault", true, "CompanyName", ""));
        }
        System.err.println("[server] registered " + id + " " + mobile);
        return one(row("Status", 1, "Msg", "INS"));
    }

    private JSONObject rewardRow(JSONObject m) throws JSONException {
        double total = m == null ? 0 : m.getDouble("TotalPoints"), used = m == null ? 0 : m.getDouble("ConsumedPoints");
        double balance = total - used;
        double usable = Math.max(0, Math.min(balance, db.getJSONObject("App").getDouble("MaxPointsPerOrder")));
        return row("TotalPoints", String.valueOf(total), "ConsumedPoints", String.valueOf(used),
                "Balance", String.valueOf(balance), "PointsCanConsume", String.valueOf(usable));
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject addresses(Map<String, String> f) throws JSONException {
        String type = p(f, "CallType");
        if (type.equals("1")) {
            JSONObject m = member("MemberID", p(f, "MemberID"));
            m = m != null ? m : member("Mobile", p(f, "MobileNo"));
            JSONArray rows = new JSONArray();
            for (JSONObject a : list("Addresses")) {
                if (m != null && a.getString("MemberID").equals(m.getString("MemberID"))) {
                    rows.put(row("Name", a.getString("Name"), "AID", a.getInt("AID"), "Addrsss", a.getString("Address"),
                            "Landmark", a.getString("Landmark"), "Country", a.getString("Country"), "State", a.getString("State"),
                            "City", a.getString("City"), "ZipCode", a.getString("ZipCode"), "Mobile", a.getString("Mobile"),
                            "IsDefault", a.getBoolean("IsDefault"), "AddressType", ADDRESS_TYPES[a.getInt("AddressType")]));
                }
            }
            return table(rows);
        }
        if (type.equals("4")) {
            JSONArray all = db.getJSONArray("Addresses");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("AID") == id(p(f, "AID"))) {
                    all.remove(i);
                    return one(row("Msg", "DEL"));
                }
            }
            return one(row("Msg", "Address not found."));
        }
        if (!type.equals("2") && !type.equals("3")) {
            return one(row("Msg", "Unknown CallType " + type));
        }
        JSONObject a = type.equals("3") ? address(id(p(f, "AID"))) : null;
        JSONObject owner = type.equals("2") ? member("MemberID", p(f, "MemberID")) : null;
        int kind = id(p(f, "AddressType"));
        String refusal = type.equals("3") && a == null ? "Address not found."
                : type.equals("2") && owner == null ? "Member not found."
                : p(f, "Name").trim().isEmpty() || p(f, "Address").trim().isEmpty() ? "Please enter name and address."
                : pin(p(f, "Pincode")) == null ? "Sorry, we do not deliver to pincode " + p(f, "Pincode").trim() + " yet."
                : kind < 1 || kind > 3 ? "Invalid address type." : null;
        if (refusal != null) {
            return one(row("Msg", refusal));
        }
        if (a == null) {
            a = row("AID", nextAid(), "MemberID", owner.getString("MemberID"));
            db.getJSONArray("Addresses").put(a);
        }
        boolean isDefault = p(f, "IsDefault").equals("1");
        if (isDefault) {
            for (JSONObject other : list("Addresses")) {
                if (other.getString("MemberID").equals(a.getString("MemberID"))) {
                    other.put("IsDefault", false);
                }
            }
        }
        a.put("Name", p(f, "Name").trim()).put("Address", p(f, "Address").trim()).put("Landmark", p(f, "Landmark").trim())
                .put("City", p(f, "City").trim()).put("State", p(f, "State").trim()).put("Country", p(f, "Country").trim())
                .put("ZipCode", p(f, "Pincode").trim()).put("Mobile", p(f, "MobileNo").trim()).put("AddressType", kind)
                .put("IsDefault", isDefault || a.optBoolean("IsDefault")).put("CompanyName", p(f, "CompanyName").trim());
        return one(type.equals("2") ? row("Msg", "INS", "AddressID", String.valueOf(a.getInt("AID"))) : row("Msg", "UPD"));
    }

    private JSONObject localUserAddress(String code) throws JSONException {
        JSONObject m = member("MemberID", code.trim()), a = null;
        for (JSONObject x : list("Addresses")) {
            if (m != null && x.getString("MemberID").equals(m.getString("MemberID")) && (a == null || x.getBoolean("IsDefault"))) {
                a = x;
            }
        }
        if (a == null) {
            return one(row("Status", "0", "Msg", "Address not found"));
        }
        return one(row("Status", "1", "Addresstype", ADDRESS_TYPES[a.getInt("AddressType")], "AID", a.getInt("AID"),
                "Name", a.getString("Name"), "Addrsss", a.getString("Address"), "Landmark", a.getString("Landmark"),
                "Country", a.getString("Country"), "State", a.getString("State"), "ZipCode", a.getString("ZipCode"),
                "MobileNo", a.getString("Mobile"), "City", a.getString("City"), "PinCode", a.getString("ZipCode")));
    }

    private int nextAid() throws JSONException {
        int next = 1;
        for (JSONObject a : list("Addresses")) {
            next = Math.max(next, a.getInt("AID") + 1);
        }
        return next;
    }

    // ---------------------------------------------------------------- checkout

    /** Charges of a cart: [amount, weight, shipping, packaging, quantity, BV, BM]. */
    private double[] charges(List<int[]> lines) throws JSONException {
        double[] c = new double[7];
        for (int[] line : lines) {
            JSONObject it = item(line[0]);
            if (it != null) {
                c[0] += it.getDouble("OfferPrice") * line[1];
                c[1] += it.getDouble("Weight") * line[1];
                c[4] += line[1];
                c[5] += it.getDouble("BV") * line[1];
                c[6] += it.getDouble("BM") * line[1];
            }
        }
        JSONObject rules = db.getJSONObject("Charges");
        if (c[4] > 0) {
            c[2] = (c[0] >= rules.getDouble("FreeShippingAbove") ? 0 : rules.getDouble("Shipping"))
                    + Math.ceil(Math.max(0, c[1] - rules.getDouble("ShippingFreeKg"))) * rules.getDouble("ShippingPerKg");
            for (JSONObject p : arr(rules.getJSONArray("Packaging"))) {
                if (c[1] <= p.getDouble("UpToWeight")) {
                    c[3] = p.getDouble("Charge");
                    break;
                }
            }
        }
        return c;
    }

    private JSONObject finalOrderDetail(Map<String, String> f) throws JSONException {
        double[] c = charges(lines(f));
        JSONObject pin = pin(p(f, "PinCode"));
        return one(row("TotalQuantity", fmt(c[4]), "ShippingCharge", fmt(c[2]), "PackagingCharge", fmt(c[3]),
                "TotalWeight", fmt(c[1]), "TotalBM", fmt(c[6]), "TotalBV", fmt(c[5]),
                "SERVICENAME", db.getJSONObject("Charges").getString("ServiceName"),
                "TimeDescription", pin == null ? "Not deliverable to pincode " + p(f, "PinCode").trim() : pin.getString("DeliveryTime")));
    }

    /** The promo code's discount for these items, or the refusal text. */
    private Object promo(String code, String email, List<int[]> lines) throws JSONException {
        for (JSONObject pc : list("PromoCodes")) {
            if (!pc.getString("Code").equalsIgnoreCase(code.trim())) {
                continue;
            }
            if (pc.getBoolean("OncePerMember") && promoUses.contains(email.toLowerCase(Locale.ROOT) + "|" + pc.getString("Code"))) {
                return "You have already used this promo code.";
            }
            JSONArray cats = pc.getJSONArray("CategoryIDs");
            double eligible = 0;
            for (int[] line : lines) {
                JSONObject it = item(line[0]);
                boolean hit = it != null && cats.length() == 0;
                for (int i = 0; it != null && i < cats.length(); i++) {
                    hit |= category(it) == cats.getInt(i);
                }
                eligible += hit ? it.getDouble("OfferPrice") : 0;
            }
            if (eligible <= 0) {
                return "This promo code does not apply to the items in your cart.";
            }
            double value = pc.getDouble("Value");
            return pc.getString("Type").equals("Flat") ? Math.min(value, eligible)
                    : Math.min(Math.floor(eligible * value / 100), pc.optDouble("MaxDiscount", eligible));
        }
        return "Invalid promo code";
    }

    private JSONObject applyPromo(Map<String, String> f) throws JSONException {
        Object result = promo(p(f, "PromoCode"), p(f, "EmailID"), lines(f));
        if (result instanceof String) {
            return one(row("Status", "0", "Msg", result, "PromoCode", ""));
        }
        double amount = (Double) result;
        return one(row("Status", "1", "Msg", "Promo code applied. You save Rs. " + fmt(amount) + ".",
                "PromoCode", p(f, "PromoCode").trim().toUpperCase(Locale.ROOT), "DiscountAmount", amount));
    }

    private JSONObject saveOrder(Map<String, String> f) throws JSONException {
        List<int[]> lines = lines(f);
        JSONObject placer = member("MemberID", p(f, "MemberID"));
        String local = p(f, "LocalUserID").trim();
        JSONObject owner = local.isEmpty() ? placer : member("MemberID", local);
        String type = p(f, "PaymentType");
        double subTotal = num(p(f, "SubTotal")), points = p(f, "IsRewardPointApplied").equals("1") ? num(p(f, "RewardPointAmount")) : 0;
        String refusal = null;
        for (int[] line : lines) {
            JSONObject it = item(line[0]);
            refusal = refusal != null ? refusal : it == null ? "Item " + line[0] + " is not available."
                    : line[1] < 1 ? "Invalid quantity for " + it.getString("ItemName") + "."
                    : it.getInt("Stock") <= 0 ? it.getString("ItemName") + " is out of stock."
                    : line[1] > it.getInt("Stock") ? "Only " + it.getInt("Stock") + " of " + it.getString("ItemName") + " left in stock."
                    : it.getInt("OrderQuantatyMax") > 0 && line[1] > it.getInt("OrderQuantatyMax")
                    ? "You can order at most " + it.getInt("OrderQuantatyMax") + " of " + it.getString("ItemName") + "." : null;
        }
        refusal = refusal != null ? refusal
                : p(f, "AID").trim().isEmpty() || id(p(f, "AID")) <= 0 ? "AID is mandatory."
                : placer == null || owner == null ? "Member not found."
                : address(id(p(f, "AID"))) == null ? "Delivery address not found."
                : lines.isEmpty() ? "Your cart is empty."
                : pin(p(f, "Pincode")) == null ? "Delivery is not available at pincode " + p(f, "Pincode").trim() + "."
                : !type.equals("COD") && !type.equals("Non COD") && !type.equals("RP") ? "Please select a payment type."
                : Double.isNaN(subTotal) || subTotal < 0 ? "Invalid order amount."
                : Double.isNaN(points) || points < 0 ? "Invalid reward points."
                : points > num(rewardRow(placer).getString("PointsCanConsume")) ? "Insufficient reward points." : null;
        String code = p(f, "PromoCode").trim();
        if (refusal == null && !code.isEmpty() && promo(code, p(f, "EmailID"), lines) instanceof String) {
            refusal = (String) promo(code, p(f, "EmailID"), lines);
        }
        if (refusal != null) {
            return one(row("Msg", refusal));
        }
        int orderId = 1001;
        for (JSONObject o : list("Orders")) {
            orderId = Math.max(orderId, o.getInt("OrderID") + 1);
        }
        double due = Math.max(0, subTotal - points);
        boolean online = due > 0 && !type.equals("COD");
        JSONArray orderLines = new JSONArray();
        for (int[] line : lines) {
            JSONObject it = item(line[0]);
            it.put("Stock", it.getInt("Stock") - line[1]);
            orderLines.put(row("ItemID", line[0], "Quantity", line[1], "Price", it.getDouble("OfferPrice"), "Status", ""));
        }
        JSONObject order = row("OrderID", orderId, "MemberID", owner.getString("MemberID"), "PlacedBy", placer.getString("MemberID"),
                "OrderDate", LocalDate.now().format(DATE), "Status", online ? "Payment Pending" : "Pending", "PaymentType", type,
                "Paid", false, "IsInvoiceCreated", online ? 0 : 1, "AID", id(p(f, "AID")), "Name", p(f, "Name"),
                "EMailID", p(f, "EmailID"), "Address", p(f, "Address"), "City", p(f, "City"), "State", p(f, "State"),
                "Pincode", p(f, "Pincode"), "Country", p(f, "Country"), "PhoneNo", p(f, "MobileNo"),
                "ShippingAmt", Math.max(0, num(p(f, "ShippingAmt"))), "NetAmount", subTotal, "Points", points,
                "PromoCode", code.toUpperCase(Locale.ROOT), "DeliverySlot", p(f, "DeliverySlot"), "Remarks", p(f, "Remarks"),
                "Lines", orderLines);
        db.getJSONArray("Orders").put(order);
        placer.put("ConsumedPoints", placer.getDouble("ConsumedPoints") + points);
        if (!code.isEmpty()) {
            promoUses.add(p(f, "EmailID").toLowerCase(Locale.ROOT) + "|" + code.toUpperCase(Locale.ROOT));
        }
        if (!online) {
            credit(order);
        }
        JSONArray saved = owner.getJSONArray("Cart");
        for (int i = saved.length() - 1; i >= 0; i--) {
            for (int[] line : lines) {
                if (i < saved.length() && saved.getJSONObject(i).getInt("ItemID") == line[0]) {
                    saved.remove(i);
                }
            }
        }
        String sms = "Your order " + orderId + " of Rs. " + money(due) + " has been placed.";
        System.err.println("[server] SMS to " + p(f, "MobileNo") + ": " + sms);
        return one(row("Msg", "INS", "SMSText", sms, "OrderID", String.valueOf(orderId), "TranAmt", money(due)));
    }

    /** The ledger entry of a placed (or paid) order, on the owner's ledger. */
    private void credit(JSONObject order) throws JSONException {
        double bv = 0, bm = 0;
        for (JSONObject line : arr(order.getJSONArray("Lines"))) {
            JSONObject it = item(line.getInt("ItemID"));
            bv += it == null ? 0 : it.getDouble("BV") * line.getInt("Quantity");
            bm += it == null ? 0 : it.getDouble("BM") * line.getInt("Quantity");
        }
        ledger(order, order.getDouble("NetAmount"), 0, bv, 0, bm, 0);
    }

    private void ledger(JSONObject order, double cr, double dr, double bvCr, double bvDr, double bmCr, double bmDr) throws JSONException {
        JSONObject owner = member("MemberID", order.getString("MemberID"));
        if (owner != null) {
            owner.getJSONArray("Ledger").put(row("TranDate", LocalDate.now().format(DATE), "CrAmt", cr, "DrAmt", dr,
                    "BVCredit", bvCr, "BVdebit", bvDr, "BMCredit", bmCr, "BMDebit", bmDr));
        }
    }

    private JSONObject checksum(Map<String, String> f, String base) throws JSONException {
        JSONObject order = order(id(p(f, "OrderID")));
        JSONObject pay = db.getJSONObject("Payment");
        String amount = order == null ? "" : money(Math.max(0, order.getDouble("NetAmount") - order.getDouble("Points")));
        String refusal = order == null ? "Order not found."
                : !order.getString("PlacedBy").equals(p(f, "MemberID").trim()) ? "Order does not belong to this member."
                : order.getString("Status").startsWith("Cancelled") ? "Order " + order.getInt("OrderID") + " is cancelled."
                : order.getBoolean("Paid") || order.getString("PaymentType").equals("COD") ? "No payment is due for this order."
                : num(p(f, "TXN_AMOUNT")) != num(amount) ? "Amount does not match the order." : null;
        if (refusal != null) {
            return one(row("Status", "0", "Msg", refusal));
        }
        String orderId = String.valueOf(order.getInt("OrderID")), customer = p(f, "Name");
        String sum = sha256(String.join("|", pay.getString("MID"), orderId, customer, amount, pay.getString("ChannelID"),
                pay.getString("Website"), pay.getString("IndustryType"), pay.getString("Secret")));
        return one(row("Status", "1", "Msg", sum, "MID", pay.getString("MID"), "CALLBACK_URL", base + "WebAPI/api/VerifyPaytmCheckSum",
                "INDUSTRY_TYPE_ID", pay.getString("IndustryType"), "WEBSITE", pay.getString("Website"),
                "CHANNEL_ID", pay.getString("ChannelID"), "TXN_AMOUNT", amount, "CUST_ID", customer, "ORDER_ID", orderId));
    }

    private JSONObject verifyPayment(Map<String, String> f) throws JSONException {
        JSONObject order = order(id(p(f, "OrderID")));
        JSONObject payer = order == null ? null : member("MemberID", order.getString("PlacedBy"));
        String status = order == null || payer == null || !payer.getString("Mobile").equals(p(f, "MOBILE_NO").trim()) ? "TXN_FAILURE"
                : order.getBoolean("Paid") ? "TXN_SUCCESS" : "PENDING";
        return new JSONObject().put("TableResponse", new JSONArray().put(row("STATUS", status)));
    }

    // ---------------------------------------------------------------- orders

    private JSONObject orderDetail(JSONObject o) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject line : o == null ? new ArrayList<JSONObject>() : arr(o.getJSONArray("Lines"))) {
            JSONObject it = item(line.getInt("ItemID"));
            rows.put(row("OrderID", o.getInt("OrderID"), "ItemID", line.getInt("ItemID"),
                    "ItemName", it == null ? "Item " + line.getInt("ItemID") : it.getString("ItemName"),
                    "SortDesc", it == null ? "" : it.getString("SortDesc"), "NetAmount", line.getDouble("Price") * line.getInt("Quantity"),
                    "Quantity", line.getInt("Quantity"), "BV", it == null ? 0 : it.getDouble("BV") * line.getInt("Quantity"),
                    "Name", o.getString("Name"), "EMailID", o.getString("EMailID"), "Address", o.getString("Address"),
                    "City", o.getString("City"), "State", o.getString("State"), "Pincode", o.getString("Pincode"),
                    "Country", o.getString("Country"), "PhoneNo", o.getString("PhoneNo"), "OrderStatus", lineStatus(o, line)));
        }
        return table(rows);
    }

    private static String lineStatus(JSONObject o, JSONObject line) throws JSONException {
        return line.getString("Status").isEmpty() ? o.getString("Status") : line.getString("Status");
    }

    private JSONObject cancel(Map<String, String> f) throws JSONException {
        JSONObject o = order(id(p(f, "OrderID")));
        boolean whole = p(f, "CallType").equals("1");
        JSONObject user = member("Mobile", p(f, "MobileNo"));
        JSONObject line = null;
        for (JSONObject l : o == null || whole ? new ArrayList<JSONObject>() : arr(o.getJSONArray("Lines"))) {
            line = l.getInt("ItemID") == id(p(f, "ItemID")) ? l : line;
        }
        String no = "Order " + p(f, "OrderID");
        String refusal = !whole && !p(f, "CallType").equals("2") ? "Unknown CallType " + p(f, "CallType")
                : o == null ? no + " was not found."
                : user == null || !(o.getString("MemberID").equals(user.getString("MemberID"))
                || o.getString("PlacedBy").equals(user.getString("MemberID"))) ? no + " does not belong to this mobile number."
                : o.getString("Status").startsWith("Cancelled") ? no + " is already cancelled."
                : o.getString("Status").equals("Delivered") ? no + " has been delivered and can no longer be cancelled."
                : p(f, "Remarks").trim().isEmpty() ? "Please give a reason for the cancellation."
                : !whole && line == null ? "Item " + p(f, "ItemID") + " is not part of " + no.toLowerCase(Locale.ROOT) + "."
                : !whole && !line.getString("Status").isEmpty() ? "This item is already cancelled." : null;
        if (refusal != null) {
            return one(row("Status", false, "Message", refusal));
        }
        List<JSONObject> cancelled = new ArrayList<>();
        for (JSONObject l : arr(o.getJSONArray("Lines"))) {
            if (l.getString("Status").isEmpty() && (whole || l == line)) {
                cancelled.add(l);
            }
        }
        double amount = 0, bv = 0, bm = 0;
        for (JSONObject l : cancelled) {
            JSONObject it = item(l.getInt("ItemID"));
            if (it != null) {
                it.put("Stock", it.getInt("Stock") + l.getInt("Quantity"));
                bv += it.getDouble("BV") * l.getInt("Quantity");
                bm += it.getDouble("BM") * l.getInt("Quantity");
            }
            amount += l.getDouble("Price") * l.getInt("Quantity");
            l.put("Status", "Cancelled By User");
        }
        boolean allGone = true;
        for (JSONObject l : arr(o.getJSONArray("Lines"))) {
            allGone &= !l.getString("Status").isEmpty();
        }
        boolean credited = o.getBoolean("Paid") || o.getInt("IsInvoiceCreated") == 1;
        double net = o.getDouble("NetAmount");
        double refund = allGone ? net : Math.min(amount, net);
        if (credited) {
            ledger(o, 0, refund, 0, bv, 0, bm);
        }
        o.put("CancelRemarks", p(f, "Remarks").trim());
        if (!allGone) {
            o.put("NetAmount", net - refund);
        } else {
            o.put("Status", "Cancelled By User");
            JSONObject placer = member("MemberID", o.getString("PlacedBy"));
            if (placer != null) {
                placer.put("ConsumedPoints", Math.max(0, placer.getDouble("ConsumedPoints") - o.getDouble("Points")));
            }
        }
        return one(row("Status", true, "Message", whole || allGone ? no + " has been cancelled."
                : "Item " + line.getInt("ItemID") + " of " + no.toLowerCase(Locale.ROOT) + " has been cancelled."));
    }

    private byte[] invoice(JSONObject o) throws JSONException {
        if (o == null) {
            return null;
        }
        List<String> text = new ArrayList<>();
        text.add("TAX INVOICE");
        text.add("");
        text.add("Order No: " + o.getInt("OrderID") + "    Date: " + o.getString("OrderDate") + "    Status: " + o.getString("Status"));
        text.add("Payment: " + o.getString("PaymentType"));
        text.add("Deliver to: " + o.getString("Name") + ", Phone " + o.getString("PhoneNo"));
        text.add("  " + o.getString("Address") + ", " + o.getString("City") + ", " + o.getString("State") + " - "
                + o.getString("Pincode") + ", " + o.getString("Country"));
        text.add("");
        for (JSONObject line : arr(o.getJSONArray("Lines"))) {
            JSONObject it = item(line.getInt("ItemID"));
            text.add((it == null ? "Item " + line.getInt("ItemID") : it.getString("ItemName")) + "  x " + line.getInt("Quantity")
                    + " @ Rs. " + money(line.getDouble("Price")) + " = Rs. " + money(line.getDouble("Price") * line.getInt("Quantity"))
                    + (line.getString("Status").isEmpty() ? "" : "  (" + line.getString("Status") + ")"));
        }
        text.add("");
        text.add("Shipping: Rs. " + money(o.getDouble("ShippingAmt")));
        if (!o.getString("PromoCode").isEmpty()) {
            text.add("Promo code: " + o.getString("PromoCode"));
        }
        text.add("Net amount: Rs. " + money(o.getDouble("NetAmount")));
        text.add("Reward points used: " + fmt(o.getDouble("Points")));
        text.add("Amount payable: Rs. " + money(Math.max(0, o.getDouble("NetAmount") - o.getDouble("Points"))));
        return Documents.pdf(text);
    }

    private byte[] downline(JSONObject m) throws JSONException, IOException {
        if (m == null) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Sr No", "Member ID", "Name", "Mobile No", "Email", "Pincode"});
        for (JSONObject d : list("Members")) {
            if (d.getString("SponsorID").equals(m.getString("MemberID"))) {
                rows.add(new String[]{String.valueOf(rows.size()), d.getString("MemberID"), fullName(d), d.getString("Mobile"),
                        d.getString("Email"), d.getString("PinCode")});
            }
        }
        return Documents.xlsx("Direct Members", rows);
    }

    // ---------------------------------------------------------------- lookups and helpers

    private List<JSONObject> list(String key) throws JSONException {
        return arr(db.getJSONArray(key));
    }

    private static List<JSONObject> arr(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    /** The member whose key equals the value (ignoring case; "" finds nobody). */
    private JSONObject member(String key, String value) throws JSONException {
        for (JSONObject m : list("Members")) {
            if (!value.trim().isEmpty() && m.getString(key).equalsIgnoreCase(value.trim())) {
                return m;
            }
        }
        return null;
    }

    private JSONObject item(int id) throws JSONException {
        return find("Items", "ItemID", id);
    }

    private JSONObject order(int id) throws JSONException {
        return find("Orders", "OrderID", id);
    }

    private JSONObject address(int id) throws JSONException {
        return find("Addresses", "AID", id);
    }

    private JSONObject find(String list, String key, int id) throws JSONException {
        for (JSONObject o : list(list)) {
            if (o.getInt(key) == id) {
                return o;
            }
        }
        return null;
    }

    private JSONObject pin(String code) throws JSONException {
        for (JSONObject p : list("Pincodes")) {
            if (p.getString("PinCode").equals(code.trim())) {
                return p;
            }
        }
        return null;
    }

    private int category(JSONObject item) throws JSONException {
        JSONObject sub = find("SubCategories", "SubCategoryID", item.getInt("SubCategoryID"));
        return sub == null ? 0 : sub.getInt("CategoryID");
    }

    private static String fullName(JSONObject m) throws JSONException {
        return (m.getString("FName") + " " + m.getString("LName")).trim();
    }

    /** Percentage off the list price, as the app computes it. */
    private static int discount(JSONObject it) throws JSONException {
        return 100 - (int) (it.getDouble("OfferPrice") * 100 / it.getDouble("Price"));
    }

    /** Item id and quantity pairs from ItemIDList / QuantityList ("12,15" / "2,1"); unparsable ids are dropped. */
    private static List<int[]> lines(Map<String, String> f) {
        String[] ids = p(f, "ItemIDList").split(","), qty = p(f, "QuantityList").split(",");
        List<int[]> out = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            int id = id(ids[i]);
            if (id > 0) {
                out.add(new int[]{id, i < qty.length && !Double.isNaN(num(qty[i])) ? (int) num(qty[i]) : 1});
            }
        }
        return out;
    }

    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** An id sent as "12", "12.0" or text; -1 when it isn't a number. */
    private static int id(String s) {
        double d = num(s);
        return Double.isNaN(d) ? -1 : (int) d;
    }

    private static String fmt(double d) {
        return BigDecimal.valueOf(Math.round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String img(String base, String name) {
        return base + "img/" + name + ".png";
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject row(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject table(JSONArray rows) throws JSONException {
        return new JSONObject().put("Table", rows);
    }

    private static JSONObject one(JSONObject row) throws JSONException {
        return table(new JSONArray().put(row));
    }
}
