package com.hihonor.magicvoice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The runner's -Dscreens=<folder>: a picture (PNG) of each window, and each shown view's class, id, place and size
 * (ZERO for a view of 0 px, OFF for one off the screen), as a person checks a screen.
 */
final class ScreenDump {
    private static int shot;

    static void shoot(List<View> windows, String label) {
        String dir = System.getProperty("screens", "");
        if (dir.isEmpty()) {
            return;
        }
        new java.io.File(dir).mkdirs();
        shot++;
        int w = 0;
        for (View window : windows) {
            w++;
            String name = dir + "/" + String.format("%02d", shot) + "-" + w + "-" + label.replaceAll("[^A-Za-z0-9_]", "_") + ".png";
            System.out.println("[screen] " + name + " window " + window.getClass().getSimpleName() + " "
                    + window.getWidth() + "x" + window.getHeight());
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(name)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    System.out.println("[screen] " + e);
                }
            }
            tree(window, "  ");
        }
    }

    private static void tree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception e) {
            id = "#" + Integer.toHexString(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        int dm = view.getResources().getDisplayMetrics().widthPixels;
        int dh = view.getResources().getDisplayMetrics().heightPixels;
        String flag = view.getWidth() == 0 || view.getHeight() == 0 ? " ZERO"
                : at[0] >= dm || at[1] >= dh || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0 ? " OFF" : "";
        System.out.println("[view]" + indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id)
                + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
                + (view.hasOnClickListeners() ? " click" : "") + flag + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
