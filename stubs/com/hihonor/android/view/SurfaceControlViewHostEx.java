// Stand-in for the Honor system SDK class com.hihonor.android.view.SurfaceControlViewHostEx (size and
// snapshot of an embedded remote view). It answers from the view host that made the SurfacePackage (in this
// one process, the package's remote interface belongs to it): the size its view was laid out at, a size change
// passed on as a relayout, a snapshot drawn from its view. A package with no such host has size 0 and no snapshot.
package com.hihonor.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceControlViewHost;
import android.view.View;

import java.lang.reflect.Field;

public class SurfaceControlViewHostEx {
    private SurfaceControlViewHostEx() {
    }

    /**
     * Helpers of one SurfacePackage.
     */
    public static class SurfacePackageEx {
        public static int getViewWidth(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            View view = view(surfacePackage);
            return view == null ? 0 : view.getLayoutParams().width;
        }

        public static int getViewHeight(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            View view = view(surfacePackage);
            return view == null ? 0 : view.getLayoutParams().height;
        }

        public static void notifySizeChanged(SurfaceControlViewHost.SurfacePackage surfacePackage, int width,
                int height) {
            SurfaceControlViewHost host = host(surfacePackage);
            if (host != null) {
                host.relayout(width, height);
            }
        }

        public static Bitmap getSnapshotWithSurfacePackage(Context context,
                SurfaceControlViewHost.SurfacePackage surfacePackage, int width, int height) {
            View view = view(surfacePackage);
            if (view == null || width <= 0 || height <= 0) {
                return null;
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(snapshot));
            return snapshot;
        }

        private static View view(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            SurfaceControlViewHost host = host(surfacePackage);
            return host == null ? null : host.getView();
        }

        private static SurfaceControlViewHost host(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            Object remote = surfacePackage == null ? null : surfacePackage.getRemoteInterface();
            if (remote == null) {
                return null;
            }
            try {
                Field outer = remote.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                return (SurfaceControlViewHost) outer.get(remote);
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
        }
    }
}
