/*
 * Turns a list of strings into rows built from ItemDialog views, each with a radio button, and
 * keeps one selected index that getView turns into the checked row; setItemSelect changes that
 * index and makes the list redraw.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.magicvoice.voiceui.R;

import java.util.List;

public class AdapterCustomList extends BaseAdapter {
    private Context context;

    private List<String> listItem;

    /**
     * Index of the checked row; -1 checks none, and an index past the end also matches no row.
     */
    private int select = -1;

    /**
     * Keeps the caller's list reference, so later changes to that list show up in getCount and
     * getView.
     */
    public AdapterCustomList(Context context, List list) {
        this.context = context;
        this.listItem = list;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setItemSelect(int i) {
        select = i;
        // Invalidating makes the list call getView again, so the radio states follow the new
        // index.
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view =
                layoutInflater.inflate(
                        R.layout.adapter_view, viewGroup, false);

        ItemDialog itemDialog = (ItemDialog) view.findViewById(R.id.nihaoyoyo);

        if (select == i) {
            itemDialog.setStatus(true);
        } else {
            itemDialog.setStatus(false);
        }
        // Row 0 keeps the title its inflated layout gives it; only later rows show their list
        // string.
        if (i != 0) {
            itemDialog.setText(listItem.get(i));
        }

        return itemDialog;
    }
}
