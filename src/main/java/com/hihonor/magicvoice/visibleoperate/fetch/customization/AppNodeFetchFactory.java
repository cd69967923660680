/*
 * Picks the screen-specific fetcher for the app and activity now in front, so the caller knows how
 * to read that screen's view tree. create splits the ComponentName into package and activity class
 * and tests them against fixed name constants, branch by branch. The first branch that matches
 * returns a new fetcher, and if none matches it returns Optional.empty(). Every returned fetcher
 * is a fresh instance, which matters because the fetchers keep result lists and flags in fields
 * that are never reset.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import android.content.ComponentName;

import java.util.Optional;

/**
 * Picks the node fetcher that matches the foreground app and activity.
 */
public class AppNodeFetchFactory {

    /**
     * Activity names are compared with exact String.equals against ComponentName.getClassName(),
     * so a renamed or subclassed activity in the target app yields no match.
     */
    private static final String TIKTOK_ACTIVITY_NAME = 
                "com.ss.android.ugc.aweme.splash.SplashActivity";

    private static final String KUAI_SHOU_ACTIVITY_NAME = 
                "com.yxcorp.gifshow.HomeActivity";

    private static final String KUAI_SHOU_DETAIL_ACTIVITY_NAME = 
                "com.yxcorp.gifshow.detail.PhotoDetailActivity";

    private static final String TIKTOK_DETAIL_ACTIVITY_NAME = 
                "com.ss.android.ugc.aweme.detail.ui.DetailActivity";
    
    /**
     * The lite-app activity constants hold the same class strings as the main app's, so the
     * package constant alone tells the two branches apart.
     */
    private static final String TIKTOK_LITE_ACTIVITY_NAME =
                "com.ss.android.ugc.aweme.splash.SplashActivity";

    private static final String TIKTOK_LITE_DETAIL_ACTIVITY_NAME =
                "com.ss.android.ugc.aweme.detail.ui.DetailActivity";

    private static final String KUAI_SHOU_LITE_ACTIVITY_NAME =
                "com.yxcorp.gifshow.HomeActivity";

    private static final String KUAI_SHOU_LITE_DETAIL_ACTIVITY_NAME =
                "com.yxcorp.gifshow.detail.PhotoDetailActivity";

    private static final String TIKTOK_VOLCANO_ACTIVITY_NAME = 
                "com.ss.android.ugc.live.main.MainActivity";
    
    private static final String TIKTOK_VOLCANO_DETAIL_ACTIVITY_NAME = 
                "com.ss.android.ugc.live.detail.DetailActivity";

    private static final String WECHAT_VIDEO_ACTIVITY_NAME = 
                "com.tencent.mm.plugin.finder.ui.FinderHomeAffinityUI";

    private static final String WECHAT_VIDEO_SHARE_ACTIVITY_NAME = 
                "com.tencent.mm.plugin.finder.ui.FinderShareFeedRelUI";

    private static final String WECHAT_VIDEO_LIKED_ACTIVITY_NAME = 
                "com.tencent.mm.plugin.finder.ui.FinderLikedFeedUI";

    private static final String WECHAT_VIDEO_FAV_ACTIVITY_NAME = 
                "com.tencent.mm.plugin.finder.feed.ui.FinderFavTimelineUI";

    private static final String WECHAT_VIDEO_PROFILE_ACTIVITY_NAME = 
                "com.tencent.mm.plugin.finder.feed.ui.FinderProfileTimeLineUI";

    /**
     * Package names are also compared exactly, so "com.ss.android.ugc.aweme.lite" never equals the
     * main package and falls through to the lite branch.
     */
    private static final String TIKTOK_PACKAGE_NAME = "com.ss.android.ugc.aweme";

    private static final String TIKTOK_LITE_PACKAGE_NAME = "com.ss.android.ugc.aweme.lite";

    private static final String KUAI_SHOU_PACKAGE_NAME = "com.smile.gifmaker";

    private static final String KUAI_SHOU_LITE_PACKAGE_NAME = "com.kuaishou.nebula";

    private static final String TIKTOK_VOLCANO_PACKAGE_NAME = "com.ss.android.ugc.live";

    private static final String WECHAT_VIDEO_PACKAGE_NAME = "com.tencent.mm"; 

    /**
     * The private constructor leaves the static create method as the only entry point.
     */
    private AppNodeFetchFactory() {

    }

    /**
     * componentName must be non-null because its getters are called without a check. Branches are
     * tested top to bottom and the first hit wins. For example, package "com.kuaishou.nebula" with
     * HomeActivity fails the first three branches on package equality, then matches the fourth and
     * gets a KuaiShouNodeFetcher.
     */
    public static Optional<IAppNodeFetcher> create(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        String activityName = componentName.getClassName();
        if (TIKTOK_PACKAGE_NAME.equals(packageName) && 
                (TIKTOK_ACTIVITY_NAME.equals(activityName) ||
                  TIKTOK_DETAIL_ACTIVITY_NAME.equals(activityName))) {
            return Optional.of(new TiktokNodeFetcher());
        } else if (TIKTOK_LITE_PACKAGE_NAME.equals(packageName) &&
                (TIKTOK_LITE_ACTIVITY_NAME.equals(activityName) ||
                  TIKTOK_LITE_DETAIL_ACTIVITY_NAME.equals(activityName))) {
            return Optional.of(new TiktokNodeFetcher());
        } else if (KUAI_SHOU_PACKAGE_NAME.equals(packageName) &&
                KUAI_SHOU_ACTIVITY_NAME.equals(activityName) ||
                KUAI_SHOU_DETAIL_ACTIVITY_NAME.equals(activityName)) {
            return Optional.of(new KuaiShouNodeFetcher());
        } else if (KUAI_SHOU_LITE_PACKAGE_NAME.equals(packageName) && 
                (KUAI_SHOU_LITE_DETAIL_ACTIVITY_NAME.equals(activityName) ||
                  KUAI_SHOU_LITE_ACTIVITY_NAME.equals(activityName))) {
            return Optional.of(new KuaiShouNodeFetcher());
        } else if (TIKTOK_VOLCANO_PACKAGE_NAME.equals(packageName) &&
                TIKTOK_VOLCANO_ACTIVITY_NAME.equals(activityName) ||
                TIKTOK_VOLCANO_DETAIL_ACTIVITY_NAME.equals(activityName)) {
            return Optional.of(new TiktokVolcanoNodeFetcher());
        } else if (WECHAT_VIDEO_PACKAGE_NAME.equals(packageName) &&
                (WECHAT_VIDEO_ACTIVITY_NAME.equals(activityName) ||
                  WECHAT_VIDEO_SHARE_ACTIVITY_NAME.equals(activityName) ||
                  WECHAT_VIDEO_LIKED_ACTIVITY_NAME.equals(activityName) ||
                  WECHAT_VIDEO_FAV_ACTIVITY_NAME.equals(activityName) ||
                  WECHAT_VIDEO_PROFILE_ACTIVITY_NAME.equals(activityName))) {
            return Optional.of(new WeChatVideoNodeFetcher());
        }
        // Unsupported screens produce an empty Optional, and the caller decides the fallback.
        return Optional.empty();
    }
}
