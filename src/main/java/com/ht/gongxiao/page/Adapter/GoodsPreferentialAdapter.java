/*
 * List adapter that binds goods beans into goods_item rows and starts an asynchronous picture load
 * for each row it binds. Subclasses keep the row logic and override only image() to choose the
 * picture field. They can also replace mlist and uid and then refresh.
 */
package com.ht.gongxiao.page.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.ImageLoaderImg;
import com.ht.gongxiao.httpdate.ImageUtil;
import com.ht.gongxiao.page.Bean.GoodsPreferentialBean;

import java.util.List;

/** 商品格子：图片、名称、价格，未登录时不显示价格 */
public class GoodsPreferentialAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The wildcard lets subclasses pass HisGoodsBean lists; the adapter only reads from the list.
	 */
	protected List<? extends GoodsPreferentialBean> mlist;
	protected String uid;

	public GoodsPreferentialAdapter(Context context, List<? extends GoodsPreferentialBean> list, String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Hook that returns the picture URL for a row; here it is the bean's image field.
	 */
	protected String image(GoodsPreferentialBean bean) {
		return bean.image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_item, null);
		}
		final ImageView goodsImg = (ImageView) convertView.findViewById(R.id.goodsImg);
		TextView goodsName = (TextView) convertView.findViewById(R.id.goodsName);
		TextView goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
		GoodsPreferentialBean bean = mlist.get(position);
		goodsName.setText(bean.name);
		// A uid of null, "" or "0" counts as logged out. "0" is the default that pages read from
		// preferences.
		if (uid == null || uid.equals("") || uid.equals("0")) {
			goodsPrice.setText("价格登录后查看");
		} else if (bean.promote_price.equals("")) {
			goodsPrice.setText(bean.shop_price);
		} else {
			goodsPrice.setText(bean.promote_price);
		}
		// The picture is decoded to at most the image view's layout width and height.
		ViewGroup.LayoutParams lp = goodsImg.getLayoutParams();
		ImageUtil.img.imgBitmap(goodsImg, image(bean), lp.width, lp.height, new ImageLoaderImg.imageInterface() {
			public void imageload(Bitmap bitmap) {
				// Runs later on the main thread; a null bitmap from a failed load falls back to
				// the launcher icon.
				if (bitmap != null) {
					goodsImg.setImageBitmap(bitmap);
				} else {
					goodsImg.setImageResource(R.drawable.ic_launcher);
				}
			}
		});
		return convertView;
	}
}
