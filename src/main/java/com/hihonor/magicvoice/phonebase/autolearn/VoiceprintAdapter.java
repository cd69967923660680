package com.hihonor.magicvoice.phonebase.autolearn;

/**
 * 声纹自动学习底层方法适配类
 *
 */
public class VoiceprintAdapter {

    /**
     * 获取自动学习引擎so实例
     *
     * @return 自动学习引擎句柄
     */
    public static long getAutoLearnInstance() {
        // A returned handle of -1 is treated by the caller as failure to get an instance.
        return VprAutoLearnGetInstance();
    }

    /**
     * native方法，初始化自动学习引擎
     *
     * @param iptr 自动学习引擎句柄
     */
    public static int initAutoLearnEngine(long iptr) {
        return VprAutoLearnInit(iptr);
    }

    /**
     * native方法 给自动学习引擎设置参数
     *
     * @param iptr 自动学习引擎句柄
     * @param input 参数字符串
     */
    public static int setAutoLearnParameter(long iptr, String input) {
        return VprAutolearnSetParameter(iptr, input);
    }

    /**
     * native方法,写入pcm数据
     *
     * @param iptr 自动学习引擎句柄
     * @param buffer 音频buffer
     * @param length 数据长度
     * @param type 算法开始形式
     * @param score 音频分数
     * @return 返回处理结果
     */
    public static int writePcmToAutoLearn(
            long iptr, short[] buffer, int length, int type, float score) {
        // length is a count of 16-bit samples, not bytes. A return of 0 is the only result after
        // which the caller runs processing.
        return VprAutolearnWritePcm(iptr, buffer, length, type, score);
    }
    /**
     * native方法，处理实际的自动学习流程
     *
     * @param iptr 自动学习引擎句柄
     */
    public static int processAutoLearn(long iptr) {
        return VprAutolearnProcess(iptr);
    }

    /**
     * native方法，释放自动学习引擎
     *
     * @param iptr 自动学习引擎句柄
     */
    public static int releaseAutoLearn(long iptr) {
        // A return of 0 means the engine was released.
        return VprAutolearnRelease(iptr);
    }

    /**
     * These bind to the library loaded in VprAutoLearnProcess. If that load failed, each call
     * throws UnsatisfiedLinkError.
     */
    private static native long VprAutoLearnGetInstance();

    private static native int VprAutolearnSetParameter(long iptr, String scene);

    private static native int VprAutoLearnInit(long iptr);

    private static native int VprAutolearnProcess(long iptr);

    private static native int VprAutolearnRelease(long iptr);

    private static native int VprAutolearnWritePcm(
            long iptr, short[] buffer, int length, int type, float score);
}
