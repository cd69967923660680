/*
 * Lets the user pick a default music, video and navigation app, each through the same cycle of
 * loading, choosing in a dialog and saving. On every resume the fragment reloads each category's
 * supported apps, restores the saved choice into a selected-index field, and writes the result
 * back through ProfileUtil and the preference summary. Clicking a preference reloads that category
 * and opens a single-choice dialog, but only after ZiriUtil's privacy and permission check passes.
 * The dialog lists supported apps first, then resource-listed apps that are not supported, each of
 * those with an app-market search link. The adapter's callback updates the selected-index field,
 * and only the confirm button commits it through setMusic, setVideo or setNavigation, which report
 * the change only when tempRecord is 1.
 */
package com.hihonor.magicvoice.voiceui.setting.defaultapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.NavigationAppInfo;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.NavigationUtil;
import com.hihonor.magicvoice.phonebase.util.ProfileDefaultApp;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.BasePreference;
import com.hihonor.magicvoice.voiceui.common.base.BasePreferenceFragment;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Keeps one selected index, one data list, one row list and one dialog per category; each index is
 * a position in its category's list, and -1 means nothing is chosen.
 */
public class DefaultAppSettingFragment extends BasePreferenceFragment {
    private static final String TAG = "DefaultAppSettingFragment";

    /**
     * Marks no selection; it matches the -1 that List.indexOf and the lookup helpers return when
     * the saved app is not found.
     */
    private static final int DEFAULT_INDEX = -1;

    /**
     * Keys of the preferences declared in voice_default_setting, resolved in initPreference.
     */
    private static final String KEY_MUSIC_PREF = "default_audio";

    private static final String KEY_VIDEO_PREF = "default_video";

    private static final String KEY_NAVIGATION_PREF = "default_navigation";

    private static final String APP_MARKET_URL = "market://search?id=keyWord&caller=com.hihonor.magicvoice&sceneType=0301";

    private static final String KEY_WORD = "keyWord";

    private BasePreference prefDefaultMusic = null;

    private BasePreference prefDefaultVideo = null;

    private BasePreference prefDefaultNavigation = null;

    /**
     * Kept so that a second click while a dialog is showing is ignored and so that onPause can
     * cancel it.
     */
    private AlertDialog selectNavigationDialog;

    private AlertDialog selectMusicDialog;

    private AlertDialog selectVideoDialog;

    /**
     * Holds navigation app display names, unlike musicList and videoList, which hold the package
     * keys of the supported-app maps.
     */
    private List<String> navigationList;

    private int navigationSelectedIndex;

    private int musicSelectedIndex = DEFAULT_INDEX;

    private int videoSelectedIndex = DEFAULT_INDEX;

    /**
     * Rows shown in the dialogs: supported apps first, then resource-listed apps that are not
     * supported, each marked by a flag and carrying a market link or an empty string.
     */
    private List<DefaultApp> navigationDefaultAppList;

    private List<DefaultApp> musicDefaultAppList;

    private List<DefaultApp> videoDefaultAppList;

    private List<String> videoList;

    private List<String> musicList;

    /**
     * Maps supported package name to display name; setMusic re-reads it before committing so the
     * shown summary comes from current data.
     */
    private Map<String, String> musicMap;

    private Map<String, String> videoMap;

    /**
     * Report payload with slot 0 for music, 1 for video and 2 for navigation; a slot stays null
     * until its category is first committed, and each report sends all three slots.
     */
    private String[] allDefaultAppName = new String[3];

