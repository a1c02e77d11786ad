/*
 * Sample screen whose four buttons, wired by SampleMainActivity$$ViewInjector, open the sample web
 * page or show one of three dialog kinds through the support fragment manager. The package-private
 * methods are the click targets, so renaming one means updating the matching injector listener
 * class.
 */
package com.fenvetix.triplink.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.triplink.R;
import com.fenvetix.ui.dialog.AlertDialog;
import com.fenvetix.ui.dialog.BaseDialog;
import com.fenvetix.ui.dialog.ProgressDialog;

public class SampleMainActivity extends AppBaseActivity {
    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.view_main);
    }

    final void onKeyboardHide() {
        startActivity(new Intent(this, SampleWebActivity.class));
    }

    final void onResendCode() {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setDelegate(new SampleMainActivity$BaseDialogSampleDelegate(this));
        baseDialog.showDialog(getSupportFragmentManager());
    }

    final void registerFileReceiver() {
        final AlertDialog alertDialog = new AlertDialog();
        alertDialog.setMiddleMessage("message");
        alertDialog.setTopMessage("title");
        // Three labels give button indexes 0 to 2, which the delegate's switch handles.
        alertDialog.setButtons(new String[]{"button0", "button1", "button2"});
        alertDialog.setDelegate(new SampleMainActivity$AlertDialogSampleDelegate(this, alertDialog));

        alertDialog.showDialog(getSupportFragmentManager());
    }

    final void unregisterFileReceiver() {
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setMessage("test");
        dialog.showDialog(getSupportFragmentManager());
    }
}
