/*
 * Adapts a list of subscribed children to ListView rows, each showing category name, child name,
 * formatted subscription end date, unique ID and photo. The row count follows the list size, while
 * getItem and getItemId return the position itself, so a caller maps positions to its own data, as
 * FragmentsGroups does with its parallel lists.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.DateFormate;
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getChildListDatum;

import java.util.List;

public class SabscribeItem extends BaseAdapter {

    /**
     * Held by reference as passed in by the caller.
     */
    private List<E_getChildListDatum> data;
    private LayoutInflater inflater;
    private Context context;

    public SabscribeItem(Context context,List<E_getChildListDatum> data) {
        this.data = data;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the child entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is; every text and visibility below is set again on each
        // bind, so no earlier child's values remain.
        if (view == null) {
            view = inflater.inflate(R.layout.sub_listitem, null);
        }

        E_getChildListDatum childListDatum=data.get(position);

        if(childListDatum!=null){
            TextView appCompatTextView=view.findViewById(R.id.sub_ProviderName);
            appCompatTextView.setText(childListDatum.getCategoryName());

            TextView appCompatTextViewProviderCategory=view.findViewById(R.id.sub_providerCategory);
            appCompatTextViewProviderCategory.setText(childListDatum.getName());

            TextView appCompatTextViewDate=view.findViewById(R.id.sub_date);
            // Made visible on every bind so the date, unique ID and date label always show,
            // including on reused rows.
            appCompatTextViewDate.setVisibility(View.VISIBLE);
            appCompatTextViewDate.setText(DateFormate.parsefullDatee(childListDatum.getUserSubscriptionValidTill()));

            TextView appCompatTextViewuniqueid =view.findViewById(R.id.tvuniqid);
            appCompatTextViewuniqueid .setVisibility(View.VISIBLE);
            appCompatTextViewuniqueid .setText(childListDatum.getUniqueID());

            TextView appCompatTextViewtext = view.findViewById(R.id.sub_datetext);
            appCompatTextViewtext.setVisibility(View.VISIBLE);

                final ImageView appCompatImageView = view.findViewById(R.id.sub_providerImage);


            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_face_black);
            // Glide shows the placeholder while loading and, for a reused ImageView, replaces the
            // earlier request for that view.
            Glide.with(context)
                        .load(childListDatum.getPhoto())
                        .apply(requestOptions)
                        .into(appCompatImageView);

            return view;
        }

        return null;
    }
}
