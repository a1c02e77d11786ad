package com.fenvetix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.CommmonSelectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private FragmentManager fm;
    private final int[] clicked = {-1};

    @Before
    public void setUp() {
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    private void show(BaseDialog dialog) {
        dialog.showDialog(fm);
        settle();
    }

    private void settle() {
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog.AlertDialogDelegate recorder(final AlertDialog expected) {
        return new AlertDialog.AlertDialogDelegate() {
            @Override
            public void onButtonClick(AlertDialog dialog, View view, int index) {
                assertSame(expected, dialog);
                clicked[0] = index;
            }
        };
    }

    @Test
    public void alertButtonsReachTheDelegateAndClose() {
        AlertDialog dialog = AlertDialog.createConfirm("Title", "Message").setButtons("No", "Yes");
        dialog.setDelegate(recorder(dialog));
        show(dialog);

        View root = dialog.getView();
        assertEquals("Title", ((TextView) root.findViewById(R.id.dialog_top_text)).getText().toString());
        assertEquals("Message", ((TextView) root.findViewById(R.id.dialog_middle_text)).getText().toString());
        ViewGroup row = (ViewGroup) root.findViewById(R.id.dialog_bottom_button).getParent();
        assertEquals(3, row.getChildCount()); // two buttons and one divider
        Button yes = (Button) row.getChildAt(2);
        assertEquals("Yes", yes.getText().toString());

        yes.performClick();
        settle();
        assertEquals(1, clicked[0]);
        assertNull(dialog.getDialog());
    }

    @Test
    public void backClosesAlertThroughItsDelegate() {
        AlertDialog dialog = AlertDialog.createCancel("Wait");
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate());
        show(dialog);
        assertFalse(dialog.isCancelable());

        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        settle();
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void singleSelectReportsTheTappedRow() {
        ArrayList<CommmonSelectData> items = new ArrayList<CommmonSelectData>();
        for (String s : new String[]{"a", "b", "c"}) {
            CommmonSelectData d = new CommmonSelectData();
            d.setSummary(s);
            items.add(d);
        }
        SelectDialog dialog = new SelectDialog(false, items, 0);
        dialog.setDelegate(recorder(dialog));
        show(dialog);

        ListView list = (ListView) dialog.getView().findViewById(R.id.id_data_list);
        list.performItemClick(null, 2, 2);
        assertEquals(1, clicked[0]);
        assertEquals(Arrays.asList(2), dialog.getSelectedPositions());
    }

    @Test
    public void progressDialogShowsItsMessage() {
        ProgressDialog dialog = new ProgressDialog().setMessage("Loading");
        show(dialog);
        TextView message = (TextView) dialog.getView().findViewById(R.id.progress_dialog_layout_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Loading", message.getText().toString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void progressBarDialogButtonCallsBackAndCloses() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        dialog.setTitle("Upgrade");
        dialog.setButtonText("Stop");
        dialog.setCallBack(new ProgressBarDialog.ButtonCallBack() {
            @Override
            public void onButtonClick() {
                clicked[0] = 0;
            }
        });
        show(dialog);

        Button button = (Button) dialog.getView().findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        settle();
        assertEquals(0, clicked[0]);
        assertNull(dialog.getDialog());
    }
}
