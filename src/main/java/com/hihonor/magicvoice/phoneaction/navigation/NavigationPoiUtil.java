/*
 * Remembers which POI the user picked for a spoken address and promotes it on the next search.
 * updateSelectedAddress hands the string "name_detailAddress" to the shared storage under the
 * query address. markLastAddress looks up that query, hashes each candidate's "name_detailAddress"
 * with SHA-256 and moves the first match to index 0. The two only meet if queryPoiData returns the
 * same SHA-256 string ShaUtils produces for the stored text.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ShaUtils;
import com.hihonor.magicvoice.phoneaction.navigation.poistorage.PoiInfoStorageFactory;
import com.hihonor.magicvoice.phoneaction.navigation.poistorage.PoiInfoStorageInterface;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

/**
 * 导航能力中poi点检索结果处理工具
 *
 */
public class NavigationPoiUtil {
    private static final String TAG = NavigationPoiUtil.class.getSimpleName();

    /**
     * Joins name and detail address in both methods; changing it in one place alone would stop
     * stored choices from ever matching.
     */
    private static final String SEPARATOR = "_";

    /**
     * One storage instance, created when the class loads, is shared by the read and write paths.
     */
    private static PoiInfoStorageInterface poiInfoStorage = PoiInfoStorageFactory.createStorageTool();

    private NavigationPoiUtil() {
    }

    /**
     * 标记用户上次选择的地址poi，找到则将其移到列表首位
     *
     * @param queryAddress 查询的地址
     * @param pois         地址列表
     * @return boolean 是否找到上次选择的poi点并调整列表
     */
    public static boolean markLastAddress(String queryAddress, List<PoiInfoBean> pois) {
        if (KeyguardUtil.isKeyguardLocked()) { // 锁屏时不允许标记上次选择
            MvLog.info(TAG, "not allow mark address: keyguard locked");
            return false;
        }
        if (TextUtils.isEmpty(queryAddress)) {
            MvLog.warn(TAG, "empty queryAddress");
            return false;
        }
        // An empty Optional means no choice was ever stored for this query, so the list is left as
        // it is.
        Optional<String> sha256 = poiInfoStorage.queryPoiData(queryAddress);
        if (!sha256.isPresent()) {
            MvLog.info(TAG, "empty queryResult");
            return false;
        }
        // pois must not be null; an empty list simply ends the loop and returns false.
        for (int i = 0; i < pois.size(); i++) {
            PoiInfoBean poiInfoBean = pois.get(i);
            // Candidates without a detail address are never matched, although
            // updateSelectedAddress still stores such a choice.
            if (TextUtils.isEmpty(poiInfoBean.getDetailAddress())) {
                continue;
            }
            String selectPoiName = poiInfoBean.getName() + SEPARATOR + poiInfoBean.getDetailAddress();
            // UTF-8 bytes keep the hash independent of the platform's default charset.
            String sha256Name = ShaUtils.getSha256(selectPoiName.getBytes(StandardCharsets.UTF_8));
            if (TextUtils.equals(sha256Name, sha256.get())) {
                poiInfoBean.setLastSelect(true);
                // 交换位置
                PoiInfoBean first = pois.get(0);
                pois.set(0, poiInfoBean);
                pois.set(i, first);
                MvLog.info(TAG, "swap poi position: " + i);
                return true;
            }
        }
        return false;
    }

    /**
     * 存储用户选择的poi信息
     *
     * @param queryAddress 地址
     * @param selectPoi    选择的地址poi
     */
    public static void updateSelectedAddress(String queryAddress, PoiInfoBean selectPoi) {
        // A null selection is ignored without logging, leaving any earlier stored choice in place.
        if (selectPoi == null) {
            return;
        }
        if (TextUtils.isEmpty(queryAddress)) {
            MvLog.warn(TAG, "empty queryAddress");
            return;
        }
        // String concatenation turns a null detail address into "name_null", which is what gets
        // stored.
        poiInfoStorage.updatePoiData(queryAddress, selectPoi.getName() + SEPARATOR + selectPoi.getDetailAddress());
    }
}
