package com.jalnefen.mengtu.util;

/**
 * The tab manager type that BaseActivity.mTabManager is declared with.
 */
public class PageFragmentManager {
}
