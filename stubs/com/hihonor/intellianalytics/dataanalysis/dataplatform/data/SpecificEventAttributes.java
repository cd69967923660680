// Stand-in for the Honor data-platform SDK (com.hihonor.intellianalytics.dataanalysis.dataplatform), the client of
// the system analytics service that collects specific events and answers operational queries.
// Attributes of one specific event: item type id and item version.
package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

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
