/*
 * Describes an application record as named fields written and read through the inherited put and
 * getAsString, with setters that each write one key and return self() for chaining. getAppSchema
 * builds the index mapping: app-specific forms first, then every form from
 * CommonItem.getCommonSchema, so app records also carry the common identifier, title and other
 * fields. The static block registers the class with GsonEx, and AppServiceItem extends this class,
 * reusing its keys and schema.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据定义
 */
public class AppItem extends CommonSchema<AppItem> {
    /**
     * 数据表名
     */
    public static final String TABLE = "appTable";

    /**
     * 快捷方式Id
     */
    public static final String SHORTCUT_ID = "shortcutId";

    /**
     * 包名
     */
    public static final String PKGNAME = "pkgname";

    /**
     * 包路径
     */
    public static final String PKGPATH = "pkgpath";

    /**
     * 应用名
     */
    public static final String APP_NAME = "app_name";

    /**
     * 是否为分身应用
     */
    public static final String IS_CLONE_APP = "isCloneApp";

    private static final long serialVersionUID = 0;

    /**
     * 序列化数据
     */
    static {
        // Runs once, when the JVM first initializes AppItem, for example on the first constructor
        // or static method call.
        GsonEx.registerTypeAdapter(AppItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * 获取应用使用的映射
     *
     * @return 映射
     */
    public static List<IndexForm> getAppSchema() {
        // A new list is built on every call, so AppServiceItem.getAppSchema can append to the
        // result without affecting later calls.
        List<IndexForm> result = new ArrayList<>();
        // pkgname, shortcutId and isCloneApp are stored string forms with Search.NO, so they are
        // kept with the record but not searched; pkgpath and appTable are plain stored forms.
        StringFieldForm pkgnameForm = new StringFieldForm(PKGNAME, IndexForm.Store.YES, IndexForm.Search.NO);
        result.add(pkgnameForm);

        StoreFieldForm pkgpathForm = new StoreFieldForm(PKGPATH);
        result.add(pkgpathForm);

        StringFieldForm shortcutIdForm = new StringFieldForm(SHORTCUT_ID, IndexForm.Store.YES, IndexForm.Search.NO);
        result.add(shortcutIdForm);

        StoreFieldForm appTableForm = new StoreFieldForm(TABLE);
        result.add(appTableForm);

        // app_name gets the short-text form with boost 1, so its match query runs at 0.9 and its
        // prefix and phrase queries at 1. Because the name equals AppItem.APP_NAME, the helper
        // also adds a number-only contains query.
        TextFieldForm titleForm = CommonItem.setShortTextIndexForm(APP_NAME, "normalAnalyzer", true, 1);
        result.add(titleForm);

        StringFieldForm isCloneAppForm = new StringFieldForm(IS_CLONE_APP, IndexForm.Store.YES, IndexForm.Search.NO);
        result.add(isCloneAppForm);

        // The common forms come after the app forms, so the list also holds identifier, title,
        // content and the other shared fields.
        List<IndexForm> commonSchema = CommonItem.getCommonSchema();
        result.addAll(commonSchema);
        return result;
    }

    /**
     * constructor
     */
    public AppItem() {

    }

    /**
     * constructor
     *
     * @param indexData indexData
     */
    public AppItem(IndexData indexData) {
        super(indexData);
    }

    /**
     * set isCloneApp
     *
     * @param isCloneApp isCloneApp
     * @return AppItem
     */
    public AppItem setCloneApp(String isCloneApp) {
        // The flag is stored as a string under isCloneApp, so callers pass it as text.
        super.put(IS_CLONE_APP, isCloneApp);
        return self();
    }

    /**
     * set shortCutId
     *
     * @param shortcutId shortCutId
     * @return AppItem
     */
    public AppItem setShortCutId(String shortcutId) {
        super.put(SHORTCUT_ID, shortcutId);
        return self();
    }

    /**
     * set appName
     *
     * @param appName appName
     * @return AppItem
     */
    public AppItem setAppName(String appName) {
        super.put(APP_NAME, appName);
        return self();
    }

    /**
     * set appTable
     *
     * @param appTable appTable
     * @return AppItem
     */
    public AppItem setAppTable(String appTable) {
        super.put(TABLE, appTable);
        return self();
    }

    /**
     * set pkgName
     *
     * @param pkgName pkgName
     * @return AppItem
     */
    public AppItem setPkgName(String pkgName) {
        super.put(PKGNAME, pkgName);
        return self();
    }

    /**
     * set pkgPath
     *
     * @param pkgPath pkgPath
     * @return AppItem
     */
    public AppItem setPkgpath(String pkgPath) {
        super.put(PKGPATH, pkgPath);
        return self();
    }

    /**
     * get shortCutId
     *
     * @return shortCutId
     */
    public String getShortCutId() {
        return super.getAsString(SHORTCUT_ID);
    }

    /**
     * get pkgName
     *
     * @return pkgName
     */
    public String getPkgname() {
        return super.getAsString(PKGNAME);
    }

    /**
     * get appTable
     *
     * @return appTable
     */
    public String getAppTable() {
        return super.getAsString(TABLE);
    }

    /**
     * get pkgPath
     *
     * @return pkgPath
     */
    public String getPkgpath() {
        return super.getAsString(PKGPATH);
    }

    /**
     * get appName
     *
     * @return appName
     */
    public String getAppName() {
        return super.getAsString(APP_NAME);
    }

    /**
     * get isCloneApp
     *
     * @return isCloneApp
     */
    public String getIsCloneApp() {
        return super.getAsString(IS_CLONE_APP);
    }

    /**
     * Every setter returns this, which keeps chained calls typed as AppItem.
     */
    @Override
    public AppItem self() {
        return this;
    }
}
