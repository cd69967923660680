package com.hihonor.uikit.hwslider.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The spare vertical slider keeps its progress in range and follows a scroll wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class HwSliderTest {
    @Test
    public void sliderClampsProgressAndFollowsTheWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwSlider slider = HwSlider.instantiate(activity);
        assertNotNull(slider);
        List<Integer> told = new ArrayList<>();
        slider.setOnHwSliderChangeListener(new HwSlider.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                told.add(progress);
            }

            @Override
            public void onStartTrackingTouch(int progress) {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
            }
        });
        slider.setMaxProgress(10);
        slider.setProgress(15);
        assertEquals(10, slider.getProgress());
        slider.setProgress(-3);
        assertEquals(slider.getAdjustableMinProgress(), slider.getProgress());
        slider.setStep(50);
        assertTrue(slider.getStep() <= 10);

        activity.setContentView(slider);
        slider.layout(0, 0, 100, 400);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, 1f);
        long now = SystemClock.uptimeMillis();
        MotionEvent wheel = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, props, coords, 0, 0, 1f, 1f,
            0, 0, InputDevice.SOURCE_MOUSE, 0);
        int before = slider.getProgress();
        slider.onGenericMotionEvent(wheel);
        assertTrue(slider.getProgress() > before);
        assertTrue(told.size() >= 3);
    }

    @Test
    public void sliderRestoresItsStateAfterAConfigurationChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwSlider slider = HwSlider.instantiate(activity);
        slider.setMaxProgress(50);
        slider.setProgress(30);
        slider.setStep(5);
        Parcelable saved = slider.onSaveInstanceState();

        HwSlider recreated = HwSlider.instantiate(activity);
        recreated.onRestoreInstanceState(saved);
        assertEquals(50, recreated.getMaxProgress());
        assertEquals(30, recreated.getProgress());
        assertEquals(5, recreated.getStep());
    }

    @Test
    public void sliderKeepsItsAdjustableMinimumThroughAParcel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwSlider slider = HwSlider.instantiate(activity);
        slider.setMaxProgress(50);
        slider.setAdjustableMinProgress(10);
        slider.setProgress(30);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(slider.onSaveInstanceState(), 0);
        parcel.setDataPosition(0);
        Parcelable saved = parcel.readParcelable(HwSlider.class.getClassLoader());
        parcel.recycle();

        HwSlider recreated = HwSlider.instantiate(activity);
        recreated.onRestoreInstanceState(saved);
        assertEquals(10, recreated.getAdjustableMinProgress());
        assertEquals(30, recreated.getProgress());
        recreated.setProgress(0);
        assertEquals(10, recreated.getProgress());
    }
}
