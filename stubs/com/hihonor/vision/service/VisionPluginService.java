// Stand-in for the vision engine app's plugin service (package com.hihonor.visionengine, class
// com.hihonor.vision.service.VisionPluginService), which is another app. Its one engine,
// "image_feature_extract_engine", has no model: the feature vector of an image is its normalised colour
// histogram (4 levels per channel, 64 values).
package com.hihonor.vision.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.mcs.intelligence.visionkit.IPluginService;
import com.hihonor.mcs.intelligence.visionkit.IVisionService;
import com.hihonor.mcs.intelligence.visionkit.IVisionServiceCallback;
import com.hihonor.mcs.intelligence.visionkit.api.engine.EngineName;
import com.hihonor.mcs.intelligence.visionkit.data.BundleKey;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResultCode;

public class VisionPluginService extends Service {
    private static final int LEVELS = 4;

    private static final int SIZE = 224;

    private final IVisionService.Stub featureEngine = new IVisionService.Stub() {
        @Override
        public int cancel(Bundle bundle) {
            return VisionResultCode.RESULT_SUCCESS;
        }

        @Override
        public Bundle getAbility() {
            Bundle ability = new Bundle();
            ability.putInt(BundleKey.FIX_WIDTH, SIZE);
            ability.putInt(BundleKey.FIX_HEIGHT, SIZE);
            return ability;
        }

        @Override
        public void prepare(Bundle bundle, IVisionServiceCallback callback) throws RemoteException {
            Bundle result = new Bundle();
            result.putInt(BundleKey.RESULT_CODE, VisionResultCode.RESULT_SUCCESS);
            callback.onResult(result);
        }

        @Override
        public void process(Bundle bundle, IVisionServiceCallback callback) throws RemoteException {
            Bundle result = new Bundle();
            bundle.setClassLoader(Bitmap.class.getClassLoader());
            Bitmap bitmap = bundle.getParcelable(BundleKey.INPUT_IMAGE_KEY);
            if (bitmap == null) {
                result.putInt(BundleKey.RESULT_CODE, VisionResultCode.RESULT_INPUT_ILLEGAL);
            } else {
                result.putInt(BundleKey.RESULT_CODE, VisionResultCode.RESULT_SUCCESS);
                result.putFloatArray("key_vector", histogram(bitmap));
                result.putString("key_model_version", "standin-1.0");
                result.putFloat("key_alpha", 1f);
                result.putFloat("key_beta", 0f);
            }
            callback.onResult(result);
        }

        @Override
        public int release(Bundle bundle) {
            return VisionResultCode.RESULT_SUCCESS;
        }
    };

    private final IPluginService.Stub plugin = new IPluginService.Stub() {
        @Override
        public IBinder getSplitBinderByEngineName(String engineName) {
            return EngineName.IMAGE_FEATURE_EXTRACT.equals(engineName) ? featureEngine : null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return plugin;
    }

    private static float[] histogram(Bitmap bitmap) {
        float[] bins = new float[LEVELS * LEVELS * LEVELS];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            int r = ((pixel >> 16) & 0xff) * LEVELS / 256;
            int g = ((pixel >> 8) & 0xff) * LEVELS / 256;
            int b = (pixel & 0xff) * LEVELS / 256;
            bins[(r * LEVELS + g) * LEVELS + b]++;
        }
        for (int i = 0; i < bins.length; i++) {
            bins[i] = pixels.length == 0 ? 0f : bins[i] / pixels.length;
        }
        return bins;
    }
}
