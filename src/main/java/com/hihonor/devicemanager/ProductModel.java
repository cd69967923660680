package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.hihonor.devicemanager.utils.DeepCloneable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 产品的基本信息描述
 */
public class ProductModel extends DeepCloneable implements Parcelable {
    /**
     * The JSON keys differ from the field names, for example serviceList and prdID. The
     * annotations, not the field names, define the JSON layout.
     */
    @JSONField(name = "serviceList")
    private List<ServiceModel> serviceModelList = new ArrayList<>();

    @JSONField(name = "prdID")
    private String productId;

    @JSONField(name = "version")
    private String version;

    @JSONField(name = "basicInfo")
    private String basicInfo;

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "description")
    private String description;

    /**
     * The constant CREATOR.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    /**
     * The constructor
     *
     * @param productId The input productId.
     */
    public ProductModel(String productId) {
        this.productId = productId;
    }

    /**
     * The constructor
     */
    public ProductModel() {
    }

    /**
     * The constructor
     *
     * @param in The parcel.
     */
    protected ProductModel(Parcel in) {
        // Read order must mirror writeToParcel exactly: productId, basicInfo, title, description,
        // service list, version.
        productId = in.readString();
        basicInfo = in.readString();
        title = in.readString();
        description = in.readString();
        // readArrayList returns null when a null list was written. So serviceModelList can be null
        // after unparcelling even though the field starts as an empty list.
        serviceModelList = in.readArrayList(ServiceModel.class.getClassLoader());
        version = in.readString();
    }

    /**
     * The get title
     *
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * The set title
     *
     * @param title The input title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The get product description
     *
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The set description
     *
     * @param description The input description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The get product service list
     *
     * @return The list of ServiceModel
     */
    public List<ServiceModel> getServiceModelList() {
        // Never returns null. A null list yields an immutable empty list, so adding to it throws.
        // A non-null list is returned live, and changes to it show up in this model.
        return serviceModelList == null ? Collections.emptyList() : serviceModelList;
    }

    /**
     * The set product service list
     *
     * @param serviceModelList Service model information list.
     */
    public void setServiceModelList(List<ServiceModel> serviceModelList) {
        // The list is stored as given, without copying. Null is accepted and hidden by the getter.
        this.serviceModelList = serviceModelList;
    }

    /**
     * The get product id
     *
     * @return The productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * The set product id
     *
     * @param productId The input productId.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The get basic info
     *
     * @return The basicInfo
     */
    public String getBasicInfo() {
        return basicInfo;
    }

    /**
     * The set basic info
     *
     * @param basicInfo The input basicInfo.
     */
    public void setBasicInfo(String basicInfo) {
        this.basicInfo = basicInfo;
    }

    /**
     * The get version
     *
     * @return The version
     */
    public String getVersion() {
        return version;
    }

    /**
     * The set version
     *
     * @param version The version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format. Change it only together with the Parcel
        // constructor.
        dest.writeString(productId);
        dest.writeString(basicInfo);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeList(serviceModelList);
        dest.writeString(version);
    }

    @Override
    public String toString() {
        return "ProductModel{" + "productId='" + productId + '\'' + ", version='" + version + '\'' + ", basicInfo='" + basicInfo + '\'' + ", title='" + title + '\'' + ", description='" + description + '\'' + ", serviceModelList=" + serviceModelList + '}';
    }
}
