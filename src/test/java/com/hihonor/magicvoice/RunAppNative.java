package com.hihonor.magicvoice;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start runner on a phone of 360 by 740 dp with native graphics, so that -Dscreens pictures what it draws. */
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunAppNative extends RunApp {
}
