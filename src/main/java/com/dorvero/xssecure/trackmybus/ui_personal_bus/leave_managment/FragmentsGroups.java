/*
 * Shows the signed-in parent's subscribed children as a list, with a slide-up panel for a tapped
 * child that opens the leave and attendance screens, and a button that adds a child. Each onResume
 * calls getMyChildList, which fetches the list by the session phone number, binds it to the
 * adapter and refills four index-aligned ID lists that a row tap copies into fields read by the
 * panel buttons. Adding a child runs in order: the add screen's result supplies a PIN and unique
 * ID, findChild looks them up, showProfile shows the child, and its subscribe button calls
 * associateChild, which refetches the list on success. getCategory separately fills a given
 * spinner with subgroup names for a category ID.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorvero.xssecure.trackmybus.BaseActivity;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.CategoryData;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.CategoryHeader;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.DateFormate;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_associateResponse;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getChildList;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getChildListDatum;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PojoViewChild;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PoolingProviderData;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mancj.slideup.SlideUp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentsGroups extends BaseActivity {
    /**
     * elementid and status hold the last child returned by findChild, elementID the last entry of
     * the latest child list, accountid and uniqid the tapped row's values, and pin the last PIN
     * from the add screen's result.
     */
    String elementid,accountid,uniqid,elementID,status,pin;

    /**
     * forchildname is the tapped row's child name, shown in the panel header; tappedElementId is
     * described where the leave button uses it.
     */
    String forchildname,tappedElementId;
    private ListView listView;
    private LinearLayout linearLayout;
    private SabscribeItem sabscribeItem;
    private ProgressDialog dialog;
    private List<PoolingProviderData> listdatagroup;
    private PoolingProviderData datagroup;
    private TextView appCompatTextView;
    private TextView tvLeave,tvAttendance,tvfor;
    private View sliderView,dim;
    private SlideUp slideUp;
    private  ImageView imageView;
    private FloatingActionButton action_Button;
    /**
     * findChild appends every returned child's name here.
     */
    private List<String> childName = new ArrayList<>();
    /**
     * Request code for the add-child screen; onActivityResult compares the returned result code
     * against the request code rather than against this field.
     */
    private  int code =110;
    E_getChildListDatum childdata;
    /**
     * These four lists share indexes with the list rows: entry i in each belongs to row i, because
     * getMyChildList fills them in the same order as the adapter's data.
     */
    final List<String> elementIdlist = new ArrayList<>();
    final List<String> accountIdlist = new ArrayList<>();
    final List<String> uniqueIdlist = new ArrayList<>();
    final List<String> namelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragement_request_coupons);

        linearLayout = findViewById(R.id.request_Coupon_error);
        action_Button = findViewById(R.id.request_Coupon_action);
        listView = findViewById(R.id.myrecycleView);
        appCompatTextView = findViewById(R.id.errorText);

        findViewById(R.id.button).setOnClickListener(view -> finish());

        imageView = findViewById(R.id.imageview);
        imageView.setImageResource(R.drawable.ic_directions_bus);
        // Default empty-state text, shown whenever the list layout is replaced by the error
        // layout.
        appCompatTextView.setText("No Child Subscribed");


        action_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FragmentsGroups.this, AddChildDialogActvt.class);
                // The child chosen on that screen comes back through onActivityResult.
                startActivityForResult(intent, code);

            }

        });

        sliderView = findViewById(R.id.slideView);
        dim = findViewById(R.id.dim);
        tvLeave = findViewById(R.id.tvLeave);
        tvAttendance = findViewById(R.id.tvAttendance);
        tvfor = findViewById(R.id.name);


        slideUp = new SlideUp.Builder(sliderView)
                .withListeners(new SlideUp.Listener() {
                    @Override
                    public void onSlide(float percent) {
                        // Dims in step with the slide: percent 0 gives alpha 1, 25 gives 0.75 and
                        // 100 gives 0.
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {

                    }
                })
                .withStartGravity(Gravity.BOTTOM)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

       // tappedElementId is the element ID of the last tapped row. The panel only opens from a row
       // tap, so it is set before this button can be reached.
       tvLeave.setOnClickListener(view ->{
           Intent intent = new Intent(this, E_Date.class);
           intent.putExtra("elementID",tappedElementId);
           startActivity(intent);

       });

       tvAttendance.setOnClickListener(view -> {
           Intent intent = new Intent(this, E_showAttendance.class);
           // Opens attendance for the unique ID of the last tapped row.
           intent.putExtra("uniqeID",uniqid);
           startActivity(intent);

       });
   }

    @Override
    public void onResume() {
        // Refetching on every resume refreshes the list after returning from another screen,
        // including after a child is added.
        getMyChildList();
        // setOnItemClickListener keeps a single listener, so attaching it again on each resume
        // replaces the previous one instead of stacking.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sliderView.setVisibility(View.VISIBLE);
                slideUp.show();
                // Index i reads the parallel lists, which line up with the adapter rows filled by
                // the same response.
                tappedElementId = elementIdlist.get(i);
                accountid = accountIdlist.get(i);
                uniqid = uniqueIdlist.get(i);
                forchildname = namelist.get(i);
                Log.e(" MSG ", uniqid + " ^^^^^^^ " + tappedElementId+ " ^^^^^ "+forchildname );
                tvfor.setText(forchildname);
            }
        });

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled only when the result code equals the request code, 110, so a cancelled result
        // (code 0) is skipped.
        if (requestCode == resultCode) {
            List<PojoViewChild> childDataList = (List<PojoViewChild>) data.getSerializableExtra("CHILDDATALIST");
            String uniquid=null;
            // Only the last entry's unique ID and PIN survive the loop. With an empty list,
            // uniquid stays null and pin keeps its earlier value.
            for (int i = 0; i <childDataList.size() ; i++) {
                PojoViewChild datagroup = childDataList.get(i);
                uniquid =datagroup.getUniqueid();
                pin =datagroup.getPin();
            }
            // The uniqid parameter of findChild shadows the field of the same name, so this call
            // does not change the tapped-row value.
            findChild(session.getS("login_phone_number"),pin ,uniquid);
        }
    }

    /**
     * Looks up a child by phone, PIN and unique ID. On 200 with a child it stores the last returned
     * child in childdata and shows its profile. 409, or 200 with no child, shows a toast; other
     * codes do nothing, and failures show the failure toast.
     */
    private void findChild(String phone,String pin,String uniqid) {

        apiParent.findChild(phone,pin,uniqid).enqueue(new Callback<E_getChildList>() {
            @Override
            public void onResponse(Call<E_getChildList> call, Response<E_getChildList> response) {
                // An HTTP error status comes without a body: it is a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int code = response.body().getCode();
                // A 200 with an empty list fails this test and falls through to the "not found"
                // toast below.
                if (code == 200 && !response.body().getData().isEmpty()) {
                    List<E_getChildListDatum> childDataList = response.body().getData();

                        // After the loop, childdata, elementid and status hold the last entry.
                        for (int i = 0; i <childDataList.size() ; i++) {
                             childdata = childDataList.get(i);

                            childName.add(childdata.getName());
                             elementid = childdata.getElementID();
                             status = childdata.getStatus();
                        }
                    // Saved so the profile dialog's subscribe button can read the PIN back from
                    // the session.
                    session.save("PIN", pin);
                    // showProfile reads childdata, so the dialog shows the last child in the
                    // response.
                    showProfile();

                } else if (code == 409 || code == 200) {
                    Toast.makeText(FragmentsGroups.this, "No child details are found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<E_getChildList> call, Throwable t) {
                Toast.makeText(FragmentsGroups.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Non-cancelable, so the user can't dismiss it. Only the getMyChildList callbacks dismiss it
     * and clear the field, and a new fetch dismisses one still showing before it takes its place.
     */
    void showdilog(){
        if (dialog != null) dialog.dismiss();
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Names go into the spinner adapter, and the matching IDs are collected in caregoryid at the
     * same indexes. Codes other than 200 and 409 and network failures leave the spinner as it was.
     */
    public void getCategory(String categoryID, final AppCompatSpinner category) {

        final List<String> caregoryid = new ArrayList<>();
        apiParent.getSubGroup(session.getS("login_phone_number"),categoryID)
                .enqueue(new Callback<CategoryHeader>() {
                    @Override
                    public void onResponse(Call<CategoryHeader> call, Response<CategoryHeader> response) {
                        // An HTTP error status comes without a body: it is a failed request.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }

                        int code = response.body().getCode();
                        if (code == 200) {
                            List<CategoryData> categorylist = response.body().getData();
                            List<String> category_list = new ArrayList<>();
                            for (int i = 0; i < categorylist.size(); i++) {
                                CategoryData categorydata = categorylist.get(i);
                                category_list.add(categorydata.getCategoryName());

                                caregoryid.add(categorydata.getCategoryID());

                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                                    (FragmentsGroups.this, R.layout.m_textview, category_list);

                            // An empty result clears the spinner's adapter rather than setting an
                            // adapter with no items.
                            if (categorylist.size() > 0) {
                                category.setAdapter(arrayAdapter);
                            } else {
                                category.setAdapter(null);
                            }

                        } else if (code == 409) {
                            Toast.makeText(FragmentsGroups.this, "No category associated with provider ", Toast.LENGTH_LONG).show();
                            category.setAdapter(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryHeader> call, Throwable t) {
                    }
                });


        // Attached straight away, before the response arrives, so it applies to whatever adapter
        // the callback sets later.
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getMyChildList() {


        // The progress dialog stays up until one of this call's callbacks dismisses it. A
        // body-less response goes through onFailure, which also dismisses it.
        showdilog();
        apiParent.getChildList(session.getS("login_phone_number")).enqueue(new Callback<E_getChildList>() {
            @Override
            public void onResponse(Call<E_getChildList> call, Response<E_getChildList> response) {
                    // An HTTP error status comes without a body: it is a failed request.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    int code = response.body().getCode();

                    if (code == 200) {
                        List<E_getChildListDatum> leaveAppliedDatumList = response.body().getData();
                        // A null or empty list gets the same empty state as a non-200 code.
                        if (leaveAppliedDatumList != null && leaveAppliedDatumList.size() > 0) {
                            // Retrofit runs these callbacks on the Android main thread, so a row
                            // tap cannot run between setting the adapter and refilling the lists
                            // below.
                            setAdapter(leaveAppliedDatumList);
                            // keep the id lists aligned with the adapter positions
                            elementIdlist.clear();
                            accountIdlist.clear();
                            uniqueIdlist.clear();
                            namelist.clear();
                            for (int i = 0; i < leaveAppliedDatumList.size(); i++) {
                                final E_getChildListDatum leaveAppliedDatum = leaveAppliedDatumList.get(i);
                                // After the loop this holds the last entry's element ID.
                                elementID = leaveAppliedDatum.getElementID();
                                elementIdlist.add(leaveAppliedDatum.getElementID());
                                accountIdlist.add(leaveAppliedDatum.getAccountID());
                                uniqueIdlist.add(leaveAppliedDatum.getUniqueID());
                                namelist.add(leaveAppliedDatum.getName());

                            }
                        }else {
                            listView.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                            appCompatTextView.setText("No Child Subscribed");
                            // Closes the panel without animation, so it is not left open over the
                            // empty state.
                            slideUp.hideImmediately();
                        }
                } else {
                    listView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    appCompatTextView.setText("No Child Subscribed");
                    slideUp.hideImmediately();
                }
                // Dismissing and clearing the field here ends the dialog started by showdilog on
                // every response path.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }


            @Override
            public void onFailure(Call<E_getChildList> call, Throwable t) {
                // A network failure hides the panel and switches to the error layout, just as an
                // empty list does.
                slideUp.hideImmediately();
                listView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // This replaces "No Child Subscribed" until a later response sets it back.
                appCompatTextView.setText("Connection error");
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

    }

    private void setAdapter(List<E_getChildListDatum> categoryDataList) {

        // A new adapter wraps each fetched list, so rows always match the current lists.
        sabscribeItem = new SabscribeItem(activity, categoryDataList);
        listView.setAdapter(sabscribeItem);
        sabscribeItem.notifyDataSetChanged();
        // Swaps from the empty-state layout to the list.
        listView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Fills a cancelable dialog from childdata, the last child found by findChild, and loads its
     * photo with a placeholder while a progress bar spins until the load succeeds or fails.
     */
    private void showProfile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.e_leave_profile, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        // This local dialog shadows the progress-dialog field, so the subscribe click dismisses
        // only this profile dialog.
        final AlertDialog dialog = builder.show();
        final Button eSubscribe = dialogView.findViewById(R.id.eSubscribe);
        final TextView etvName = dialogView.findViewById(R.id.tname);
        final TextView etvClass = dialogView.findViewById(R.id.clas);
        final TextView etvDate = dialogView.findViewById(R.id.dob);
        final TextView etvGender = dialogView.findViewById(R.id.gender);
        final ProgressBar eProgres = dialogView.findViewById(R.id.eProgress);
        etvName.setText(childdata.getName());
        etvClass.setText(childdata.getCategoryName());
        etvDate.setText(DateFormate.parsefullDateChildDialog(childdata.getDob()));
        etvGender.setText(childdata.getGender());
        eProgres.setVisibility(View.VISIBLE);


        ImageView posterImage = dialogView.findViewById(R.id.childImage);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_face_black);
        Glide.with(this)
                .load(childdata.getPhoto())
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        eProgres.setVisibility(View.GONE);
                        // Returning false lets Glide handle the target itself; the listener only
                        // hides the progress bar.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        eProgres.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(posterImage);


        // Associates using the PIN saved in the session by findChild, not a value read from
        // childdata.
        eSubscribe.setOnClickListener(v -> {
            associateChild(session.getS("login_phone_number"),session.getS("PIN"));
            dialog.dismiss();
        });
    }

    /**
     * On code 200 this refetches the child list and toasts the server message, and on 409 it
     * toasts a failure. Other codes show nothing, and network failures show a connection toast.
     */
    private void associateChild(String phone,String Pin) {
        apiParent.associateChild(phone,Pin).enqueue(new Callback<E_associateResponse>() {
            @Override
            public void onResponse(Call<E_associateResponse> call, Response<E_associateResponse> response) {
                // An HTTP error status comes without a body: it is a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int code = response.body().getCode();
                if (code == 200) {
                    getMyChildList();
                    // Concatenating with the empty string turns the message into a String, so a
                    // null message appears as the text null.
                    Toast.makeText(FragmentsGroups.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();

                } else if (code == 409) {
                    Toast.makeText(FragmentsGroups.this, "Unable to associate", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<E_associateResponse> call, Throwable t) {
                Toast.makeText(FragmentsGroups.this, "Internet Connection Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
