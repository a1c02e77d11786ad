package com.fenvetix.triplink.activity.triplink.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvetix.host.PhoneContacts;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/** Contacts added and edited with AddAndEditActivity, found in the contacts tab, deleted from their details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class PhoneBookTest {

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
    }

    private static Activity save(Intent intent, String name, String number) {
        AddAndEditActivity add = Robolectric.buildActivity(AddAndEditActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.contact_name_input)).setText(name);
        ((EditText) add.findViewById(R.id.contact_number_input)).setText(number);
        add.findViewById(R.id.nav_box_action).performClick();
        return add;
    }

    @Test
    public void addedContactsAreFoundByPinyinNameOrNumberAndOpen() throws Exception {
        assertTrue(save(new Intent(), "张三", "138 0013 8000").isFinishing());
        save(new Intent(), "李四", "13900139000");
        assertEquals("张三", PhoneBookDao.getInstance().findByPhone("13800138000").getName());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhoneBookFragment tab = new PhoneBookFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) host.findViewById(R.id.phone_book_list);
        EditText search = (EditText) host.findViewById(R.id.phone_book_search);
        // both letter groups, L before Z
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四", ((SortModel) list.getAdapter().getItem(0)).getName());

        search.setText("zhang");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", ((SortModel) list.getAdapter().getItem(0)).getName());
        search.setText("1390013");
        assertEquals("李四", ((SortModel) list.getAdapter().getItem(0)).getName());
        search.setText("wang");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.phone_book_empty).getVisibility());

        search.setText("张");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneBookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("张三", ((SortModel) details.getSerializableExtra("info")).getName());
    }

    @Test
    public void editedNumberReplacesTheOldOneAndDeleteRemovesTheContact() throws Exception {
        assertFalse("a name is required", save(new Intent(), "", "13800138000").isFinishing());
        save(new Intent(), "张三", "13800138000");
        SortModel contact = PhoneBookDao.getInstance().findByPhone("13800138000");

        save(new Intent().putExtra("edit", contact).putExtra("phoneBooktoEdit", true), "张三丰", "13700137000");
        assertNull(PhoneBookDao.getInstance().findByPhone("13800138000"));
        SortModel edited = PhoneBookDao.getInstance().findByPhone("13700137000");
        assertEquals("张三丰", edited.getName());
        assertEquals(contact.getPersonId(), edited.getPersonId());

        PhoneBookDetailsActivity details = Robolectric.buildActivity(PhoneBookDetailsActivity.class,
                new Intent().putExtra("info", edited)).setup().get();
        assertEquals("张三丰", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        details.findViewById(R.id.contact_delete).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.phone_delete_contact).performClick();
        assertEquals(300, shadowOf(details).getResultCode());
        assertNull(PhoneBookDao.getInstance().findByPhone("13700137000"));
    }

    @Test
    public void phoneContactsAreImportedOnceAllowedAndListed() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY).add("王五", "136 0013 6000").add("无号码", null);
        Field imported = PhoneBookFragment.class.getDeclaredField("imported");
        imported.setAccessible(true);
        imported.set(null, false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PhoneBookFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) host.findViewById(R.id.phone_book_list);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < 2) {
            assertTrue("not imported", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("王五", PhoneBookDao.getInstance().findByPhone("13600136000").getName());
        ((EditText) host.findViewById(R.id.phone_book_search)).setText("wangwu");
        assertEquals(1, list.getAdapter().getCount());
    }
}
