package com.hihonor.smartsearch.dev.util;

/**
 * A value of one of several kinds, with the kind it is.
 */
public interface TaggedUnion<TagT extends Enum<TagT>, ValueT> {
    TagT kind();

    ValueT get();
}
