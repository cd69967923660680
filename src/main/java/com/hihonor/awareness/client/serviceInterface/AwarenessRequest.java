/*
 * Holds one request message made of a message type, an argument bundle and a request id, and moves
 * it between processes as a Parcelable. Requests are built through Builder: a static factory fixes
 * the message type and fills the bundle under Field keys. build(Context) then adds the caller's
 * package name and creates the request with a random UUID as its id. The copy constructor keeps
 * that id, so a copy stands for the same request. writeToParcel and the Parcel constructor must
 * keep the same field order, and listeners travel in the bundle as binders that are turned back
 * into interfaces when read.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.UUID;

public class AwarenessRequest implements Parcelable {
    /**
     * Parcelable needs this creator to rebuild requests; it hands each parcel to the private
     * Parcel constructor.
     */
    public static final Creator<AwarenessRequest> CREATOR = new Creator<AwarenessRequest>() {
        public AwarenessRequest createFromParcel(Parcel p) {
            return new AwarenessRequest(p);
        }

        public AwarenessRequest[] newArray(int size) {
            return new AwarenessRequest[size];
        }
    };
    /**
     * Holds all parameters of the message, keyed by Field values. getArgs hands out copies, but
     * setWorkingEventListener writes into this bundle directly.
     */
    private Bundle args;
    private String messageType;
    /**
     * A random UUID string set at build time, kept by the copy constructor and by the parcel round
     * trip.
     */
    private String requestId;

    private AwarenessRequest() {
    }

    /**
     * Copies the bundle's mappings into a new Bundle, so keys added to one request later do not
     * show in the other. The request id is reused, so the copy identifies the same request.
     */
    public AwarenessRequest(AwarenessRequest awarenessRequest) {
        this.messageType = awarenessRequest.messageType;
        this.args = new Bundle(awarenessRequest.args);
        this.requestId = awarenessRequest.requestId;
    }

    private AwarenessRequest(Builder builder) {
        this.messageType = builder.messageType;
        // Copying builder.args means that later changes on the builder, or a second build, cannot
        // alter the bundle of a request already built.
        this.args = new Bundle(builder.args);
        // A fresh id on every build: calling build twice on one builder yields two requests with
        // different ids.
        this.requestId = UUID.randomUUID().toString();
    }

    /**
     * Reads messageType, then the bundle, then requestId, which is the exact order used by
     * writeToParcel. Changing either method alone would put values into the wrong fields.
     */
    private AwarenessRequest(Parcel source) {
        this.messageType = source.readString();
        this.args = source.readBundle();
        this.requestId = source.readString();
    }

    public String getMessageType() {
        return this.messageType;
    }

    /**
     * Returns a copy, so callers who edit the result do not change the request. Returns null only
     * when args itself is null.
     */
    public Bundle getArgs() {
        if (this.args != null) {
            return new Bundle(this.args);
        }
        return null;
    }

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * "fence_id" is set by addFence, rmvFence and getSnapshot. Requests from other factories lack
     * the key, and Bundle.getString then returns null.
     */
    public String getFenceId() {
        return this.args.getString("fence_id");
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageType);
        dest.writeBundle(this.args);
        dest.writeString(this.requestId);
    }

    /**
     * Only the message type appears in the text, so the request id and the arguments stay out of
     * string output.
     */
    public String toString() {
        return String.format(Locale.ENGLISH, "AwarenessEnvelope(%s)", new Object[]{this.messageType});
    }

    /**
     * Stores the listener as a binder in the live bundle rather than a copy, so it travels with
     * the request only if set before writeToParcel runs.
     */
    public void setWorkingEventListener(WorkingEventListener receiver) {
        this.args.putBinder("working_event_listener", receiver.asBinder());
    }

    /**
     * Turns the stored binder back into a WorkingEventListener through Stub.asInterface.
     */
    public WorkingEventListener getWorkingEventListener() {
        return WorkingEventListener.Stub.asInterface(this.args.getBinder("working_event_listener"));
    }

    /**
     * Builders come only from the static factories, since the constructor is private. Each factory
     * sets messageType and its bundle entries; build then adds the package name.
     */
    public static class Builder {
        private Bundle args = new Bundle();
        private String messageType = null;

        private Builder() {
        }

        /**
         * Stores the package name under "package_name" (Field.PACKAGE_NAME), overwriting it on
         * each build.
         */
        public AwarenessRequest build(Context context) {
            this.args.putString("package_name", context.getPackageName());
            return new AwarenessRequest(this);
        }

        /**
         * The three addFence overloads differ only in how events are delivered: PendingIntent,
         * Intent, or binder listener. Each also stores fence.getKey() under FENCE_ID so getFenceId
         * works on the request.
         */
        public static Builder addFence(AwarenessFence fence, PendingIntent pendingIntent) {
            Builder op = new Builder();
            op.messageType = MessageType.REGISTER_FENCE_BY_PENDING_INTENT;
            op.args.putParcelable(Field.AWARENESS_FENCE, fence);
            op.args.putParcelable(Field.PENDING_OPERATION, pendingIntent);
            op.args.putString(Field.FENCE_ID, fence.getKey());
            return op;
        }

        public static Builder addFence(AwarenessFence fence, Intent intent) {
            Builder op = new Builder();
            op.messageType = MessageType.REGISTER_FENCE_BY_INTENT;
            op.args.putParcelable(Field.AWARENESS_FENCE, fence);
            op.args.putParcelable(Field.PENDING_OPERATION, intent);
            op.args.putString(Field.FENCE_ID, fence.getKey());
            return op;
        }

        /**
         * The listener travels as a binder under ON_ENVELOPE_RECEIVER, the same key used by the
         * snapshot and job-listener factories.
         */
        public static Builder addFence(AwarenessFence fence, FenceEventListener receiver) {
            Builder op = new Builder();
            op.messageType = MessageType.REGISTER_FENCE_BY_LISTENER;
            op.args.putParcelable(Field.AWARENESS_FENCE, fence);
            op.args.putBinder(Field.ON_ENVELOPE_RECEIVER, receiver.asBinder());
            op.args.putString(Field.FENCE_ID, fence.getKey());
            return op;
        }

        /**
         * Carries only the fence id, with no fence object.
         */
        public static Builder rmvFence(String fenceId) {
            Builder op = new Builder();
            op.messageType = MessageType.UNREGISTER_FENCE;
            op.args.putString(Field.FENCE_ID, fenceId);
            return op;
        }

        /**
         * The literal "fence_id" equals Field.FENCE_ID, so getFenceId returns the snapshot key.
         */
        public static Builder getSnapshot(AwarenessSnapshot snapshot, SnapshotRspListener receiver) {
            Builder op = new Builder();
            op.messageType = MessageType.GET_SNAPSHOT;
            op.args.putParcelable(Field.AWARENESS_SNAPSHOT, snapshot);
            op.args.putBinder(Field.ON_ENVELOPE_RECEIVER, receiver.asBinder());
            op.args.putString("fence_id", snapshot.getKey());
            return op;
        }

        /**
         * Shares GET_SNAPSHOT and the AWARENESS_SNAPSHOT key with getSnapshot, but stores the key
         * under "job_id", so getFenceId returns null for these requests.
         */
        public static Builder getJobSnapshot(AwarenessJob job, SnapshotRspListener receiver) {
            Builder op = new Builder();
            op.messageType = MessageType.GET_SNAPSHOT;
            op.args.putParcelable(Field.AWARENESS_SNAPSHOT, job);
            op.args.putBinder(Field.ON_ENVELOPE_RECEIVER, receiver.asBinder());
            op.args.putString("job_id", job.getKey());
            return op;
        }

        /**
         * addCollect and removeCollect use the same bundle key and differ only in message type.
         */
        public static Builder addCollect(AwarenessCollect collect) {
            Builder op = new Builder();
            op.messageType = MessageType.REGISTER_COLLECT;
            op.args.putParcelable(Field.AWARENESS_COLLECT, collect);
            return op;
        }

        public static Builder removeCollect(AwarenessCollect collect) {
            Builder op = new Builder();
            op.messageType = MessageType.UNREGISTER_COLLECT;
            op.args.putParcelable(Field.AWARENESS_COLLECT, collect);
            return op;
        }

        public static Builder addJob(AwarenessJob job) {
            Builder op = new Builder();
            op.messageType = MessageType.ADD_JOB;
            op.args.putParcelable(Field.AWARENESS_JOB, job);
            return op;
        }

        public static Builder removeJob(AwarenessJob job) {
            Builder op = new Builder();
            op.messageType = MessageType.REMOVE_JOB;
            op.args.putParcelable(Field.AWARENESS_JOB, job);
            return op;
        }

        public static Builder report(AwarenessReport report) {
            Builder op = new Builder();
            op.messageType = MessageType.HA_REPORT;
            op.args.putParcelable(Field.AWARENESS_REPORT, report);
            return op;
        }

        public static Builder addJobFeedback(AwarenessJob job) {
            Builder op = new Builder();
            op.messageType = MessageType.FEEDBACK_JOB;
            op.args.putParcelable(Field.AWARENESS_JOB, job);
            return op;
        }

        /**
         * Adds the job plus a binder listener under ON_ENVELOPE_RECEIVER, with
         * ADD_JOBE_BY_LISTENER as the message type.
         */
        public static Builder addJobByLietener(AwarenessJob job, AwarenessJobRspListener receiver) {
            Builder op = new Builder();
            op.messageType = MessageType.ADD_JOBE_BY_LISTENER;
            op.args.putParcelable(Field.AWARENESS_JOB, job);
            op.args.putBinder(Field.ON_ENVELOPE_RECEIVER, receiver.asBinder());
            return op;
        }
    }

    /**
     * Bundle keys used in args. The literals "fence_id", "job_id", "package_name" and
     * "working_event_listener" written elsewhere in this class equal these values.
     */
    public class Field {
        public static final String AWARENESS_COLLECT = "context_awareness_collect";
        public static final String AWARENESS_FENCE = "context_awareness_fence";
        public static final String AWARENESS_JOB = "context_awareness_job";
        public static final String AWARENESS_REPORT = "context_awareness_report";
        public static final String AWARENESS_SNAPSHOT = "context_awareness_snapshot";
        public static final String FENCE_ID = "fence_id";
        public static final String JOB_ID = "job_id";
        public static final String ON_ENVELOPE_RECEIVER = "on_envelope_receiver";
        public static final String PACKAGE_NAME = "package_name";
        public static final String PENDING_OPERATION = "pending_operation";
        public static final String WORKING_EVENT_LISTENER = "working_event_listener";
    }

    /**
     * Values for messageType. Each Builder factory sets exactly one of them, and GET_SNAPSHOT is
     * shared by two factories.
     */
    public class MessageType {
        public static final String ADD_JOB = "add_job";
        public static final String ADD_JOBE_BY_LISTENER = "add_job_by_listener";
        public static final String FEEDBACK_JOB = "feedback_job";
        public static final String GET_SNAPSHOT = "get_snapshot";
        public static final String HA_REPORT = "ha_report";
        public static final String REGISTER_COLLECT = "register_collect";
        public static final String REGISTER_FENCE_BY_INTENT = "register_fence_by_intent";
        public static final String REGISTER_FENCE_BY_LISTENER = "register_fence_by_listener";
        public static final String REGISTER_FENCE_BY_PENDING_INTENT = "register_fence_by_pending_intent";
        public static final String REMOVE_JOB = "remove_job";
        public static final String UNREGISTER_COLLECT = "unregister_collect";
        public static final String UNREGISTER_FENCE = "unregister_fence";
    }
}
