package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Answer of a delete: how many documents were removed.
 */
public class DeleteResponse extends Response {
    private static final long serialVersionUID = 1L;

    private int count;

    private DeleteResponse(Builder builder) {
        super(builder);
        this.count = builder.count;
    }

    public static DeleteResponse of(Function<Builder, ObjectBuilder<DeleteResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public int count() {
        return this.count;
    }

    public static class Builder extends Response.AbstractBuilder<DeleteResponse, Builder> {
        private int count = 0;

        public final Builder count(int value) {
            this.count = value;
            return this;
        }


        @Override
        protected Class<DeleteResponse> responseClass() {
            return DeleteResponse.class;
        }

        @Override
        protected DeleteResponse create() {
            return new DeleteResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
