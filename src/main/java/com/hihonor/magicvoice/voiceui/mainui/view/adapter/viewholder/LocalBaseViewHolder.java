/*
 * Adds a card title row on top of BaseViewHolder. The constructor looks up the title layout, icon
 * and text views once. The helpers then set the title, adjust its side padding, or attach
 * AnimationTouchListen handling built with the whole item view.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.AnimationTouchListen;

public abstract class LocalBaseViewHolder extends BaseViewHolder {

  private ImageView titleIconIv;

  private TextView titleTv;

  private LinearLayout mTitleLayout;

  public LocalBaseViewHolder(Context context, View itemView) {
    super(context, itemView);
    initTitle(itemView);
  }

  /**
   * Each lookup gives null when the item layout lacks that id, which is why the helpers check
   * before use.
   */
  private void initTitle(View itemView) {
    mTitleLayout = itemView.findViewById(R.id.title_layout);
    titleIconIv = itemView.findViewById(R.id.title_icon_iv);
    titleTv = itemView.findViewById(R.id.title_tv);
  }

  /**
   * Does nothing unless both the icon and the text view were found.
   */
  protected void setCardTitle(int iconId, String title) {
    if (titleIconIv == null || titleTv == null) {
      return;
    }
    titleIconIv.setImageResource(iconId);
    titleTv.setText(title);
  }

  protected void setCardTitle(int iconId, int titleId) {
    setCardTitle(iconId, mContext.getString(titleId));
  }

  /**
   * 设置标题布局的左右内边距
   */
  public void setTitlePadding() {
    if (mTitleLayout != null) {
      // The int cast truncates getDimension. Only the start and end padding change; the top and
      // bottom padding are kept.
      final int paddingStart = (int) mContext.getResources()
          .getDimension(R.dimen.card_margin_start);
      final int paddingEnd = (int) mContext.getResources().getDimension(R.dimen.card_margin_end);
      mTitleLayout.setPadding(paddingStart, mTitleLayout.getPaddingTop(), paddingEnd,
          mTitleLayout.getPaddingBottom());
    }
  }

  /**
   * This form passes a null action listener. The two-argument form instead installs nothing when
   * its listener is null.
   */
  protected void setAnimationTouchListen(View animationView) {
    if (animationView != null) {
      animationView.setOnTouchListener(new AnimationTouchListen(mView, null));
    }
  }

  protected void setAnimationTouchListen(View animationView,
      AnimationTouchListen.ActionEventListen listener) {
    if (animationView != null && listener != null) {
      animationView.setOnTouchListener(new AnimationTouchListen(mView, listener));
    }
  }

  public LinearLayout getTitleLayout() {
    return mTitleLayout;
  }
}
