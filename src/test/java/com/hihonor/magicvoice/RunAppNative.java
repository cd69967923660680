package com.hihonor.magicvoice;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Dev: RunApp on a 360x740 dp phone with native graphics. */
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunAppNative extends RunApp {
}
