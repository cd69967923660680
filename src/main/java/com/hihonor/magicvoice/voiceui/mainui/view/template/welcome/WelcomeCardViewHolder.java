/*
 * Binds a welcome card from a WelcomeViewEntry that has non-null welcome data. It builds a
 * WelcomeListAdapter over the entry's items, shows them in a vertical list, and forwards item and
 * button clicks to the conversation view interface together with the entry. The welcome data's
 * layout type picks one of two forms: type 50 shows the chat text as the title and hides the
 * buttons, and any other type shows a fixed title plus two buttons. mWelcomeData is assigned in
 * bindEntry and then read by the margin and text helpers, so those helpers must run after that
 * assignment.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.welcome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class WelcomeCardViewHolder extends BaseViewHolder {
    private static final String TAG = "WelcomeCardViewHolder";
    private HwRecyclerView recyclerView;
    private HwTextView mTextTitle;
    private LinearLayout mLayoutButton;
    private HwTextView mButtonMore;
    private HwTextView mButtonChange;
    private WelcomeData mWelcomeData;
    /**
     * Receives item and button clicks; it is set once in the constructor and used by every
     * listener installed in setClickListener.
     */
    private ConversationViewInterface mViewInterface;

    public WelcomeCardViewHolder(View itemView, Context context,
            ConversationViewInterface viewInterface) {
        super(itemView, context);
        mViewInterface = viewInterface;
        initView();
    }

    private void initView() {
        recyclerView = itemView.findViewById(R.id.list_skill);
        mTextTitle = itemView.findViewById(R.id.text_title);
        mLayoutButton = itemView.findViewById(R.id.layout_button);
        mButtonMore = itemView.findViewById(R.id.skill_more);
        mButtonChange = itemView.findViewById(R.id.skill_change);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // Entries of any other type are ignored, and the views keep whatever they last showed.
        if (entry instanceof WelcomeViewEntry) {
            WelcomeViewEntry welcomeViewEntry = (WelcomeViewEntry) entry;
            mWelcomeData = welcomeViewEntry.getWelcomeData();
            if (mWelcomeData == null) {
                return;
            }
            // A new adapter and layout manager are created on every bind, so the list reflects the
            // entry just bound rather than a previous one.
            WelcomeListAdapter adapter = new WelcomeListAdapter(welcomeViewEntry);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Listeners are set only after the adapter exists, because the item listener is
            // registered on this adapter.
            setClickListener(welcomeViewEntry, adapter);
            setRecyclerViewMagin();
            setData();
        }
    }

    private void setRecyclerViewMagin() {
        int leftMagin = IAssistantConfig.getInstance().getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.cs_12_dp);
        // The bottom margin is the 12dp dimension for layout type 50 and the 8dp dimension
        // otherwise; the side margins are 12dp in both cases.
        int bottomMagin = mWelcomeData.getLayoutType() == 50
                ? IAssistantConfig.getInstance().getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.cs_12_dp)
                : IAssistantConfig.getInstance().getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.cs_8_dp);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Margins are written into the existing params object, and only when the parent uses
        // LinearLayout params; otherwise the margins are left as they are.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).setMargins(leftMagin, 0, leftMagin,
                    bottomMagin);
        }
    }

    private void setData() {
        if (mWelcomeData.getLayoutType() == 50) {
            mTextTitle.setText(mWelcomeData.getChat());
            mLayoutButton.setVisibility(View.GONE);
        } else {
            mTextTitle.setText("你可以试试这些热门技能:");
            mButtonMore.setText("更多技能");
            mButtonChange.setText("换一换");
            mLayoutButton.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListener(WelcomeViewEntry welcomeViewEntry, WelcomeListAdapter adapter) {
        adapter.setOnItemClickListener((layoutType, position, prompt) -> {
            // The adapter supplies layout type 51 or 50, depending on which row form was clicked.
            mViewInterface.welcomeCardItemClick(welcomeViewEntry, layoutType, position,
                    prompt);
        });
        mButtonMore.setOnClickListener(
                view -> mViewInterface.welcomeCardButtonClick(welcomeViewEntry,
                        "BUTTON_TYPE_MORE"));
        mButtonChange.setOnClickListener(
                view -> mViewInterface.welcomeCardButtonClick(welcomeViewEntry,
                        "BUTTON_TYPE_CHANGE"));
    }
}
