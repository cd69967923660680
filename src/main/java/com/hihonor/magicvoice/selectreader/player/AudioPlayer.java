/*
 * Plays streamed PCM chunks for one play index at a time on a dedicated handler thread. Producers
 * hand chunks to writeAudio, which queues them tagged with an index. play retags the queue, drops
 * pending messages and posts the index to the thread, where playInPlayThread takes chunks and
 * writes them to the track. The loop ends when the state falls to stop or below, or when take
 * returns the end marker or null; only the second case reaches the complete listener, which runs
 * on the play thread. pause only pauses the track, and the loop then parks in waitPlay until
 * resume or stop signals mPlayWait.
 */
package com.hihonor.magicvoice.selectreader.player;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.selectreader.synth.SynthController;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AudioPlayer extends AbsAudioPlayer {
    private static final String TAG = "PlayerAudio";

    private final AudioBlockingQueue<byte[]> mPlayQueue;
    private final AudioStreamTrack mAudioTrack;
    private final EnhanceHandler mPlayHandler;
    private final Lock mPlayLock = new ReentrantLock();
    private final Condition mPlayWait = mPlayLock.newCondition();
    private OnPlayCompleteListener mListener;

    public AudioPlayer() {
        mPlayQueue = new AudioBlockingQueue<>();
        mAudioTrack = new AudioStreamTrack();
        // The message's what field carries the play index, and each message runs one whole
        // playback loop.
        mPlayHandler = EnhanceHandler.createThreadHandler(TAG, message -> playInPlayThread(message.what));
    }

    @Override
    public void play(int playIndex, long delay) {
        super.play(playIndex, delay);
        // Chunks tagged with another index are dropped, and a take still blocked on the old index
        // is woken. That loop can then finish, because the new message runs on the same single
        // thread.
        mPlayQueue.updateDataId(playIndex);
        // Removes an index that was posted but has not started yet, so only the latest play runs.
        mPlayHandler.removeCallbacksAndMessages();
        mPlayHandler.sendMessageDelayed(playIndex, delay);
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing the track clears its write flag, so a running write returns early. On its next
        // pass the loop sees the pause state and waits.
        mAudioTrack.pause();
    }

    @Override
    public void resume() {
        super.resume();
        //Wake up paused thread;
        notifyPlay();
    }

    @Override
    public void stop() {
        super.stop();
        mAudioTrack.stop();
        // clear sets the queue id to -1. Later offers for this index are dropped, and a blocked
        // take wakes and returns null.
        mPlayQueue.clear();
        //Wake up the paused thread;
        notifyPlay();
    }

    @Override
    public void release() {
        super.release();
        mAudioTrack.release();
        mPlayHandler.quit();
    }

    @Override
    public void setSpeed(float speed) {
        mAudioTrack.setSpeed(speed);
    }

    @Override
    public boolean isDataEmpty() {
        return mPlayQueue.isDataEmpty();
    }

    @Override
    public void writeAudio(int playIndex, byte[] data) {
        //stop 之后，不再接收播放数据
        if (getPlayState() >= PLAY_STATE_PAUSE) {
            // Example: the states PAUSE, PREPARE and PLAY (3 to 5) accept data, so chunks keep
            // queueing while paused.
            mPlayQueue.offer(playIndex, data);
        }
    }

    /**
     * Play status thread。
     * If the data cannot be retrieved, it will be blocked until the data is arrived or stopped.
     *
     * @param playIndex play id
     */
    private void playInPlayThread(int playIndex) {
        MvLog.debug(TAG, "playInPlayThread:playIndex:" + playIndex);
        byte[] currentBuffer = null;
        int writeLen = 0;
        boolean isComplete = false;
        try {
            for (int playState = getPlayState(); true; playState = getPlayState()) {
                // IDLE, RELEASE and STOP leave the loop without setting isComplete, so no
                // completion callback fires.
                if (playState <= PLAY_STATE_STOP) {
                    break;
                }
                if (playState == PLAY_STATE_PAUSE) {
                    MvLog.debug(TAG, "Thread:playIndex: pause wait..." + playIndex);
                    waitPlay();
                    MvLog.debug(TAG, "Thread:playIndex: pause resume..." + playIndex);
                    // Writes the rest of the chunk that the pause cut short. Example: a 4800-byte
                    // chunk stopped at byte 1920 resumes with the remaining 2880 bytes.
                    if (getPlayState() == PLAY_STATE_PLAY && currentBuffer != null
                        && writeLen < currentBuffer.length) {
                        int curWriteLen = mAudioTrack.write(currentBuffer, writeLen);
                        MvLog.debug(TAG, "writeLen resume:" + curWriteLen
                            + "--" + currentBuffer.length);
                    }
                }
                // Blocks until a chunk for this index arrives or a signal from updateDataId, clear
                // or offer wakes it.
                currentBuffer = mPlayQueue.take(playIndex);
                // The end marker is matched by reference, so only that exact array ends playback.
                if (currentBuffer == SynthController.ENG_FLAGS || currentBuffer == null) {
                    isComplete = true;
                    break;
                }
                MvLog.debug(TAG, "audio length is " + currentBuffer.length);
                writeLen = mAudioTrack.write(currentBuffer, 0);
                if (writeLen < currentBuffer.length) {
                    MvLog.debug(TAG, "occur error writeLen:" + writeLen
                        + "--" + currentBuffer.length);
                }
            }
            // Reached on both kinds of loop exit but skipped on interruption; stops the track
            // after the last chunk.
            mAudioTrack.stopTrack();
        } catch (InterruptedException e) {
            MvLog.warn(TAG, "playInThread error", e);
        }
        if (isComplete) {
            // Copies the field so that a concurrent setOnPlayCompleteListener cannot change it
            // between the check and the call.
            OnPlayCompleteListener listener = mListener;
            if (listener != null) {
                listener.onPlayComplete(playIndex);
            }
        }
    }

    /**
     * Pause playback。
     */
    private void waitPlay() {
        try {
            mPlayLock.lock();
            // Waits while the state is still pause. notifyPlay from resume or stop releases it, and
            // the loop then re-reads the state.
            while (getPlayState() == PLAY_STATE_PAUSE) {
                mPlayWait.await();
            }
        } catch (InterruptedException e) {
            MvLog.warn(TAG, "waitPlay error", e);
        } finally {
            mPlayLock.unlock();
        }
    }

    /**
     * Wake up pause
     */
    private void notifyPlay() {
        try {
            mPlayLock.lock();
            // Wakes the play thread parked in waitPlay, which then re-reads the state.
            mPlayWait.signal();
            MvLog.debug(TAG, "notifyPlay");
        } finally {
            mPlayLock.unlock();
        }
    }

    @Override
    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        this.mListener = listener;
    }
}
