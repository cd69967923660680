/*
 * For each child of a list that has a positive height, counts how many children share its class
 * and how many share its height. It then judges an item valid when the item's height equals one of
 * the recorded heights. Command builds one instance per list after any scrolling and asks it about
 * each child in turn. The class counts only feed the log.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.viewclick;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * List item特征获取
 *
 */
public class ListItemsCommonFeature {
    private static final String TAG = "ListItemsCommonFeature";
    /**
     * Class counts are built here, but the validity check only logs them.
     */
    private Map<Class, Integer> itemClassMap = new HashMap<>();
    /**
     * Maps each positive child height to the number of children with that height.
     */
    private Map<Integer, Integer> heightMap = new HashMap<>();
    private int itemCount = 0;

    /**
     * the constructor of ListItemsCommonFeature class
     *
     * @param topV top view
     */
    ListItemsCommonFeature(ViewGroup topV) {
        itemCount = topV.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View item = topV.getChildAt(i);
            Class itemClass = item.getClass(); // get the class of this item
            int itemHeight = item.getHeight(); // get the height of this item
            // Children with a height of zero or less are not counted, so isValidItem rejects any
            // item of such height.
            if (itemHeight > 0) {
                if (itemClassMap.containsKey(itemClass) == false) {
                    itemClassMap.put(itemClass, 1);
                } else {
                    int n = itemClassMap.get(itemClass);
                    itemClassMap.put(itemClass, n + 1);
                }

                if (heightMap.containsKey(itemHeight) == false) {
                    heightMap.put(itemHeight, 1);
                } else {
                    int n = heightMap.get(itemHeight);
                    heightMap.put(itemHeight, n + 1);
                }
            }
        }

        MvLog.debug(TAG, String.format(Locale.ROOT,
            "[ListItemsCommonFeature] itemCount = %d, itemClassMap.size = %d, heightMap.size = %d",
            itemCount, itemClassMap.size(), heightMap.size()));
        for (Map.Entry<Class, Integer> classEntry : itemClassMap.entrySet()) {
            MvLog.debug(TAG, classEntry + " : " + classEntry.getValue());
        }

        for (Map.Entry<Integer, Integer> integerEntry : heightMap.entrySet()) {
            MvLog.debug(TAG, integerEntry + " : " + integerEntry.getValue());
        }
    }

    /**
     * is it a valid ListItem or not basing on some Common Features
     *
     * @param item single Item
     * @return status
     */
    boolean isValidItem(View item) {
        boolean ret = false;
        MvLog.debug(TAG, "item.getClass() " + item.getClass()
            + ", itemClassMap.get(item.getClass()) = " + itemClassMap.get(item.getClass())
            + ", itemCount = " + itemCount);

        // Only the presence of the height matters, not its count. A child that was measured when
        // this object was built is therefore valid unless its height is zero or less.
        if (heightMap.containsKey(item.getHeight()) == true) {
            ret = true;
        }
        return ret;
    }
}
