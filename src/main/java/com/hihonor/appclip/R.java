package com.hihonor.appclip;

public final class R {
    private R() {}
}
