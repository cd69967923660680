package ru.noties.jlatexmath.android;

/**
 * 资源ID定义
 */
public final class R {
    private R() {}

    public static final class attr {
        public static final int jlmv_alignHorizontal = 0x7f0403ac;
        public static final int jlmv_alignVertical = 0x7f0403ad;
        public static final int jlmv_background = 0x7f0403ae;
        public static final int jlmv_latex = 0x7f0403af;
        public static final int jlmv_textColor = 0x7f0403b0;
        public static final int jlmv_textSize = 0x7f0403b1;
        private attr() {}
    }

    public static final class id {
        public static final int center = 0x7f0900e8;
        public static final int end = 0x7f090185;
        public static final int start = 0x7f0904ae;
        private id() {}
    }

    public static final class styleable {
        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;
        public static final int[] JLatexMathView = {
                0x7f0403ac, 0x7f0403ad, 0x7f0403ae, 0x7f0403af, 0x7f0403b0,
                0x7f0403b1
        };

        private styleable() {}
    }
}
