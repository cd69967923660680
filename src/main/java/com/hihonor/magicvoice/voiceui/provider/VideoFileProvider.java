package com.hihonor.magicvoice.voiceui.provider;

import androidx.core.content.FileProvider;

/**
 * 继承Fileprovider，用于对文件URI的转换
 *
 */
public class VideoFileProvider extends FileProvider {

}
