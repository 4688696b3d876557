package com.teltalio.union.permission;

/**
 * 用到 Fragment 且需要运行时权限的页面的基类
 */
public abstract class BaseFragmentRequestPermissionActivity extends BaseRequestPermissionActivity {
}
