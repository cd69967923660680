package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Answer of reading an index form: the form as JSON and its version.
 */
public class GetFormResponse extends Response {
    private static final long serialVersionUID = 1L;

    private String form;

    private int formVersion;

    private GetFormResponse(Builder builder) {
        super(builder);
        this.form = builder.form;
        this.formVersion = builder.formVersion;
    }

    public static GetFormResponse of(Function<Builder, ObjectBuilder<GetFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String form() {
        return this.form;
    }

    public int formVersion() {
        return this.formVersion;
    }

    public static class Builder extends Response.AbstractBuilder<GetFormResponse, Builder> {
        private String form = null;

        private int formVersion = 0;

        public final Builder form(String value) {
            this.form = value;
            return this;
        }

        public final Builder formVersion(int value) {
            this.formVersion = value;
            return this;
        }


        @Override
        protected Class<GetFormResponse> responseClass() {
            return GetFormResponse.class;
        }

        @Override
        protected GetFormResponse create() {
            return new GetFormResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
