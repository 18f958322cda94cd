/*
 * Declares an empty class with no fields or methods.
 */
package com.ht.gongxiao.page.Adapter;

public class TypeGoodsAdapter {
}
