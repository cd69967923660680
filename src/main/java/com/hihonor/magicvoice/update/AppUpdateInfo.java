/*
 * Immutable, parcelable record of one app update query result: a result code, version code,
 * version name, package size, description, force level and need-update flag. It is filled either
 * through its Builder or from a Parcel. writeToParcel and the Parcel constructor must handle the
 * seven fields in the same order. isNeedUpdate folds the result code and the flag into the single
 * yes/no decision that the update flow checks.
 */
package com.hihonor.magicvoice.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 应用升级查询信息
 */
public final class AppUpdateInfo implements Parcelable {
    /**
     * Result code that marks a successful query and that isNeedUpdate requires. It is also the int
     * default, so a Builder never given setResultCode produces a successful result.
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    private final int resultCode;
    private final String versionCode;
    private final String versionName;
    private final long apkSize;
    private final String desc;
    private final String force;
    private final String needUpdate;

    /**
     * Copies every field from the builder when build is called, so later setter calls on that
     * builder leave an instance that is already built unchanged.
     */
    private AppUpdateInfo(Builder builder) {
        resultCode = builder.resultCode;
        this.versionCode = builder.versionCode;
        this.versionName = builder.versionName;
        this.apkSize = builder.apkSize;
        this.desc = builder.desc;
        this.force = builder.force;
        this.needUpdate = builder.needUpdate;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side alone
     * shifts every later field and yields wrong values.
     */
    private AppUpdateInfo(Parcel parcel) {
        resultCode = parcel.readInt();
        versionCode = parcel.readString();
        versionName = parcel.readString();
        apkSize = parcel.readLong();
        desc = parcel.readString();
        force = parcel.readString();
        needUpdate = parcel.readString();
    }

    /**
     * 获取查询结果码
     *
     * @return 结果码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获取APP版本号
     *
     * @return APP版本号
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * 获取APP版本名：对应用户眼中的版本号
     *
     * @return APP版本名
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 获取APP大小
     *
     * @return APP大小
     */
    public long getApkSize() {
        return apkSize;
    }

    /**
     * 获取更新描述字段
     *
     * @return 更新描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取更新强度
     *
     * @return 更新强度
     */
    public String getForce() {
        return force;
    }

    /**
     * 获取是否要更新标志
     *
     * @return 是否要更新标志"Y"代表需要更新
     */
    public String getNeedUpdate() {
        return needUpdate;
    }

    /**
     * 判断应用是否需要更新
     *
     * @return 是否需要升级
     */
    public boolean isNeedUpdate() {
        // True only when the result code is 0 and needUpdate is exactly "Y", with matching case.
        // For example, code 0 with "y", "N" or null gives false, and code -1 gives false whatever
        // the flag holds.
        return getResultCode() == RESULT_CODE_SUCCESS
                && !TextUtils.isEmpty(needUpdate)
                && "Y".equals(needUpdate);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: resultCode, versionCode,
        // versionName, apkSize, desc, force, needUpdate.
        dest.writeInt(resultCode);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeLong(apkSize);
        dest.writeString(desc);
        dest.writeString(force);
        dest.writeString(needUpdate);
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{"
                + "resultCode=" + resultCode
                + ", versionCode='" + versionCode + '\''
                + ", versionName='" + versionName + '\''
                + ", apkSize=" + apkSize
                + ", desc='" + desc + '\''
                + ", force='" + force + '\''
                + ", needUpdate='" + needUpdate + '\''
                + '}';
    }

    /**
     * The platform uses this to rebuild instances from a Parcel, for example when the object
     * travels as an Intent extra. It delegates to the private Parcel constructor.
     */
    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel source) {
            return new AppUpdateInfo(source);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };

    /**
     * 创建APP更新信息对象
     */
    public static final class Builder {
        /**
         * Unset fields keep Java defaults: 0 for resultCode and apkSize, and null for the strings.
         * A resultCode of 0 already equals RESULT_CODE_SUCCESS.
         */
        private int resultCode;
        private String versionCode;
        private String versionName;
        private long apkSize;
        private String desc;
        private String force;
        private String needUpdate;

        /**
         * 构造函数
         */
        public Builder() {
        }

        /**
         * 设置查询结果码
         *
         * @param resultCode 结果码
         * @return 对象自身
         */
        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        /**
         * 设置APP版本号
         *
         * @param versionCode APP版本号
         * @return 对象自身
         */
        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * 设置APP版本名称
         *
         * @param versionName APP版本名称
         * @return 对象自身
         */
        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * 设置APP大小
         *
         * @param apkSize APP大小
         * @return 对象自身
         */
        public Builder setApkSize(long apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        /**
         * 设置更新描述字段
         *
         * @param desc 更新说明
         * @return 对象自身
         */
        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * 设置更新强度
         *
         * @param force 更新强度
         * @return 对象自身
         */
        public Builder setForce(String force) {
            this.force = force;
            return this;
        }

        /**
         * 设置是否要更新标志
         *
         * @param needUpdate 是否要更新标志
         * @return 对象自身
         */
        public Builder setNeedUpdate(String needUpdate) {
            this.needUpdate = needUpdate;
            return this;
        }

        /**
         * 构建AppUpdateInfo对象
         *
         * @return AppUpdateInfo对象
         */
        public AppUpdateInfo build() {
            // Each call returns a new instance holding the builder's current values, so one
            // builder can produce several objects.
            return new AppUpdateInfo(this);
        }
    }
}
