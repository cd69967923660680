/*
 * Holds an immutable exact-value query on one field, and queryKind reports Query.Kind.Term. A
 * Builder collects the field, the value and an optional case flag, then build hands the builder to
 * the private constructor. Each value setter wraps its argument in a FieldValue, so the last value
 * setter called decides the stored value.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

/**
 * 精确值查询
 * 示例：
 * "term":{
 *      tag: "XXXXX"
 * }
 */
public class TermQuery extends QueryBaseOriginal implements QueryVariant {
    /**
     * 作为过滤条件的字段名称
     */
    private final String field;

    /**
     * 查询字段的值
     */
    private final FieldValue value;

    /**
     * 设置忽略大小写
     */
    private final Boolean isCaseInsensitive;

    public String getField() {
        return field;
    }

    public FieldValue getValue() {
        return value;
    }

    public Boolean getIsCaseInsensitive() {
        return isCaseInsensitive;
    }

    private TermQuery(Builder builder) {
        super(builder);

        // Only field goes through ValidHelper.validField and then ApiTypeHelper.requireNonNull.
        // The value and isCaseInsensitive are copied from the builder without checks, so either
        // may be null on a built query.
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.value = builder.value;
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    public static TermQuery of(Function<Builder, ObjectBuilder<TermQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Term;
    }

    @Override
    public int hashCode() {
        // Mapping null to Integer 0 gives the same 0 that Objects.hash already uses for a null
        // element, so this equals a plain Objects.hash of the three fields. A true flag
        // contributes Boolean's hash 1231 and false contributes 1237.
        int result = Objects.hash(this.field == null ? 0 : this.field,
            this.isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
            this.value == null ? 0 : this.value);
        // Multiplies by 31 and adds the QueryBaseOriginal hash, so state held by the superclass
        // also affects the result.
        return result * 31 + super.hashCode();
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<Builder> implements ObjectBuilder<TermQuery> {

        private String field;
        private FieldValue value;
        private Boolean isCaseInsensitive;
        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder value(FieldValue value) {
            this.value = value;
            return this;
        }

        /**
         * The function receives a fresh FieldValue.Builder. The builder it returns is built here
         * and stored through value(FieldValue).
         */
        public final Builder value(Function<FieldValue.Builder, ObjectBuilder<FieldValue>> fn) {
            return value(fn.apply(new FieldValue.Builder()).build());
        }

        public final Builder value(String string) {
            this.value = FieldValue.of(string);
            return this;
        }

        public final Builder value(long longValue) {
            this.value = FieldValue.of(longValue);
            return this;
        }

        public final Builder value(double doubleValue) {
            this.value = FieldValue.of(doubleValue);
            return this;
        }

        public final Builder value(boolean boolValue) {
            this.value = FieldValue.of(boolValue);
            return this;
        }

        public final Builder caseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        @Override
        public TermQuery build() {
            // checkSingleUse from the inherited builder base runs before the constructor reads
            // this builder's fields.
            checkSingleUse();

            return new TermQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

}
