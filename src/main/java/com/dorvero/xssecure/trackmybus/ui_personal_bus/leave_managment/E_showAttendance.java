/*
 * Loads the child's leaves from the parents' server using the stored login phone number, then
 * shows them through an inner adapter that reads the activity's leaves list directly. showEmpty
 * chooses between the list and a message after each load or cancel, and the message shows only
 * when that list is null or empty. A cancel asks the server first and removes the row only on code
 * 200. The adapter and the empty state are then refreshed from that same list.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvero.xssecure.trackmybus.BaseActivity;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getAttendance;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getAttendanceList;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getLeavetype;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the leaves of the child whose unique ID comes in the "uniqeID" extra (the key as
 * FragmentsGroups spells it). A row's cancel button cancels that leave and drops it from the list.
 */
public class E_showAttendance extends BaseActivity {
    private ListView listView;
    private TextView emptyText;
    private String uniqueID;
    private List<E_getAttendanceList> leaves;
    private LeaveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_show_attendance);

        listView = findViewById(R.id.attendanceList);
        emptyText = findViewById(R.id.attendanceEmpty);
        findViewById(R.id.attendanceBack).setOnClickListener(view -> finish());
        // A missing extra leaves uniqueID null.
        uniqueID = getIntent().getStringExtra("uniqeID");
        getLeaves();
    }

    private void getLeaves() {
        apiParent.getAttendance(session.getS("login_phone_number"), uniqueID)
                .enqueue(new Callback<E_getAttendance>() {
                    @Override
                    public void onResponse(Call<E_getAttendance> call, Response<E_getAttendance> response) {
                        E_getAttendance body = response.body();
                        // Only code 200 with a data list builds the adapter. Any other reply
                        // leaves leaves as it was.
                        if (body != null && body.getCode() == 200 && body.getData() != null) {
                            leaves = body.getData();
                            adapter = new LeaveAdapter();
                            listView.setAdapter(adapter);
                            // Also runs on success, because the list may be empty. In that case
                            // showEmpty hides the list and shows this text.
                            showEmpty("No leave applied");
                        } else {
                            // A null body, which Retrofit gives for a non-2xx reply, reads as a
                            // connection error. A body with another code, such as 409 for none
                            // found, reads as no leaves.
                            showEmpty(body == null ? "Connection error" : "No leave applied");
                        }
                    }

                    @Override
                    public void onFailure(Call<E_getAttendance> call, Throwable t) {
                        showEmpty("Connection error");
                    }
                });
    }

    /**
     * Shows the text in place of the list when there is nothing to list.
     */
    private void showEmpty(String text) {
        // The choice rests on the list, not on the text. If leaves is still null after a failed
        // load, the message shows. With one leave left, the text is set but stays hidden.
        boolean empty = leaves == null || leaves.isEmpty();
        emptyText.setText(text);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void cancelLeave(E_getAttendanceList leave) {
        apiParent.cancelleave(session.getS("login_phone_number"), leave.getLeaveID())
                .enqueue(new Callback<E_getLeavetype>() {
                    @Override
                    public void onResponse(Call<E_getLeavetype> call, Response<E_getLeavetype> response) {
                        // Any reply other than 200 keeps the list unchanged, so the row can be
                        // cancelled again.
                        if (response.body() != null && response.body().getCode() == 200) {
                            // E_getAttendanceList does not override equals, so this removes the
                            // exact object the tapped row was bound to.
                            leaves.remove(leave);
                            adapter.notifyDataSetChanged();
                            // Checks emptiness again, so cancelling the last leave swaps the list
                            // for the message.
                            showEmpty("No leave applied");
                            Toast.makeText(E_showAttendance.this, "Leave cancelled", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(E_showAttendance.this, "Unable to cancel leave", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<E_getLeavetype> call, Throwable t) {
                        Toast.makeText(E_showAttendance.this, "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the outer leaves list on every call, so removing from that list and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private class LeaveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return leaves.size();
        }

        @Override
        public Object getItem(int i) {
            return leaves.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is the id, so the ids after a removed leave shift down by one.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflates only when ListView has no recycled row to hand back. A recycled row
                // keeps its views and gets new texts below.
                view = LayoutInflater.from(E_showAttendance.this).inflate(R.layout.e_attendance_item, viewGroup, false);
            }
            E_getAttendanceList leave = leaves.get(position);
            ((TextView) view.findViewById(R.id.leaveDate)).setText(leave.getLeaveDate());
            ((TextView) view.findViewById(R.id.leaveType)).setText(leave.getLeaveTypeName());
            ((TextView) view.findViewById(R.id.leaveReason)).setText(leave.getDescription());
            // The listener is set again on each bind, so a recycled row cancels the leave it now
            // shows rather than the one it showed before.
            view.findViewById(R.id.leaveCancel).setOnClickListener(v -> cancelLeave(leave));
            return view;
        }
    }
}
