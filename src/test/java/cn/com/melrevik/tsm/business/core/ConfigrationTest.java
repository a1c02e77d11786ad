package cn.com.melrevik.tsm.business.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigrationTest {

    @Test
    public void dataArrayIsEmptyBeforeAnyDataIsAdded() {
        assertEquals(0, new Configration().getDataArray().length);
    }
}
