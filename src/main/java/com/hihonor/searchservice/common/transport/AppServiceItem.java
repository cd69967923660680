/*
 * Extends the application record with a service_type field, written through the same inherited put
 * as AppItem's fields. Its getAppSchema takes AppItem's full schema and appends one stored form
 * for that field. The static block registers this subclass with GsonEx separately from AppItem,
 * and getTitle reads the common title key directly.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.List;

/**
 * 应用服务数据定义
 */
public class AppServiceItem extends AppItem {
    /**
     * 服务类型，默认值
     */
    public static final String SERVICE_TYPE_DEFAULT = "1";

    /**
     * 服务类型，显示
     */
    public static final String SERVICE_TYPE_SHOW = "0";

    /**
     * 服务类型
     */
    public static final String SERVICE_TYPE = "service_type";

    private static final long serialVersionUID = 0;

    /**
     * 序列化数据
     */
    static {
        // Registers AppServiceItem itself with GsonEx; AppItem's registration names only
        // AppItem.class.
        GsonEx.registerTypeAdapter(AppServiceItem.class, IndexData.D_SERIALIZER);
    }


    /**
     * constructor
     */
    public AppServiceItem() {

    }

    /**
     * constructor
     *
     * @param indexData indexData
     */
    public AppServiceItem(IndexData indexData) {
        super(indexData);
    }

    /**
     * set serviceType
     *
     * @param serviceType serviceType
     * @return AppItem
     */
    public AppItem setServiceType(String serviceType) {
        // The declared return type is AppItem even though self() yields this AppServiceItem, so a
        // chain that continues after this call sees only AppItem's methods unless it casts.
        super.put(SERVICE_TYPE, serviceType);
        return self();
    }

    /**
     * 获取应用使用的映射
     *
     * @return 映射
     */
    public static List<IndexForm> getAppSchema() {
        // Static, so it hides AppItem.getAppSchema rather than overriding it. service_type is
        // appended after the common forms, at the end of the list.
        List<IndexForm> result = AppItem.getAppSchema();
        StoreFieldForm serviceTypeForm = new StoreFieldForm(SERVICE_TYPE);
        result.add(serviceTypeForm);
        return result;
    }

    /**
     * get title
     *
     * @return 标题（检索显示）
     */
    @Override
    public String getTitle() {
        return super.getAsString(CommonItem.TITLE);
    }

    @Override
    public AppServiceItem self() {
        return this;
    }
}
