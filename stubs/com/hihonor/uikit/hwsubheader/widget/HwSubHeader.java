// Stand-in for com.hihonor.uikit.hwsubheader.widget.HwSubHeader of the Honor UI kit (a vendor library no registry
// serves): a list whose current section title stays pinned at the top while the rows scroll under it.
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.ui.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class HwSubHeader extends HwRecyclerView {
    /** The adapter of a sub-header list: it makes the title view of each position. */
    public abstract static class SubHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** The pinned title for the row at the position. */
        public abstract View getHeaderViewAsPos(int pos, Context context);

        /** Whether the rows are drawn as a card. */
        public boolean isCardEffectEnable() {
            return false;
        }

        /** The view type of the row at the position. */
        public abstract int getItemType(int position);

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (isCardEffectEnable()) {
                holder.itemView.setBackgroundResource(R.drawable.hn_card_single);
            }
        }
    }

    public HwSubHeader(Context context) {
        this(context, null);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addItemDecoration(new PinnedHeaderDecoration());
    }

    private final class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (!(getAdapter() instanceof SubHeaderRecyclerAdapter) || parent.getChildCount() == 0) {
                return;
            }
            int position = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            View header = ((SubHeaderRecyclerAdapter) getAdapter()).getHeaderViewAsPos(position, getContext());
            if (header == null) {
                return;
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), parent.getPaddingTop());
            header.draw(canvas);
            canvas.restore();
        }
    }
}
