package com.fenvetix.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelItemViewTest {

    /** The user page's rows show their label from the layout and the value the page sets. */
    @Test
    public void rowShowsLabelValueAndTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.mainfragment_user, null);
        LabelItemView name = (LabelItemView) page.findViewById(R.id.name_item);
        assertEquals("昵称", ((TextView) name.findViewById(R.id.title)).getText().toString());

        name.setValue("Tom");
        assertEquals("Tom", name.getTextView().getText().toString());
        name.clearValue();
        assertEquals("", name.getTextView().getText().toString());

        name.setValue("Tom");
        name.setTipVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, name.findViewById(R.id.uiw_tip).getVisibility());
        name.resetState();
        assertEquals(View.GONE, name.findViewById(R.id.uiw_tip).getVisibility());
        assertEquals("", name.getTextView().getText().toString());
    }
}
