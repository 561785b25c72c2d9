package com.dorriren.common.util;

import com.dorriren.R;

/**
 * Status bar tint colours, as colour resource ids.
 */
public class TintColor {
    /** The blue of the title bars. */
    public static final int COLOR_BLUE = R.color.wbs_base_title_color;
}
