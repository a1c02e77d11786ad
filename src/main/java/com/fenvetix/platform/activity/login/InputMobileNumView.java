/*
 * Compound view for entering a phone number, with an optional verification code row and a service
 * agreement link. Both constructors inflate the same layout into this view and set up its fields.
 * Callers reach the fields through the getters and remove the parts they don't need with the hide
 * methods.
 */
package com.fenvetix.platform.activity.login;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.RuleUtil;
import com.fenvetix.platform.R;
import com.fenvetix.ui.component.PhoneNumberInputWatcher;

/**
 * This view contain following container:EditText TextView(Tips) EditText
 * TextView if need one of follows, use the corresponding hide method
 *
 */

public class InputMobileNumView extends LinearLayout {

    private EditText phoneEditText;

    private EditText verifyCodeEditText;

    private LinearLayout verifyLayout;

    private TextView verifyPromptView;

    private ImageView verifyImageView;

    private TextView agreementView;

    public InputMobileNumView(Context context) {
        // Passes null attributes so views built in code are set up the same way as views built
        // from XML.
        this(context, null);
    }

    public InputMobileNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this LinearLayout and the lookups below search its children.
        LinearLayout contentLayout = (LinearLayout) inflater.inflate(
                R.layout.plat_activity_register_mobilenum, this);

        phoneEditText = (EditText) contentLayout
                .findViewById(R.id.id_input_phone_number_editText);
        phoneEditText.setHint(R.string.plat_input_mobile_number);
        // The RuleUtil filter caps the phone field at 13 characters, and a PhoneNumberInputWatcher
        // is attached to follow text changes.
        phoneEditText.setFilters(RuleUtil.createLengthFilters(13));
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEditText.addTextChangedListener(new PhoneNumberInputWatcher());

        agreementView = (TextView) contentLayout
                .findViewById(R.id.id_service_agreement_TextView);

        verifyPromptView = (TextView) contentLayout
                .findViewById(R.id.id_verify_prompt_text);

        verifyLayout = (LinearLayout)contentLayout.findViewById(R.id.id_verify_layout);
        verifyCodeEditText = (EditText) contentLayout
                .findViewById(R.id.plat_activity_verifycode_edit);
        verifyImageView = (ImageView) contentLayout
                .findViewById(R.id.plat_activity_verify_imageview);
        verifyCodeEditText.setHint(R.string.plat_input_right_verifycode);
        // The verification code is limited to 4 characters of plain text input, not digits only.
        verifyCodeEditText.setFilters(RuleUtil.createLengthFilters(4));
        verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public final EditText getPhoneEditText() {
        return phoneEditText;
    }

    public final EditText getVerifyCodeEditText() {
        return verifyCodeEditText;
    }

    public final TextView getAgreementView() {
        return agreementView;
    }

    public final void hideAgreement() {
        this.agreementView.setVisibility(View.GONE);
    }

    public final void hideVerifyCode() {
        // Hides the code row and its prompt together so no prompt is left without its field.
        this.verifyLayout.setVisibility(GONE);
        this.verifyPromptView.setVisibility(GONE);

    }

    /**
     * Replaces both the text and the click handler of the agreement link.
     */
    public final void setAgreement(CharSequence text,OnClickListener listener){

        agreementView.setText(text);
        agreementView.setOnClickListener(listener);
    }

    public final void setVerifyImageListener(OnClickListener listener){
        // A null listener is ignored, so any handler already set on the image stays in place.
        if(listener!=null){
            verifyImageView.setOnClickListener(listener);
        }
    }

}
