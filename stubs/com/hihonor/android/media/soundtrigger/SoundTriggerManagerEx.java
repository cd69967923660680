// Stand-in for the Honor system SDK class com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx (the
// wake-word models loaded into the DSP). A plain stand-in of the DSP model store: models are kept in
// memory by UUID.
package com.hihonor.android.media.soundtrigger;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SoundTriggerManagerEx {
    private static final SoundTriggerManagerEx INSTANCE = new SoundTriggerManagerEx();

    private final Map<UUID, Model> models = new ConcurrentHashMap<>();

    public static SoundTriggerManagerEx getInstance(Context context) {
        return INSTANCE;
    }

    public void updateModel(Model model) {
        if (model != null) {
            models.put(model.modelUuid, model);
        }
    }

    public void deleteModel(UUID modelUuid) {
        if (modelUuid != null) {
            models.remove(modelUuid);
        }
    }

    public Model getModel(UUID modelUuid) {
        return modelUuid == null ? null : models.get(modelUuid);
    }

    /**
     * A wake-word model: its id, its vendor and the model data.
     */
    public static class Model {
        private final UUID modelUuid;

        private final UUID vendorUuid;

        private final byte[] data;

        private Model(UUID modelUuid, UUID vendorUuid, byte[] data) {
            this.modelUuid = modelUuid;
            this.vendorUuid = vendorUuid;
            this.data = data;
        }

        public static Model create(UUID modelUuid, UUID vendorUuid, byte[] data) {
            return new Model(modelUuid, vendorUuid, data);
        }

        public UUID getVendorUuid() {
            return vendorUuid;
        }

        public byte[] getModelData() {
            return data;
        }
    }
}
