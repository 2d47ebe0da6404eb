/*
 * Binds the subscribe screen's layout by finding each view once in the constructor and exposing it
 * as a final field; DataBinderMapperImpl creates it for R.layout.activity_subscribe. Nothing is
 * observed or rebound: setTheme applies the theme straight to the root view, and the binding hooks
 * report no pending work and accept no variables.
 */
package com.altero.pugpigbolt.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** The binding of layout activity_subscribe, as the data binding compiler would write it. */
public class ActivitySubscribeBinding extends ViewDataBinding {
    public final TextView subscribeTitle;
    public final TextView subscribeSubtitle;
    public final TextView subscribedAlready;
    public final TextView subscribeNotes;
    public final MaterialButtonToggleGroup subscribeToggle;
    public final LinearLayout subscribeFeature;
    public final LinearLayout subscriptionOptions;
    public final MaterialButton subscriptionSubscribedButton;
    public final MaterialButton subscribeCancelbutton;

    public ActivitySubscribeBinding(DataBindingComponent component, View root) {
        // The zero is the number of observed local fields; none are tracked, matching
        // onFieldChange always returning false.
        super(component, root, 0);
        subscribeTitle = root.findViewById(R.id.subscribe_title);
        subscribeSubtitle = root.findViewById(R.id.subscribe_subtitle);
        subscribedAlready = root.findViewById(R.id.subscribed_already);
        subscribeNotes = root.findViewById(R.id.subscribe_notes);
        subscribeToggle = root.findViewById(R.id.subscribe_toggle);
        subscribeFeature = root.findViewById(R.id.subscribe_feature);
        subscriptionOptions = root.findViewById(R.id.subscription_options);
        subscriptionSubscribedButton = root.findViewById(R.id.subscription_subscribed_button);
        subscribeCancelbutton = root.findViewById(R.id.subscribe_cancelbutton);
        // Tags the root with this binding, so the data binding library can find the binding from
        // the view.
        setRootTag(root);
    }

    /** The layout's one variable: the screen takes the theme's background colour. */
    public void setTheme(BoltTheme theme) {
        // Applied at once rather than in executeBindings, so a changed theme only shows after
        // another call.
        getRoot().setBackgroundColor(theme.getSubscribe_background_colour());
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns false for every id, so a variable set through the library's generic path is ignored;
     * only setTheme applies the theme.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
