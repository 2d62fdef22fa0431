// Stand-in for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler (not
// served) generates and DataBindingUtil looks up: maps the app's one data-bound layout,
// activity_searchx, to its hand-written ActivitySearchxBinding.
package androidx.databinding;

import android.view.View;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.databinding.ActivitySearchxBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_searchx ? new ActivitySearchxBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_searchx_0".equals(tag) ? R.layout.activity_searchx : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : id == ActivitySearchxBinding.STATE ? "state" : null;
    }
}
