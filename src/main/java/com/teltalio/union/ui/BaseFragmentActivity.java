package com.teltalio.union.ui;

/**
 * 用到 Fragment 的页面的基类，实现都在 BaseActivity
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
