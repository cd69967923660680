/*
 * Renders markdown text into a MarkwonAdapter, whose items are dialog text views and table blocks;
 * another component attaches that adapter to a list. setText lazily builds a Markwon instance and
 * builds it again when a final chunk arrives, because the chunk position and finish flag are
 * captured inside its plugins. The custom text setter works on every bound item view. It records
 * dialog text views and adds long-press text selection to them. It records table scroll views,
 * which are locked during streaming and unlocked on finish. It reuses image spans across
 * re-renders and shrinks blank lines between paragraphs. tvs, scrollViews, map and adjusted hold
 * state across renders; clear resets only the two view lists.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.textselect.SelectTextHelper;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;
import io.noties.markwon.recycler.MarkwonAdapter;
import io.noties.markwon.recycler.table.TableEntry;
import io.noties.markwon.recycler.table.TableEntryPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Node;

/**
 * markdown渲染类
 *
 */
public class MarkdownView extends LinearLayout implements ITextView {
    private static final String TAG = "MarkdownView";
    /**
     * Created once in init by both constructors and handed out through getAdapter.
     */
    private MarkwonAdapter adapter;

    /**
     * Null when built from XML, so code blocks then widen only this view and not the card.
     */
    private CardWidthI cardWidth;

    /**
     * Static, so it is shared by every instance; it is replaced on each long press of any dialog
     * text view, and the last one wins.
     */
    public static SelectTextHelper helper;
    /**
     * Dialog text views that already carry the long-press listener; the contains check keeps a
     * view from being registered twice.
     */
    private List<TextView> tvs = new ArrayList<>();

    /**
     * Table scroll views seen so far; a non-empty list means the content is more than plain text.
     */
    private List<HorizontalScrollView> scrollViews = new ArrayList<>();

    /**
     * Null until the first setText, then rebuilt on every call whose isFinish is true.
     */
    private Markwon markwon;

    /**
     * Set by the first fenced code block so the width change happens once; clear does not reset
     * it.
     */
    private boolean adjusted = false;

    /**
     * Image spans seen so far, keyed by start * 10000 + end, so text rendered again over the same
     * range with the same image source reuses the span already loading or loaded.
     */
    private Map<Long, AsyncDrawableSpan> map = new HashMap<>();
    /**
     * Used when the caller can resize the enclosing card.
     */
    public MarkdownView(Context context, CardWidthI cardWidthI) {
        super(context);
        this.cardWidth = cardWidthI;
        init();
    }

