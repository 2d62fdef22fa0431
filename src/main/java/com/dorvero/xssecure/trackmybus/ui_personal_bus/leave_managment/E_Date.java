/*
 * Collects leave requests on a calendar and sends them to the server, one request per queued date.
 * onCreate starts two asynchronous lookups, one for leave reasons and one for leave types, then
 * wires the spinners, the calendar and the buttons. Selecting a date builds a Pojo_attendance
 * entry in pojolist: a full-day entry at once, a half-day entry only after showDialog collects a
 * time range that passes gettimeformat and compareDate. Unselecting a date removes its entries,
 * and Submit hands each one to sendDates. The type, reason and requester fields are shared state,
 * read at the moment an entry is built.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvero.xssecure.trackmybus.BaseActivity;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.DateFormate;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_DateResponse;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getLeavetype;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getLeavetypeList;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_leaveReason;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_leaveReasonList;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.Pojo_attendance;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class E_Date extends BaseActivity {
    private CalendarPickerView calendar;
    private Button halfday, multipledays, btnsbmit;
    private DateFormate dateFormate;
    /**
     * isfullday starts true, so dates picked before either mode button is pressed are queued as
     * full days; isFirsttime lets only the first mode press re-initialise the calendar.
     */
    private boolean isfullday, ishalfday, isFirsttime;
    List<String> dlist;
    Calendar nextYear;
    TextView tvfrom, tvto;
    boolean istime = false;
    String starttime, stoptime;
    /**
     * Holds selected half-day date strings and the confirmed start and stop times;
     * onDateUnselected removes from it by value.
     */
    List<String> halfdaylist;
    private String dateString, elementID, requestedBy, leavetypeID, leavereason, reason;
    Pojo_attendance pojo_attendance;
    /**
     * Entries waiting to be sent: date selection adds them, and both date unselection and accepted
     * responses remove them.
     */
    ArrayList<Pojo_attendance> pojolist;
    private List<E_leaveReasonList> datas;
    private Spinner reasonSpinner, parentSpinner, campusSpinner;
    private ArrayList<String> reasonSpinnerList, parentSpinnerList, campusSpinnerList;
    String leavemsg;
    String leaveMessageid;
    List<String> listReasons, listReasonsID;
    List<String> leavetypenamelist, leavetypeidlist;
    private LinearLayout calendarlayout;
    private String forwhat;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_date);

        calendarlayout = findViewById(R.id.calendarlayout);

        // Copied into every entry; getStringExtra gives null when the intent has no such extra.
        elementID = getIntent().getStringExtra("elementID");

        ishalfday = false;
        isfullday = true;
        isFirsttime = true;
        tvfrom = findViewById(R.id.tvFrom);
        tvto = findViewById(R.id.tvTo);
        halfdaylist = new ArrayList<>();
        pojolist = new ArrayList();
        reasonSpinner = findViewById(R.id.reasonSpinner);


        /*Father-Mother   */
        parentSpinner = findViewById(R.id.parentSpinner);

        /*Campus-Bus   */
        campusSpinner = findViewById(R.id.campusSpinner);

        // Both lookups are asynchronous. leavetypeidlist stays empty until getLeaveType's response
        // arrives, and both mode buttons read indexes 0 and 1 from it once it is filled.
        getLeaveReason(session.getS("login_phone_number"), reasonSpinner); //fill the reason spinner
        getLeaveType();

        parentSpinnerList = new ArrayList<>();
        campusSpinnerList = new ArrayList<>();


        parentSpinnerList.add("Father");
        parentSpinnerList.add("Mother");

        campusSpinnerList.add("Campus");
        campusSpinnerList.add("Bus");


        ArrayAdapter<String> parentAdapter = new ArrayAdapter<>(E_Date.this, R.layout.m_textview, parentSpinnerList);
        parentSpinner.setAdapter(parentAdapter);

        ArrayAdapter<String> campusAdapter = new ArrayAdapter<>(E_Date.this, R.layout.m_textview, campusSpinnerList);
        campusSpinner.setAdapter(campusAdapter);

        parentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps straight into parentSpinnerList because the adapter was built
                // from that same list.
                requestedBy = parentSpinnerList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps into campusSpinnerList the same way as the parent spinner.
                forwhat = campusSpinnerList.get(i);
                Log.e("MSG ^^ "," **** ^^ ****** "+forwhat);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        halfday = findViewById(R.id.half);
        multipledays = findViewById(R.id.multiple);
        btnsbmit = findViewById(R.id.btnSubmit);
        dateFormate = new DateFormate();
        dlist = new ArrayList<>();
        nextYear = Calendar.getInstance();
        // Upper bound of the selectable range: one year from now.
        nextYear.add(Calendar.YEAR, 1);
        calendar = findViewById(R.id.calendar_view);

        Date today = new Date();

        calendar.init(today, nextYear.getTime()).withSelectedDate(today);


        calendar.setCustomDayView(new DefaultDayViewAdapter());
        ArrayList<Date> dd = new ArrayList<>();


        calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        // This second init replaces the one above: the calendar opens in single-selection mode,
        // from today to a year ahead, with nothing selected. A mode button switches it to multiple
        // selection later.
        calendar.init(new Date()
                , nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDates(dd);

        istime = true;

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                // Stored in a field because the half-day dialog reads it only when OK is pressed,
                // so that entry takes this most recent date.
                dateString = sd.format(date);

                if (ishalfday) {
                    showDialog(false);
                } else if (isfullday) {


                    // Full-day entries carry 00:00:00 as both times, together with the type and
                    // reason current at this moment; changing the reason spinner later does not
                    // alter entries already queued.
                    pojo_attendance = new Pojo_attendance(session.getS("login_phone_number"), elementID,
                            leavetypeID, dateString, "00:00:00", "00:00:00", leavereason, "", leaveMessageid);
                    pojolist.add(pojo_attendance);
                } else {
                    Toast.makeText(E_Date.this, "For to apply leave first select Halfday or Fullday", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onDateUnselected(Date date) {
                SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                // List.remove(Object) drops only the first equal item. The last confirmed start
                // and stop times are removed whichever date is unselected.
                halfdaylist.remove(sd.format(date));
                halfdaylist.remove(starttime);
                halfdaylist.remove(stoptime);
                // Stepping i back after a removal keeps the next entry from being skipped.
                // Example: dates [A, B, B] with B unselected: index 1 is removed, i drops to 0 and
                // then rises to 1, which now holds the second B.
                for (int i = 0; i < pojolist.size(); i++) {
                    if (pojolist.get(i).getLeaveDate().equals(sd.format(date))) {
                        pojolist.remove(i--);
                    }
                }
            }
        });


        calendar.highlightDates(calendar.getSelectedDates());
        Calendar prevYear = Calendar.getInstance();
        prevYear.add(Calendar.YEAR, -1);

        // Switches to full-day mode; dates picked from now on are queued without times.
        multipledays.setOnClickListener(view -> {
            ishalfday = false;
            isfullday = true;
            // Index 1 is the full-day type, as documented on getLeaveType; while the list is still
            // empty leavetypeID keeps its previous value.
            if (!leavetypeidlist.isEmpty())
                leavetypeID = leavetypeidlist.get(1);
            // Highlights the pressed mode button and greys the other.
            multipledays.setBackgroundColor(Color.rgb(97, 155, 247));
            halfday.setBackgroundColor(Color.rgb(112, 105, 103));
            // Only the first mode press re-initialises the calendar in MULTIPLE mode, which clears
            // any date picked in the initial single mode. Later presses change only the mode
            // flags, so dates already selected stay selected.
            if (isFirsttime) {

                calendar.setCustomDayView(new DefaultDayViewAdapter());
                ArrayList<Date> dd12 = new ArrayList<>();


                calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
                calendar.init(new Date()
                        , nextYear.getTime())
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                        .withSelectedDates(dd12);
                isFirsttime = false;

            }


        });
        halfday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to half-day mode, so each newly selected date opens the time dialog.
                isfullday = false;
                ishalfday = true;
                if (!leavetypeidlist.isEmpty())
                    leavetypeID = leavetypeidlist.get(0);
                multipledays.setBackgroundColor(Color.rgb(112, 105, 103));
                halfday.setBackgroundColor(Color.rgb(97, 155, 247));
                if (isFirsttime) {


                    calendar.setCustomDayView(new DefaultDayViewAdapter());
                    ArrayList<Date> dd1 = new ArrayList<>();


                    calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
                    calendar.init(new Date()
                            , nextYear.getTime())
                            .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                            .withSelectedDates(dd1);
                    isFirsttime = false;
                }
            }
        });
        // Submit sends whatever is queued in pojolist, not the calendar's current selection.
        btnsbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                // Rebuilt from the calendar's selection in dd/MM/yyyy form on each press; it
                // appears only in this method's log line.
                dlist = new ArrayList<>();
                for (Date selectedDate : calendar.getSelectedDates()) {
                    dlist.add(sd.format(selectedDate));
                }
                Log.e("MSG ^^^^^^ ", elementID+" ***** "+leavetypeID+
                        " *****  ****** "+pojolist );
                if (!ishalfday && !isfullday) {
                    Toast.makeText(E_Date.this, "First select half day or full day along with the date", Toast.LENGTH_SHORT).show();
                } else {
                    // One request goes out per queued entry, and each successful response opens
                    // its own confirmation dialog and drops its entry from pojolist, so pressing
                    // Submit again sends only the entries that were not accepted.
                    if (pojolist.size() != 0) {
                        for (int i = 0; i < pojolist.size(); i++) {
                            sendDates(pojolist.get(i));
                        }

                    } else {
                        Toast.makeText(E_Date.this, "You didn't choose any date", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    /**
     * Posts one entry and reports the result; the call is enqueued, so this returns before the
     * response arrives.
     */
    private synchronized void sendDates(Pojo_attendance pojo_attendance) {

        Call<E_DateResponse> resposeCall = apiParent.sendDatesPojoDO(pojo_attendance);
        resposeCall.enqueue(new Callback<E_DateResponse>() {
            @Override
            public void onResponse(Call<E_DateResponse> call, Response<E_DateResponse> response) {
                E_DateResponse dateResponse = response.body();
                // An HTTP error status comes without a body: it is a failed request.
                if (dateResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int code = dateResponse.getCode();
                if (code == 200) {
                    // List.remove(Object) matches by equals, so the entry that was sent leaves the
                    // queue and a later Submit does not send it again.
                    pojolist.remove(pojo_attendance);
                    leaveconfirmdialog();
                } else {
                    // A body with any other code counts as a refusal; the entry stays queued.
                    Toast.makeText(E_Date.this, "Unable to send request for leave", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<E_DateResponse> call, Throwable t) {
                // Network errors and bodyless HTTP errors end here; the entry stays queued for the
                // next Submit.
                Toast.makeText(E_Date.this, "Unable to send request for leave", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the confirmation layout; each accepted entry opens its own copy.
     */
    private void leaveconfirmdialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.e_confirmleave_dialog, null);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.show();
    }

    /**
     * Lets the user pick a time in 24-hour form and writes it into the given TextView as HH:mm:00.
     */
    private void showTimeDialog(TextView view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Time");
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.time_dialog, null);

        builder.setView(dialogView);

        TimePicker timePicker = dialogView.findViewById(R.id.timePicker);

        timePicker.setIs24HourView(true);

        builder.setPositiveButton("SET", (dialog, which) -> {
            String hr;
            String min;
            // Hour and minute are zero-padded to two digits. Example: 7 and 5 give "07:05:00", 14
            // and 30 give "14:30:00".
            int hrValue = timePicker.getCurrentHour();
            if (hrValue < 10) {
                hr = "0" + hrValue;
            } else {


                hr = String.valueOf(hrValue);
            }
            int minValue = timePicker.getCurrentMinute();
            if (minValue < 10) {
                min = "0" + minValue;
            } else {


                min = String.valueOf(minValue);
            }

            view.setText(hr + ":" + min + ":00");
            dialog.dismiss();
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        builder.show();
    }

    /**
     * Asks for the start and stop time of a half-day leave on dateString and, if they are valid,
     * queues the entry. The dialog cannot be cancelled by touching outside it, so it closes only
     * through its OK button.
     */
    private void showDialog(boolean ss) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select time for half day leave");
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.e_timedialog, null);

        builder.setView(dialogView);
        // Both time fields open showTimeDialog, which writes the chosen time back into the same
        // field.
        final TextView txtStarttimee = dialogView.findViewById(R.id.starttime);
        final TextView txtStoptimee = dialogView.findViewById(R.id.stoptme);
        txtStarttimee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(txtStarttimee);
            }
        });


        txtStoptimee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(txtStoptimee);
            }
        });


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                istime = false;
                starttime = txtStarttimee.getText().toString();
                stoptime = txtStoptimee.getText().toString();

                // The times are recorded and shown in tvfrom and tvto before they are checked, so
                // a pair that is rejected below is still stored and displayed.
                halfdaylist.add(starttime);
                halfdaylist.add(stoptime);

                tvfrom.setText(txtStarttimee.getText().toString());
                tvto.setText(txtStoptimee.getText().toString());
                // A field still reading 00:00:00 counts as not chosen, and the dialog opens again.
                // Midnight therefore cannot be used as either bound.
                if (starttime.equals("00:00:00") || stoptime.equals("00:00:00")) {
                    Toast.makeText(E_Date.this, "Select time first.", Toast.LENGTH_SHORT).show();
                    showDialog(ss);
                } else {


                    // Both times are normalised to HH:mm:00 before they are compared. Example:
                    // 09:30:00 to 13:00:00 passes; 13:00:00 to 13:00:00 fails, because equal times
                    // are not accepted.
                    String startTime = gettimeformat(starttime);
                    String toTime = gettimeformat(stoptime);
                    boolean checkstatus = compareDate(startTime, toTime);

                    if (checkstatus) {


                        // Built with the type and reason current when OK is pressed and with
                        // dateString, the most recently selected date.
                        pojo_attendance = new Pojo_attendance(session.getS("login_phone_number"), elementID,
                                leavetypeID, dateString, starttime, stoptime, leavereason, "", leaveMessageid);
                        pojolist.add(pojo_attendance);

                    } else {
                        // On failure the dialog reopens; no entry is queued until a valid range is
                        // confirmed.
                        snack("Start time should be less than End time");

                        showDialog(ss);
                    }
                }
            }
        });


        builder.show();


    }

    /**
     * Parses an HH:mm:ss string and reformats it through getTime. On a parse error it returns
     * null. Example: "14:07:45" gives "14:07:00".
     */
    public String gettimeformat(String time) {
        Date date = null;

        String format = null;

        try {
            // No time zone is set here or in getTime, so both use the device default and the hour
            // and minute come back unchanged.
            date = new SimpleDateFormat("HH:mm:ss").parse(time);

            format = getTime(date);
        } catch (ParseException e) {
        }

        return format;
    }

    /**
     * Builds a zero-padded hour and minute from the Date, with the seconds always written as 00.
     */
    private String getTime(Date time) {

        String hr;
        int hrValue = time.getHours();
        if (hrValue <= 9) {
            hr = "0" + hrValue;
        } else {


            hr = String.valueOf(hrValue);
        }
        String min;
        int minValue = time.getMinutes();
        if (minValue <= 9) {
            min = "0" + minValue;
        } else {


            min = String.valueOf(minValue);
        }
        return hr + ":" + min + ":" + "00";
    }

    /**
     * Returns true only when the start time is strictly earlier than the end time. Equal times,
     * later times and text that cannot be parsed all give false.
     */
    private boolean compareDate(String startTime, String endTime) {
        boolean b = false;
        // The HH:mm pattern reads only the leading hours and minutes; parse(String) does not need
        // to consume the trailing ":00".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date date1 = sdf.parse(startTime);
            Date date2 = sdf.parse(endTime);
            // Date.compareTo returns -1, 0 or 1, so testing for -1 means strictly before.
            if (date1.compareTo(date2) == -1) {
                b = true;
            } else {
                b = false;
            }

        } catch (ParseException e) {
            b = false;
        }

        return b;
    }

    /**
     * Fetches the leave reasons for a phone number and fills the given spinner. The title and id
     * lists are filled in parallel, so a spinner position indexes both lists.
     */
    private void getLeaveReason(String phone, Spinner spinner) {

        // These new lists are the ones the callback fills and the selection listener reads by
        // index.
        listReasons = new ArrayList<>();
        listReasonsID = new ArrayList<>();
        apiParent.getLeaveReason(phone).enqueue(new Callback<E_leaveReason>() {
            @Override
            public void onResponse(Call<E_leaveReason> call, Response<E_leaveReason> response) {
                E_leaveReason leaveReasonResponse = response.body();
                // An HTTP error status comes without a body: it is a failed request.
                if (leaveReasonResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                int code = leaveReasonResponse.getCode();
                if (code == 200) {
                    // Titles and ids are appended in the same order, keeping position i in
                    // listReasons paired with position i in listReasonsID.
                    datas = leaveReasonResponse.getData();

                    for (int i = 0; i < datas.size(); i++) {
                        E_leaveReasonList leaveReasonList = datas.get(i);
                        leaveReasonList.getMessageTitle().equals("Other");

                        listReasons.add(leaveReasonList.getMessageTitle());
                        listReasonsID.add(leaveReasonList.getLeaveMessageID());

                    }
                    ArrayAdapter<String> mApplicationAdapter = new ArrayAdapter<>(E_Date.this, R.layout.m_textview, listReasons);

                    // An empty reason list leaves the spinner with no adapter, so no reason or
                    // message id gets set.
                    if (datas.size() > 0) {
                        spinner.setAdapter(mApplicationAdapter);
                    } else {
                        spinner.setAdapter(null);

                    }


                } else if (code == 409) {
                    // Code 409 hides the calendar and the submit button, so no leave can be
                    // requested; any other non-200 code changes nothing.
                    calendarlayout.setVisibility(View.GONE);
                    btnsbmit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<E_leaveReason> call, Throwable t) {
                // A failure also hides the request UI, since no reason could be loaded.
                Toast.makeText(E_Date.this, "Connection Error.", Toast.LENGTH_LONG).show();
                calendarlayout.setVisibility(View.GONE);
                btnsbmit.setVisibility(View.GONE);
            }
        });

        // Registered at once, but it only fires after the response has set an adapter built from
        // listReasons.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                leavemsg = adapterView.getItemAtPosition(i).toString();
                // Stores the selected reason's id and title; both go into the next entries that
                // are built.
                leaveMessageid = listReasonsID.get(i);
                leavereason = listReasons.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Leave types are used by position: index 0 is half day and index 1 is full day. A response
     * with fewer than two types fills nothing, and the mode buttons then keep leavetypeID as it is.
     */
    private void getLeaveType() {

        // The callback fills these same list instances, which the mode buttons read from.
        leavetypenamelist = new ArrayList<>();
        leavetypeidlist = new ArrayList<>();
        apiParent.getLeaveType(session.getS("login_phone_number")).enqueue(new Callback<E_getLeavetype>() {
            @Override
            public void onResponse(Call<E_getLeavetype> call, Response<E_getLeavetype> response) {
                E_getLeavetype getleavetypes = response.body();
                // An HTTP error status comes without a body: it is a failed request.
                if (getleavetypes == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int code = getleavetypes.getCode();
                // At least two types are needed because indexes 0 and 1 are read below.
                if (code == 200 && getleavetypes.getData().size() > 1) {

                    List<E_getLeavetypeList> listTypes = getleavetypes.getData();
                    for (int i = 0; i < listTypes.size(); i++) {
                        E_getLeavetypeList leavetypeList = listTypes.get(i);
                        leavetypenamelist.add(leavetypeList.getLeaveTypeName());
                        leavetypeidlist.add(leavetypeList.getLeaveTypeID());
                    }

                    // The type follows the mode: index 1 for the full-day mode the screen starts
                    // in, index 0 if half day was pressed before this response. The button labels
                    // come from the server's type names, in the same order.
                    leavetypeID = leavetypeidlist.get(ishalfday ? 0 : 1);
                    halfday.setText(leavetypenamelist.get(0));
                    multipledays.setText(leavetypenamelist.get(1));
                } else if (code == 409) {
                    // Code 409 hides the request UI, as in getLeaveReason.
                    calendarlayout.setVisibility(View.GONE);
                    btnsbmit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<E_getLeavetype> call, Throwable t) {
                // Unlike getLeaveReason, a failure here hides the request UI without showing a
                // message.
                calendarlayout.setVisibility(View.GONE);
                btnsbmit.setVisibility(View.GONE);
            }
        });
    }
}
