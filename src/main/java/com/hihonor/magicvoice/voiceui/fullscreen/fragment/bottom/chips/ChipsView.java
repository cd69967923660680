/*
 * Shows recommended chips in a horizontal HwRecyclerView and reports clicks and exposure time. The
 * constructor inflates the layout. initViewData binds a ChipsEntry, creating the adapter, click
 * forwarding and exposure observer only when absent. onResume and onStop resume and pause exposure
 * timing. onDestory destroys the observer and drops the adapter, so the next initViewData builds
 * both afresh.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.viewholder.helptips.ChipsAdapter;
import com.hihonor.magicvoice.voiceui.report.ExposureObserver;
import com.hihonor.magicvoice.voiceui.util.ChipsUtil;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * ChipsView
 */
public class ChipsView extends FrameLayout {
    private static final String TAG = "ChipsView";

    private HwRecyclerView hwRecyclerView;

    private ChipsAdapter mChipsAdapter;

    private ExposureObserver mExposureObserver;

    private ChipsEntry mChipsEntry;

    public ChipsView(Context context) {
        this(context, null);
    }

    public ChipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ChipsView
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        MvLog.info(TAG, "initView");
        LayoutInflater.from(context).inflate(R.layout.chips_layout, this);
        hwRecyclerView = findViewById(R.id.recycler_view);
        hwRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * initViewData
     *
     * @param context    Context
     * @param chipsEntry ChipsEntry
     */
    public void initViewData(Context context, ChipsEntry chipsEntry) {
        MvLog.info(TAG, "initViewData");
        // A null entry or list binds nothing and starts no exposure reporting.
        if (chipsEntry == null || chipsEntry.getChipsDataList() == null) {
            MvLog.error(TAG, "chipsEntry is invalid");
            return;
        }
        mChipsEntry = chipsEntry;
        // On later calls only mChipsEntry changes; the adapter and the click callback keep the
        // entry from the call that created them.
        if (mChipsAdapter == null) {
            mChipsAdapter = new ChipsAdapter(context, chipsEntry);
            mChipsAdapter.setOnItemClickListener(new ChipsAdapter.OnChipsItemClickListener() {
                @Override
                public void onItemClick(String command, UniModel chips, int position) {
                    MvLog.info(TAG, "chips onClick: " + position);
                    // A click is reported only when the entry has an action listener, and is
                    // reported after that listener runs.
                    if (chipsEntry.getOnActionListener() != null) {
                        chipsEntry.getOnActionListener().onItemClick(command, chips);
                        ChipsUtil.reportOnItemClick(chips, position);
                    }
                }
            });
            // The adapter is attached once; refreshView redraws it after its data changes.
            hwRecyclerView.setAdapter(mChipsAdapter);
        }
        initChipsReport();
    }

    /**
     * refreshView
     */
    public void refreshView() {
        if (mChipsAdapter != null) {
            // Does nothing before initViewData or after onDestory.
            mChipsAdapter.notifyDataSetChanged();
        }
    }

    private void initChipsReport() {
        // Created once, so its items stay those of the entry that was current then.
        if (mExposureObserver == null) {
            mExposureObserver = new ExposureObserver<>(new ExposureObserver.OnExposureListener<UniModel>() {
                @Override
                public void onExposure(UniModel chips, long timeLength, int position) {
                    ChipsUtil.reportOnItemExposure(chips, timeLength, position);
                }
            });
            mExposureObserver.initRecyclerView(hwRecyclerView);
            // Relies on mChipsEntry, which initViewData sets before calling here.
            mExposureObserver.setItems(mChipsEntry.getChipsDataList());
        }
    }

    /**
     * onResume
     *
     * @param from from
     */
    public void onResume(String from) {
        MvLog.debug(TAG, "onResume from: " + from);
        if (mExposureObserver != null) {
            mExposureObserver.onResume();
        }
    }

    /**
     * onStop
     *
     * @param from from
     */
    public void onStop(String from) {
        MvLog.debug(TAG, "onStop from: " + from);
        if (mExposureObserver != null) {
            // Pauses exposure timing; onResume resumes it.
            mExposureObserver.onPause();
        }
    }

    /**
     * onDestory
     *
     * @param from from
     */
    public void onDestory(String from) {
        MvLog.debug(TAG, "onDestory from: " + from);
        if (mExposureObserver != null) {
            // Pauses and then destroys the observer; clearing it makes onResume and onStop no-ops
            // until initViewData runs again.
            mExposureObserver.onPause();
            mExposureObserver.onDestroy();
            mExposureObserver = null;
        }
        // The recycler view keeps the old adapter until initViewData attaches a new one.
        mChipsAdapter = null;
    }
}
