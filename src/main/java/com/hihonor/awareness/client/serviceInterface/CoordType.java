/*
 * Coordinate-system kinds as plain enum constants, with no attached data.
 */
package com.hihonor.awareness.client.serviceInterface;

public enum CoordType {
    BAIDU,
    MAPBAR,
    MAPABC,
    SOSOMAP,
    ALIYUN,
    GOOGLE,
    GPS
}
