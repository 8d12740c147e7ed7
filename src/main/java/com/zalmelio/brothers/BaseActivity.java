package com.zalmelio.brothers;

/** 列表界面的基类: 图片加载器和滑动时暂停加载的列表(见 AbsListViewBaseActivity) */
public class BaseActivity extends AbsListViewBaseActivity {
}
