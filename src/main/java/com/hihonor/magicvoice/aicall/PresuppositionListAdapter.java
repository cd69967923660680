package com.hihonor.magicvoice.aicall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.caption.R;

import java.util.List;

/**
 * List of the preset replies in the preset editor; a click hands the text and its position on.
 */
public class PresuppositionListAdapter extends RecyclerView.Adapter<PresuppositionListAdapter.ViewHolder> {
    private final List<String> mData;

    private OnItemClickListener mItemClickListener;

    public PresuppositionListAdapter(List<String> data) {
        mData = data;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Appends a preset.
     *
     * @param text the preset
     */
    public void addData(String text) {
        mData.add(text);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Replaces the preset at a position.
     *
     * @param position index
     * @param text new text
     */
    public void updateData(int position, String text) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.set(position, text);
        notifyItemChanged(position);
    }

    /**
     * Removes the preset at a position.
     *
     * @param position index
     */
    public void removeData(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.presupposition_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String text = mData.get(position);
        holder.mText.setText(text);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(mData.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Click on a preset.
     */
    public interface OnItemClickListener {
        void onItemClick(String presupposition, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.presupposition_text);
        }
    }
}
