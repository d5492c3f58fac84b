package com.ai.carcorder;

/**
 * Hand-made R.styleable arrays (declared in res/values/attrs.xml). obtainStyledAttributes needs
 * each array in ascending R.attr order; the attr names sort in the same order as the indices the
 * views read.
 */
public final class Styleables {

    public static final class MaterialEditTextStyleable {
        /**
         * 0 line colour, 1 floating hint, 2 focus colour, 3 max length, 4 colour over the limit,
         * 5 over-limit flag.
         */
        public static final int[] MaterialEditText = {
                R.attr.met_baseColor, R.attr.met_floatingLabelText, R.attr.met_focusColor,
                R.attr.met_maxCharacters, R.attr.met_overColor, R.attr.met_overLimit
        };
    }
}
