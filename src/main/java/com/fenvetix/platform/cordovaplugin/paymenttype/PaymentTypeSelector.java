/*
 * Shows the payment types in a cancelable alert dialog and reports which row was tapped. show()
 * inflates the list, attaches the adapter, registers this object for item clicks and caps the
 * height at five rows. It then wraps the list in a dialog that is displayed through the activity's
 * fragment manager, replacing the stored dialog on each call. onItemClick dismisses that dialog,
 * clears the reference and passes the row position to the listener, so show() must run before any
 * click can arrive.
 */
package com.fenvetix.platform.cordovaplugin.paymenttype;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.ui.common.ListUtil;
import com.fenvetix.ui.dialog.AlertDialog;

import java.util.List;

public class PaymentTypeSelector implements View.OnClickListener, AdapterView.OnItemClickListener {
    private FragmentActivity activity;
    private List<PaymentTypeSelector$PaymentType> paymentTypes;
    private PaymentTypeSelectListener listener;
    private String title;
    private AlertDialog dialog;
    private View addCardButton;

    public PaymentTypeSelector(FragmentActivity activity, String title, List<PaymentTypeSelector$PaymentType> paymentTypes, PaymentTypeSelectListener listener) {
        this.activity = activity;
        this.title = title;
        this.paymentTypes = paymentTypes;
        this.listener = listener;
    }

    public final void show() {
        View view = View.inflate(activity, R.layout.plat_layout_pay_switch, null);
        ListView listView = (ListView) view.findViewById(R.id.payment_type_list);
        listView.setAdapter(new PaymentTypeSelector$PaymentTypeAdapter(this, this.activity, this.paymentTypes));
        listView.setOnItemClickListener(this);
        limitVisibleItems(listView);

        this.dialog = AlertDialog.createCancel(this.title);
        this.dialog.setUnderMessageView(view);
        // A button click only dismisses the dialog; the listener is not called on this path, so
        // cancelling reports no selection.
        this.dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            @Override
            public final void onButtonClick(AlertDialog alertDialog, View view, int i) {
                alertDialog.dismiss();
            }
        });
        this.dialog.showDialog(this.activity.getSupportFragmentManager());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The null check means a click arriving after dismissal skips the dismiss, but the
        // listener below is still called for it.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        // The row position is passed, autoboxed to Integer, rather than the PaymentType object;
        // for example, tapping the first entry reports 0.
        this.listener.onPaymentTypeSelected(i);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.addCardButton)) {
            ToastUtil.showToast(this.activity, "add card");
        }
    }

    // Caps the list height at five rows when there are more entries.
    private static void limitVisibleItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 5) {
                ListUtil.setListViewHeight(listView, 5);
            }
        }
    }
}
