// Stand-in for the Honor system SDK class com.hihonor.android.view.SurfaceControlViewHostEx (size and
// snapshot of an embedded remote view). Android's SurfacePackage does not expose these: size 0, no
// snapshot, and size changes are not forwarded.
package com.hihonor.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceControlViewHost;

public class SurfaceControlViewHostEx {
    private SurfaceControlViewHostEx() {
    }

    /**
     * Helpers of one SurfacePackage.
     */
    public static class SurfacePackageEx {
        public static int getViewWidth(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            return 0;
        }

        public static int getViewHeight(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            return 0;
        }

        public static void notifySizeChanged(SurfaceControlViewHost.SurfacePackage surfacePackage, int width,
                int height) {
        }

        public static Bitmap getSnapshotWithSurfacePackage(Context context,
                SurfaceControlViewHost.SurfacePackage surfacePackage, int width, int height) {
            return null;
        }
    }
}
