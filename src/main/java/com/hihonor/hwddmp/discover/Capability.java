/*
 * Enumerates capability tags, each carrying a wire string that toString returns and fromString
 * maps back to a constant by exact, case-sensitive match.
 */
package com.hihonor.hwddmp.discover;

/**
 * Capability
 */
public enum Capability {
    HEART_BEAT("HeartBeat"),
    CAST_PLUS("castPlus"),
    DVKIT("dvKit"),
    PC_COLLABORATION("pc_collaboration"),
    RESERVED1("reserved1"),
    RESERVED2("reserved2"),
    /**
     * Shares its string with PC_COLLABORATION, so fromString("pc_collaboration") always yields
     * PC_COLLABORATION, the earlier constant in declaration order.
     */
    PC_COLLABORATION2("pc_collaboration"),
    MLINK_BIND("mlink_bind"),
    MLINK_NET("mlink_net"),
    MLINK_ALL_STATUS("mlink_all_status"),
    MBB("mbb");

    private String mValue;

    Capability(String st) {
        mValue = st;
    }

    /**
     * fromString
     *
     * @param value value
     * @return the matching capability, or null if none matches
     */
    public static Capability fromString(String value) {
        for (Capability ct : Capability.values()) {
            if (ct.toString().equals(value)) {
                return ct;
            }
        }
        // Unknown or null input falls through to null rather than a default constant, so callers
        // must check the result.
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
