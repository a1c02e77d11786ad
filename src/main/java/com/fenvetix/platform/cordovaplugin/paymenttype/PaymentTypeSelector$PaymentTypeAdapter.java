/*
 * Supplies the rows of the payment-type list. The base adapter passes each item and a possibly
 * recycled view to getItemView, which casts the item and delegates to bindView. bindView inflates
 * a row and attaches a holder on first use, or reads the holder back from a recycled view, and
 * then writes the item's label into the holder's text view.
 */
package com.fenvetix.platform.cordovaplugin.paymenttype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.platform.R;
import com.fenvetix.platform.common.BaseListAdapter;

import java.util.List;

@SuppressWarnings("unchecked")
class PaymentTypeSelector$PaymentTypeAdapter extends BaseListAdapter {
    final PaymentTypeSelector selector;

    public PaymentTypeSelector$PaymentTypeAdapter(PaymentTypeSelector selector, Context context, List items) {
        this.selector = selector;
        this.context = context;
        this.items = items;
        // "layout_inflater" is the standard layout-inflater service name, so this fetches the
        // context's LayoutInflater; it reads this.context, which is why context is assigned first.
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
    }

    @Override
    protected final View getItemView(Object item, View convertView) {
        return bindView((PaymentTypeSelector$PaymentType) item, convertView);
    }

    private View bindView(PaymentTypeSelector$PaymentType paymentType, View convertView) {
        PaymentTypeSelector$PaymentTypeAdapter$Holder holder;
        // A null convertView means no recycled row is available, so a row is inflated and given a
        // holder; otherwise the tag set in this branch is cast back, which holds only for views
        // this method produced.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.plat_layout_pay_select_item, null);
            holder = new PaymentTypeSelector$PaymentTypeAdapter$Holder(this, (byte) 0);
            holder.textView = ((TextView) convertView.findViewById(R.id.pay_type_text));
            convertView.setTag(holder);
        } else {
            holder = (PaymentTypeSelector$PaymentTypeAdapter$Holder) convertView.getTag();
        }
        holder.textView.setText(paymentType.label);
        return convertView;
    }
}
