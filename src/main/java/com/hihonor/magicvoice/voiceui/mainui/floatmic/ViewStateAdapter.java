/*
 * RecyclerView adapter that shows a list of SkillViewBean pages. A defDialog entry uses a view the
 * bean already holds; other entries use SkillSuggestionView holders that are refreshed on bind and
 * resized on attach. setDataSource installs the list and getDataPosBySkillType finds a page by
 * type. Both warn about calls off the UI thread only in dev-debug builds.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.voiceui.common.util.ArrayUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillSuggestionView;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.SkillViewBean;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

import java.util.List;

/**
 * 快捷指令使用的适配器类
 *
 */
public class ViewStateAdapter extends RecyclerView.Adapter<ViewStateAdapter.ViewStateHolder> {
    private static final String TAG = "ViewStateAdapter";
    public static final int INVALID_POS = -1;

    /**
     * Shared by reference with getDataSource callers; null until a non-empty list is set.
     */
    private List<SkillViewBean> skillViewSource;

    @NonNull
    @Override
    public ViewStateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MvLog.debug(TAG, "onCreateViewHolder viewType:%s", viewType);
        View view;
        // The view is always taken from index 0, whatever position triggered creation, so a
        // defDialog entry is expected first in the list.
        if (viewType == 0) {
            view = skillViewSource.get(0).getView();
        } else {
            //每次创建
            SkillSuggestionView viewInner = new SkillSuggestionView(parent.getContext());
            viewInner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view = viewInner;
        }
        return new ViewStateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewStateHolder holder, int position) {
        SkillViewBean bean = skillViewSource.get(position);
        MvLog.debug(TAG, "onBindViewHolder pos:%s, bean:%s", position, bean);
        // The defDialog view isn't rebound; only suggestion views receive the bean's type and
        // click listener.
        if (holder.itemView instanceof SkillSuggestionView) {
            ((SkillSuggestionView) holder.itemView).refreshViewType(bean.getSkillType(), bean.getItemClickListener());
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewStateHolder holder) {
        super.onViewAttachedToWindow(holder);
        MvLog.debug(TAG, "onViewAttachedToWindow");
        //表示要展示了，要重新重算
        if (holder.itemView instanceof SkillSuggestionView) {
            ((SkillSuggestionView) holder.itemView).reSizeLayout();
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(skillViewSource);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is used only for skill type defDialog; for example, a list [defDialog, X] gives
        // types [0, 1].
        if ("defDialog".equals(skillViewSource.get(position).getSkillType())) {
            return 0;
        }
        return 1;
    }

    /**
     * 配置数据源
     *
     * @param skillViewSource 数据源
     */
    public void setDataSource(List<SkillViewBean> skillViewSource) {
        assertUiThread();
        // An empty or null list is ignored and the previous source is kept. No notify call is made
        // here, so this method doesn't refresh the adapter.
        if (ArrayUtil.isEmpty(skillViewSource)) {
            MvLog.info(TAG, "setDataSource but is empty");
            return;
        }
        MvLog.info(TAG, "setDataSource size = " + skillViewSource.size());
        this.skillViewSource = skillViewSource;
    }

    /**
     * 根据传入的swipeType从数据源中找到位置
     *
     * @param swipeType 要查找的skillType
     * @return 位置
     */
    public int getDataPosBySkillType(String swipeType) {
        assertUiThread();
        // Returns -1 for an empty source, a blank type or no match. Otherwise it returns the first
        // bean with that type, skipping null entries.
        if (ListUtils.isEmpty(skillViewSource) || StringUtils.isBlank(swipeType)) {
            return INVALID_POS;
        }
        for (SkillViewBean bean : skillViewSource) {
            //一些异常数据兜底
            if (bean == null) {
                continue;
            }
            if (StringUtils.compareEquals(bean.getSkillType(), swipeType)) {
                return skillViewSource.indexOf(bean);
            }
        }
        return INVALID_POS;
    }

    /**
     * 判断是否在主线程
     */
    private void assertUiThread() {
        // Outside dev-debug builds this check does nothing. When it runs, a wrong thread is logged
        // with a stack trace, not thrown.
        if (!MvLog.isDevDebugged()) {
            return;
        }
        if (!ViewUtil.isUiThread()) {
            MvLog.warn(TAG, "assertUiThread return false, need fixed", new Exception());
        }
    }

    public List<SkillViewBean> getDataSource(){
        return skillViewSource;
    }

    public static class ViewStateHolder extends RecyclerView.ViewHolder {
        public ViewStateHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
