// Stand-in for the app's parents' back-end server (api/ParentApi.kt), which can't be had here: answers computed from data.json.
package stubserver;

import com.google.gson.*;

import java.time.*;
import java.util.*;

import static stubserver.StubServer.*;

/** The ParentApi under /parent/: success is code 200, anything not found (or refused) 409. */
class ParentEndpoints {
    static final int OK = 200, NOT_FOUND = 409;
    static final long OTP_MILLIS = 10 * 60 * 1000;
    /** phone -> {code, time made}; a code works once, for ten minutes. */
    static final Map<String, Object[]> otps = new HashMap<>();
    static final Random random = new Random();
    static int nextLeaveID;

    static void register() {
        ENDPOINTS.put("parent/registerlogin", (p, t) -> login(p));
        ENDPOINTS.put("parent/matchactivationcode", (p, t) -> verify(p));
        ENDPOINTS.put("parent/getcountry", (p, t) -> okList(listOf(list("countries")), "No countries"));
        ENDPOINTS.put("parent/getcouponlist", (p, t) -> tracks(p));
        ENDPOINTS.put("parent/route", (p, t) -> trackStops(p));
        ENDPOINTS.put("parent/track", (p, t) -> live(p));
        ENDPOINTS.put("parent/getproviders", (p, t) -> parent(p) == null ? unknownPhone(p) : okList(listOf(list("providers")), "No providers"));
        ENDPOINTS.put("parent/getcategories", (p, t) -> categories(p));
        ENDPOINTS.put("parent/findelement", (p, t) -> findChild(p));
        ENDPOINTS.put("parent/assocelement", (p, t) -> associate(p));
        ENDPOINTS.put("parent/getelementlist", (p, t) -> children(p));
        ENDPOINTS.put("parent/geteleavetype", (p, t) -> parent(p) == null ? unknownPhone(p) : okList(listOf(list("leaveTypes")), "No leave types"));
        ENDPOINTS.put("parent/geteleavemsg", (p, t) -> parent(p) == null ? unknownPhone(p) : okList(listOf(list("leaveReasons")), "No leave reasons"));
        ENDPOINTS.put("parent/seteleavemngmnt", (p, t) -> setLeave(p));
        ENDPOINTS.put("parent/getleavelist", (p, t) -> leaves(p));
        ENDPOINTS.put("parent/cancelleave", (p, t) -> cancelLeave(p));
    }

    static void reset() {
        otps.clear();
        nextLeaveID = 1;
        for (JsonElement l : list("leaves")) nextLeaveID = Math.max(nextLeaveID, l.getAsJsonObject().get("leaveID").getAsInt() + 1);
    }

    static String lastOtp(String phone) {
        Object[] o = otps.get(phone);
        return o == null ? null : (String) o[0];
    }

    static Map<String, Object> ok(String message, Object data) {
        return map("code", OK, "message", message, "data", data);
    }

    static Map<String, Object> notFound(String message) {
        return map("code", NOT_FOUND, "message", message, "data", new ArrayList<>());
    }

    static Map<String, Object> okList(List<?> data, String emptyMessage) {
        return data.isEmpty() ? notFound(emptyMessage) : ok("Success", data);
    }

