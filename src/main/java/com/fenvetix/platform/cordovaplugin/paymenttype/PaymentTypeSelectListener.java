/*
 * Callback the payment selector calls with the tapped row's position, boxed as an Integer.
 */
package com.fenvetix.platform.cordovaplugin.paymenttype;

public interface PaymentTypeSelectListener {
    void onPaymentTypeSelected(Object paymentType);
}
