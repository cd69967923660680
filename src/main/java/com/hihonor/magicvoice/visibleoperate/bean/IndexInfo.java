package com.hihonor.magicvoice.visibleoperate.bean;

/**
 * Position entry of a hot-word group as the content sensor reports it; nothing in the app reads its
 * fields yet.
 */
public class IndexInfo {
}