    /**
     * Layout-inflation constructor; cardWidth stays null.
     */
    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置文本
     *
     * @param cinId 位置
     * @param isFinish 是否结束
     * @param text 文本
     */
    @Override
    public void setText(int cinId, Boolean isFinish, String text) {
        // Streaming chunks reuse the instance built earlier, so their closures keep the earlier
        // pos and isFinish; a finishing call rebuilds it so tables get unlocked. isFinish must not
        // be null, since it is unboxed here.
        if (markwon == null || isFinish) {
            markwon = getMarkwon(cinId, isFinish);
        }
        // The adapter splits the text into blocks, and notifyDataSetChanged rebinds every item,
        // which runs the text setter for each one.
        this.adapter.setMarkdown(markwon, text);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public String getText() {
        // Text is held only by the adapter items, so null is always returned here.
        return null;
    }

    @Override
    public TextView getSelectedTextView() {
        // A TextView is returned only when the content rendered as exactly one dialog text view
        // with no table; otherwise null.
        if (tvs.size() == 1 && scrollViews.size() == 0) {
            return tvs.get(0);
        }
        return null;
    }

    @Override
    public MarkwonAdapter getAdapter() {
        return adapter;
    }

    private void init() {
        if (adapter == null) {
            adapter = getMarkdownAdapter();
        }
    }

    private MarkwonAdapter getMarkdownAdapter() {
        // Plain blocks inflate dialog_textview with the TextView as root. Table blocks go into
        // table_layout inside adapter_node_table_block, with each cell inflated from
        // view_table_entry_cell.
        return  MarkwonAdapter.builderTextViewIsRoot(R.layout.dialog_textview)
                .include(
                        TableBlock.class,
                        TableEntry.create(
                                new TableEntry.BuilderConfigure() {
                                    @Override
                                    public void configure(TableEntry.Builder builder) {
                                        builder
                                                .tableLayout(
                                                        R.layout.adapter_node_table_block,
                                                        R.id.table_layout)
                                                .textLayoutIsRoot(R.layout.view_table_entry_cell);
                                    }
                                }))
                .build();
    }

    private Markwon getMarkwon(int pos, Boolean isFinish) {
        // The inline-parser plugin must be present, because the processor is added to its factory
        // below. The table theme uses 24 cell padding, a border width of 1 and a white header row.
        // LaTeX is rendered at text size 48.
        Markwon markwon = Markwon.builder(IAssistantConfig.getInstance().getAppContext())
                .usePlugin(MarkwonInlineParserPlugin.create())
                .usePlugin(SoftBreakAddsNewLinePlugin.create()) // 换行
                .usePlugin(
                        TableEntryPlugin.create(
                                new TablePlugin.ThemeConfigure() {
                                    @Override
                                    public void configureTheme(final TableTheme.Builder builder) {
                                        builder
                                                .tableCellPadding(24)
                                                .tableBorderWidth(1)
                                                .tableHeaderRowBackgroundColor(Color.WHITE);
                                    }
                                }))
                .usePlugin(
                        JLatexMathPlugin.create(
                                48,
                                new JLatexMathPlugin.BuilderConfigure() {
                                    @Override
                                    public void configureBuilder(
                                            @NonNull JLatexMathPlugin.Builder builder) {
                                        builder.inlinesEnabled(true); // 启用 inline 模式
                                    }
                                }))
                .usePlugin(
                        new AbstractMarkwonPlugin() {
                            @Override
                            public void beforeSetText(
                                    @NonNull TextView textView, @NonNull Spanned markdown) {
                                super.beforeSetText(textView, markdown);
                            }

                            @Override
                            public void afterSetText(@NonNull TextView textView) {
                                super.afterSetText(textView);
                            }

                            @Override
                            public void beforeRender(@NonNull Node node) {
                                super.beforeRender(node);
                                // Runs before each render, but only the first fenced code block
                                // counts: the card (when known) and this view switch to full
                                // width.
                                if (!adjusted && node instanceof FencedCodeBlock) {
                                    if (cardWidth != null) {
                                        cardWidth.setDialogCardWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                                    }
                                    setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    adjusted = true;
                                }
                            }
                        })
                .textSetter(
                        new Markwon.TextSetter() {
                            @Override
                            public void setText(
                                    TextView textView,
                                    Spanned spanned,
                                    TextView.BufferType bufferType,
                                    Runnable runnable) {
                                // Views are told apart by id: dialog text, table cell, or anything
                                // else, which is only logged.
                                if (textView.getId() == R.id.dialog_textView) {
                                    if (!tvs.contains(textView)) {
                                        textView.setOnLongClickListener(
                                                new OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View v) {
                                                        // Each long press builds a new helper for this view
                                                        // and the captured pos, with 0 and the screen height
                                                        // as its further arguments.
                                                        helper =
                                                                new SelectTextHelper(
                                                                        textView,
                                                                        pos,
                                                                        0,
                                                                        ScreenUtil.getScreenHeight(
                                                                                textView.getContext()));
                                                        // Delete is offered only for a single plain text
                                                        // view, the same condition that getSelectedTextView
                                                        // uses.
                                                        if (tvs.size() == 1
                                                                && scrollViews.size() == 0) {
                                                            helper.isDeleteShow(true);
                                                        } else {
                                                            helper.isDeleteShow(false);
                                                        }
                                                        helper.setSelectBgColor(R.color.magic_color_text_highlight);
                                                        // Returning false leaves the long click unconsumed.
                                                        return false;
                                                    }
                                                });
                                        tvs.add(textView);
                                    }
                                } else if (textView.getId() == R.id.table_text_view) {
                                    // A table cell reaches its HorizontalScrollView three parents
                                    // up; any other nesting is skipped.
                                    ViewParent layout = textView.getParent();
                                    if (layout != null) {
                                        ViewParent hScrollView = layout.getParent();
                                        if (hScrollView != null) {
                                            ViewParent hScrollView2 = hScrollView.getParent();
                                            if (hScrollView2
                                                    instanceof HorizontalScrollView) {
                                                HorizontalScrollView horizontalScrollView =
                                                        (HorizontalScrollView) hScrollView2;
                                                if (!scrollViews.contains(horizontalScrollView)) {
                                                    scrollViews.add(horizontalScrollView);
                                                }
                                                // On finish the touch blocker is removed and the
                                                // scrollbar stays visible. While streaming, a
                                                // listener that returns true swallows touches, so
                                                // the table cannot scroll.
                                                if (isFinish) {
                                                    horizontalScrollView.setOnTouchListener(null);
                                                    horizontalScrollView.setScrollbarFadingEnabled(false);
                                                } else {
                                                    horizontalScrollView.setOnTouchListener((v, e) -> true);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    MvLog.debug(TAG, "textsetter error");
                                }

                                // Each image span is swapped for the cached instance at the same
                                // range with the same source, so re-rendering keeps drawables
                                // already loaded. modify records whether any new span was cached.
                                boolean modify = false;
                                AsyncDrawableSpan[] spans =
                                        spanned.getSpans(
                                                0,
                                                spanned.length(),
                                                AsyncDrawableSpan.class);
                                SpannableStringBuilder builder =
                                        new SpannableStringBuilder(spanned);
                                for (AsyncDrawableSpan span : spans) {
                                    // The span is removed from the copy but its range is still
                                    // read from the untouched original spanned.
                                    builder.removeSpan(span);

                                    int start = spanned.getSpanStart(span);
                                    int end = spanned.getSpanEnd(span);

                                    // For example, a span at 12..13 gives the key 120013.
                                    long index = (long) start * 10000 + end;
                                    AsyncDrawableSpan cached = map.get(index);
                                    // A cached span is replaced when there is none at that key or
                                    // its image destination differs.
                                    if (cached == null
                                            || !cached.getDrawable().getDestination().equals(
                                                    span.getDrawable().getDestination())) {
                                        map.put(index, span);
                                        modify = true;
                                    }
                                    // After the put above, the key is always present, so the
                                    // cached or new span is set back on the same range.
                                    AsyncDrawableSpan drawableSpan = map.get(index);
                                    if (drawableSpan != null) {
                                        builder.setSpan(
                                                drawableSpan,
                                                start,
                                                end,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                                // runnable is Markwon's completion callback, which runs the
                                // plugins' afterSetText, so it follows setText.
                                textView.setText(getSpacingText(builder), bufferType);
                                runnable.run();
                                if (modify) {
                                    // Only newly cached spans need loading; reused spans keep the
                                    // drawables they already hold.
                                    AsyncDrawableScheduler.schedule(textView);
                                }
                            }
                        })
                .build();
        // Registers the single-'$' processor on the inline parser's factory.
        MarkwonInlineParserPlugin plugin = markwon.getPlugin(MarkwonInlineParserPlugin.class);
        // The $$..$$ inline processor is added by JLatexMathPlugin itself (inlinesEnabled above).
        plugin.factoryBuilder()
                .addInlineProcessor(new MagicLatexInlineProcessor());
        return markwon;
    }

    /**
     * Each "\n\n" gets its second newline shrunk to 0.14 of the text size, which tightens
     * paragraph gaps. For example, in "a\n\nb\n\nc" the pairs sit at 1 and 4, so the spans cover
     * 2..3 and 5..6.
     */
    private SpannableStringBuilder getSpacingText(SpannableStringBuilder builder) {
        String text = builder.toString();
        if (!text.contains("\n\n")) {
            return builder;
        }
        List<Integer> indexList = new ArrayList<>();
        int index = text.indexOf("\n\n");
        indexList.add(index);
        // The search resumes two characters past each hit, so "\n\n\n" yields one pair. It
        // continues only while the last hit is past position 0.
        while (index > 0) {
            index = text.indexOf("\n\n", index + 2);
            if (index > 0) {
                indexList.add(index);
            }
        }
        for (Integer idx : indexList) {
            RelativeSizeSpan span = new RelativeSizeSpan(0.14f);
            builder.setSpan(span, idx + 1, idx + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public void clear() {
        // The image span map and adjusted survive clear.
        tvs.clear();
        scrollViews.clear();
    }
}
