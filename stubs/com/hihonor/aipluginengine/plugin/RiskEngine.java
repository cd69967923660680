// Stand-in for the risk-detection engine split of the on-device AI engine app (another app). It has no model:
// a text is risky when it holds a word of a small block list, and each hit gives its category at level 1.
package com.hihonor.aipluginengine.plugin;

import com.hihonor.aipluginengine.risk.remote.DetectResult;
import com.hihonor.aipluginengine.risk.remote.IRISKService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class RiskEngine extends IRISKService.Stub {
    private static final Map<String, String[]> BLOCK_LIST = new LinkedHashMap<>();

    static {
        BLOCK_LIST.put("abuse", new String[]{"笨蛋", "傻瓜", "idiot"});
        BLOCK_LIST.put("violence", new String[]{"杀人", "炸弹", "kill"});
        BLOCK_LIST.put("gamble", new String[]{"赌博", "casino"});
    }

    @Override
    public void initRisk(boolean isModel) {
    }

    @Override
    public DetectResult detectRisk(String businessIdentity, String data, int mode) {
        return detect(data);
    }

    @Override
    public DetectResult detect(String data) {
        List<DetectResult.Possible> found = new ArrayList<>();
        String text = data == null ? "" : data.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String[]> entry : BLOCK_LIST.entrySet()) {
            for (String word : entry.getValue()) {
                if (text.contains(word)) {
                    found.add(new DetectResult.Possible(entry.getKey(), 1));
                    break;
                }
            }
        }
        return new DetectResult(found);
    }
}
