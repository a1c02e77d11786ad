/*
 * Inflates a password field and a confirmation field into this layout and caps each at 20
 * characters. When the label switch flips, it sets both fields to the same input type. The login
 * activity reads the fields through the getters and sets their hints for each flow.
 */
package com.fenvetix.platform.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.platform.R;
import com.fenvetix.ui.component.LabelSwitch;

public class ResetPasswordView extends LinearLayout implements LabelSwitch.OnSwitchListener {
    private Context context;
    private EditText passwordEdit;
    private EditText confirmEdit;

    public ResetPasswordView(Context context) {
        // Delegates to the two-argument constructor, which already stores the context and inflates
        // the views.
        this(context, null);
        this.context = context;
    }

    public ResetPasswordView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the children directly to this layout.
        LayoutInflater.from(this.context).inflate(R.layout.plat_activity_register_password, this);
        this.passwordEdit = (EditText) findViewById(R.id.id_register_password_layout);
        this.passwordEdit.setFilters(RuleUtil.createLengthFilters(20));
        this.confirmEdit = (EditText) findViewById(R.id.id_register_confim_password_layout);
        this.confirmEdit.setFilters(RuleUtil.createLengthFilters(20));
        ((LabelSwitch) findViewById(R.id.id_register_password_switch)).setOnSwitchListener(this);
    }

    @Override
    public final void onSwitchChanged(LabelSwitch.ESwitchStatus eSwitchStatus) {
        // OFF and ON each give both fields the same type, so the pair never differ; any other
        // status leaves them unchanged.
        if (eSwitchStatus == LabelSwitch.ESwitchStatus.OFF) {
            this.passwordEdit.setInputType(129);
            this.confirmEdit.setInputType(129);
        } else if (eSwitchStatus == LabelSwitch.ESwitchStatus.ON) {
            this.passwordEdit.setInputType(145);
            this.confirmEdit.setInputType(145);
        }
    }

    public final EditText getPasswordEdit() {
        return this.passwordEdit;
    }

    public final EditText getConfirmEdit() {
        return this.confirmEdit;
    }

    public final void setPasswordHint(int i) {
        this.passwordEdit.setHint(i);
    }

    public final void setConfirmHint(int i) {
        this.confirmEdit.setHint(i);
    }
}
