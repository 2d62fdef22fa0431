// Stand-in for the app's bus back-end server (api/Api.kt), which can't be had here: answers computed from data.json.
package stubserver;

import com.google.gson.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.*;

import static stubserver.StubServer.*;

/** The bus Api under /bus/: success is code 1001, anything else code 1002 with a message. */
class BusEndpoints {
    static final int OK = 1001, FAIL = 1002;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** One stop of a plan's side: minutes from midnight of the trip's first day. */
    static class Halt {
        JsonObject stop;
        int arr, dep;
    }

    static void register() {
        ENDPOINTS.put("bus/location/getTopStates", (p, t) -> states(true, null));
        ENDPOINTS.put("bus/Location/searchState", (p, t) -> states(false, p.get("name")));
        ENDPOINTS.put("bus/Routes/searchStoppages", (p, t) -> searchStoppages(p));
        ENDPOINTS.put("bus/Routes/findRoutes", (p, t) -> findRoutes(p));
        ENDPOINTS.put("bus/Routes/getRouteDetail", (p, t) -> routePoints(p));
        ENDPOINTS.put("bus/Routes/getWayDetail", (p, t) -> routePoints(p));
        ENDPOINTS.put("bus/Routes/getRouteCoords", (p, t) -> routeCoords(p.get("routePlanID")));
        ENDPOINTS.put("bus/Routes/searchRoute", (p, t) -> searchRoute(p));
        ENDPOINTS.put("bus/Routes/famousRoutes", (p, t) -> famousRoutes(p.get("stateID")));
        ENDPOINTS.put("bus/Routes/getCurrentRoutes", (p, t) -> currentRoutes(p.get("vehicleID")));
        ENDPOINTS.put("bus/Vehicles/searchVehicles", (p, t) -> searchVehicles(p));
        ENDPOINTS.put("bus/Vehicles/getVehicleLocation", (p, t) -> vehicleLocation(p.get("vehicleID")));
        ENDPOINTS.put("bus/Language/getLanguages", (p, t) -> languages());
        ENDPOINTS.put("bus/Language/getLanguagesContent", (p, t) -> languageContent(p.get("langID")));
        PREFIXED.put("bus/BusStands/timings/", (p, t) -> timings(t));
    }

    static Map<String, Object> ok(Object data) {
        return map("code", OK, "message", "Success", "data", data);
    }

    static Map<String, Object> fail(String message) {
        return map("code", FAIL, "message", message, "data", new ArrayList<>());
    }

    static Map<String, Object> okList(List<?> data, String emptyMessage) {
        return data.isEmpty() ? fail(emptyMessage) : ok(data);
    }

    // ---- states and stops ----

