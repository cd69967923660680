package com.hihonor.magicvoice.selectreader.player;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;

/**
 * Reader-side player. It gives the protected lifecycle hooks and replay empty bodies. Subclasses
 * therefore implement only navigation, the two listeners, the refreshWindow overloads, and the
 * public AbsPlayer methods: pause, resume, release, setSpeed, isPlaying and isDataEmpty. Calls to
 * prepare, play, stop or reset on a reader player do nothing unless a subclass overrides them.
 */
abstract class AbsReaderPlayer extends AbsPlayer {
    /**
     * Read up and down
     */
    public abstract void readWindow();

    /**
     * Forward reading
     */
    public abstract void seekNext();

    /**
     * Backward reading
     */
    public abstract void seekPre();

    /**
     * Whether forward reading is supported
     *
     * @return forward reading returns true
     */
    public abstract boolean canSeekPre();

    /**
     * Whether backward reading is supported
     *
     * @return backward reading returns true
     */
    public abstract boolean canSeekNext();

    /**
     * Topic player listener
     *
     * @param listener topic player listener
     */
    public abstract void setOnPlayerListener(OnPlayerListener listener);

    /**
     * Topic information listener
     *
     * @param listener topic information listener
     */
    public abstract void setOnSelectParserListener(OnSelectParserListener listener);

    /**
     * Playback ready, not in use
     */
    @Override
    protected void prepare() {
        // Reserved
    }

    /**
     * Start playing, not in use
     *
     * @param playIndex Split playing progress
     * @param delay Delayed playing time
     */
    @Override
    protected void play(int playIndex, long delay) {
        // Reserved
    }

    /**
     * Stop playing, not in use
     */
    @Override
    protected void stop() {
        // Reserved
    }

    /**
     * Reset playback parameters, not in use
     */
    @Override
    protected void reset() {
        // Reserved
    }

    /**
     * Reread, not in use
     */
    protected void replay() {
        // Reserved
    }

    /**
     * Refresh window
     *
     * @param service AccessibilityService
     * @param point Touch coordinates
     */
    public abstract void refreshWindow(AccessibilityService service, Point point);

    /**
     * Refresh window
     *
     * @param service  AccessibilityService
     * @param rootNode RootNode
     */
    public abstract void refreshWindow(AccessibilityService service,
        AccessibilityNodeInfo rootNode);
}
