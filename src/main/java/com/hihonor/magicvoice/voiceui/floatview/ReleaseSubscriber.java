/*
 * Provides the onNext and onError consumers for a subscription that delivers one item's height.
 * Both consumers tell the presenter through doNotifyDataSetChangedAfterAddItem for the view entry:
 * onNext passes the emitted height, and onError measures the view holder at the presenter's item
 * width. Both then call releaseSubscribe. The composite, disposable, presenter and entry are held
 * weakly, while the holder is held strongly until release. setDisposableWeak must be given the
 * subscription's Disposable before either consumer runs, or the removal from the composite is
 * skipped.
 */
package com.hihonor.magicvoice.voiceui.floatview;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * 用于释放订阅信息
 *
 */
public class ReleaseSubscriber {
    private static final String TAG = "ReleaseSubscriber";
    private WeakReference<CompositeDisposable> compositeWeak;
    private WeakReference<Disposable> disposableWeak = null;
    private WeakReference<FloatContentView.RecyclerViewPresenter> presenterWeak;
    private WeakReference<ViewEntry> viewEntryWeak;
    /**
     * Held strongly until releaseSubscribe clears it.
     */
    private BaseViewHolder viewHolder;

    public ReleaseSubscriber(CompositeDisposable compositeDisposable, FloatContentView.RecyclerViewPresenter presenter,
        BaseViewHolder viewHolder, ViewEntry viewEntry) {
        this.compositeWeak = new WeakReference<>(compositeDisposable);
        this.presenterWeak = new WeakReference<>(presenter);
        this.viewHolder = viewHolder;
        this.viewEntryWeak = new WeakReference<>(viewEntry);
    }

    public void setDisposableWeak(Disposable disposable) {
        // Stores the Disposable that releaseSubscribe will remove from the composite.
        this.disposableWeak = new WeakReference<>(disposable);
    }

    /**
     * 获取 Consumers的onNext
     *
     * @return 返回Consumers
     */
    public Consumer<Integer> onNext() {
        return new Consumer<Integer>() {
            @Override
            public void accept(Integer height) throws Throwable {
                MvLog.debug(TAG, "onNext height = %s", height);
                final FloatContentView.RecyclerViewPresenter presenter = presenterWeak.get();
                final ViewEntry viewEntry = viewEntryWeak.get();
                // If the presenter or entry has already been collected, nothing is notified, but
                // the subscription is still released.
                if (presenter == null || viewEntry == null) {
                    MvLog.info(TAG, "onNext, presenter or entry isnull");
                } else {
                    presenter.doNotifyDataSetChangedAfterAddItem(viewEntry, height);
                }
                releaseSubscribe();
            }
        };
    }

    /**
     * 获取 Consumers的onError
     *
     * @return 返回Consumers
     */
    public Consumer<Throwable> onError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                MvLog.debug(TAG, "onError, disposableWeak = %s", disposableWeak == null ? null : disposableWeak.get());
                final FloatContentView.RecyclerViewPresenter presenter = presenterWeak.get();
                final ViewEntry viewEntry = viewEntryWeak.get();
                if (presenter == null || viewEntry == null || viewHolder == null) {
                    MvLog.info(TAG, "onError, presenter or entry or holder isnull");
                } else {
                    // There is no emitted height on error, so the height is computed from the
                    // holder instead.
                    presenter.doNotifyDataSetChangedAfterAddItem(viewEntry,
                        viewHolder.calculateHeight(presenter.calcItemViewWidth()));
                }

                releaseSubscribe();
            }
        };
    }

    private void releaseSubscribe() {
        CompositeDisposable compositeDisposable = compositeWeak.get();
        Disposable disposable = null;
        if (disposableWeak != null) {
            disposable = disposableWeak.get();
        }
        if (compositeDisposable == null || disposable == null) {
            MvLog.info(TAG, "releaseSubscribe, compositeDisposable or disposable isnull");
        } else {
            // Per RxJava, removing a disposable that belongs to the composite also disposes it.
            compositeDisposable.remove(disposable);
            MvLog.debug(TAG, "releaseSubscribe, size = %s", compositeDisposable.size());
        }

        if (viewHolder != null) {
            viewHolder.onHolderDetachedFromWindow();
        }
        // Clearing the reference makes a second release skip onHolderDetachedFromWindow and lets
        // the holder be garbage-collected.
        this.viewHolder = null;
    }
}