    static List<Object> listOf(JsonArray a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e);
        return out;
    }

    static JsonObject parent(Map<String, String> p) {
        return find("parents", "mobileNumber", p.get("mobileNumber"));
    }

    static Map<String, Object> unknownPhone(Map<String, String> p) {
        return notFound("Mobile number " + p.get("mobileNumber") + " is not registered");
    }

    static boolean holds(JsonObject parent, String listKey, String id) {
        return parent.getAsJsonArray(listKey).contains(new JsonPrimitive(String.valueOf(id)));
    }

    // ---- login ----

    static Map<String, Object> login(Map<String, String> p) {
        String phone = p.get("mobileNumber");
        if (parent(p) == null) return unknownPhone(p);
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put(phone, new Object[]{code, System.currentTimeMillis()});
        System.out.println("[stub server] one-time code for " + phone + ": " + code);
        return ok("OTP sent to " + phone, new ArrayList<>());
    }

    static Map<String, Object> verify(Map<String, String> p) {
        JsonObject parent = parent(p);
        Object[] o = otps.get(p.get("mobileNumber"));
        if (parent == null) return unknownPhone(p);
        if (o == null || !o[0].equals(p.get("activationCode")) || System.currentTimeMillis() - (Long) o[1] > OTP_MILLIS) return notFound("Invalid or expired OTP");
        otps.remove(p.get("mobileNumber"));
        return ok("Verified", Collections.singletonList(map("mobileNumber", p.get("mobileNumber"), "password", str(parent, "password"), "username", str(parent, "username"))));
    }

    // ---- tracks ----

    static Map<String, Object> tracks(Map<String, String> p) {
        JsonObject parent = parent(p);
        if (parent == null) return unknownPhone(p);
        List<Object> out = new ArrayList<>();
        for (JsonElement c : parent.getAsJsonArray("tracks")) {
            JsonObject t = find("tracks", "couponcode", c.getAsString());
            out.add(map("email", str(parent, "email"), "groupName", str(t, "groupName"), "name", str(t, "name"),
                    "assetName", str(t, "assetName"), "status", str(t, "status"), "expireDate", str(t, "expireDate"),
                    "subscriptionExpiry", str(t, "subscriptionExpiry"), "couponcode", str(t, "couponcode")));
        }
        return okList(out, "No track found for " + p.get("mobileNumber"));
    }

    /** The parent's track named by coupon, or null. */
    static JsonObject track(Map<String, String> p) {
        JsonObject parent = parent(p);
        return parent == null || !holds(parent, "tracks", p.get("coupon")) ? null : find("tracks", "couponcode", p.get("coupon"));
    }

    static List<JsonObject> stopsOf(JsonObject track) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : track.getAsJsonArray("stops")) out.add(find("stops", "id", s.getAsString()));
        return out;
    }

    static Map<String, Object> trackStops(Map<String, String> p) {
        JsonObject t = track(p);
        if (t == null) return notFound("No track " + p.get("coupon") + " for " + p.get("mobileNumber"));
        List<Object> out = new ArrayList<>();
        for (JsonObject s : stopsOf(t)) out.add(map("lat", num(s, "lat"), "long", num(s, "lng")));
        return ok("Success", out);
    }

    /** The bus goes from stop to stop, minutesPerStop a leg, to the last stop and back, by the clock. */
    static Map<String, Object> live(Map<String, String> p) {
        JsonObject t = track(p), parent = parent(p);
        if (t == null) return map("code", NOT_FOUND, "message", "No track " + p.get("coupon") + " for " + p.get("mobileNumber"));
        if (!str(parent, "password").equals(p.get("password"))) return map("code", NOT_FOUND, "message", "Wrong password");
        List<JsonObject> stops = stopsOf(t);
        long leg = t.get("minutesPerStop").getAsLong() * 60, legs = stops.size() - 1;
        // A device that stopped reporting ("lastFix" in the data) keeps giving the fix it made then.
        LocalDateTime fix = t.has("lastFix") ? LocalDateTime.parse(str(t, "lastFix"), BusEndpoints.DATE_TIME) : LocalDateTime.now();
        long now = t.has("lastFix") ? fix.atZone(ZoneId.systemDefault()).toEpochSecond() : System.currentTimeMillis() / 1000, at = now % (2 * legs * leg);
        if (at > legs * leg) at = 2 * legs * leg - at;
        int i = (int) Math.min(at / leg, legs - 1);
        double f = (at - i * leg) / (double) leg;
        JsonObject a = stops.get(i), b = stops.get(i + 1);
        double lat = num(a, "lat") + (num(b, "lat") - num(a, "lat")) * f, lng = num(a, "lng") + (num(b, "lng") - num(a, "lng")) * f;
        int kph = (int) Math.round(km(num(a, "lat"), num(a, "lng"), num(b, "lat"), num(b, "lng")) * 3600 / leg);
        return ok("Success", map("deviceStatus", "Moving", "deviceTime", fix.format(BusEndpoints.DATE_TIME),
                "latitude", lat, "longitude", lng, "speedKPH", kph, "speed", kph + " Km/h", "batteryLevel", str(t, "batteryLevel"),
                "mileAge", str(t, "mileAge"), "assetName", str(t, "assetName"), "assetSubName", str(t, "groupName"),
                "displayName", str(t, "name")));
    }

    // ---- providers, categories, children ----

    static Map<String, Object> categories(Map<String, String> p) {
        if (parent(p) == null) return unknownPhone(p);
        List<Object> out = new ArrayList<>();
        for (JsonElement c : list("categories")) {
            JsonObject o = c.getAsJsonObject();
            if (str(o, "accountID").equals(p.get("accID"))) out.add(map("categoryID", str(o, "categoryID"), "categoryName", str(o, "categoryName")));
        }
        return okList(out, "No category for provider " + p.get("accID"));
    }

    static Map<String, Object> child(JsonObject c) {
        JsonObject category = find("categories", "categoryID", str(c, "categoryID"));
        return map("elementID", str(c, "elementID"), "accountID", str(c, "accountID"), "uniqueID", str(c, "uniqueID"),
                "name", str(c, "name"), "categoryID", str(c, "categoryID"), "categoryName", str(category, "categoryName"),
                "status", str(c, "status"), "dob", str(c, "dob"), "gender", str(c, "gender"), "photo", url(str(c, "photo")),
                "userSubscriptionValidTill", str(c, "userSubscriptionValidTill"));
    }

    static JsonObject childByUniqueID(String uniqueID) {
        for (JsonElement e : list("children")) {
            if (str(e.getAsJsonObject(), "uniqueID").equalsIgnoreCase(String.valueOf(uniqueID).trim())) return e.getAsJsonObject();
        }
        return null;
    }

    static Map<String, Object> findChild(Map<String, String> p) {
        if (parent(p) == null) return unknownPhone(p);
        JsonObject c = childByUniqueID(p.get("uniqueID"));
        if (c == null || !(blank(p.get("categoryID")) || str(c, "categoryID").equals(p.get("categoryID")))) {
            return notFound("No child " + p.get("uniqueID") + " in category " + p.get("categoryID"));
        }
        return ok("Success", Collections.singletonList(child(c)));
    }

    static Map<String, Object> associate(Map<String, String> p) {
        JsonObject parent = parent(p), c = childByUniqueID(p.get("uniqueID"));
        if (parent == null) return unknownPhone(p);
        if (c == null) return notFound("No child " + p.get("uniqueID"));
        if (holds(parent, "children", str(c, "elementID"))) return notFound(str(c, "name") + " is already associated");
        parent.getAsJsonArray("children").add(str(c, "elementID"));
        return ok(str(c, "name") + " associated successfully", new ArrayList<>());
    }

    static Map<String, Object> children(Map<String, String> p) {
        JsonObject parent = parent(p);
        if (parent == null) return unknownPhone(p);
        List<Object> out = new ArrayList<>();
        for (JsonElement id : parent.getAsJsonArray("children")) out.add(child(find("children", "elementID", id.getAsString())));
        return okList(out, "No child associated with " + p.get("mobileNumber"));
    }

    // ---- leaves ----

    static Map<String, Object> setLeave(Map<String, String> p) {
        JsonObject parent = parent(p);
        if (parent == null) return unknownPhone(p);
        JsonObject c = find("children", "elementID", p.get("elementID"));
        if (c == null || !holds(parent, "children", p.get("elementID"))) return notFound("No child " + p.get("elementID") + " for " + p.get("mobileNumber"));
        JsonObject type = find("leaveTypes", "leaveTypeID", p.get("leaveTypeID"));
        if (type == null) return notFound("Unknown leave type " + p.get("leaveTypeID"));
        LocalDate date = blank(p.get("leaveDate")) ? null : BusEndpoints.parseDate(p.get("leaveDate"));
        if (date == null) return notFound("Leave date not understood: " + p.get("leaveDate"));
        String from = blank(p.get("leaveFromTime")) ? "00:00:00" : p.get("leaveFromTime"), to = blank(p.get("leaveToTime")) ? "00:00:00" : p.get("leaveToTime");
        boolean halfDay = list("leaveTypes").get(0).equals(type);
        if (halfDay && !LocalTime.parse(from).isBefore(LocalTime.parse(to))) return notFound("Half day leave needs a start before its end");
        if (!halfDay) from = to = "00:00:00";
        for (JsonElement e : list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "elementID").equals(str(c, "elementID")) && str(l, "leaveDate").equals(date.toString()) && str(l, "leaveFromTime").equals(from)) {
                return notFound("Leave already applied for " + date);
            }
        }
        list("leaves").add(GSON.toJsonTree(map("leaveID", String.valueOf(nextLeaveID++), "elementID", str(c, "elementID"),
                "mobileNumber", p.get("mobileNumber"), "leaveTypeID", str(type, "leaveTypeID"), "leaveDate", date.toString(),
                "leaveFromTime", from, "leaveToTime", to, "leaveMessageID", p.get("leaveMessageID"), "description", p.get("description"))));
        return ok("Leave applied for " + str(c, "name") + " on " + date, new ArrayList<>());
    }

    static Map<String, Object> leaves(Map<String, String> p) {
        JsonObject parent = parent(p), c = childByUniqueID(p.get("uniqueID"));
        if (parent == null) return unknownPhone(p);
        if (c == null || !holds(parent, "children", str(c, "elementID"))) return notFound("No child " + p.get("uniqueID") + " for " + p.get("mobileNumber"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (!str(l, "elementID").equals(str(c, "elementID"))) continue;
            out.add(map("leaveID", str(l, "leaveID"), "elementID", str(l, "elementID"), "leaveDate", str(l, "leaveDate"),
                    "leaveTypeID", str(l, "leaveTypeID"), "leaveTypeName", str(find("leaveTypes", "leaveTypeID", str(l, "leaveTypeID")), "leaveTypeName"),
                    "leaveFromTime", str(l, "leaveFromTime"), "leaveToTime", str(l, "leaveToTime"),
                    "leaveMessageID", str(l, "leaveMessageID"), "messageTitle", str(find("leaveReasons", "leaveMessageID", str(l, "leaveMessageID")), "messageTitle"),
                    "description", str(l, "description")));
        }
        out.sort(Comparator.comparing(m -> (String) m.get("leaveDate")));
        return okList(out, "No leave for " + str(c, "name"));
    }

    static Map<String, Object> cancelLeave(Map<String, String> p) {
        JsonObject parent = parent(p);
        if (parent == null) return unknownPhone(p);
        for (Iterator<JsonElement> it = list("leaves").iterator(); it.hasNext(); ) {
            JsonObject l = it.next().getAsJsonObject();
            if (str(l, "leaveID").equals(p.get("leaveID")) && holds(parent, "children", str(l, "elementID"))) {
                it.remove();
                return ok("Leave of " + str(l, "leaveDate") + " cancelled", new ArrayList<>());
            }
        }
        return notFound("No leave " + p.get("leaveID") + " for " + p.get("mobileNumber"));
    }
}
