package com.fenvetix.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestParamsTest {

    @Test
    public void postBodyIsJsonOfAllParams() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        params.putJsonObject(new JSONObject("{\"mobile\":\"13800000000\",\"n\":7,\"flag\":true,\"list\":[1,2]}"));

        HttpEntity entity = params.getEntity(null);
        assertTrue(entity.getContentType().getValue().startsWith("application/json"));
        JSONObject body = new JSONObject(EntityUtils.toString(entity));
        assertEquals("13800000000", body.getString("mobile"));
        assertEquals(7, body.getInt("n"));
        assertTrue(body.getBoolean("flag"));
        assertEquals(2, body.getJSONArray("list").length());
        assertEquals(true, params.getParam("flag"));
        assertNull(params.getParam("absent"));
    }

    @Test
    public void streamsFallBackToLoopjEntity() throws Exception {
        HttpRequestParams params = new HttpRequestParams("a", "1");
        params.put("file", new ByteArrayInputStream(new byte[]{1}));
        HttpEntity entity = params.getEntity(null);
        assertFalse(entity instanceof JsonStringEntity);
        assertTrue(entity.getContentType().getValue().startsWith("multipart/form-data"));
    }
}
