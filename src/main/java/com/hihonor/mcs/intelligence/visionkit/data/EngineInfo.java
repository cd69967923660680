/*
 * Builds an engine description from a Bundle in which each engine name maps to a '|'-separated
 * string of 'key:value' items, pulling out versionName, resourcePath and a dependency list. For
 * each depended engine it recursively builds another EngineInfo from the same Bundle. A null
 * engine name marks a failed lookup, and getDependency uses this to drop missing dependencies.
 * Separately the object carries a picture width, height and an integer version. Only those three
 * ints go through the Parcel, so name, version name, resource path and dependencies are lost in
 * transfer.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * provide input image and Algorithm engine information
 */
public class EngineInfo implements Parcelable {
    private static final String TAG = "EngineInfo";

    public static final Creator<EngineInfo> CREATOR = new Creator<EngineInfo>() {
        @Override
        public EngineInfo createFromParcel(Parcel in) {
            return new EngineInfo(in);
        }

        @Override
        public EngineInfo[] newArray(int size) {
            return new EngineInfo[size];
        }
    };

    private int mHeight = 0;

    private int mWidth = 0;

    private String engineName;

    private String versionName;

    private String resourcePath;

    private int mVersion = 0;

    // map<engineName, engineInfo>
    private HashMap<String, EngineInfo> dependency;

    public EngineInfo() {

    }

    /**
     * EngineInfo constructor
     * @param bundle bundle
     * @param engineName engineName
     */
    public EngineInfo(Bundle bundle, String engineName) {
        // On null input every field keeps its default and the engine name stays null, which
        // getDependency treats as "not found".
        if (bundle == null || engineName == null) {
            VisionLog.error(TAG, "bundle or engineName is null");
            return;
        }
        Object engineInfoObject = bundle.get(engineName);
        // Only String values are parsed; a missing key gives null here and takes the same early
        // return.
        if (!(engineInfoObject instanceof  String)) {
            VisionLog.info(TAG, "get " + engineName + " from bundle failed.");
            return;
        }
        this.engineName = engineName;
        // For example 'versionName:1.0|resourcePath:res|dependency:a>b' splits into three items,
        // which the helpers below scan by substring.
        String[] engineInfoList = engineInfoObject.toString().split("\\|");
        // The empty case is only logged; parsing goes on and the helpers then return null or an
        // empty list.
        if (engineInfoList.length == 0) {
            VisionLog.error(TAG, engineName + " info is not set correctly");
        }
        versionName = getVersion(engineInfoList);
        resourcePath = getModelPath(engineInfoList);
        // Each depended engine is built by this same constructor from the same Bundle, so its own
        // dependencies are resolved in turn.
        dependency = getDependency(bundle, getDependedEngines(engineInfoList));
    }

    /**
     * Reads height, width and version in the order writeToParcel writes them; every String and map
     * field stays null.
     */
    protected EngineInfo(Parcel in) {
        mHeight = in.readInt();
        mWidth = in.readInt();
        mVersion = in.readInt();
    }

    private static String getVersion(String[] engineInfoList) {
        for (String engineInfo : engineInfoList) {
            // Matching uses contains, so any item mentioning versionName qualifies; the first one
            // with exactly one ':' wins, e.g. 'versionName:1.0' gives '1.0', while a value
            // containing another ':' is skipped.
            if (engineInfo.contains("versionName")) {
                String[] tmpInfo = engineInfo.split(":");
                if (tmpInfo.length == 2) {
                    return tmpInfo[1];
                }
            }
        }
        return null;
    }

    /**
     * 获取依赖的兄弟引擎名称列表
     * @param engineInfoList raw data
     * @return a list of dependency engine name
     */
    private static List<String> getDependedEngines(String[] engineInfoList) {
        List<String> dependedEngines = new ArrayList<>();
        for (String engineInfo : engineInfoList) {
            if (engineInfo.contains("dependency")) {
                String[] engineDependency = engineInfo.split(":");
                // Only the text between the first and second ':' is used; anything after a second
                // ':' is ignored.
                if (engineDependency.length >= 2) {
                    String[] engines = engineDependency[1].split("#");
                    for (String dependency : engines) {
                        // For 'dependency:a>b>c#d>e', the '#' split gives 'a>b>c' and 'd>e'; each
                        // drops the text before its first '>', giving [b, c, e]. A segment without
                        // '>' adds nothing.
                        String[] dependencySt = dependency.split(">");
                        if (dependencySt.length > 1) {
                            dependedEngines.addAll(
                                    Arrays.asList(dependencySt).subList(1, dependencySt.length));
                        }
                    }
                }
            }
        }
        return dependedEngines;
    }

    private static HashMap<String, EngineInfo> getDependency (Bundle bundle,
            List<String> dependedEngines) {
        HashMap<String, EngineInfo> dependency = new HashMap<>();
        for (String dependedEngine : dependedEngines) {
            EngineInfo engineInfo = new EngineInfo(bundle, dependedEngine);
            // Leaves out engines whose constructor found no String entry; repeated names collapse
            // into a single map entry.
            if (engineInfo.getEngineName() != null) {
                dependency.put(dependedEngine, engineInfo);
            }
        }
        return dependency;
    }

    /**
     * Uses the same matching rule as getVersion, so a resource path containing ':' yields null.
     */
    private static String getModelPath(String[] engineInfoList) {
        for (String engineInfo : engineInfoList) {
            if (engineInfo.contains("resourcePath")) {
                String[] tmpInfo = engineInfo.split(":");
                if (tmpInfo.length == 2) {
                    return tmpInfo[1];
                }
            }
        }
        return null;
    }

    public String getEngineName() {
        return engineName;
    }

    public String getVersionName() {
        return versionName;
    }

    public HashMap<String, EngineInfo> getDependency() {
        return dependency;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setPicSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeigth() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order height, width, version must match the Parcel constructor.
        parcel.writeInt(mHeight);
        parcel.writeInt(mWidth);
        parcel.writeInt(mVersion);
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }
}
