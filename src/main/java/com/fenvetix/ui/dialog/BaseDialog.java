/*
 * Provides a DialogFragment base whose subclasses supply style, theme and content view through
 * package-private hooks read in onCreate and onCreateView. The content view is wrapped in a shared
 * base layout that is inflated once and reused across view recreation. Key events and destruction
 * are forwarded to an optional delegate. Every show path adds the fragment with
 * commitAllowingStateLoss, and exceptions thrown while showing or dismissing are not passed to the
 * caller.
 */
package com.fenvetix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.ui.R;

public class BaseDialog extends DialogFragment {
    
    public static class BaseDialogDelegate {
        /**
         * Default consumes no key, so the dialog's normal key handling runs.
         */
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }

        public void onDestroyed() {
        }
    }

    /**
     * Package-private so subclasses can forward their own callbacks through the same delegate.
     */
    BaseDialogDelegate delegate;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets DialogFragment choose a default theme for the style.
        setStyle(getStyleNumber(), getThemeResId());
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (delegate != null) {
                    consumed = delegate.onKey(dialog, keyCode, event);
                }
                return consumed;
            }
        });
        dialog.setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialog) {
                if (delegate != null) {
                    BaseDialogDelegate delegate = BaseDialog.this.delegate;
                }
            }
        });
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates and fills the root; later calls detach the cached root from its old
        // parent, since a view that still has a parent cannot be added again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.ui_base_dialog, container, false);
            if(getContentView()!=null) {
                // Placeholder children of the base layout are cleared so only the content view
                // remains.
                if(((ViewGroup)rootView).getChildCount()!=0) {
                    ((ViewGroup)rootView).removeAllViews();
                }
                ((ViewGroup)rootView).addView(getContentView());
            }
        }
        else {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The delegate is told before the fragment finishes its own teardown.
        if (delegate != null) {
            delegate.onDestroyed();
        }
        super.onDestroy();
    }
    
    int getStyleNumber() {
        return STYLE_NO_TITLE;
    }
    
    int getThemeResId() {
        return 0;
    }
    
    View getContentView() {
        return null;
    }
    
    public final BaseDialog showDialog(FragmentManager manager) {
        FragmentTransaction fg = manager.beginTransaction();
        try {
            // All dialogs shown this way share the tag "base_dialog".
            this.show(fg, "base_dialog");
        } catch (Exception e) {
        }
        return this;
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction fg = manager.beginTransaction();
        try {
            this.show(fg, tag);
        } catch (Exception e) {
        }
    }
    
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // commitAllowingStateLoss lets the add go through even after state is saved, at the cost
        // of the dialog possibly being lost on restore; the commit id is returned.
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
    
    @Override
    public void dismiss() {
        try {
            // Any failure is only printed.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final BaseDialog setDelegate(BaseDialogDelegate delegate) {
        this.delegate = delegate;
        return this;
    }
}
