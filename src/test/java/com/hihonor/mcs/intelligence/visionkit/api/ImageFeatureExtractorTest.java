package com.hihonor.mcs.intelligence.visionkit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Whether the vision engine offers image feature extraction, as the app asks it (SmartMediaUtil); extracting a vector.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFeatureExtractorTest {
    @Test
    public void availabilityFollowsSplitsMetaDataAndModel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(FeatureAbility.UN_SUPPORT, ImageFeatureExtractor.getAvailability(app));

        File model = new File(app.getFilesDir(), "vision/model");
        EngineStandIns.installVisionEngine(model.getPath(), "imageFeature");
        assertEquals(FeatureAbility.MODEL_UN_DOWNLOADED, ImageFeatureExtractor.getAvailability(app));

        IAssistantConfig.getInstance().setAppContext(app);
        assertFalse(SmartMediaUtil.isSupportCVAbility());

        model.getParentFile().mkdirs();
        assertTrue(model.createNewFile());
        assertEquals(FeatureAbility.SUPPORT, ImageFeatureExtractor.getAvailability(app));
        assertTrue(SmartMediaUtil.isSupportCVAbility());
    }

    @Test
    public void extractsFeatureVectorThroughEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EngineStandIns.installVisionEngine(null, "imageFeature");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ImageFeatureExtractor extractor = new ImageFeatureExtractor(app, null);
        AtomicReference<VisionResult<ImageFeatureVector>> result = new AtomicReference<>();

        Thread worker = new Thread(() -> result.set(extractor.extract(VisionImage.fromBitmap(red))));
        worker.start();
        assertTrue(EngineStandIns.await(() -> !worker.isAlive()));

        assertEquals(0, result.get().getCode());
        float[] vector = result.get().getResult().getFeatureVector();
        assertEquals(64, vector.length);
        float sum = 0f;
        for (float value : vector) {
            sum += value;
        }
        assertEquals(1f, sum, 0.001f);
    }

    @Test
    public void nv21FrameDecodesToItsColor() {
        // A 2x2 red frame in NV21: four luma bytes, then one V, U pair.
        byte[] red = {82, 82, 82, 82, (byte) 240, 90};
        VisionImageMetadata metadata = new VisionImageMetadata.Builder()
                .setWidth(2).setHeight(2).setFormat(ImageFormat.NV21).build();

        int pixel = VisionImage.fromByteArray(red, metadata).getBitmap().getPixel(1, 1);

        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 250);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) < 5);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) < 5);
    }

    @Test
    public void sampleSizeKeepsAnExactPowerOfTwo() {
        assertEquals(1, BitmapUtils.computeSampleSize(1f));
        assertEquals(2, BitmapUtils.computeSampleSize(0.5f));
        assertEquals(4, BitmapUtils.computeSampleSize(0.3f));
    }
}
