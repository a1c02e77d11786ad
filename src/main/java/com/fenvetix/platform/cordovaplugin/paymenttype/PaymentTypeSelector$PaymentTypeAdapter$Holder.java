/*
 * Keeps the text view of one inflated payment row, so the adapter can store it in the row's tag
 * and reuse it when that row view is recycled.
 */
package com.fenvetix.platform.cordovaplugin.paymenttype;

import android.widget.TextView;

class PaymentTypeSelector$PaymentTypeAdapter$Holder {
    final PaymentTypeSelector$PaymentTypeAdapter adapter;

    public TextView textView;

    private PaymentTypeSelector$PaymentTypeAdapter$Holder(PaymentTypeSelector$PaymentTypeAdapter adapter) {
        this.adapter = adapter;
    }

    PaymentTypeSelector$PaymentTypeAdapter$Holder(PaymentTypeSelector$PaymentTypeAdapter adapter, byte unused) {
        this(adapter);
    }
}
