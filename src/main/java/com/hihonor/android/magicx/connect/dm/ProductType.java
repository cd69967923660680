/*
 * Device categories from Device.getProductType, with Unknown for unmatched library types.
 */
package com.hihonor.android.magicx.connect.dm;

public enum ProductType {
    TV,
    Phone,
    Watch,
    PC,
    Pad,
    Unknown
}
