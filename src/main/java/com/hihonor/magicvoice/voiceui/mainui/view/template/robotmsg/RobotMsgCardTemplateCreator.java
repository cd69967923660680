/*
 * Registers the robot text message card under id 2 and name RobotMsgCard. Its factory inflates the
 * default robot message list item and wraps it in a RobotMsgViewHolder. Its background blur is
 * applied to the message text view inside the row.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.robotmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardTemplateCreatorInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.util.ViewUtil;

/**
 * 机器人自定义消息卡片
 */
public class RobotMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    public static final String CARD_TEMPLATE_NAME = "RobotMsgCard";

    public static final int CARD_TEMPLATE_ID = 2;

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
        ConversationViewInterface conversationView) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_robot_default, parent, false);
        return new RobotMsgViewHolder(itemView, context);
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return CARD_TEMPLATE_NAME;
    }

    @Override
    public void setCardBgBlur(View container) {
        // The blur target is the tv_robot_text view looked up inside container, not container
        // itself.
        ViewUtil.setCardViewBgBlur(container.findViewById(R.id.tv_robot_text), true, false);
    }

    @Override
    public boolean needGoneWhenInvalid() {
        return false;
    }
}
