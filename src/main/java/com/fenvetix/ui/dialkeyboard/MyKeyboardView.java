package com.fenvetix.ui.dialkeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The dial pad's keyboard view.
 */
public class MyKeyboardView extends KeyboardView {

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A dial pad takes each key exactly as touched: no key preview and no proximity correction.
     */
    public final void init(Context context) {
        setPreviewEnabled(false);
        setProximityCorrectionEnabled(false);
    }
}
