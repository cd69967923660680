// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// Description of one installed app clip.
package com.hihonor.android.appclip;

public class AppClipInfo {
    public String appClipId;

    public int appClipType;
}
