package com.fenvetix.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {
    private NavigationBar bar;
    private final List<NavigationBar.NavigationBarItem> clicks = new ArrayList<NavigationBar.NavigationBarItem>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new NavigationBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backText, "Back")
                .addAttribute(R.attr.titleMaxLength, "4")
                .build());
        activity.setContentView(bar);
        bar.setOnNavBarClickListener(new NavigationBar.OnNavBarClickListener() {
            @Override
            public void onItemClick(NavigationBar.NavigationBarItem navItem) {
                clicks.add(navItem);
            }
        });
    }

    @Test
    public void routesClicksToItsListener() {
        bar.findViewById(R.id.nav_box_back).performClick();
        bar.findViewById(R.id.nav_center_text).performClick();
        bar.setActionText("Save");
        bar.findViewById(R.id.nav_box_action).performClick();
        assertEquals("[back, title, action]", clicks.toString());
    }

    @Test
    public void dropsRepeatedAndHiddenClicks() {
        bar.setBackVisibility(View.GONE);
        bar.findViewById(R.id.nav_box_back).performClick();
        View title = bar.findViewById(R.id.nav_center_text);
        title.performClick();
        title.performClick(); // within 800 ms of the first
        assertEquals("[title]", clicks.toString());
    }

    @Test
    public void actionWithASubMenuOpensItInsteadOfReportingTheClick() {
        final boolean[] open = {false};
        bar.setActionText("More");
        bar.showSubMenu(NavigationBar.NavigationBarItem.action, Arrays.asList(new NavSubMenu.Option("Edit")), 0, null,
                new NavSubMenu.OnSubMenuOpenOrCloseListener() {
                    @Override
                    public void onSubMenuOpenOrClose(boolean opened) {
                        open[0] = opened;
                    }
                });
        bar.findViewById(R.id.nav_box_action).performClick();
        assertTrue(open[0]);
        assertEquals("[]", clicks.toString());
    }

    @Test
    public void titleKeepsItsLengthLimitAndBlanksNull() {
        TextView title = (TextView) bar.findViewById(R.id.nav_center_text);
        bar.setTitle("Settings");
        assertEquals("Sett", title.getText().toString());
        bar.setTitle("null");
        assertEquals("", bar.getTitle());
        assertEquals("Back", ((TextView) bar.findViewById(R.id.nav_back)).getText().toString());
    }
}
