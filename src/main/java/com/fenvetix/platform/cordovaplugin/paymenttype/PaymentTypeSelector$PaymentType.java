/*
 * One selectable payment option; its label is the text shown on its row in the selector list.
 */
package com.fenvetix.platform.cordovaplugin.paymenttype;

public class PaymentTypeSelector$PaymentType {
    String label;

    public final void setLabel(String label) {
        this.label = label;
    }
}
