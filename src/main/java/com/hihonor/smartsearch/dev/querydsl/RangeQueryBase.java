/*
 * Adds an optional RangeRelation to QueryBase for range-style queries; it is set through the
 * builder's relation() and getRelation returns it unchanged.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;
import java.util.Optional;

public abstract class RangeQueryBase extends QueryBase {

    private final RangeRelation relation;

    public RangeRelation getRelation() {
        return relation;
    }

    protected RangeQueryBase(RangeQueryBase.AbstractBuilder<?> builder) {
        super(builder);
        this.relation = builder.relation;
    }

    protected abstract static class AbstractBuilder<
            BuilderT extends RangeQueryBase.AbstractBuilder<BuilderT>>
            extends QueryBase.AbstractBuilder<BuilderT> {
        private RangeRelation relation;

        public final BuilderT relation(RangeRelation val) {
            this.relation = val;
            return self();
        }

    }

    @Override
    public int hashCode() {
        // A null relation hashes as Integer 0, combined with the QueryBase hash.
        return Objects.hash(Optional.<Object>ofNullable(relation).orElse(0), super.hashCode());
    }

}