    static Map<String, Object> states(boolean top, String name) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list("states")) {
            JsonObject s = e.getAsJsonObject();
            boolean hit = top ? s.get("top").getAsBoolean() : has(str(s, "state"), name);
            if (hit) out.add(map("stateID", str(s, "stateID"), "state", str(s, "state"), "icon", url(str(s, "icon"))));
        }
        return okList(out, top ? "No top states" : "No state matches \"" + name + "\"");
    }

    /** By name (within a state when one is sent), or the five nearest to a sent point. */
    static Map<String, Object> searchStoppages(Map<String, String> p) {
        String query = p.get("address"), state = p.get("stateID");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : list("stops")) {
            JsonObject s = e.getAsJsonObject();
            if ((blank(state) || state.equals(str(s, "stateID")))
                    && (has(str(s, "name"), query) || has(str(s, "address"), query))) hits.add(s);
        }
        if (!blank(p.get("latitude")) && !blank(p.get("longitude"))) {
            double lat = Double.parseDouble(p.get("latitude")), lng = Double.parseDouble(p.get("longitude"));
            hits.sort(Comparator.comparingDouble(s -> km(lat, lng, num(s, "lat"), num(s, "lng"))));
            if (hits.size() > 5) hits = hits.subList(0, 5);
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject s : hits) out.add(map("routeWayPointID", str(s, "id"), "source", str(s, "name"), "address", str(s, "address")));
        return okList(out, "No stop found");
    }

    // ---- routes, plans and sides ----

    /** The plan whose field has the value (routePlanID, vehicleID), or null. */
    static JsonObject plan(String field, String value) {
        for (JsonElement r : list("routes")) {
            for (JsonElement pl : r.getAsJsonObject().getAsJsonArray("plans")) {
                if (String.valueOf(value).equals(str(pl.getAsJsonObject(), field))) return pl.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject routeOf(JsonObject plan) {
        for (JsonElement r : list("routes")) if (r.getAsJsonObject().getAsJsonArray("plans").contains(plan)) return r.getAsJsonObject();
        return null;
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** The stops of a plan's side with its shifted times, or null when the route has no such side. */
    static List<Halt> halts(JsonObject route, JsonObject plan, String side) {
        JsonArray stops = route.getAsJsonObject("sides").getAsJsonArray(side);
        if (stops == null) return null;
        int shift = plan.get("shift").getAsInt();
        List<Halt> out = new ArrayList<>();
        for (JsonElement e : stops) {
            JsonArray a = e.getAsJsonArray();
            Halt h = new Halt();
            h.stop = find("stops", "id", a.get(0).getAsString());
            int day = a.get(3).getAsInt() * 1440;
            h.arr = day + minutes(a.get(1).getAsString()) + shift;
            h.dep = day + minutes(a.get(2).getAsString()) + shift;
            if (h.dep < h.arr) h.dep += 1440;
            out.add(h);
        }
        return out;
    }

    static int indexOf(List<Halt> hs, String stopID) {
        for (int i = 0; i < hs.size(); i++) if (str(hs.get(i).stop, "id").equals(stopID)) return i;
        return -1;
    }

    static String at(LocalDate origin, int minutes) {
        return origin.atStartOfDay().plusMinutes(minutes).format(DATE_TIME);
    }

    static boolean runsOn(JsonObject plan, LocalDate origin) {
        String day = origin.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        return str(plan, "permitdays").contains(day);
    }

    static String tripID(JsonObject plan, String side, LocalDate origin) {
        return str(plan, "routePlanID") + "-" + side + "-" + origin.toString().replace("-", "");
    }

    static double distance(List<Halt> hs, int from, int to) {
        double d = 0;
        for (int i = from; i < to; i++) {
            JsonObject a = hs.get(i).stop, b = hs.get(i + 1).stop;
            d += km(num(a, "lat"), num(a, "lng"), num(b, "lat"), num(b, "lng"));
        }
        return round1(d);
    }

    /** A DResult: the trip of a plan's side that started on origin, boarded at index a, left at b. */
    static Map<String, Object> result(JsonObject plan, String side, List<Halt> hs, int a, int b, LocalDate origin) {
        JsonObject vehicle = find("vehicles", "vehicleID", str(plan, "vehicleID"));
        JsonObject owner = vehicle == null ? null : find("owners", "ownerID", str(vehicle, "ownerID"));
        Halt src = hs.get(a), dst = hs.get(b);
        LocalDateTime start = origin.atStartOfDay().plusMinutes(src.dep), reach = origin.atStartOfDay().plusMinutes(dst.arr);
        List<Object> facilities = new ArrayList<>();
        for (JsonElement f : plan.getAsJsonArray("facilities")) {
            JsonObject fo = find("facilities", "id", f.getAsString());
            facilities.add(map("facility", str(fo, "facility"), "facilityIcon", url(str(fo, "icon"))));
        }
        int days = (int) ChronoUnit.DAYS.between(start.toLocalDate(), reach.toLocalDate());
        return map("routePlanID", str(plan, "routePlanID"), "arival", at(origin, src.arr), "departure", at(origin, src.dep),
                "stopDuration", src.dep - src.arr, "vehicleID", str(plan, "vehicleID"), "permitID", str(plan, "permitID"),
                "description", str(plan, "description"), "isSleeper", plan.get("isSleeper").getAsInt(),
                "ownerName", str(owner, "name"), "registrationNumber", str(vehicle, "registrationNumber"),
                "startAddressTitle", str(src.stop, "name"), "startAddress", str(src.stop, "name"),
                "endAddress", str(dst.stop, "name"), "endAddressTitle", str(dst.stop, "name"),
                "startAddressID", str(src.stop, "id"), "endAddressID", str(dst.stop, "id"),
                "day", days, "seats", plan.get("seats").getAsInt(), "permitdays", str(plan, "permitdays"),
                "sittingPlanID", plan.get("sittingPlanID").getAsInt(), "startTime", start.format(DATE_TIME),
                "reachTime", reach.format(DATE_TIME), "reachDay", days, "distance", distance(hs, a, b),
                "latitude", vehicle == null ? null : num(vehicle, "lat"), "longitude", vehicle == null ? null : num(vehicle, "lng"),
                "facilities", facilities, "routePlanSide", side, "tripID", tripID(plan, side, origin));
    }

    static LocalDate parseDate(String s) {
        String[] f = {"d/MM/yyyy", "d/M/yyyy", "yyyy-MM-dd"};
        for (String pattern : f) {
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(pattern));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Buses from sourceID to destinationID leaving on the date; without a date, the first day of the coming week that has any. */
    static Map<String, Object> findRoutes(Map<String, String> p) {
        JsonObject from = find("stops", "id", p.get("sourceID")), to = find("stops", "id", p.get("destinationID"));
        if (from == null || to == null) return fail("Unknown source or destination stop");
        if (from == to) return fail("Source and destination are the same stop");
        boolean noDate = blank(p.get("date"));
        LocalDate date = noDate ? LocalDate.now() : parseDate(p.get("date"));
        if (date == null) return fail("Date not understood: " + p.get("date"));
        for (int tries = 0; tries < (noDate ? 7 : 1); tries++, date = date.plusDays(1)) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonElement r : list("routes")) {
                JsonObject route = r.getAsJsonObject();
                for (JsonElement pl : route.getAsJsonArray("plans")) {
                    for (Map.Entry<String, JsonElement> side : route.getAsJsonObject("sides").entrySet()) {
                        List<Halt> hs = halts(route, pl.getAsJsonObject(), side.getKey());
                        int a = indexOf(hs, str(from, "id")), b = indexOf(hs, str(to, "id"));
                        if (a < 0 || b <= a) continue;
                        LocalDate origin = date.minusDays(hs.get(a).dep / 1440);
                        if (runsOn(pl.getAsJsonObject(), origin)) out.add(result(pl.getAsJsonObject(), side.getKey(), hs, a, b, origin));
                    }
                }
            }
            out.sort(Comparator.comparing(m -> (String) m.get("startTime")));
            if (!out.isEmpty()) return ok(out);
        }
        return fail("No bus from " + str(from, "name") + " to " + str(to, "name") + (noDate ? " this week" : " on " + p.get("date")));
    }

    /** The stops of a plan's side, timed for the trip named by tripID (or startDate, or today). */
    static Map<String, Object> routePoints(Map<String, String> p) {
        String planID = p.get("routePlanID"), side = blank(p.get("side")) ? "SIDE-A" : p.get("side");
        JsonObject plan = plan("routePlanID", planID);
        if (plan == null) return fail("Unknown route plan " + planID);
        if (!blank(p.get("permitID")) && !p.get("permitID").equals(str(plan, "permitID"))) return fail("Permit " + p.get("permitID") + " is not plan " + planID + "'s");
        List<Halt> hs = halts(routeOf(plan), plan, side);
        if (hs == null) return fail("Route plan " + planID + " has no " + side);
        LocalDate origin = LocalDate.now();
        String trip = p.get("tripID"), start = p.get("startDate");
        if (trip != null && trip.matches(".*-\\d{8}")) {
            origin = LocalDate.parse(trip.substring(trip.length() - 8), DateTimeFormatter.BASIC_ISO_DATE);
        } else if (!blank(start) && start.length() >= 10) {
            origin = LocalDate.parse(start.substring(0, 10));
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < hs.size(); i++) {
            Halt h = hs.get(i);
            out.add(map("routeWayPointID", str(h.stop, "id"), "source", str(h.stop, "name"), "address", str(h.stop, "address"),
                    "arival", at(origin, h.arr), "departure", at(origin, h.dep), "day", h.arr / 1440, "sortOrder", i + 1,
                    "stopType", i == 0 ? "START" : i == hs.size() - 1 ? "FINISH" : "STOP",
                    "latitude", num(h.stop, "lat"), "longitude", num(h.stop, "lng")));
        }
        return ok(out);
    }

    static Map<String, Object> routeCoords(String planID) {
        JsonObject plan = plan("routePlanID", planID);
        if (plan == null) return fail("Unknown route plan " + planID);
        JsonObject route = routeOf(plan);
        List<Object> out = new ArrayList<>();
        double d = 0, lat0 = 0, lng0 = 0;
        JsonArray path = route.getAsJsonArray("path");
        for (int i = 0; i < path.size(); i++) {
            double lat = path.get(i).getAsJsonArray().get(0).getAsDouble(), lng = path.get(i).getAsJsonArray().get(1).getAsDouble();
            if (i > 0) d += km(lat0, lng0, lat, lng);
            out.add(map("stepID", String.valueOf(i + 1), "lat", lat, "lng", lng, "distance", round1(d)));
            lat0 = lat;
            lng0 = lng;
        }
        return ok(out);
    }

    static boolean inState(JsonObject route, String state) {
        if (blank(state)) return true;
        for (Map.Entry<String, JsonElement> side : route.getAsJsonObject("sides").entrySet()) {
            for (JsonElement s : side.getValue().getAsJsonArray()) {
                if (state.equals(str(find("stops", "id", s.getAsJsonArray().get(0).getAsString()), "stateID"))) return true;
            }
        }
        return false;
    }

    /** Routes by name or code; routeType "2" local, "1" interstate; within a state when one is sent. */
    static Map<String, Object> searchRoute(Map<String, String> p) {
        String q = p.get("query"), type = p.get("routeType");
        List<Object> out = new ArrayList<>();
        for (JsonElement r : list("routes")) {
            JsonObject route = r.getAsJsonObject();
            JsonObject plan = route.getAsJsonArray("plans").get(0).getAsJsonObject();
            if ((has(str(route, "routeName"), q) || has(str(route, "routeCode"), q))
                    && (blank(type) || type.equals(str(route, "routeType"))) && inState(route, p.get("stateID"))) {
                out.add(map("routeID", str(route, "routeID"), "routePlanID", str(plan, "routePlanID"), "permitID", str(plan, "permitID"),
                        "routeName", str(route, "routeName"), "routeCode", str(route, "routeCode"), "sideBy", "SIDE-A",
                        "wayType", str(route, "wayType")));
            }
        }
        return okList(out, "No route matches \"" + q + "\"");
    }

    static Map<String, Object> famousRoutes(String state) {
        List<Object> out = new ArrayList<>();
        for (JsonElement r : list("routes")) {
            JsonObject route = r.getAsJsonObject();
            if (!route.get("famous").getAsBoolean() || !inState(route, state)) continue;
            JsonObject plan = route.getAsJsonArray("plans").get(0).getAsJsonObject();
            JsonObject vehicle = find("vehicles", "vehicleID", str(plan, "vehicleID"));
            JsonObject owner = find("owners", "ownerID", str(vehicle, "ownerID"));
            List<Halt> hs = halts(route, plan, "SIDE-A");
            JsonObject first = hs.get(0).stop, last = hs.get(hs.size() - 1).stop;
            out.add(map("routeName", str(route, "routeName"), "vehicleID", str(plan, "vehicleID"), "routePlanID", str(plan, "routePlanID"),
                    "registrationNumber", str(vehicle, "registrationNumber"), "permitID", str(plan, "permitID"),
                    "isSleeper", str(plan, "isSleeper"), "nonStop", str(plan, "nonStop"), "AC", str(plan, "AC"),
                    "permitdays", str(plan, "permitdays"), "wayType", str(route, "wayType"), "image", url(str(route, "image")),
                    "sourceID", str(first, "id"), "destinationID", str(last, "id"), "source", str(first, "name"),
                    "destination", str(last, "name"), "ownerID", str(owner, "ownerID"), "name", str(owner, "name"),
                    "seats", str(plan, "seats")));
        }
        return okList(out, "No famous routes here");
    }

    // ---- vehicles ----

    static String plate(String s) {
        return s.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    static Map<String, Object> searchVehicles(Map<String, String> p) {
        String q = plate(p.get("query") == null ? "" : p.get("query")), state = p.get("stateID");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!plate(str(v, "registrationNumber")).contains(q) || !(blank(state) || state.equals(str(v, "stateID")))) continue;
            JsonObject plan = plan("vehicleID", str(v, "vehicleID"));
            out.add(map("vehicleID", str(v, "vehicleID"), "registrationNumber", str(v, "registrationNumber"), "name", str(v, "name"),
                    "permitID", str(plan, "permitID"), "ownerID", str(v, "ownerID"),
                    "routeID", plan == null ? null : str(routeOf(plan), "routeID"), "ac", "1".equals(str(plan, "AC")) ? "AC" : "Non-AC"));
        }
        return okList(out, "No vehicle matches \"" + p.get("query") + "\"");
    }

    static Map<String, Object> vehicleLocation(String vehicleID) {
        JsonObject v = find("vehicles", "vehicleID", vehicleID);
        if (v == null) return map("code", FAIL, "message", "Unknown vehicle " + vehicleID);
        return ok(map("latitude", num(v, "lat"), "longitude", num(v, "lng"),
                "speedKPH", v.get("speedKPH").getAsInt(), "batteryLevel", v.get("batteryLevel").getAsInt()));
    }

    /** The whole trip the vehicle is on now (running now, else its next today, else its first). */
    static Map<String, Object> currentRoutes(String vehicleID) {
        JsonObject plan = plan("vehicleID", vehicleID);
        if (plan == null) return fail("Vehicle " + vehicleID + " has no route");
        JsonObject route = routeOf(plan);
        LocalDateTime now = LocalDateTime.now();
        Map<String, Object> running = null, next = null, first = null;
        for (int back = 2; back >= 0; back--) {
            LocalDate origin = now.toLocalDate().minusDays(back);
            for (Map.Entry<String, JsonElement> side : route.getAsJsonObject("sides").entrySet()) {
                List<Halt> hs = halts(route, plan, side.getKey());
                LocalDateTime start = origin.atStartOfDay().plusMinutes(hs.get(0).dep);
                LocalDateTime end = origin.atStartOfDay().plusMinutes(hs.get(hs.size() - 1).arr);
                Map<String, Object> r = result(plan, side.getKey(), hs, 0, hs.size() - 1, origin);
                if (back == 0 && first == null) first = r;
                if (!runsOn(plan, origin)) continue;
                if (!now.isBefore(start) && !now.isAfter(end)) running = r;
                if (back == 0 && now.isBefore(start) && (next == null || ((String) r.get("startTime")).compareTo((String) next.get("startTime")) < 0)) next = r;
            }
        }
        return ok(Collections.singletonList(running != null ? running : next != null ? next : first));
    }

    /** Buses arriving at ("arrival") or departing from (any other type) a stop, by time of day. */
    static Map<String, Object> timings(String tail) {
        String[] parts = tail.split("/");
        if (parts.length < 2) return fail("Expected timings/{type}/{stoppageID}");
        boolean arrival = parts[0].equalsIgnoreCase("arrival");
        JsonObject stop = find("stops", "id", parts[1]);
        if (stop == null) return fail("Unknown stop " + parts[1]);
        List<Map<String, Object>> out = new ArrayList<>();
        int nowMin = LocalDateTime.now().getHour() * 60 + LocalDateTime.now().getMinute();
        for (JsonElement r : list("routes")) {
            JsonObject route = r.getAsJsonObject();
            for (JsonElement pl : route.getAsJsonArray("plans")) {
                JsonObject plan = pl.getAsJsonObject();
                for (Map.Entry<String, JsonElement> side : route.getAsJsonObject("sides").entrySet()) {
                    List<Halt> hs = halts(route, plan, side.getKey());
                    int i = indexOf(hs, parts[1]);
                    if (i < 0 || (arrival ? i == 0 : i == hs.size() - 1)) continue;
                    Halt h = hs.get(i);
                    int time = (arrival ? h.arr : h.dep) % 1440, wait = (time - nowMin + 1440) % 1440;
                    JsonObject v = find("vehicles", "vehicleID", str(plan, "vehicleID"));
                    JsonObject first = hs.get(0).stop, last = hs.get(hs.size() - 1).stop;
                    out.add(map("counterNo", str(stop, "counter"), "counterName", str(stop, "counter") == null ? null : "Counter " + str(stop, "counter"),
                            "stoppageID", str(stop, "id"), "registrationNumber", str(v, "registrationNumber"), "permitID", str(plan, "permitID"),
                            "time", LocalDate.now().atStartOfDay().plusMinutes(time).format(HMS),
                            "departure", LocalDate.now().atStartOfDay().plusMinutes(h.dep % 1440).format(HMS),
                            "stopDuration", String.valueOf(h.dep - h.arr), "stopType", arrival ? "Arrival" : "Departure",
                            "destination", str(last, "name"), "destinationID", str(last, "id"), "source", str(first, "name"),
                            "sourceID", str(first, "id"), "owner", str(find("owners", "ownerID", str(v, "ownerID")), "name"),
                            "AC", "1".equals(str(plan, "AC")) ? "AC" : "Non-AC",
                            "inTime", wait >= 60 ? (wait / 60) + "h " + (wait % 60) + "m" : wait + " min"));
                }
            }
        }
        out.sort(Comparator.comparingInt(m -> (minutes((String) m.get("time")) - nowMin + 1440) % 1440));
        return okList(out, "No bus " + (arrival ? "arrives at " : "departs from ") + str(stop, "name"));
    }

    // ---- languages ----

    static Map<String, Object> languages() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list("languages")) {
            JsonObject l = e.getAsJsonObject();
            out.add(map("langID", str(l, "langID"), "langName", str(l, "langName"), "ISOCode", str(l, "ISOCode")));
        }
        return okList(out, "No languages");
    }

    static Map<String, Object> languageContent(String langID) {
        JsonObject l = find("languages", "langID", langID);
        if (l == null) return fail("Unknown language " + langID);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> t : l.getAsJsonObject("texts").entrySet()) {
            out.add(map("contentCode", t.getKey(), "langID", langID, "langContentText", t.getValue().getAsString()));
        }
        return ok(out);
    }
}
