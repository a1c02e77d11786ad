package com.fenvetix.platform.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvetix.platform.bean.CardApp;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;

import com.fenvetix.library.DBHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class PlatformDaoTest {

    /** The app database helper is a process-wide singleton: let the next test class open its own. */
    @AfterClass
    public static void forgetDatabaseHelper() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void localUserIsClearedOnLogoutButGesturePasswordStaysForTheMobile() throws Exception {
        UserDao dao = UserDao.getInstance();
        User user = new User(new JSONObject().put("Mobile", "13800000001").put("UserId", "u1"));
        user.setGesturePwd("digest-1");
        user.save();

        assertTrue(dao.hasLocalUser());
        User local = dao.getLocalUser();
        assertEquals("u1", local.getUserId());
        assertTrue(local.hasGesturePwd());

        dao.clearUserData();
        assertFalse(dao.hasLocalUser());
        assertNull(dao.getLocalUser());
        assertEquals("digest-1", dao.getGesturePwd("13800000001"));
        assertEquals("", dao.getGesturePwd("13900000000"));
    }

    @Test
    public void messagesRoundTripAndOnlyTheNewestPerMobileStaysRecent() {
        MessageDao dao = MessageDao.getInstance();
        Message first = new Message("Ann", "13800000002", "hello", true, false, "x1", 1, 1);
        first.setMessageId("m1");
        first.setRecent(true);
        dao.save(first);
        Message second = new Message("Ann", "13800000002", "again", true, false, "x2", 1, 1);
        second.setMessageId("m2");
        second.setRecent(true);
        second.setTime(first.getTime() + 1000);
        dao.save(second);

        List<Message> messages = dao.getMessagesByMobile("13800000002", 0, 10);
        assertEquals(2, messages.size());
        assertEquals("again", messages.get(0).getContent());
        assertEquals("x2", messages.get(0).getExtra());
        assertTrue(messages.get(0).isReceive());
        assertFalse(dao.isAllRead());

        List<String> recent = new ArrayList<String>();
        for (Message message : dao.getRecentMessages()) {
            recent.add(message.getMessageId());
        }
        assertEquals(Arrays.asList("m2"), recent);

        dao.markRead("m1");
        dao.markRead("m2");
        assertTrue(dao.isAllRead());
    }

    @Test
    public void contactWithNumbersIsSavedAndFoundByName() {
        PhoneBookDao dao = PhoneBookDao.getInstance();
        SortModel contact = new SortModel();
        contact.setPersonId("p1");
        contact.setName("Bob");
        contact.setPinyin("bob");
        PhoneDetailNum mobile = new PhoneDetailNum();
        mobile.setLabel("mobile");
        mobile.setNumber("13800000003");
        PhoneDetailNum home = new PhoneDetailNum();
        home.setLabel("home");
        home.setNumber("0210000000");
        contact.setPhoneList(Arrays.asList(mobile, home));
        dao.save(contact);

        List<PhoneBookSearchResult> results = dao.search("Bo");
        assertEquals(2, results.size());
        assertEquals("Bob", results.get(0).getName());
        List<String> numbers = Arrays.asList(results.get(0).getPhoneId(), results.get(1).getPhoneId());
        assertTrue(numbers.contains("13800000003") && numbers.contains("0210000000"));

        SortModel stored = dao.getContact("p1");
        assertEquals("Bob", stored.getName());
        assertEquals(2, stored.getPhoneList().size());
    }

    @Test
    public void aRenewedCardReplacesTheSavedNumberOfThatApp() {
        CardApp card = new CardApp();
        card.setUserId("u1");
        card.setSeId("se1");
        card.setAid("A000000333010101");
        card.setCardNo("6222000011112222");
        card.setExpiredDate("2025-12");
        CardAppDao.getInstance().save(card);
        card.setCardNo("6222000033334444");
        card.setExpiredDate("2030-12");
        CardAppDao.getInstance().save(card);

        CardApp stored = CardAppDao.getInstance().findCardApp("u1", "se1", "A000000333010101");
        assertEquals("6222000033334444", stored.getCardNo());
        assertEquals("2030-12", stored.getExpiredDate());
    }

    @Test
    public void aWatchSavedByASecondUserStaysListedForTheFirst() throws Exception {
        // the second user saves it again, as each connect does
        for (String userId : new String[]{"u2", "u3", "u3"}) {
            ApplicationEx.getInstance().getSession().setUser(new User(new JSONObject().put("UserId", userId)));
            Device watch = new Device();
            watch.setAddress("C0:11:22:33:44:88");
            watch.setUserId(userId);
            DeviceDao.getInstance().save(watch);
        }
        assertEquals(1, DeviceDao.getInstance().getAllDevices().size());
        ApplicationEx.getInstance().getSession().setUser(new User(new JSONObject().put("UserId", "u2")));
        assertEquals(1, DeviceDao.getInstance().getAllDevices().size());
    }
}
