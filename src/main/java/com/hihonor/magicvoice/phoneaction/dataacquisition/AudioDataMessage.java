package com.hihonor.magicvoice.phoneaction.dataacquisition;

/**
 * One frame of recorded audio with its byte count and volume.
 */
public class AudioDataMessage {
    private byte[] buffers;
    private int size;
    private int volume;

    public byte[] getBuffers() {
        return buffers;
    }

    public void setBuffers(byte[] buffers) {
        this.buffers = buffers;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
