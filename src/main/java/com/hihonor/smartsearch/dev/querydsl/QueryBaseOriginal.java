/*
 * Adds one optional isOriginal flag to the QueryBaseEx flags, set through the builder's original()
 * or later through setIsOriginal.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;
import java.util.Optional;

public abstract class QueryBaseOriginal extends QueryBaseEx implements QueryVariant {
    /**
     * Not final, unlike the parent's flags, so it can change after construction, and the value
     * hashCode returns changes with it.
     */
    private Boolean isOriginal;

    /**
     * Returns the raw value, which is null when the flag was never set; no default is applied.
     */
    public Boolean getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(Boolean original) {
        this.isOriginal = original;
    }

    protected QueryBaseOriginal(QueryBaseOriginal.AbstractBuilder<?> builder) {
        super(builder);
        this.isOriginal = builder.isOriginal;
    }

    public abstract static class AbstractBuilder<
            BuilderT extends QueryBaseOriginal.AbstractBuilder<BuilderT>>
            extends QueryBaseEx.AbstractBuilder<BuilderT> {

        private Boolean isOriginal;

        protected AbstractBuilder() {
        }

        public final BuilderT original(Boolean original) {
            this.isOriginal = original;
            return this.self();
        }

        @Override
        protected abstract BuilderT self();
    }

    @Override
    public int hashCode() {
        // A null flag is replaced by Integer 0 before it is combined with the parent hash.
        return Objects.hash(Optional.<Object>ofNullable(isOriginal).orElse(0), super.hashCode());
    }


}
