package com.dorriren;

/**
 * Attribute arrays read by custom views through obtainAttributes. The order of each array is the
 * order of its declare-styleable in res/values/attrs.xml.
 */
public final class Styleables {
    /**
     * 0 tab text size, 1 indicator colour, 2 text colour, 3 tab padding, 4 background start
     * colour, 5 background end colour.
     */
    public static final int[] PagerSlidingGradientColorTab = R.styleable.PagerSlidingGradientColorTab;

    private Styleables() {
    }
}
