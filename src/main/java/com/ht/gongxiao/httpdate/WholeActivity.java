package com.ht.gongxiao.httpdate;

import com.ht.gongxiao.page.BaseActivity;

/** 购物车的基类，加载框与BaseActivity相同 */
public class WholeActivity extends BaseActivity {
}
