package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.GsonEx;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.io.Serializable;

/**
 * Answer of the search service to one call: whether it succeeded, its code and message.
 */
public class Response implements Serializable, JsonSerializable {
    private static final long serialVersionUID = 1L;

    protected boolean successful;

    protected int code;

    protected String message;

    protected Response() {
    }

    protected Response(AbstractBuilder<?, ?> builder) {
        this.successful = builder.successful;
        this.code = builder.code;
        this.message = builder.message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds a response; fromJson takes all of its values from the service's JSON answer.
     *
     * @param <R> the response built
     * @param <B> the concrete builder
     */
    public abstract static class AbstractBuilder<R extends Response, B extends AbstractBuilder<R, B>>
            extends WithJsonObjectBuilderBase<B> implements ObjectBuilder<R> {
        private boolean successful;

        private int code;

        private String message;

        private R parsed;

        protected abstract Class<R> responseClass();

        protected abstract R create();

        public final B successful(boolean value) {
            this.successful = value;
            return self();
        }

        public final B code(int value) {
            this.code = value;
            return self();
        }

        public final B message(String value) {
            this.message = value;
            return self();
        }

        /**
         * Takes the response from the service's JSON answer; a null answer is a failure.
         */
        public final B fromJson(String json) {
            this.parsed = json == null ? null : GsonEx.getGson().fromJson(json, responseClass());
            if (this.parsed == null) {
                this.successful = false;
                this.message = "empty response";
            }
            return self();
        }

        @Override
        public final R build() {
            checkSingleUse();
            return parsed != null ? parsed : create();
        }
    }
}
