/*
 * Adds seven optional query-expansion flags to QueryBase: source field, homonym, phonetic,
 * phonetic first letter, synonym, correct and standard. Subclass builders inherit the chained
 * setters, which store each flag as a nullable Boolean. The constructor copies the flags once into
 * final fields. The getters turn an unset flag into a concrete default, and hashCode folds the raw
 * values into the parent hash.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class QueryBaseEx extends QueryBase implements QueryVariant {

    /**
     * Null means the caller never set the flag; each getter below decides what null defaults to.
     */
    private final Boolean isSourceField;
    private final Boolean isHomonym;
    private final Boolean isPhonetic;
    private final Boolean isPhoneticFirstLetter;
    private final Boolean isSynonym;
    private final Boolean isCorrect;
    private final Boolean isStandard;

    /**
     * Reads the builder's private fields directly, which the nested builder class allows; the
     * parent constructor first consumes the same builder.
     */
    protected QueryBaseEx(QueryBaseEx.AbstractBuilder<?> builder) {
        super(builder);
        this.isSourceField = builder.isSourceField;
        this.isHomonym = builder.isHomonym;
        this.isPhonetic = builder.isPhonetic;
        this.isPhoneticFirstLetter = builder.isPhoneticFirstLetter;
        this.isSynonym = builder.isSynonym;
        this.isCorrect = builder.isCorrect;
        this.isStandard = builder.isStandard;
    }

    /**
     * Unlike the other flags this one defaults to true: null or TRUE give true, and only an
     * explicit FALSE gives false.
     */
    public boolean getSourceField() {
        return this.isSourceField == null || this.isSourceField;
    }

    /**
     * Defaults to false: only an explicit TRUE gives true; the phonetic, first-letter, synonym,
     * correct and standard getters below handle null the same way.
     */
    public boolean getHomonym() {
        return this.isHomonym != null && this.isHomonym;
    }

    public boolean getPhonetic() {
        return this.isPhonetic != null && this.isPhonetic;
    }

    public boolean getPhoneticFirstLetter() {
        return this.isPhoneticFirstLetter != null && this.isPhoneticFirstLetter;
    }

    public boolean getSynonym() {
        return this.isSynonym != null && this.isSynonym;
    }

    public boolean getCorrect() {
        return this.isCorrect != null && this.isCorrect;
    }

    public boolean getStandard() {
        return this.isStandard != null && this.isStandard;
    }

    /**
     * Self-typed builder: BuilderT is the concrete builder subclass, so every setter returns it
     * and parent and subclass setters chain in any order.
     */
    public abstract static class AbstractBuilder<
            BuilderT extends QueryBaseEx.AbstractBuilder<BuilderT>>
            extends QueryBase.AbstractBuilder<BuilderT> {

        private Boolean isSourceField;
        private Boolean isHomonym;
        private Boolean isPhonetic;
        private Boolean isPhoneticFirstLetter;
        private Boolean isSynonym;
        private Boolean isCorrect;
        private Boolean isStandard;

        protected AbstractBuilder() {
        }

        /**
         * Passing null returns the flag to unset, so the getter default applies again.
         */
        public final BuilderT sourceField(Boolean sourceField) {
            this.isSourceField = sourceField;
            return this.self();
        }

        public final BuilderT homonym(Boolean homonym) {
            this.isHomonym = homonym;
            return this.self();
        }

        public final BuilderT phonetic(Boolean phonetic) {
            this.isPhonetic = phonetic;
            return this.self();
        }

        public final BuilderT phoneticFirstLetter(Boolean phoneticFirstLetter) {
            this.isPhoneticFirstLetter = phoneticFirstLetter;
            return this.self();
        }

        public final BuilderT synonym(Boolean synonym) {
            this.isSynonym = synonym;
            return this.self();
        }

        public final BuilderT correct(Boolean correct) {
            this.isCorrect = correct;
            return this.self();
        }

        public final BuilderT standard(Boolean standard) {
            this.isStandard = standard;
            return this.self();
        }

        @Override
        protected abstract BuilderT self();
    }

    @Override
    public int hashCode() {
        // Hashes the raw Boolean fields, not the getter results, so an unset flag and an explicit
        // FALSE give different hashes even though both getters return false.
        return Objects.hash(this.isCorrect, this.isHomonym, this.isPhonetic, this.isPhoneticFirstLetter,
                this.isSourceField, this.isSynonym, this.isStandard, super.hashCode());
    }
}
