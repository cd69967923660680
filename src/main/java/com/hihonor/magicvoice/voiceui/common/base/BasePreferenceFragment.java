/*
 * A PreferenceFragmentCompat base that swaps in its own fragment layout and list view and connects
 * the list to the UI kit's blur pattern and over-scroll layout. onCreate writes getMyLayoutId()
 * into the superclass's private layout field by reflection, and onCreateRecyclerView inflates a
 * custom RecyclerView and gives it the layout manager from onCreateLayoutManager. onCreateView
 * then sets the divider height to 0 and, when the container's root view holds an
 * HnBlurBasePattern, binds the list to it. attachOverScrollLayout lets an HwOverScrollLayout ask
 * whether the list's first or last item sits at an edge.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import java.lang.reflect.Field;
import java.util.Optional;

import javax.annotation.Nullable;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Set from getActivity() in onCreate; it stays null until then.
     */
    public FragmentActivity mActivity;

    private static final String TAG = "BasePreferenceFragment";

    /**
     * Optional获取RecyclerView的布局LinearLayoutManager
     *
     * @return RecyclerView的布局LinearLayoutManager
     */
    private Optional<LinearLayoutManager> getRecyclerViewLayoutManager() {
        // Yields empty while getListView() returns null, so edge checks then answer false.
        final RecyclerView listView = getListView();
        if (listView == null) {
            return Optional.empty();
        }

        final RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager also yields empty, so the edge
        // checks answer false.
        if (layoutManager instanceof LinearLayoutManager) {
            return Optional.of((LinearLayoutManager) layoutManager);
        } else {
            return Optional.empty();
        }
    }

    /**
     * 使用反射动态更新系统mLayoutResId的属性为指定值
     *
     * @param res 布局资源id
     */
    private void updateLayoutRes(int res) {
        try {
            // The field is private in PreferenceFragmentCompat, so it is found by name. If it is
            // missing or not writable, the error is logged and the superclass keeps its own
            // layout.
            Field field = PreferenceFragmentCompat.class.getDeclaredField("mLayoutResId");
            field.setAccessible(true);
            field.setInt(this, res);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            MvLog.error(TAG,"updateLayoutRes error");
        }
    }

    /**
     * 附加OverScrollLayout
     *
     * @param layout 开启OverScroll效果的布局
     */
    public void attachOverScrollLayout(HwOverScrollLayout layout) {
        layout.setHwOverScrollCheckListener(new HwOverScrollCheckListener() {
            @Override
            public int setChildViewScrollDirection() {
                return 1;
            }

            @Override
            public boolean isLeftEdgeReached() {
                // Left and right edges always report false; only the top and bottom answers depend
                // on the list position.
                return false;
            }

            @Override
            public boolean isRightEdgeReached() {
                return false;
            }

            @Override
            public boolean isTopEdgeReached() {
                Optional<LinearLayoutManager> layoutManagerOptional = getRecyclerViewLayoutManager();
                if (layoutManagerOptional.isPresent()) {
                    final LinearLayoutManager layoutManager = layoutManagerOptional.get();
                    // Top is reached only when item 0 is the first visible item and its top is at
                    // or above the top padding. With paddingTop 16, a child top of 16 counts and
                    // 20 does not.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        View child = layoutManager.findViewByPosition(0);
                        if (child != null) {
                            // 最上面的一个View的顶部距离其父布局的顶部的距离
                            return child.getTop() <= layoutManager.getPaddingTop();
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean isBottomEdgeReached() {
                Optional<LinearLayoutManager> layoutManagerOptional = getRecyclerViewLayoutManager();
                if (layoutManagerOptional.isPresent()) {
                    final LinearLayoutManager layoutManager = layoutManagerOptional.get();
                    int itemCount = layoutManager.getItemCount();
                    // itemCount > 0 guards the empty list, where itemCount - 1 would be -1. Bottom
                    // is reached when the last item's bottom is at least height minus
                    // paddingBottom: with height 1000 and paddingBottom 24, it needs bottom >=
                    // 976.
                    if (itemCount > 0
                        && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
                        View child = layoutManager.findViewByPosition(itemCount - 1);
                        if (child != null) {
                            // 最下面的一个View的底部距离其父布局的顶部的距离
                            return child.getBottom() >= layoutManager.getHeight() - layoutManager
                                .getPaddingBottom();
                        }
                    }
                }
                return false;
            }
        });
    }

    public int getMyLayoutId() {
        return R.layout.preference_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Written after super.onCreate and before onCreateView, where the superclass inflates the
        // layout named by this field.
        updateLayoutRes(getMyLayoutId());
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
                                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_hnrecyclerview, parent, false);
        // If the inflated root is not a RecyclerView, the superclass's default list is used
        // instead.
        if (!(view instanceof RecyclerView)) {
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }
        RecyclerView recyclerView = (RecyclerView) view;
        // The over-scroll edge checks only work when this manager is a LinearLayoutManager.
        recyclerView.setLayoutManager(onCreateLayoutManager());
        return (RecyclerView) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        setDividerHeight(0);
        final RecyclerView listView = getListView();
        if (null != container) {
            // The pattern is searched from the container's root view, so it may sit outside this
            // fragment's own layout.
            final View patternView = container.getRootView().findViewById(R.id.hn_blur_pattern);
            if (patternView instanceof HnBlurBasePattern) {
                final HnBlurBasePattern pattern = (HnBlurBasePattern) patternView;
                if (listView instanceof HwRecyclerView) {
                    // The list's bottom padding is passed to the pattern. The binding itself
                    // happens only when the fragment is not hidden and its menu is visible.
                    pattern.setScrollableViewPaddingBottom(listView.getPaddingBottom());
                    if (!isHidden() && isMenuVisible()) {
                        HnPatternHelper.bindRecyclerView(listView, pattern);
                    }
                }
            }
        } else {
            MvLog.debug(TAG,"viewGroup is null");
        }
        return view;
    }
}
