/*
 * Holds the settings shared by every aggregation variant: an optional metadata map and an optional
 * name. It also provides a generic builder base that subclasses extend, so the setters return the
 * concrete builder type through self(). The constructor copies both settings from the builder and
 * wraps meta with ApiTypeHelper.unmodifiable.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Map;
import java.util.Objects;

/**
 * 聚合对象基类
 */

public abstract class AggregationBase implements JsonSerializable {

    /**
     * Runs before any subclass constructor body, so meta and name are already set when a subclass
     * constructor continues.
     */
    protected AggregationBase(AbstractBuilder<?> builder) {
        this.meta = ApiTypeHelper.unmodifiable(builder.meta);
        this.name = builder.name;
    }

    /**
     * 额外信息用于存储与此聚合相关的数据
     * <p>
     * 元数据字段包括：
     * <ul>
     * <li>
     * meta - 这是一个非搜索字段，用于存储与此聚合相关的数据。SmartSearch既不使用，也不解释。
     * 此数据可用于您的应用程序，可以是任何json。
     * </li>
     * </ul>
     */
    private final Map<String, FieldValue> meta;

    /**
     * 聚合的名字，可选
     */
    private final String name;


    /**
     * 元数据字段
     *
     * @see AggregationBase#meta
     */
    public final Map<String, FieldValue> meta() {
        return this.meta;
    }

    /**
     * 聚合的名字
     *
     * @see AggregationBase#name
     */
    public final String name() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // Mapping null to 0 matches how Objects.hash already treats null, so a missing meta and a
        // missing name each contribute 0.
        int result = Objects.hash(this.meta == null ? 0 : this.meta,
            this.name == null ? 0 : this.name);
        return result;
    }

    protected abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>>
        extends WithJsonObjectBuilderBase<BuilderT> {

        private Map<String, FieldValue> meta;

        private String name;

        /**
         * 添加元数据字段属性
         *
         * @see AggregationBase#meta()
         */

        public final BuilderT meta(Map<String, FieldValue> map) {
            // Hands the current map, which is null until the first call, and the new entries to
            // the inherited mapPutAll and keeps its result. self() then returns the subclass
            // builder for chaining.
            this.meta = mapPutAll(this.meta, map);
            return self();
        }

        /**
         * 添加元数据字段属性
         *
         * @see AggregationBase#meta()
         */

        public final BuilderT meta(String key, FieldValue value) {
            // Adds a single entry through mapPut in the same way, keeping the map the helper
            // returns.
            this.meta = mapPut(this.meta, key, value);
            return self();
        }

        /**
         * 设置属性值
         *
         * @see AggregationBase#name()
         */

        public final BuilderT name(String value) {
            this.name = value;
            return self();
        }

        /**
         * Each concrete builder returns itself here, which lets these final setters return the
         * subclass type.
         */
        @Override
        protected abstract BuilderT self();
    }
}
