/*
 * Base for the data an animation needs. It holds an operation code taken from AnimationCase and an
 * optional completion callback. Subclasses supply the Context. Equality and hashing use only the
 * operation code.
 */
package com.hihonor.magicvoice.ui.floatball.anim.info;

import android.content.Context;

import java.util.Optional;

public abstract class AnimTaskInfo {
    private Runnable mCallback;

    /**
     * This may be null. getOp then reports ADD_FIRST in its place.
     */
    private Integer mOp;

    public AnimTaskInfo(Integer op) {
        this(op, null);
    }

    public AnimTaskInfo(Integer op, Runnable callback) {
        mOp = op;
        mCallback = callback;
    }

    public abstract Context getContext();

    public void setCallback(Runnable callback) {
        mCallback = callback;
    }

    public Optional<Runnable> getCallback() {
        return Optional.ofNullable(mCallback);
    }

    /**
     * Falls back to AnimationCase.ADD_FIRST when no op was set, so callers never unbox a null.
     */
    public Integer getOp() {
        return Optional.ofNullable(mOp).orElseGet(() -> AnimationCase.ADD_FIRST);
    }

    public void setOp(Integer op) {
        mOp = op;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AnimTaskInfo)) {
            return false;
        }
        // Two tasks are equal when their ops match, whatever their subclass or views. For example,
        // two FLING tasks on different layouts compare equal.
        return ((AnimTaskInfo) object).getOp().intValue() == getOp().intValue();
    }

    @Override
    public int hashCode() {
        // Uses the op value itself, which keeps the hash consistent with equals.
        return getOp().intValue();
    }

    @Override
    public String toString() {
        return "mOp:" + getOp();
    }
}
