package com.hihonor.magicvoice.wakeup.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The custom wake word typed in the settings dialog is checked against the character,
 * length, engine and pinyin rules, with the pinyin dictionary from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterUtilTest {
    private Application app;

    private CharacterUtil util;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        util = CharacterUtil.getInstance();
        util.loadDict(app);
    }

    @Test
    public void keyPhraseChecks() {
        assertEquals(11, util.checkKeyPhrases(app, "hello"));
        assertEquals(10, util.checkKeyPhrases(app, "你好"));
        assertEquals(10, util.checkKeyPhrases(app, "你好小星你好小"));
        assertEquals(0, util.checkKeyPhrases(app, "你好小星"));
    }

    @Test
    public void suggestionRulesInOrder() {
        assertEquals(4, util.checkNormalSuggest(app, "你好助手"));
        assertEquals(13, util.checkNormalSuggest(app, "小星小星"));
        assertEquals(17, util.checkNormalSuggest(app, "你好小的"));
        assertEquals(14, util.checkNormalSuggest(app, "爱你小星"));
        assertEquals(16, util.checkNormalSuggest(app, "大哈沙拉"));
        assertEquals(15, util.checkNormalSuggest(app, "他心她心"));
        assertEquals(0, util.checkNormalSuggest(app, "你好小星"));
    }

    @Test
    public void oneRepeatedSyllableAmongFourIsFlagged() {
        // ta1 xin1 ta1 hao3: three distinct syllables, one of them twice
        assertEquals(15, util.checkNormalSuggest(app, "他心她好"));
    }
}
