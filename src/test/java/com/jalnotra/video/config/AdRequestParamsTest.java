/*
 * Serializes an AdRequestParams with Java object streams and reads it back. It checks that the app
 * ID, ad type and null density survive, and that the load state and extra data, never set here,
 * come back as -1 and the empty string.
 */
package com.jalnotra.video.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AdRequestParamsTest {
    @Test
    public void oneAdRequestSurvivesSerialization() throws Exception {
        AdRequestParams params = new AdRequestParams();
        params.setAppId("app");
        params.setAdType(3);
        params.setDensity(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(params);

        AdRequestParams copy = (AdRequestParams) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("app", copy.getAppId());
        assertEquals(3, copy.getAdType());
        assertEquals(null, copy.getDensity());
        assertEquals(Integer.valueOf(-1), copy.getLoadState());
        assertEquals("", copy.getExtraData());
    }
}
