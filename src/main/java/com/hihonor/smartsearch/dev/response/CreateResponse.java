package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of an insert: how many documents were written and the ids that were not.
 */
public class CreateResponse extends Response {
    private static final long serialVersionUID = 1L;

    private int count;

    private List<String> failedIds;

    private CreateResponse(Builder builder) {
        super(builder);
        this.count = builder.count;
        this.failedIds = builder.failedIds;
    }

    public static CreateResponse of(Function<Builder, ObjectBuilder<CreateResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public int count() {
        return this.count;
    }

    public List<String> failedIds() {
        return this.failedIds;
    }

    public static class Builder extends Response.AbstractBuilder<CreateResponse, Builder> {
        private int count = 0;

        private List<String> failedIds = new ArrayList<>();

        public final Builder count(int value) {
            this.count = value;
            return this;
        }

        public final Builder failedIds(List<String> value) {
            this.failedIds = value;
            return this;
        }


        @Override
        protected Class<CreateResponse> responseClass() {
            return CreateResponse.class;
        }

        @Override
        protected CreateResponse create() {
            return new CreateResponse(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
