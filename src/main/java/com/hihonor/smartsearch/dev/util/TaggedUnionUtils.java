package com.hihonor.smartsearch.dev.util;

/**
 * Access to a tagged union's value as the kind asked for.
 */
public final class TaggedUnionUtils {
    private TaggedUnionUtils() {
    }

    /**
     * The union's value if it is of the kind; another kind throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public static <T, TagT extends Enum<TagT>> T get(TaggedUnion<TagT, ?> union, TagT kind) {
        if (union.kind() == kind) {
            return (T) union.get();
        }
        throw new IllegalStateException("Cannot get '" + kind + "' variant: current variant is '" + union.kind() + "'.");
    }
}
