package com.hihonor.watermark;

public final class R {
    private R() {
    }
}
