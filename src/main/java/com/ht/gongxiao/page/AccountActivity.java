package com.ht.gongxiao.page;

/** 只被打开的页面，本项目不含它的内容 */
public class AccountActivity extends BaseActivity {
}
