package com.hihonor.magicvoice.phonebase.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-app module bus. A message posted on VaMessageBus reaches the registered unit and then
 * its listeners; an ask is answered by the unit's reply on the caller's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class VaMessageBusTest {
    private static final class EchoUnit extends BaseVaUnit {
        final List<VaMessage> received = new CopyOnWriteArrayList<>();

        @Override
        public VaUnitName unitName() {
            return VaUnitName.TEST;
        }

        @Override
        public void process(VaMessage msg) {
            received.add(msg);
            msg.reply(new VaMessage(VaEvent.NONE, "echo:" + msg.getContent()));
        }
    }

    @Test
    public void postedMessageReachesTheUnitThenItsListeners() throws Exception {
        EchoUnit unit = new EchoUnit();
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);
        List<Object> heard = new CopyOnWriteArrayList<>();
        VaMessageBus.registerListener(VaUnitName.TEST, msg -> heard.add(msg.getContent()));

        VaMessage message = new VaMessage(VaEvent.NONE, "hello");
        VaMessageBus.postMessage(VaUnitName.TEST, message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, unit.received.size());
        assertSame(message, unit.received.get(0));
        assertEquals(VaUnitName.TEST, message.getTarget());
        assertEquals(1, heard.size());
        assertEquals("hello", heard.get(0));
    }

    @Test
    public void askIsAnsweredByTheUnitAndUnknownUnitsAnswerEmpty() {
        EchoUnit unit = new EchoUnit();
        VaMessageBus.registerUnit(unit);

        VaMessage answer = VaMessageBus.askMessage(VaUnitName.TEST, new VaMessage(VaEvent.NONE, "ping"));
        assertEquals("echo:ping", answer.getContent());

        VaMessage none = VaMessageBus.askMessage(VaUnitName.DRIVEMODE, new VaMessage(VaEvent.NONE, "ping"));
        assertTrue(none.getContent() == null || "".equals(none.getContent()));
        assertEquals(VaEvent.NONE, none.getHeader().getEvent());
    }
}