    /**
     * Set to 0 while onResume refreshes the saved state and to 1 afterwards, so only commits made
     * from the dialogs are reported.
     */
    private int tempRecord = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Order matters: the XML must be inflated before initPreference looks the preferences up,
        // and they must be resolved before initAction attaches listeners to them.
        addPreferencesFromResource(R.xml.voice_default_setting);
        initPreference();
        initAction();
    }

    private void initAction() {
        // Each listener opens its dialog only when the privacy and permission check passes;
        // returning false otherwise reports the click as not handled.
        Preference.OnPreferenceClickListener navigationListener = preference -> {
            if (ZiriUtil.isPassPrivacyAndPermissions(requireActivity(), 10010, null)) {
                showNavigationDialog(requireActivity());
                return true;
            }
            return false;
        };
        Preference.OnPreferenceClickListener musicListener = preference -> {
            if (ZiriUtil.isPassPrivacyAndPermissions(requireActivity(), 10010, null)) {
                showMusicDialog(requireActivity());
                return true;
            }
            return false;
        };
        Preference.OnPreferenceClickListener videoListener = preference -> {
            if (ZiriUtil.isPassPrivacyAndPermissions(requireActivity(), 10010, null)) {
                showVideoDialog(requireActivity());
                return true;
            }
            return false;
        };
        prefDefaultMusic.setOnPreferenceClickListener(musicListener);
        prefDefaultVideo.setOnPreferenceClickListener(videoListener);
        prefDefaultNavigation.setOnPreferenceClickListener(navigationListener);
    }

    /**
     * Re-enables the preference and sets a title color that contrasts with the current theme:
     * white in dark mode, black otherwise.
     */
    private void setEnable(BasePreference pref) {
        pref.setEnabled(true);
        if (IaUtils.isDarkModeOn()) {
            pref.setTitleTextColor(Color.WHITE);
        } else {
            pref.setTitleTextColor(Color.BLACK);
        }
    }

    private void initPreferenceData() {
        // 初始化导航数据
        initNavigationData();
        // 使设置界面生效， 如果导航列表为空显示未选择
        setNavigation();
        // Each category loads its data before its set method runs, because the set methods read
        // the selected index and list that the init methods fill.
        initMusicData();
        setMusic();
        initVideoData();
        setVideo();
    }

    /**
     * Rebuilds musicMap, musicList, musicSelectedIndex and musicDefaultAppList from the
     * supported-app profile and the key_music_app resource arrays, which pair package names with
     * display names by position.
     */
    private void initMusicData() {
        // 获取音乐APP信息
        musicMap = ProfileUtil.getSupportedMusicAppInfo();
        musicList = new ArrayList<>(musicMap.keySet());
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp("default_music_setting");
        MvLog.info(TAG, "initMusicData packageName:" + defaultApp.getSelectedApp());
        // With exactly one supported app it is selected regardless of the saved choice; otherwise
        // the saved package is looked up, giving -1 when nothing was saved or it is no longer
        // supported.
        if (musicList.size() == 1) {
            musicSelectedIndex = 0;
        } else {
            musicSelectedIndex = musicList.indexOf(defaultApp.getSelectedApp());
        }
        MvLog.info(TAG, "musicSelectedIndex:" + musicSelectedIndex);
        Resources resource = IAssistantConfig.getInstance().getAppContext().getResources();
        List<String> musicPackages = Arrays.asList(resource.getStringArray(
                com.hihonor.magicvoice.phonebase.R.array.key_music_app));
        // Resource-listed packages that are not supported on the device; they become rows that
        // carry a market link.
        List<String> uninstalledApps = musicPackages.stream()
                .filter(i -> !musicList.contains(i))
                .collect(Collectors.toList());
        List<String> musicNames = Arrays.asList(resource.getStringArray(
                com.hihonor.magicvoice.phonebase.R.array.key_music_app_zh));
        musicDefaultAppList = new ArrayList<>();
        for (String pkg : musicList) {
            // Skips packages missing from the resource array or whose position has no matching
            // name; with three packages and two names the third package is skipped, so no index
            // past the names array is read.
            if (musicPackages.indexOf(pkg) >= musicNames.size() || !musicPackages.contains(pkg)) {
                continue;
            }
            String name = musicNames.get(musicPackages.indexOf(pkg));
            DefaultApp appEntry = new DefaultApp(name, true, "");
            musicDefaultAppList.add(appEntry);
        }
        // Appended after the supported rows, so the unsupported ones come last in the dialog.
        for (String pkg : uninstalledApps) {
            if (musicPackages.indexOf(pkg) >= musicNames.size() || !musicPackages.contains(pkg)) {
                continue;
            }
            String name = musicNames.get(musicPackages.indexOf(pkg));
            DefaultApp appEntry = new DefaultApp(name, false, APP_MARKET_URL.replace(KEY_WORD, name));
            musicDefaultAppList.add(appEntry);
        }
    }

    /**
     * Reloads the data on every open so apps installed or removed since the last resume show up.
     */
    private void showMusicDialog(Context context) {
        if (selectMusicDialog != null && selectMusicDialog.isShowing()) {
            return;
        }
        initMusicData();
        // With no supported apps the stored choice is cleared at once; the dialog still opens,
        // listing only market rows and a cancel button.
        if (musicList.size() == 0) {
            clearMusicSetting();
            prefDefaultMusic.setSummary(getResources().getString(R.string.unselect));
        }
        DefaultAppDialogAdapter dialogAdapter =
                new DefaultAppDialogAdapter(mActivity, musicDefaultAppList, index -> {
                    MvLog.info(TAG, "onSelectItem index:" + index);
                    musicSelectedIndex = index;
                }, musicSelectedIndex);
        // The builder's item listener only dismisses; the pick is committed solely by the confirm
        // button, so cancel keeps the stored default even though musicSelectedIndex may hold the
        // new pick until initMusicData resets it on the next open or resume.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33951760)
                .setTitle(mActivity.getString(R.string.default_audio_string))
                .setSingleChoiceItems(dialogAdapter, musicSelectedIndex, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setOnCancelListener(DialogInterface::dismiss);
        // 数据为空不显示确定按钮
        if (musicList.size() != 0) {
            builder.setPositiveButton(R.string.notice_dialog_confirm, (dialog, which) -> setMusic());
        }
        selectMusicDialog = builder.create();
        // Removes the row dividers from the dialog's list.
        selectMusicDialog.getListView().setDividerHeight(0);
        selectMusicDialog.show();
    }

    /**
     * Same flow as showMusicDialog for the video category, except that the adapter receives the
     * passed context rather than mActivity.
     */
    private void showVideoDialog(Context context) {
        if (selectVideoDialog != null && selectVideoDialog.isShowing()) {
            return;
        }
        initVideoData();
        // 视频应用数据为空时， 当前选中的应用名置空
        if (videoList.size() == 0) {
            clearVideoSetting();
            prefDefaultVideo.setSummary(getResources().getString(R.string.unselect));
        }
        DefaultAppDialogAdapter dialogAdapter =
                new DefaultAppDialogAdapter(context, videoDefaultAppList, index -> {
                    MvLog.info(TAG, "showVideoDialog onSelectItem index:" + index);
                    videoSelectedIndex = index;
                }, videoSelectedIndex);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33951760)
                .setTitle(mActivity.getString(R.string.default_video_string))
                .setSingleChoiceItems(dialogAdapter, videoSelectedIndex, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setOnCancelListener(DialogInterface::dismiss);
        // 数据为空不显示确定按钮
        if (videoList.size() != 0) {
            builder.setPositiveButton(R.string.notice_dialog_confirm, (dialog, which) -> {
                        setVideo();
                    }
            );
        }
        selectVideoDialog = builder.create();
        selectVideoDialog.getListView().setDividerHeight(0);
        selectVideoDialog.show();
    }

    /**
     * Commits musicSelectedIndex: resolves it to a package in musicList and a display name in a
     * freshly read musicMap, shows the name as summary, reports when tempRecord is 1, and saves
     * the package with the whole musicList as available apps.
     */
    private void setMusic() {
        MvLog.info(TAG, "musicSelectedIndex:" + musicSelectedIndex);
        musicMap = ProfileUtil.getSupportedMusicAppInfo();
        // An empty map clears the stored choice but does not return; the index check below decides
        // whether to go on.
        if (musicMap.isEmpty()) {
            clearMusicSetting();
            prefDefaultMusic.setSummary(getResources().getString(R.string.unselect));
        }
        // An index of -1 (no saved or chosen app) clears the stored choice and leaves the
        // preference's enabled state as it was.
        if (musicSelectedIndex < 0) {
            clearMusicSetting();
            return;
        }
        MvLog.info(TAG, "setMusic appName:" + musicList.get(musicSelectedIndex));
        setEnable(prefDefaultMusic);
        String musicAppName = musicMap.get(musicList.get(musicSelectedIndex));
        // The name comes from a map re-read just now, so a package removed since the list was
        // built yields no name and the choice is cleared instead of saved.
        if (!TextUtils.isEmpty(musicAppName)) {
            prefDefaultMusic.setSummary(musicAppName);
            allDefaultAppName[0] = "music:" + musicAppName;
            if (tempRecord == 1) {
                OtherOperationReport.reportSettingsSelectChange("defaultApp", allDefaultAppName);
            }
            // 保存当前音乐应用选中状态
            ProfileDefaultApp defaultApp = new ProfileDefaultApp();
            defaultApp.setSelectedApp(musicList.get(musicSelectedIndex));
            defaultApp.setAvailableApps(musicList);
            ProfileUtil.setDefaultApp("default_music_setting", defaultApp);
        } else {
            clearMusicSetting();
        }
    }

    /**
     * Mirrors initMusicData with the default_video_setting profile key and the key_video_app
     * resource arrays.
     */
    private void initVideoData() {
        // 获取视频应用信息
        videoMap = ProfileUtil.getSupportedVideoAppInfo();
        videoList = new ArrayList<>(videoMap.keySet());
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp("default_video_setting");
        MvLog.info(TAG, "packageName:" + defaultApp.getSelectedApp());
        if (videoList.size() == 1) {
            videoSelectedIndex = 0;
        } else {
            videoSelectedIndex = videoList.indexOf(defaultApp.getSelectedApp());
        }
        MvLog.info(TAG, "videoSelectedIndex:" + videoSelectedIndex);
        Resources resource = IAssistantConfig.getInstance().getAppContext().getResources();
        List<String> videoPackages = Arrays.asList(resource.getStringArray(
                com.hihonor.magicvoice.phonebase.R.array.key_video_app));
        List<String> uninstalledApps = videoPackages.stream().filter(i -> !videoList.contains(i))
                .collect(Collectors.toList());
        List<String> videoNames = Arrays.asList(resource.getStringArray(
                com.hihonor.magicvoice.phonebase.R.array.key_video_app_zh));
        videoDefaultAppList = new ArrayList<>();
        for (String pkg : videoList) {
            if (videoPackages.indexOf(pkg) >= videoNames.size() || !videoPackages.contains(pkg)) {
                continue;
            }
            String appName = videoNames.get(videoPackages.indexOf(pkg));
            DefaultApp appEntry = new DefaultApp(appName, true, "");
            videoDefaultAppList.add(appEntry);
        }
        for (String pkg : uninstalledApps) {
            if (videoPackages.indexOf(pkg) >= videoNames.size() || !videoPackages.contains(pkg)) {
                continue;
            }
            String name = videoNames.get(videoPackages.indexOf(pkg));
            DefaultApp appEntry = new DefaultApp(name, false, APP_MARKET_URL.replace(KEY_WORD, name));
            videoDefaultAppList.add(appEntry);
        }
    }

    /**
     * Mirrors setMusic for video, filling report slot 1 and saving under default_video_setting.
     */
    private void setVideo() {
        MvLog.info(TAG, "videoSelectedIndex:" + videoSelectedIndex);
        videoMap = ProfileUtil.getSupportedVideoAppInfo();
        if (videoMap.isEmpty()) {
            clearVideoSetting();
            prefDefaultVideo.setSummary(getResources().getString(R.string.unselect));
        }
        if (videoSelectedIndex < 0) {
            clearVideoSetting();
            return;
        }
        MvLog.info(TAG, "setVideo appName:" + videoList.get(videoSelectedIndex));
        setEnable(prefDefaultVideo);
        String videoAppName = videoMap.get(videoList.get(videoSelectedIndex));
        if (!TextUtils.isEmpty(videoAppName)) {
            prefDefaultVideo.setSummary(videoAppName);
            allDefaultAppName[1] = "video:" + videoAppName;
            if (tempRecord == 1) {
                OtherOperationReport.reportSettingsSelectChange("defaultApp", allDefaultAppName);
            }
            // 保存当前视频应用选中状态
            ProfileDefaultApp defaultApp = new ProfileDefaultApp();
            defaultApp.setSelectedApp(videoList.get(videoSelectedIndex));
            defaultApp.setAvailableApps(videoList);
            ProfileUtil.setDefaultApp("default_video_setting", defaultApp);
        } else {
            clearVideoSetting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved choices are re-applied with reporting off; reporting is turned on only after the
        // refresh, so a resume by itself never sends a report.
        tempRecord = 0;
        initPreferenceData();
        tempRecord = 1;
    }

    /**
     * Unlike music and video, navigation apps arrive as NavigationAppInfo records; navigationList
     * keeps their names and navigationPackages keeps their packages in the same order.
     */
    private void initNavigationData() {
        List<NavigationAppInfo> navigationAppInfoList = NavigationUtil.getNavigationJson();
        navigationList = navigationAppInfoList.stream().map(NavigationAppInfo::getAppName)
                .collect(Collectors.toList());
        List<String> navigationPackages = navigationAppInfoList.stream().map(NavigationAppInfo::getPackageName)
                .collect(Collectors.toList());
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp("default_navigation_setting");
        MvLog.info(TAG, "packageName:" + defaultApp.getSelectedApp());
        if (navigationList.size() == 1) {
            navigationSelectedIndex = 0;
        } else {
            // The saved value is a package name, matched against the records ignoring case to find
            // its position.
            navigationSelectedIndex = getAppIndexInList(defaultApp.getSelectedApp(), navigationAppInfoList);
        }
        MvLog.info(TAG, "navigationSelect:" + navigationSelectedIndex);
        Resources resource = IAssistantConfig.getInstance().getAppContext().getResources();
        List<String> resourceNavigationPackages = Arrays.asList(resource.getStringArray(
                com.hihonor.magicvoice.phonebase.R.array.key_navi_app));
        // Packages from key_navi_app that are absent from the navigation data, turned into
        // market-link rows below.
        List<String> uninstalledApps = resourceNavigationPackages.stream()
                .filter(i -> !navigationPackages.contains(i))
                .collect(Collectors.toList());
        List<String> resourceNavigationNames = Arrays.asList(resource.getStringArray(
                com.hihonor.magicvoice.phonebase.R.array.key_navi_app_zh));
        navigationDefaultAppList = new ArrayList<>();
        for (String pkg : navigationPackages) {
            if (resourceNavigationPackages.indexOf(pkg) >= resourceNavigationNames.size()
                    || !resourceNavigationPackages.contains(pkg)) {
                continue;
            }
            String name = resourceNavigationNames.get(resourceNavigationPackages.indexOf(pkg));
            DefaultApp appEntry = new DefaultApp(name, true, "");
            navigationDefaultAppList.add(appEntry);
        }
        for (String pkg : uninstalledApps) {
            if (resourceNavigationPackages.indexOf(pkg) >= resourceNavigationNames.size()
                    || !resourceNavigationPackages.contains(pkg)) {
                continue;
            }
            String name = resourceNavigationNames.get(resourceNavigationPackages.indexOf(pkg));
            DefaultApp appEntry = new DefaultApp(name, false, APP_MARKET_URL.replace(KEY_WORD, name));
            navigationDefaultAppList.add(appEntry);
        }
    }

    private void showNavigationDialog(Context context) {
        MvLog.debug(TAG, "showNavigationDialog");
        if (selectNavigationDialog != null && selectNavigationDialog.isShowing()) {
            return;
        }
        // 重新获取NavigationJson
        initNavigationData();
        // 导航应用数据为空时，当前选中的应用名置空
        if (navigationList.size() == 0) {
            clearNavigationSetting();
            prefDefaultNavigation.setSummary(getResources().getString(R.string.unselect));
        }
        // The picked index is a position in navigationList, which setNavigation resolves back to a
        // record by app name.
        DefaultAppDialogAdapter dialogAdapter =
                new DefaultAppDialogAdapter(mActivity, navigationDefaultAppList, index -> {
                    MvLog.info(TAG, "onSelectItem index:" + index);
                    navigationSelectedIndex = index;
                }, navigationSelectedIndex);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33951760)
                .setTitle(mActivity.getString(R.string.default_navigation_string))
                .setSingleChoiceItems(dialogAdapter, navigationSelectedIndex, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setOnCancelListener(DialogInterface::dismiss);
        // 数据为空不显示确定按钮
        if (navigationList.size() != 0) {
            builder.setPositiveButton(R.string.notice_dialog_confirm, (dialog, which) -> {
                        setNavigation();
                    }
            );
        }
        selectNavigationDialog = builder.create();
        selectNavigationDialog.getListView().setDividerHeight(0);
        selectNavigationDialog.show();
    }

    /**
     * Commits the navigation choice: takes the selected name from navigationList, matches it
     * ignoring case against freshly read navigation data, and saves that record's package, with
     * the display names in navigationList as the available apps.
     */
    private void setNavigation() {
        MvLog.info(TAG, "setNavigation index:" + navigationSelectedIndex);
        List<NavigationAppInfo> navigationAppInfoList = NavigationUtil.getNavigationJson();
        // Empty data clears the stored choice but does not return; the index check below decides
        // the rest.
        if (navigationAppInfoList.size() == 0) {
            clearNavigationSetting();
            prefDefaultNavigation.setSummary(getResources().getString(R.string.unselect));
        }
        if (navigationSelectedIndex < 0) {
            clearNavigationSetting();
            return;
        }
        MvLog.info(TAG, "setNavigation appName:" + navigationList.get(navigationSelectedIndex));
        setEnable(prefDefaultNavigation);
        int index = getAppIndexByAppNameInList(navigationList.get(navigationSelectedIndex), navigationAppInfoList);
        // A name no longer present in the fresh data gives -1 and clears the choice rather than
        // saving a stale package.
        if (index >= 0) {
            NavigationAppInfo navigationAppInfo = navigationAppInfoList.get(index);
            String navigationAppName = navigationAppInfo.getAppName();
            allDefaultAppName[2] = "navigation:" + navigationAppName;
            prefDefaultNavigation.setSummary(navigationAppName);
            if (tempRecord == 1) {
                OtherOperationReport.reportSettingsSelectChange("defaultApp", allDefaultAppName);
            }
            // 保存当前导航应用选中状态
            ProfileDefaultApp defaultApp = new ProfileDefaultApp();
            defaultApp.setSelectedApp(navigationAppInfo.getPackageName());
            defaultApp.setAvailableApps(navigationList);
            ProfileUtil.setDefaultApp("default_navigation_setting", defaultApp);
        } else {
            clearNavigationSetting();
        }
    }

    /**
     * Shows the unselected summary and stores null under the category's profile key; the music and
     * video variants do the same for their own keys.
     */
    private void clearNavigationSetting() {
        prefDefaultNavigation.setSummary(getResources().getString(R.string.unselect));
        ProfileUtil.setDefaultApp("default_navigation_setting", null);
    }

    private void clearMusicSetting() {
        prefDefaultMusic.setSummary(getResources().getString(R.string.unselect));
        ProfileUtil.setDefaultApp("default_music_setting", null);
    }

    private void clearVideoSetting() {
        prefDefaultVideo.setSummary(getResources().getString(R.string.unselect));
        ProfileUtil.setDefaultApp("default_video_setting", null);
    }

    /**
     * Returns the position of the first record whose package equals packageName ignoring case, or
     * -1 for an empty or null name or no match; com.a.Map, for instance, matches a record holding
     * com.a.map.
     */
    private int getAppIndexInList(String packageName, List<NavigationAppInfo> infos) {
        int index = -1;
        if (!TextUtils.isEmpty(packageName)) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                NavigationAppInfo app = infos.get(i);
                if (packageName.equalsIgnoreCase(app.getPackageName())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same search as getAppIndexInList but over display names; setNavigation uses it to map the
     * chosen name back to its record.
     */
    private int getAppIndexByAppNameInList(String appName, List<NavigationAppInfo> infos) {
        int index = -1;
        if (!TextUtils.isEmpty(appName)) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                NavigationAppInfo app = infos.get(i);
                if (appName.equalsIgnoreCase(app.getAppName())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MvLog.debug(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        return view;
    }

    /**
     * Returns early on a null root; otherwise hides the vertical scroll bar and makes the root
     * focusable neither by key nor in touch mode.
     */
    private void initViews(View view) {
        MvLog.debug(TAG, "onCreateView");
        // Disable scroll bar
        if (view == null) {
            return;
        }
        view.setVerticalScrollBarEnabled(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    /**
     * Casts each found preference to BasePreference; a key absent from the XML leaves its field
     * null.
     */
    private void initPreference() {
        Preference prefMusic = findPreference(KEY_MUSIC_PREF);
        Preference prefVideo = findPreference(KEY_VIDEO_PREF);
        Preference prefNavigation = findPreference(KEY_NAVIGATION_PREF);
        if (prefMusic != null) {
            prefDefaultMusic = (BasePreference) prefMusic;
        }
        if (prefVideo != null) {
            prefDefaultVideo = (BasePreference) prefVideo;
        }
        if (prefNavigation != null) {
            prefDefaultNavigation = (BasePreference) prefNavigation;
        }
    }

    /**
     * The lists are emptied here and refilled when onResume calls initPreferenceData.
     */
    @Override
    public void onStop() {
        super.onStop();
        videoList.clear();
        navigationList.clear();
        musicList.clear();
    }

    /**
     * Cancels every existing dialog when the fragment pauses; the cancel listener dismisses it,
     * and a pick not yet confirmed is not committed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (selectVideoDialog != null) {
            selectVideoDialog.cancel();
        }
        if (selectMusicDialog != null) {
            selectMusicDialog.cancel();
        }
        if (selectNavigationDialog != null) {
            selectNavigationDialog.cancel();
        }
    }
}
