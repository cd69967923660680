/*
 * Shows a fixed list of PermissionInfo entries in a RecyclerView, with one row per entry holding a
 * name, a description and a divider line. The constructor copies the given entries into the
 * adapter's own list, so later changes to the caller's list don't reach it. Each bound row hides
 * its divider only when it is the last row.
 */
package com.hihonor.magicvoice.voiceui.guide.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.voiceui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * adpater实现类
 */
public class PermissionViewAdapter extends RecyclerView.Adapter<PermissionViewAdapter.PermissionViewHolder> {
    /**
     * Owned by the adapter and filled only in the constructor, so getItemCount stays fixed for the
     * adapter's lifetime.
     */
    private final List<PermissionInfo> permissions = new ArrayList<>();

    public PermissionViewAdapter(List<PermissionInfo> permissions) {
        this.permissions.clear();
        // Copies the entries rather than keeping the caller's reference; a null list throws
        // NullPointerException here.
        this.permissions.addAll(permissions);
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.va_listitem_permission_content, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        // A position outside the list leaves the recycled row as it was instead of throwing.
        if (position >= 0 && position <= permissions.size() - 1) {
            PermissionInfo permissionInfo = permissions.get(position);
            holder.permissionName.setText(permissionInfo.getPermissionName());
            holder.permissionDetail.setText(permissionInfo.getPermissionDesc());
            // Recycled holders may carry a hidden divider, so both branches set visibility; with 3
            // entries, only position 2 hides it.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    /**
     * 权限页对应的viewholder
     */
    static class PermissionViewHolder extends RecyclerView.ViewHolder {

        TextView permissionName;

        TextView permissionDetail;

        View divider;

        PermissionViewHolder(View itemView) {
            super(itemView);
            // Looks up the row's views once per holder, so binding doesn't search the view tree
            // again.
            permissionName = itemView.findViewById(R.id.permission_name);
            permissionDetail = itemView.findViewById(R.id.permission_detail);
            divider = itemView.findViewById(R.id.divider_line);
        }
    }
}
