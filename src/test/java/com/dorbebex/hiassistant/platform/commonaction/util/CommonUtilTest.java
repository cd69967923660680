package com.dorbebex.hiassistant.platform.commonaction.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeContext;

import org.junit.Test;

/**
 * The recognize context built by CommonUtil: a property set again under the same header updates its entry.
 */
public class CommonUtilTest {
    @Test
    public void secondPropertyUpdatesTheSameEntry() {
        RecognizeContext context = CommonUtil.setContextProperty(null, "System", "ClientContext", "a",
            new JsonPrimitive(1));
        context = CommonUtil.setContextProperty(context, "System", "ClientContext", "b", new JsonPrimitive(2));

        assertEquals(1, context.getContexts().size());
        assertEquals(2, context.getContexts().get(0).getPayload().getJsonObject().size());
    }
}
