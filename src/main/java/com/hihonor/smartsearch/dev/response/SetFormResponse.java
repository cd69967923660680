package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Answer of setting an index form: the form version now in force.
 */
public class SetFormResponse extends Response {
    private static final long serialVersionUID = 1L;

    private int formVersion;

    private SetFormResponse(Builder builder) {
        super(builder);
        this.formVersion = builder.formVersion;
    }

    public static SetFormResponse of(Function<Builder, ObjectBuilder<SetFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public int formVersion() {
        return this.formVersion;
    }

    public static class Builder extends Response.AbstractBuilder<SetFormResponse, Builder> {
        private int formVersion = 0;

        public final Builder formVersion(int value) {
            this.formVersion = value;
            return this;
        }


        @Override
        protected Class<SetFormResponse> responseClass() {
            return SetFormResponse.class;
        }

        @Override
        protected SetFormResponse create() {
            return new SetFormResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
