/*
 * Tests the answer codec: a string from ParamCodec.encode decodes back to its JSON fields, while
 * plain Base64 without the prefix, or a payload that is not JSON, decodes to null. Passwords are
 * hashed by CodecUtil.toMd5 into lowercase hex.
 */
package com.org.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older line's answer encoding ("0" + Base64 of the JSON) that HttpClient.decodeResponse reads. */
@RunWith(RobolectricTestRunner.class)
public class ParamCodecTest {

    @Test
    public void answerRoundTripsThroughThePrefixedBase64() throws Exception {
        String answer = ParamCodec.encode("{\"status\":1,\"msg\":\"成功\"}");
        JSONObject json = ParamCodec.decodeToJson("0", 0, answer);
        assertEquals(1, json.getInt("status"));
        assertEquals("成功", json.getString("msg"));
    }

    @Test
    public void answerWithoutThePrefixOrNotJsonDecodesToNull() {
        // Plain Base64 lacks the prefix that encode adds, so decodeToJson returns null.
        assertNull(ParamCodec.decodeToJson("0", 0, CodecUtil.encodeBase64("{\"status\":1}")));
        assertNull(ParamCodec.decodeToJson("0", 0, ParamCodec.encode("not json")));
    }

    @Test
    public void passwordsAreSentAsLowerCaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CodecUtil.toMd5("123456"));
    }
}
