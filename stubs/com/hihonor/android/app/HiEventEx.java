// Stand-in for the Honor system SDK class com.hihonor.android.app.HiEventEx (a HiView event built by keys).
package com.hihonor.android.app;

public class HiEventEx extends HiEvent {
    public HiEventEx(int id) {
        super(id);
    }
}
