package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Answer of a count: how many documents match.
 */
public class CountResponse extends Response {
    private static final long serialVersionUID = 1L;

    private long total;

    private CountResponse(Builder builder) {
        super(builder);
        this.total = builder.total;
    }

    public static CountResponse of(Function<Builder, ObjectBuilder<CountResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public long total() {
        return this.total;
    }

    public static class Builder extends Response.AbstractBuilder<CountResponse, Builder> {
        private long total = 0;

        public final Builder total(long value) {
            this.total = value;
            return this;
        }


        @Override
        protected Class<CountResponse> responseClass() {
            return CountResponse.class;
        }

        @Override
        protected CountResponse create() {
            return new CountResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
