/*
 * Declares read-only top-level String values that hold the English text shown across bus search,
 * live tracking, login by phone and OTP, country and language selection, and settings. Each value
 * is a `val`, so none can be reassigned at runtime. Several entries are fragments or unit labels
 * that only read correctly once other text is joined to them.
 */
package com.dorvero.xssecure.trackmybus.language

val lng_arrival = "Arrival"
val lng_arrival_time = "Arrival Time"
val lng_bus_change = "Bus Change"
val lng_bus_location = "Bus location"
val lng_bus_no = "Bus No."
val lng_bus_number_search = "Bus Number Search"
val lng_bus_stop = "Bus Stop"
val lng_bus_type = "Bus Type"
val lng_buses_available = "Buses Available"
val lng_cancel = "Cancel"
val lng_change_language = "Change language"
val lng_choose_bus_stop = "Choose Bus Stop"
val lng_choose_country = "Choose Country"
val lng_continue = "Continue"
val lng_counter_no = "Counter No."
val lng_currently_live_location_ = "Currently live location not found"
val lng_days = "Days"
val lng_departure = "Departure"
val lng_departure_time = "Departure Time"
val lng_destination = "Destination"
val lng_distance = "Distance"
val lng_do_you_want_logout = "Do you want to logout?"
val lng_drop = "Drop"
val lng_edit = "Edit"
val lng_enter_mobile_number = "Enter Mobile Number"
val lng_enter_valid_unique = "Enter valid unique id"
val lng_error_to_get_country = "Error to get country.Please try again"
val lng_estd_time = "Est. Time"
val lng_eta = "ETA"
/**
 * Lowercase and without a trailing space, so it reads as a fragment. Whatever date or text follows
 * must be joined with its own separator.
 */
val lng_expire_on = "expire on"
val lng_filter = "Filter"
val lng_finish = "Finish"
val lng_from = "From"
val lng_from_station = "From Station"
val lng_get_otp = "Get OTP"
val lng_get_route_detail = "get route detail"
/**
 * Ends at "at" with no trailing space or link, so this sharing text is incomplete until a caller
 * appends the address after a separator.
 */
val lng_hey_check_out = "Hey check out Bus Tracking app at"
val lng_internet_connection_error = "Internet connection error"
val lng_interstate_search = "Interstate Search"
/**
 * Unit label only. A distance number must be placed before it by the caller; for example, 12
 * joined with a space gives "12 km".
 */
val lng_km = "km"
val lng_language = "Language"
val lng_language_changed_successfully = "Language change successfully"
val lng_leave_management = "Leave Management"
val lng_live_track = "Live Track"
val lng_loading_route = "Loading Route"
val lng_local_search = "Local search"
val lng_login = "LogIn"
val lng_logout = "Logout"
val lng_match_otp = "Match OTP"
/**
 * Unit label used like lng_km; for example, 5 joined with a space gives "5 min".
 */
val lng_min = "min"
val lng_near_by_station = "Near by station"
val lng_next_day = "Next Day"
val lng_no_address_found = "No address found"
val lng_no_country_data_found = "No country data found"
val lng_no_data_found = "No data found"
val lng_no_related_route_found = "No related route found"
val lng_no_track_coupon_find = "No Track coupon find"
val lng_ok = "OK"
val lng_on_route = "On Route"
/**
 * Singular wording paired with lng_buses_available. Choosing between the two by count, for example
 * 1 versus 3, is left to the code that displays it.
 */
val lng_one_bus_available = "One Bus available"
val lng_otp = "OTP"
/**
 * Trails off after "on", so the phone number it refers to has to be appended with a space.
 */
val lng_otp_is_sent_on = "OTP is sent on"
val lng_phone_number = "Phone Number"
val lng_pick = "Pick"
val lng_please_choose_country = "Please choose country"
val lng_please_enter_valid_otp = "Please enter valid OTP"
val lng_please_enter_valid_phone = "Please enter valid phone number"
val lng_please_select_source = "Please select source and destination to continue."
val lng_popular_city = "Popular City"
/**
 * Singular form paired with lng_results.
 */
val lng_result = "Result"
val lng_results = "Results"
val lng_route_name_search = "Route Name Search"
val lng_search_bus = "Search Bus"
val lng_search_bus_station = "Search Bus Station"
val lng_search_bus_stop = "Search Bus Stop"
val lng_search_city_or_station = "Search city or station"
val lng_search_route = "Search Route"
val lng_search_state = "Search State"
val lng_select_language = "Select language"
val lng_settings = "Settings"
val lng_share = "Share"
val lng_source = "Source"
val lng_start = "Start"
val lng_stop = "Stop"
val lng_taxi_near_location = "Taxi near location"
val lng_to = "To"
val lng_to_station = "To Station"
val lng_today = "Today"
val lng_tomorrow = "Tomorrow"
val lng_travel_agency = "Travel Agency"
val lng_verify_mobile = "Verify Mobile"
val lng_verify_otp = "Verify OTP"
