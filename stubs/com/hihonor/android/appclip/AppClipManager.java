// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// The system's app-clip manager as this SDK reaches it: it knows the atomic services the phone's apps
// register (registerAppClip: the clip, the identity domains it serves, and the clip's handle). A query finds
// the clips of its identity domain (and of its types, when given); a bind by app-clip id connects at once with
// the clip's handle (bindAppClip answers false for an unknown id). A phone whose apps register nothing has no
// app clip.
package com.hihonor.android.appclip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppClipManager {
    private static final List<Registration> REGISTERED = new CopyOnWriteArrayList<>();

    private AppClipManager() {
    }

    /**
     * An app registers its atomic service. A clip whose id is already known replaces the earlier one.
     *
     * @return true when the clip is taken
     */
    public static boolean registerAppClip(AppClipInfo info, Collection<String> identityDomains, AppClipProxy clip) {
        if (info == null || info.appClipId == null || identityDomains == null || clip == null) {
            return false;
        }
        REGISTERED.removeIf(known -> known.info.appClipId.equals(info.appClipId));
        REGISTERED.add(new Registration(info, new HashSet<>(identityDomains), clip));
        return true;
    }

    public static List<AppClipInfo> queryAppClipInfos(AppClipIntent intent, int flags) {
        List<AppClipInfo> found = new ArrayList<>();
        if (intent == null) {
            return found;
        }
        Set<Integer> types = intent.getAppClipTypes();
        for (Registration registration : REGISTERED) {
            if (registration.identityDomains.contains(intent.getIdentityDomain())
                    && (types == null || types.isEmpty() || types.contains(registration.info.appClipType))) {
                found.add(registration.info);
            }
        }
        return found;
    }

    public static boolean bindAppClip(AppClipIntent intent, AppClipConnection connection, int flags) {
        if (intent == null || connection == null) {
            return false;
        }
        for (Registration registration : REGISTERED) {
            if (registration.info.appClipId.equals(intent.getAppClipId())) {
                connection.onAppClipConnected(registration.clip);
                return true;
            }
        }
        return false;
    }

    public static void unbindAppClip(AppClipConnection connection) {
        if (connection != null) {
            connection.onAppClipDisConnected(0);
        }
    }

    private static final class Registration {
        private final AppClipInfo info;

        private final Set<String> identityDomains;

        private final AppClipProxy clip;

        private Registration(AppClipInfo info, Set<String> identityDomains, AppClipProxy clip) {
            this.info = info;
            this.identityDomains = identityDomains;
            this.clip = clip;
        }
    }
}
