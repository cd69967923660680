package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Answer of clearing an index form or its data: how many documents went with it.
 */
public class DeleteFormResponse extends Response {
    private static final long serialVersionUID = 1L;

    private int count;

    private DeleteFormResponse(Builder builder) {
        super(builder);
        this.count = builder.count;
    }

    public static DeleteFormResponse of(Function<Builder, ObjectBuilder<DeleteFormResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public int count() {
        return this.count;
    }

    public static class Builder extends Response.AbstractBuilder<DeleteFormResponse, Builder> {
        private int count = 0;

        public final Builder count(int value) {
            this.count = value;
            return this;
        }


        @Override
        protected Class<DeleteFormResponse> responseClass() {
            return DeleteFormResponse.class;
        }

        @Override
        protected DeleteFormResponse create() {
            return new DeleteFormResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
