package com.hihonor.magicvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.caption.PlaybackCaptureShadow;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.visibleoperate.ShadowHalAudioManager;
import com.hihonor.magicvoice.voiceui.setting.train.BootFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A person walks from the app's start by touch on a phone of 360 by 740 dp: each control on the way is drawn with a
 * size, lies on the screen and is the view a finger on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.hihonor.magicvoice.phone.PhoneBootApplication.class, qualifiers = "w360dp-h740dp-xxhdpi",
        shadows = {ShadowHalAudioManager.class, PlaybackCaptureShadow.class,
                com.hihonor.magicvoice.phone.PhoneBundle.class,
                com.hihonor.magicvoice.phone.QsTileHostShadow.class, com.hihonor.magicvoice.phone.PhoneWindowManager.class,
                com.hihonor.magicvoice.phone.PhoneClock.class, ServiceStarts.class})
public class ScreenWalkTest {
    @Test
    public void fromTheStartEachControlOnTheWayIsReachedByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        RunApp.start(app, "activity:.startup.MagicVoiceActivity", "");
        RunApp.settle(app);
        touch(app, "btn_agree");
        assertEquals(BootFinishActivity.class, RunApp.top().getClass());
        touch(app, "bt_finish_va");
        assertEquals(MagicFloatActivity.class, RunApp.top().getClass());
        reachable(app, "iv_float_ball_warp");
        reachable(app, "mic_bottom_right_click");
        reachable(app, "layout_chip");
        touch(app, "mic_bottom_input_click");
        reachable(app, "layout_txt_input");
        ScreenDump.shoot(RunApp.windows(), "end");
    }

    /** The shown control with this id: it has a size, lies on the screen and a finger on its middle reaches it. */
    private static View[] reachable(Application app, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View window : RunApp.windows()) {
            View view = RunApp.shownWithId(window, id);
            if (view == null) {
                continue;
            }
            Rect onScreen = new Rect();
            assertTrue(name + " is 0 px: " + view.getWidth() + "x" + view.getHeight(),
                    view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            window.getWindowVisibleDisplayFrame(onScreen);
            int[] onDisplay = new int[2];
            view.getLocationOnScreen(onDisplay);
            assertTrue(name + " is off the screen " + onScreen, onScreen.contains(onDisplay[0] + view.getWidth() / 2,
                    onDisplay[1] + view.getHeight() / 2));
            View reached = receiver(window, x, y);
            assertTrue(name + " is covered by " + reached, reached != null && (within(reached, view)
                    || within(view, reached)));
            return new View[] {window, view};
        }
        throw new AssertionError(name + ": no window shows it");
    }

    /** A finger on the control's middle, through its window's touch dispatch, and what it sets going settles. */
    private static void touch(Application app, String name) throws Exception {
        ScreenDump.shoot(RunApp.windows(), "before-" + name);
        View[] found = reachable(app, name);
        RunApp.touch(found[0], found[1], 100);
        RunApp.settle(app);
        assertNotNull("no page after " + name, RunApp.top());
    }

    /** The view a touch at x,y (window coordinates) goes to: the front-most clickable one there, as Android picks. */
    private static View receiver(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View reached = receiver(group.getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean within(View view, View ancestor) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }
}
