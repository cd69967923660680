package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

/**
 * Which data item an event belongs to: its item type id and version.
 */
public class SpecificEventAttributes {
    private final int itemTypeId;

    private final int itemVersion;

    private SpecificEventAttributes(Builder builder) {
        this.itemTypeId = builder.itemTypeId;
        this.itemVersion = builder.itemVersion;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }

    public int getItemVersion() {
        return itemVersion;
    }

    /**
     * Builder of the attributes.
     */
    public static class Builder {
        private int itemTypeId;

        private int itemVersion;

        public Builder setItemTypeId(int itemTypeId) {
            this.itemTypeId = itemTypeId;
            return this;
        }

        public Builder setItemVersion(int itemVersion) {
            this.itemVersion = itemVersion;
            return this;
        }

        public SpecificEventAttributes build() {
            return new SpecificEventAttributes(this);
        }
    }
}
