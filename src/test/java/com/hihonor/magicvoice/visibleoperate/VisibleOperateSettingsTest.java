package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.setting.NewVoiceCommandActivity;
import com.hihonor.magicvoice.visibleoperate.setting.SettingAdapter;
import com.hihonor.visibleoperate.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The command help list and the voice-control reports.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleOperateSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
    }

    @Test
    public void commandListShowsThePhrasesInFourCardsAndEndsWithASpacer() {
        NewVoiceCommandActivity activity = Robolectric.buildActivity(NewVoiceCommandActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.hn_recyclerview);
        SettingAdapter adapter = (SettingAdapter) list.getAdapter();
        // 9 play, 3 switching, 3 other, 1 exit, and the empty row
        assertEquals(17, adapter.getItemCount());
        assertEquals(activity.getString(R.string.play), adapter.getList().get(0).getTitle());
        assertEquals(activity.getString(R.string.play_des), adapter.getList().get(0).getSummary());
        assertEquals(activity.getString(R.string.exit_voice_control_des), adapter.getList().get(15).getSummary());
        assertEquals(SettingAdapter.TYPE_EMPTY_LINE, adapter.getItemViewType(16));

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.title);
        assertEquals(activity.getString(R.string.play), firstTitle.getText().toString());
    }

    @Test
    public void enteringVoiceControlIsReportedWithTheSession() throws Exception {
        ShadowLog.clear();
        VisibleOperateReportParams.setParam("sessionId", "s-1");
        VisibleOperateReportUtil.reportEnter(3);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HiView");
        long end = System.nanoTime() + Waits.ALLOWANCE_MS * 1_000_000L;
        while (logs.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
            logs = ShadowLog.getLogsForTag("HiView");
        }
        assertEquals(1, logs.size());
        String line = logs.get(0).msg;
        assertTrue(line, line.startsWith("report " + VisibleOperateReportParams.EventId.VISIBLE_OPERATE_STARTS + " "));
        JSONObject data = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals(3, data.getInt("enableFrom"));
        assertTrue(line, line.contains("s-1"));
    }
}
