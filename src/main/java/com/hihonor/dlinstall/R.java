package com.hihonor.dlinstall;

public final class R {

    private R() {
    }
}
