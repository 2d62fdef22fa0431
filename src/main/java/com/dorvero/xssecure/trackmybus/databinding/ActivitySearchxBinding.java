/*
 * Keeps the three texts in step with one DSampleState. setVariable stores the state and registers
 * it in observable slot 0, so a change the state notifies reaches onFieldChange, which marks the
 * binding dirty. invalidateAll marks it dirty and asks for a rebind, and executeBindings clears
 * the flag and then copies the three values into the views. The dirty flag is only read or written
 * under the binding's own lock.
 */
package com.dorvero.xssecure.trackmybus.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dorvero.xssecure.trackmybus.R;
import com.dorvero.xssecure.trackmybus.model.DSampleState;

/**
 * Binding of layout activity_searchx (written by hand, as the data-binding compiler is not in the
 * build): variable 2 is a DSampleState whose stateid, url and title show in the three texts, and
 * any property change it notifies re-binds them.
 */
public class ActivitySearchxBinding extends ViewDataBinding {
    public static final int STATE = 2;

    public final TextView txtStateid;
    public final TextView txtUrl;
    public final TextView txtTitle;
    private DSampleState state;
    private boolean dirty = true;

    public ActivitySearchxBinding(DataBindingComponent component, View root) {
        // The 1 reserves one observable slot, the slot 0 that setVariable registers the state in.
        super(component, root, 1);
        txtStateid = root.findViewById(R.id.txtStateid);
        txtUrl = root.findViewById(R.id.txtUrl);
        txtTitle = root.findViewById(R.id.txtTitle);
        setRootTag(root);
        // Starts dirty and queues a first bind, which shows empty texts until a state is set.
        invalidateAll();
    }

    public DSampleState getState() { return state; }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id gets false, so the caller learns this layout has no such variable.
        if (variableId != STATE) return false;
        state = (DSampleState) value;
        // Replaces whatever was observed in slot 0, so an earlier state no longer triggers
        // rebinds.
        updateRegistration(0, state);
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every notified field, whatever its id, counts as a change, because all three texts come
        // from the one state.
        synchronized (this) { dirty = true; }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Clearing before reading lets a change that lands during the bind mark it dirty again.
        synchronized (this) { dirty = false; }
        DSampleState s = state;
        txtStateid.setText(s == null ? null : s.getStateid());
        txtUrl.setText(s == null ? null : s.getUrl());
        txtTitle.setText(s == null ? null : s.getTitle());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { dirty = true; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) { return dirty; }
    }
}
