/*
 * Collects a provider, a category and a pin for a child and returns them to the caller. init wires
 * the buttons and starts getProvider, which loads the providers for the logged-in phone number and
 * this app's package into spn_provider. Choosing a provider, either in the spinner or through the
 * ActivityFilterResult search screen, calls getCategory to load that provider's categories into
 * spn_category. Selecting a category sets subCateId. Submitting then requires subCateId and a
 * non-empty pin, and finishes with result code 110 and a one-element PojoViewChild list under
 * "CHILDDATALIST".
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorvero.xssecure.trackmybus.BaseActivity;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.CategoryData;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.CategoryHeader;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PojoViewChild;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.Pojo_FilteredList;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PoolingProviderData;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PoolingProviderHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddChildDialogActvt extends BaseActivity {

    RelativeLayout layoutAccountName;
    TextView tv_accountName;
    Spinner spn_provider, spn_category;
    EditText pin_edit;
    TextView nopin_text;
    String pin;

    /**
     * Providers from the last successful response. It stays null until then, and a tap on the
     * account name treats null as a connection error.
     */
    private List<PoolingProviderData> listdatagroup;
    private PoolingProviderData datagroup;
    private ProgressDialog dialog;
    /**
     * Request code for the search screen. onActivityResult relies on that screen answering with
     * the same value.
     */
    private int code = 100;
    /**
     * Category id of the current selection. It is null until a category of the current provider is
     * chosen, and submit is refused while it is null.
     */
    private String subCateId = null;
    /**
     * Only the newest category request is kept, so the next getCategory call can cancel it.
     */
    private Call<CategoryHeader> categoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsc_dialog_layout);
        init();
    }

    private void init() {
        spn_provider = findViewById(R.id.spn_provider);
        spn_category = findViewById(R.id.spn_category);
        pin_edit = findViewById(R.id.pintext);
        nopin_text = findViewById(R.id.nopintext);
        TextView btnSub = findViewById(R.id.btn_sub);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        layoutAccountName = findViewById(R.id.layout_selectgroupChild);
        tv_accountName = findViewById(R.id.tvGroupNameChild);

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pin = pin_edit.getText().toString();
                // The checks run in order: the category first, then the pin. Any non-empty pin
                // text passes.
                if (subCateId != null) {
                    if (pin.length() > 0) {
                        List<PojoViewChild> data = new ArrayList<>();
                        data.add(new PojoViewChild(subCateId, pin));
                        Intent intent = new Intent();
                        intent.putExtra("CHILDDATALIST", (Serializable) data);
                        setResult(110, intent);
                        finish();
                    } else
                        Toast.makeText(AddChildDialogActvt.this, " Enter valid unique id", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddChildDialogActvt.this, " Category id in not available", Toast.LENGTH_SHORT).show();
            }
        });
        btnCancel.setOnClickListener(v -> {
            finish();
        });
        layoutAccountName.setOnClickListener(v -> {
            // The full provider list goes to the search screen; without a loaded list there is
            // nothing to search.
            if (listdatagroup != null) {
                Intent intent = new Intent(this, ActivityFilterResult.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("LIST", (Serializable) listdatagroup);
                intent.putExtras(bundle);
                startActivityForResult(intent, code);
            } else
                Toast.makeText(this, "Connection error. Unable to get providers.", Toast.LENGTH_SHORT).show();
        });
        getProvider(spn_provider, spn_category);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityFilterResult answers with result code 100, the same value as the request code
        if (requestCode == resultCode) {
            // The search screen always puts the "LIST" extra when it answers with 100. A back
            // press gives RESULT_CANCELED instead, so this block is skipped and data is never
            // read.
            List<Pojo_FilteredList> list = (List) data.getSerializableExtra("LIST");
            // Each entry overwrites the label and starts a new category request, which cancels the
            // previous one, so the last entry wins. The search screen sends one entry.
            for (int i = 0; i < list.size(); i++) {
                Pojo_FilteredList pojo_filteredList = list.get(i);
                tv_accountName.setText(pojo_filteredList.getName());
                getCategory(pojo_filteredList.getId(), spn_category);
            }
        }
    }

    public void getProvider(Spinner spn_provider, Spinner spn_category) {
        showdilog();
        String packageName = getApplicationContext().getPackageName();
        // Filled in the same loop as the spinner labels, so a spinner position is also an index
        // here. Both the response callback and the selection listener below use it.
        final List<String> ids = new ArrayList<>();
        Call<PoolingProviderHeader> call = apiParent.getGroupForPooling(session.getS("login_phone_number"), packageName);
        call.enqueue(new Callback<PoolingProviderHeader>() {
            @Override
            public void onResponse(Call<PoolingProviderHeader> call, Response<PoolingProviderHeader> response) {
                // An HTTP error status comes without a body: it is a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                int code = response.body().getCode();
                // This is the status field inside the body, not the HTTP status.
                if (code == 200) {
                    listdatagroup = response.body().getData();
                    ArrayList<String> providers = new ArrayList<>();
                    for (int i = 0; i < listdatagroup.size(); i++) {
                        datagroup = listdatagroup.get(i);
                        providers.add(datagroup.getAccountName());
                        ids.add(datagroup.getAccountID());
                    }
                    ArrayAdapter adapter = new ArrayAdapter(AddChildDialogActvt.this, android.R.layout.simple_spinner_dropdown_item, providers);
                    // Setting a non-empty adapter selects position 0, which fires the listener
                    // below and loads the first provider's categories.
                    if (providers.size() > 0) {
                        spn_provider.setAdapter(adapter);
                    } else {
                        Toast.makeText(AddChildDialogActvt.this, "No provider is available ", Toast.LENGTH_LONG).show();
                        spn_provider.setAdapter(null);
                        spn_category.setAdapter(null);
                    }

                } else if (code == 409) {
                    // A 409 clears only the category spinner; the provider spinner keeps what it
                    // showed.
                    Toast.makeText(AddChildDialogActvt.this, "No provider is available ", Toast.LENGTH_LONG).show();
                    spn_category.setAdapter(null);
                }
                // Every response with a body reaches this point, whatever its code, so the
                // non-cancelable dialog closes. Setting the field to null makes a second dismissal
                // do nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onFailure(Call<PoolingProviderHeader> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        // Registered right after enqueue, before any response arrives. ids is empty until then,
        // but the spinner has no items to select either.
        spn_provider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ids, giving the account id of the same provider. For
                // example, picking the third provider requests categories for ids.get(2).
                getCategory(ids.get(position), spn_category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void getCategory(String id, Spinner spn) {
        // Each call builds a fresh ids list, replaces the spinner listener and cancels the earlier
        // request, whose reply would no longer match. Positions therefore always map to the most
        // recent category response. The earlier provider's category no longer counts.
        final List<String> ids = new ArrayList<>();
        // Cleared first, so a submit cannot use a category of the previous provider while the new
        // list loads.
        subCateId = null;
        if (categoryCall != null) categoryCall.cancel();
        categoryCall = apiParent.getSubGroup(
                session.getS("login_phone_number"),
                id);
        categoryCall.enqueue(new Callback<CategoryHeader>() {
            @Override
            public void onResponse(Call<CategoryHeader> call, Response<CategoryHeader> response) {
                // An HTTP error status comes without a body: it is a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Codes other than 200 and 409 leave the spinner as it was. Its old items then
                // select nothing, because ids stays empty.
                int code = response.body().getCode();
                if (code == 200) {
                    List<CategoryData> listdata = response.body().getData();
                    ArrayList<String> category = new ArrayList<>();
                    // Names and ids are added side by side, so spinner position i maps to
                    // ids.get(i).
                    for (int i = 0; i < listdata.size(); i++) {
                        CategoryData data = listdata.get(i);
                        category.add(data.getCategoryName());
                        ids.add(data.getCategoryID());
                    }
                    ArrayAdapter adapter = new ArrayAdapter(AddChildDialogActvt.this, R.layout.m_textview, category);
                    // An empty list clears the spinner. subCateId then stays null, so submit is
                    // refused.
                    if (listdata.size() > 0)
                        spn.setAdapter(adapter);
                    else
                        spn.setAdapter(null);
                } else if (code == 409) {
                    // A 409 means the provider has no categories: the spinner is cleared and
                    // subCateId stays null.
                    Toast.makeText(AddChildDialogActvt.this, "No category associated with provider ", Toast.LENGTH_LONG).show();
                    spn.setAdapter(null);
                }
            }

            @Override
            public void onFailure(Call<CategoryHeader> call, Throwable t) {
                // The earlier provider's categories would map to this request's (empty) ids.
                if (!call.isCanceled())
                    spn.setAdapter(null);
            }
        });
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection still on the earlier list comes before this request's ids: it
                // picks nothing, and this request's list selects again when it is shown.
                if (position < ids.size())
                    subCateId = ids.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showdilog() {
        // Each call creates a new dialog and stores it in the field that getProvider's callbacks
        // dismiss.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the screen stays blocked until a provider response or failure
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
