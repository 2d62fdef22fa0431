/*
 * Lets the user search a provider list handed in under the "LIST" extra and returns the one they
 * tap. The list on screen starts empty. Once the search box holds at least four characters, each
 * edit runs SearchAdapter.filter. That method matches account names on a worker thread and swaps
 * the matches into mFilteredList on the main thread. Tapping a row packs that provider's name, id,
 * coordinates and parent id into a Pojo_FilteredList. The activity then finishes with result code
 * 100 and a list holding that entry under "LIST".
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.Pojo_FilteredList;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PoolingProviderData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityFilterResult extends Activity {
    /**
     * Full provider list from the starting intent. If the extra is missing it is null, and the
     * filter then finds nothing.
     */
    List<PoolingProviderData> mAllItemsList;
    private TextView searchtext;
    private RecyclerView recyclerView;
    /**
     * Rows currently shown. The adapter draws only from this list, so no rows appear before the
     * first filter.
     */
    List<PoolingProviderData>  mFilteredList;
    SearchAdapter searchAdapter;
    private EditText searchHere,editText;
    /**
     * Result list returned to the caller. The activity finishes on the first tap, so it holds one
     * entry when sent.
     */
    List<Pojo_FilteredList> listtosend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);

        mFilteredList=new ArrayList<>();
        listtosend=new ArrayList<>();
        editText=findViewById(R.id.etsearch);
        searchtext=findViewById(R.id.searchtv);
        recyclerView=findViewById(R.id.filter_rv);
        // The extra is read as a raw List. Its elements are cast to PoolingProviderData only when
        // a row is bound, filtered or tapped.
        mAllItemsList=(List)getIntent().getSerializableExtra("LIST") ;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter=new SearchAdapter(this,mAllItemsList);
        recyclerView.setAdapter(searchAdapter);

        // The search hint is shown only when a list was passed in.
        if(mAllItemsList!=null){
            searchtext.setVisibility(View.VISIBLE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(searchAdapter!=null){
                // Below four characters no filter runs, so the last results stay on screen. For
                // example, typing "bus" changes nothing, while a fourth letter starts a search.
                if(editText.length()>=4){
                        searchAdapter.filter(s.toString());}
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
        public Context context;
        Pojo_FilteredList pojo_filteredList;
        public SearchAdapter(Context context, List<PoolingProviderData> mAllItemsList) {
            // Assigns the activity field the same list that onCreate passes in.
            ActivityFilterResult.this.mAllItemsList =mAllItemsList;
            this.context=context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_text, parent, false);
            return new ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PoolingProviderData poolingProviderData=mFilteredList.get(position);
            holder.catname.setText(poolingProviderData.getAccountName());
        }

        @Override
        public int getItemCount() {
            return mFilteredList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView catname;

            ViewHolder(View itemView) {
                super(itemView);
                catname = itemView.findViewById(R.id.et_txt);
                catname.setOnClickListener(v -> {
                    // The tapped row's adapter position indexes mFilteredList, the same list
                    // onBindViewHolder draws from.
                    PoolingProviderData poolingProviderData=mFilteredList.get(getAdapterPosition());
                    pojo_filteredList=new Pojo_FilteredList(poolingProviderData.getAccountName(),poolingProviderData.getAccountID(),poolingProviderData.getLatitude(),poolingProviderData.getLongitude(),poolingProviderData.getParentID());
                    listtosend.add(pojo_filteredList);
                    Intent intent=new Intent();
                    intent.putExtra("LIST", (Serializable) listtosend);
                    // AddChildDialogActvt starts this screen with request code 100 and accepts a
                    // result only when the result code equals it.
                    setResult(100,intent);
                    finish();
                });
            }
        }

        public void  filter(String s){
           new Thread(new Runnable() {
               @Override
               public void run() {
                   // The matching runs on a new thread into its own list. The list is handed over
                   // and the adapter notified through runOnUiThread, because the RecyclerView
                   // reads mFilteredList and takes notifications on the main thread only.
                   final List<PoolingProviderData> found = new ArrayList<>();
                   if (TextUtils.isEmpty(s)) {
                       // Empty input gives an empty result, which clears the rows. The watcher
                       // only passes text of four or more characters, though.
                       found.clear();
                   } else {
                       if (mAllItemsList != null) {
                           for (PoolingProviderData fl : mAllItemsList) {
                               // Case-insensitive substring match: "north" matches an account
                               // named "North Gate Stop".
                               if (fl.getAccountName().toLowerCase().contains(s.toLowerCase())) {
                                   found.add(fl);
                               }
                           }
                       }
                   }
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // The list is swapped whole rather than edited, so a bind never sees a
                           // half-built result.
                           mFilteredList = found;
                           notifyDataSetChanged();
                       }
                   });
               }
           }).start();



        }
    }
}
