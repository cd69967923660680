/*
 * Describes a range condition on one field: FieldValue bounds gt, gte, lt and lte, string
 * endpoints from and to, plus format, time zone and date options. It is built through the nested
 * Builder, either directly or through of(), which hands a fresh Builder to a function and builds
 * what that function returns. The relation setting comes from RangeQueryBase and the shared
 * settings from QueryBase; this class does not carry the QueryBaseEx expansion flags.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public class RangeQuery extends RangeQueryBase implements QueryVariant {

    private final String field;

    private final FieldValue gt;

    private final FieldValue gte;

    private final FieldValue lt;

    private final FieldValue lte;

    /**
     * These string endpoints are kept apart from the typed FieldValue bounds, and the builder does
     * not stop both styles from being set together.
     */
    private final String from;

    private final String to;

    private final String format;
    private final String timeZone;

    private final Boolean isDate;
    private final String dateString;

    private RangeQuery(Builder builder) {
        super(builder);
        // Only the field name is checked: it goes through ValidHelper.validField and then
        // ApiTypeHelper.requireNonNull, which is given this query and the name "field". Every
        // other property is copied unchecked and may be null.
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.gt = builder.gt;
        this.gte = builder.gte;
        this.lt = builder.lt;
        this.lte = builder.lte;
        this.from = builder.from;
        this.to = builder.to;
        this.format = builder.format;
        this.timeZone = builder.timeZone;
        this.isDate = builder.isDate;
        this.dateString = builder.dateString;
    }

    /**
     * Example: RangeQuery.of(b -> b.field("price").gte(v).lt(w)) returns a query on "price" with
     * gte set to v and lt set to w.
     */
    public static RangeQuery of(Function<Builder, ObjectBuilder<RangeQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Range;
    }

    public String getField() {
        return field;
    }

    public FieldValue getGt() {
        return gt;
    }

    public FieldValue getGte() {
        return gte;
    }

    public FieldValue getLt() {
        return lt;
    }

    public FieldValue getLte() {
        return lte;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFormat() {
        return format;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * An unset (null) flag counts as false.
     */
    public boolean isDate() {
        return this.isDate != null && this.isDate;
    }

    public String getDateString() {
        return dateString;
    }

    public static class Builder
            extends RangeQueryBase.AbstractBuilder<Builder>
            implements ObjectBuilder<RangeQuery> {
        private String field;
        private FieldValue gt;
        private FieldValue gte;
        private FieldValue lt;
        private FieldValue lte;
        private String from;
        private String to;
        private String format;
        private String timeZone;
        private Boolean isDate;
        private String dateString;

        /**
         * Like the other builder setters this stores the value unchecked; passing null clears it.
         */
        public final Builder isDate(Boolean val) {
            isDate = val;
            return this;
        }

        public final Builder dateString(String val) {
            dateString = val;
            return this;
        }

        public final Builder field(String val) {
            this.field = val;
            return this;
        }

        public final Builder gt(FieldValue val) {
            this.gt = val;
            return this;
        }

        public final Builder gte(FieldValue val) {
            this.gte = val;
            return this;
        }

        public final Builder lt(FieldValue val) {
            this.lt = val;
            return this;
        }

        public final Builder lte(FieldValue val) {
            this.lte = val;
            return this;
        }

        public final Builder from(String val) {
            this.from = val;
            return this;
        }

        public final Builder to(String val) {
            this.to = val;
            return this;
        }

        public final Builder format(String val) {
            this.format = val;
            return this;
        }

        public final Builder timeZone(String val) {
            this.timeZone = val;
            return this;
        }

        @Override
        public RangeQuery build() {
            // The inherited checkSingleUse guard runs before the query is built from this
            // builder's fields.
            this.checkSingleUse();
            return new RangeQuery(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    @Override
    public int hashCode() {
        // Each null property is replaced by Integer 0 before hashing. The hash leaves out from and
        // timeZone, so two queries that differ only in those give the same hash. Relation and base
        // settings enter through super.hashCode().
        return Objects.hash(
                Optional.<Object>ofNullable(field).orElse(0),
                Optional.<Object>ofNullable(format).orElse(0),
                Optional.<Object>ofNullable(gt).orElse(0),
                Optional.<Object>ofNullable(gte).orElse(0),
                Optional.<Object>ofNullable(lt).orElse(0),
                Optional.<Object>ofNullable(lte).orElse(0),
                Optional.<Object>ofNullable(to).orElse(0),
                isDate == null ? (Object) 0 : isDate,
                Optional.<Object>ofNullable(dateString).orElse(0),
                super.hashCode()
        );
    }
}
