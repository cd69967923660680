/*
 * Parses inline LaTeX delimited by a run of '$' signs into a LaTeX math node, and registers '$' as
 * the character that starts this processor.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown;

import io.noties.markwon.ext.latex.JLatexMathNode;
import io.noties.markwon.inlineparser.InlineProcessor;

import java.util.regex.Pattern;

import org.commonmark.node.Node;

/**
 * 自定义行内解析器，支持$latex$和$$latex$$
 */
public class MagicLatexInlineProcessor extends InlineProcessor {
    /**
     * A run of one or more '$', the shortest non-empty content (newlines included), then the same
     * run again.
     */
    private static final Pattern RE = Pattern
            .compile(
                    "(\\$+)([\\s\\S]+?)(\\1)");

    /**
     * parse
     *
     * @return 节点
     */
    @Override
    protected Node parse() {
        final String latex = match(RE);
        if (latex == null) {
            // Returning null means nothing matched at this position.
            return null;
        }
        final JLatexMathNode node = new JLatexMathNode();
        node.latex(latex);
        return node;
    }

    @Override
    public char specialCharacter() {
        return '$';
    }
}
