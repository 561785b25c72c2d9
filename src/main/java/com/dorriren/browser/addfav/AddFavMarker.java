package com.dorriren.browser.addfav;

/**
 * 空的标志接口。
 */
public interface AddFavMarker {
}
