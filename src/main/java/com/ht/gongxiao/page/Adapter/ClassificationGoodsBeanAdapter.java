/*
 * Binds goods beans to list rows, showing a thumbnail, promotion badges and prices whose wording
 * depends on whether a user id is set and on the bean's agency and verification flags. Each row
 * has a quantity stepper. For goods whose attrIddialog is null or of length one, it edits the
 * quantity in place, adjusts the app-wide badge from myapp.getTabmsg(), and records the amount in
 * AddressData.classSet, AddressData.classGoodsMap and Classificationcontent.Instance.list. Other
 * goods open ClassificationGoodsCart instead. The field count is shared by all rows and by the
 * spec dialog built in showShuxingDialog, which writes the same stores.
 */
package com.ht.gongxiao.page.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.gongxiao.R;
import com.ht.gongxiao.httpdate.AddressData;
import com.ht.gongxiao.httpdate.ImageLoaderImg;
import com.ht.gongxiao.httpdate.ImageUtil;
import com.ht.gongxiao.httpdate.Myapplication;
import com.ht.gongxiao.page.Bean.ClassificationGoodsBean;
import com.ht.gongxiao.page.ClassificationGoodsCart;
import com.ht.gongxiao.page.Classificationcontent;
import com.ht.gongxiao.page.FlowRadioGroup;
import com.ht.gongxiao.page.HomePageActivity;
import com.ht.gongxiao.page.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassificationGoodsBeanAdapter extends BaseAdapter{
	private LayoutInflater mInflater;// 动态布局映射
	private List<ClassificationGoodsBean> mlist;// list提供适配
	private Context mContext;
	/**
	 * User id; an empty string or "0" is treated as logged out, which swaps every price for a
	 * login prompt and hides the stepper.
	 */
	private String uid;
	/**
	 * Screen mode; only "class" lets the logged-in branch manage the row stepper, and it also
	 * picks the info string given to agentSumbit and the logged-out price text size.
	 */
	private String svalue;
	/**
	 * Source of the shared badge TextView that every stepper increments and decrements.
	 */
	private  Myapplication myapp;
	/**
	 * Keeps the given list reference as is, so changes made to that list show only after
	 * notifyDataSetChanged runs.
	 */
	public ClassificationGoodsBeanAdapter(Context context, List<ClassificationGoodsBean> list,String ui,String value,Myapplication myappl) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext=context;
		this.uid=ui;
		this.svalue=value;
		this.myapp=myappl;
	}
	/**
	 * Swaps in a new list and user id and redraws; a changed uid moves rows between the logged-in
	 * and logged-out layouts on their next getView.
	 */
	public void onDateChange(List<ClassificationGoodsBean> list,String ui) {
        this.mlist = list;
        this.uid=ui;
        this.notifyDataSetChanged();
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
	 * Quantity scratch value shared by every row's stepper and the dialog stepper; each click
	 * handler reloads it from its own field when that field is non-empty, otherwise it keeps
	 * whatever value any handler last left.
	 */
	private int count;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classificationgoods_2, null);

			viewHolder.actionimg = (ImageView) convertView
					.findViewById(R.id.actionimg22);
			viewHolder.actionimg1 = (ImageView) convertView
					.findViewById(R.id.actionimgs1);
			viewHolder.actionimg2 = (ImageView) convertView
					.findViewById(R.id.actionimgs2);
			viewHolder.actionimg3 = (ImageView) convertView
					.findViewById(R.id.actionimgs3);
			viewHolder.actionimg4 = (ImageView) convertView
					.findViewById(R.id.actionimgs4);
			
			viewHolder.classAddNumL=(MyImageView) convertView.findViewById(R.id.classAddNumL);
			viewHolder.classAddNumR=(MyImageView) convertView.findViewById(R.id.classAddNumR);
			
			viewHolder.goods_thumb = (ImageView) convertView
					.findViewById(R.id.classificationgoodsImage);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV1);
			viewHolder.shop_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV2);
			viewHolder.shop_profit_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV3);
			viewHolder.sales_count = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV6);
			viewHolder.market_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV4);
			viewHolder.shop_suggested_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV5);
			viewHolder.shop_dl = (ImageView) convertView
					.findViewById(R.id.classificationgoodsTV7);
			viewHolder.classAddNum=(EditText) convertView.findViewById(R.id.classAddNum);
			viewHolder.classLL=(LinearLayout) convertView.findViewById(R.id.classLL);
			// The holder is stored on the row so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ClassificationGoodsBean bean = mlist.get(position);
		
		final String url=bean.goods_thumb;
		// Only real image URLs are loaded; the server's no-picture address falls through to the
		// launcher icon.
		if(!url.equals(AddressData.URLhead+"/data/common/images/no_picture.gif")){
			viewHolder.goods_thumb.setTag(url);
			ViewGroup.LayoutParams params = viewHolder.goods_thumb
					.getLayoutParams();
			// The decode size comes from the view's layout params; a zero width or height skips
			// loading. MATCH_PARENT and WRAP_CONTENT are negative, not zero, so they still pass
			// this check.
			if(params.width!=0&&params.height!=0){
			if(url!=null){
			viewHolder.goods_thumb.setTag(url);
			final ViewHolder holder = viewHolder;
			// Loads asynchronously through ImageUtil.img; the callback shows the bitmap, or the
			// launcher icon when it receives null.
			ImageUtil.img.imgBitmap(viewHolder.goods_thumb, url, params.width, params.height, new ImageLoaderImg.imageInterface() {
				@Override
				public void imageload(Bitmap bitmap) {
					if(bitmap != null){
						holder.goods_thumb.setImageBitmap(bitmap);
					}else{
						holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
					}
				}
			});
			}
			}
			}else{
				viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);// 复用的行不留上一件商品的图
			}
		
		viewHolder.name.setText(bean.name);
		// Each promotion flag shows its badge unless it is exactly "0"; bonus, volume, packages
		// and favourable must be non-null for these equals calls.
		if (bean.bonus.equals("0")) {
			viewHolder.actionimg4.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
		}
		if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}
		viewHolder.sales_count.setText("销量："+bean.sales_count);
		// A uid that is neither empty nor "0" counts as logged in; the else branch below replaces
		// all prices with login prompts.
		if(!uid.equals("")&&!uid.equals("0")){
			// An empty promote_price means no promotion: the regular shop_price shows and the
			// promotion badge actionimg hides.
			if(bean.promote_price.equals("")){
				viewHolder.shop_price.setText(bean.shop_price);
				viewHolder.actionimg.setVisibility(View.GONE);
			}else{
				viewHolder.shop_price.setText(bean.promote_price);
				viewHolder.actionimg.setVisibility(View.VISIBLE);
			}

			viewHolder.shop_profit_price.setText("利润："+bean.profit_price);
			viewHolder.market_price.setText("市场采购价："+bean.market_price);
			
			// isapplyagency "0" turns shop_dl into an apply button. Any other value shows the
			// applied image and clears the listener, since a recycled row may still carry the
			// apply listener from an earlier bean.
			if(bean.isapplyagency.equals("0")){
				viewHolder.shop_dl.setVisibility(View.VISIBLE);
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 商品入驻判断
						String info;
						if (svalue
								.equals("class")) {
							info = "Classificationcontent";
						} else {
							info = "Classificationgoods";
						}
						
						HomePageActivity.instance.agentSumbit(info,bean.goods_id,null,"0",bean.supplier_id);
					}
				});
			}else{
				viewHolder.shop_dl.setOnClickListener(null);
				viewHolder.shop_dl.setVisibility(View.VISIBLE);
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
			}
			
			// With is_on_price "0", prices depend on agency state. A user who is not an agent and
			// not verified sees signing prompts. One who is verified but not an agent has shop_dl
			// hidden and sees real prices. An agent sees the agent image and prices. Any other
			// is_on_price shows prices straight away.
			if(bean.is_on_price.equals("0")){
				if(bean.isagency.equals("0")){
				
					if(bean.isverifystatus.equals("0")){
					viewHolder.shop_price.setText("代理价签约后查看");
					viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
					viewHolder.market_price.setText("市场采购价：签约后查看");
					viewHolder.shop_profit_price.setText("利润：签约后查看");
					}else {
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
					viewHolder.shop_dl.setVisibility(View.GONE);
					viewHolder.shop_price.setVisibility(View.VISIBLE);
					viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
					if(bean.promote_price.equals("")){
						viewHolder.shop_price.setText(bean.shop_price);
					}else{
						viewHolder.shop_price.setText(bean.promote_price);
					}

					viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
					viewHolder.market_price.setText("市场采购价："+bean.market_price);
					viewHolder.shop_profit_price.setText("利润："+bean.profit_price);
					}
				}else{

					viewHolder.shop_price.setVisibility(View.VISIBLE);
					viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
					if(bean.promote_price.equals("")){
						viewHolder.shop_price.setText(bean.shop_price);
					}else{
						viewHolder.shop_price.setText(bean.promote_price);
					}

					viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
				}

			}else{
				if(bean.promote_price.equals("")){
					viewHolder.shop_price.setText(bean.shop_price);
				}else{
					viewHolder.shop_price.setText(bean.promote_price);
				}
				viewHolder.shop_suggested_price.setText("建议售价："+bean.suggested_price);
			}


			// The stepper is hidden for goods that are neither agency-held nor verified; otherwise
			// only "class" mode touches it.
			if(bean.isagency.equals("0")&&bean.isverifystatus.equals("0")){
				viewHolder.classLL.setVisibility(View.GONE);
			}else{
				if(svalue.equals("class")){
					// An empty shop_price, or one containing "未审核", means no orderable price, so
					// the stepper hides and the price text shrinks to 10.
					if(!bean.shop_price.contains("未审核")&&!bean.shop_price.equals("")){
						viewHolder.shop_price.setTextSize(12);
						viewHolder.classLL.setVisibility(View.VISIBLE);
					}else{
						viewHolder.shop_price.setTextSize(10);
						viewHolder.classLL.setVisibility(View.GONE);
					}
					// attrs holds the quantity already chosen for this item, as a string; "0"
					// means none, so the minus button and field hide.
					if(!bean.attrs.equals("0")){
						viewHolder.classAddNumL.setVisibility(View.VISIBLE);
						viewHolder.classAddNum.setVisibility(View.VISIBLE);
						viewHolder.classAddNum.setText(bean.attrs);
					}else{
						viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
						viewHolder.classAddNum.setVisibility(View.INVISIBLE);						
						// With nothing chosen, the hidden field is primed with supplier_num minus
						// one, or 0 when supplier_num is 0, so the first plus tap lands on the
						// minimum. For example, supplier_num "5" stores "4", and plus reads 4 and
						// makes 5. supplier_num must parse as an integer.
						int sum=Integer.valueOf(bean.supplier_num);
						if(sum!=0){
							sum--;}
						viewHolder.classAddNum.setText(sum+"");
					}
					}
			}
			
		}else{

			// Logged-out rows show prompts in place of every price and hide the stepper, the
			// promotion badge and the agency button.
			viewHolder.shop_price.setText(bean.shop_price);
			if(svalue.equals("class")){
			viewHolder.shop_price.setTextSize(10);}else{
				viewHolder.shop_price.setTextSize(12);
			}
			viewHolder.actionimg.setVisibility(View.GONE);
			viewHolder.classLL.setVisibility(View.GONE);


			viewHolder.shop_price.setText("价格登录后查看");
			viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
			viewHolder.market_price.setText("市场采购价：登录后查看");
			viewHolder.shop_profit_price.setText("利润：登录后查看");
			viewHolder.shop_dl.setVisibility(View.GONE);
		}
		
		/**********************分类添加商品的数量************************************/
		if(bean.attrIddialog!=null&&bean.attrIddialog.length()!=1){
			// Reached when attrIddialog is non-null with a length other than one. Such goods need
			// a spec choice, so the inline minus and field hide and plus gets the jia3 image. This
			// runs after the login branch and overrides its stepper visibility.
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);}
			else{
		viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
			}
		
		
		final ViewHolder holder = viewHolder;//在要添加onclick中
		// Minus steps the quantity down for null or single-length attrIddialog, and once it
		// reaches the minimum the whole amount is removed; any other attrIddialog opens
		// ClassificationGoodsCart with goods_id.
		viewHolder.classAddNumL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(bean.attrIddialog==null||(bean.attrIddialog.length()!=0&&bean.attrIddialog.length()==1)){
				
				if(!holder.classAddNum.getText().toString().equals("")){
				// Reloads count from this row's field, which must hold digits; an empty field
				// leaves whatever count another row or the dialog last set.
				count=Integer.valueOf(holder.classAddNum.getText().toString());
				}
				int sum=Integer.valueOf(bean.supplier_num);
				// At or below the minimum the item leaves the list. With supplier_num "5" and
				// count 5, the minus and field hide, the field is re-primed to "4", count becomes
				// 0 and a minimum-quantity toast shows. With supplier_num "0" only a count of 1 or
				// less takes this path. Above the minimum, count just drops by one.
				if(count<=1||(sum!=0&&count<=sum)){
					holder.classAddNumL.setVisibility(View.INVISIBLE);
					holder.classAddNum.setVisibility(View.INVISIBLE);						
					if(sum!=0){
						sum--;}
					holder.classAddNum.setText(sum+"");
					count=0;
					// count was just set to 0, so this only tests sum after its decrement:
					// supplier_num "1" leaves sum 0 and shows no toast.
					if(sum!=0&&count<=sum){
					Toast.makeText(mContext, "该商品最低起售量为"+bean.supplier_num+"件",
							Toast.LENGTH_SHORT).show();}
				}else{
					count--;
					holder.classAddNum.setText(String.valueOf(count));
				}
				
				
				
					// The badge text must parse as an integer. If the item was just removed, the
					// badge drops by sum+1, the full minimum: badge 7 with supplier_num 5 gives
					// 7-4-1 = 2. Otherwise it drops by one, and a result of zero hides the badge.
					String str=myapp.getTabmsg().getText().toString();
					int nu;
					if(holder.classAddNumL.getVisibility()==View.INVISIBLE){
						nu=Integer.valueOf(str)-sum-1;
					}else{
						nu=Integer.valueOf(str)-1;
					}
					myapp.getTabmsg().setText(nu+"");
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					if(nu==0){
						myapp.getTabmsg().setVisibility(View.GONE);
					}
				
				/**********************添加商品愿望清单，角标************************/
				
				Map<String, Object> map=new HashMap<String, Object>();
				// The entry is keyed by goods_id, so it replaces any earlier entry for the same
				// goods; a count of 0 is still stored and goods_id stays in classSet.
				map.put("spec",bean.attrIddialog);	
				map.put("goods_id",bean.goods_id);	
				map.put("number",count);	
				AddressData.classSet.add(bean.goods_id);
				AddressData.classGoodsMap.put(bean.goods_id, map);
				// Writes the quantity back as attrs on the item at the same position in
				// Classificationcontent.Instance.list, which must be at least as long as this
				// adapter's list.
				Classificationcontent.Instance.list.get(position).attrs=count+"";
				
				}else{
					Intent in = new Intent(mContext ,ClassificationGoodsCart.class);
					in.putExtra("id", bean.goods_id);
					mContext.startActivity(in);
				}
			}
		});
		// Plus reloads count from the field, raises the badge and count, stores the quantity the
		// same way minus does, and then reveals the minus and field.
		viewHolder.classAddNumR.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(bean.attrIddialog==null||(bean.attrIddialog.length()!=0&&bean.attrIddialog.length()==1)){
					if(!holder.classAddNum.getText().toString().equals("")){
						count=Integer.valueOf(holder.classAddNum.getText().toString());
					}
					
					String str=myapp.getTabmsg().getText().toString();
					int nu;
					// While minus is hidden, the field holds the primed value, so the first tap
					// adds count+1 to the badge and ends at the minimum. With supplier_num "5" and
					// field "4", the badge rises by 5 and count becomes 5. Each later tap adds
					// one.
					if(holder.classAddNumL.getVisibility()==View.INVISIBLE){
						nu=Integer.valueOf(str)+count+1;
					}else{
						nu=Integer.valueOf(str)+1;
					}
					myapp.getTabmsg().setText(nu+"");
					myapp.getTabmsg().setVisibility(View.VISIBLE);	
					
					count++;
					holder.classAddNum.setText(String.valueOf(count));
					
					
					/**********************添加商品愿望清单，角标************************/
					
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("spec",bean.attrIddialog);	
					map.put("goods_id",bean.goods_id);	
					map.put("number",count);	
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					Classificationcontent.Instance.list.get(position).attrs=count+"";
					
					// Revealed only after the badge maths, which reads the minus visibility to
					// tell a first tap from later ones.
					holder.classAddNumL.setVisibility(View.VISIBLE);
					holder.classAddNum.setVisibility(View.VISIBLE);
				}else{
					Intent in = new Intent(mContext ,ClassificationGoodsCart.class);
					in.putExtra("id", bean.goods_id);
					mContext.startActivity(in);
				}
				
			}
		});
		
		// Tapping the number hands its current text, position, supplier_num, attrIddialog and
		// goods_id to HomePageActivity.instance.ShowWindowEditNum with 2 as the second argument.
		viewHolder.classAddNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomePageActivity.instance.ShowWindowEditNum(mContext,2,holder.classAddNum.getText().toString(),"",position,bean.supplier_num,bean.attrIddialog,bean.goods_id);
				
			}
		});
		
		return convertView;
	}

	/**
	 * Caches a row's views on its tag. actionimg is the promotion badge, and actionimg1 to
	 * actionimg4 follow favourable, packages, volume and bonus. shop_dl is the agency button, and
	 * classLL wraps the stepper of classAddNumL, classAddNum and classAddNumR.
	 */
	static class ViewHolder {
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;		
		public ImageView goods_thumb;
		public TextView name;
		public TextView shop_price;
		public TextView shop_profit_price;
		public TextView sales_count;
		public TextView market_price;
		public TextView shop_suggested_price;
		public ImageView shop_dl;
		private MyImageView classAddNumL;
		private MyImageView classAddNumR;
		public LinearLayout classLL;
		private EditText classAddNum;
	}
	/**
	 * Spec dialog state kept across calls: specArray holds one label slot per attribute,
	 * chosenLabels the latest chosen label, and chosenSpec the checked button of the dialog's
	 * group when confirmed.
	 */
	private String[] specArray = null;
	private String chosenSpec;
	private JSONArray chosenLabels ;
	/**
	 * radioGroupb and chosenValues are replaced for each attribute while the dialog is built, so
	 * afterwards they refer to the last attribute's group and list.
	 */
	private FlowRadioGroup radioGroupb ;
	private ArrayList<Map<String, Object>> chosenValues ;
	/**
	 * 
	 * @param choiceArray 选择的规格
	 * @param attrIddialogid 默认显示的规格
	 * @param attrs_all 所有的属性集合
	 */
	private void showShuxingDialog(JSONArray choiceArray,final String supplier_num,final String goods_id,final int position,JSONArray attrIddialogid,JSONArray attrs_all) {
		// Dialog copies of the row stepper, found in the dialog window rather than in a row
		// holder.
		final MyImageView classAddNumL,classAddNumR;
		final EditText classAddNum;
		final LinearLayout classLL;
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window content is replaced with dialog_shuxing_choice.
		dialog.show();
		final Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_shuxing_choice);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		
       
		classAddNumL=(MyImageView) window.findViewById(R.id.classAddNumL_dialog);
		classAddNumR=(MyImageView) window.findViewById(R.id.classAddNumR_dialog);
		
		classAddNum=(EditText) window.findViewById(R.id.classAddNum_dialog);
		classLL=(LinearLayout) window.findViewById(R.id.classLL_dialog);
		// The dialog always shows its stepper, unlike rows.
		classLL.setVisibility(View.VISIBLE);
		
		
		/*******************************动态添加规格******************************************/
		System.out.println("长度"+attrs_all.length());
		// Each attrs_all entry needs "name", "attr_id" and a "values" array whose items carry
		// "label" and "id"; a missing key throws JSONException, which is printed.
		for (int z = 0; z < attrs_all.length(); z++) {
			// The same container is looked up on each pass, and each attribute adds its caption
			// and then its group to it.
			LinearLayout layout_dialog = (LinearLayout) window.findViewById(R.id.layout_dialog);
			TextView text = new TextView(mContext);
			chosenValues = new ArrayList<Map<String, Object>>();
			    try {
				text.setText(attrs_all.getJSONObject(z).getString("name")+":");
				text.setTextSize(14);
				text.setTextColor(mContext.getResources().getColor(R.color.black));
				/**动态创建属性*/
				radioGroupb = new FlowRadioGroup(mContext);
				
				// The group is tagged with attr_id and each button with its value id, though the
				// change listener matches by label text.
				radioGroupb.setTag(attrs_all.getJSONObject(z).getString("attr_id"));
				radioGroupb.setOrientation(RadioGroup.HORIZONTAL);
				JSONArray values = attrs_all.getJSONObject(z).getJSONArray("values");
				
				
				
				for (int i = 0; i < values.length(); i++) {
					RadioButton tempButton = new RadioButton(mContext);
					tempButton.setPadding(0, 0, 0, 0);
					try {
						tempButton.setText(values.getJSONObject(i).getString("label"));
						tempButton.setTag(values.getJSONObject(i).getString("id"));
						tempButton.setTextColor(Color.BLACK);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					radioGroupb.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					if (i == 0) {
						// The first button is checked before the listener is attached, so this
						// default does not fire it. specArray and chosenLabels keep their earlier
						// values until the user changes a choice.
						tempButton.setChecked(true);
					}
				
				}
				radioGroupb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is looked up across the whole dialog window, not only within
						// this group.
						RadioButton tempButton = ((RadioButton) window.findViewById(checkedId));
						// The clicked label is matched against every attribute's values, so a
						// label shared by two attributes fills both of their slots. specArray is
						// rebuilt on each change, so only slots matching the latest label are
						// filled, and chosenValues and chosenLabels keep only the last match.
						specArray = new String[attrs_all.length()];
						try {
							
							
							for (int z = 0; z < attrs_all.length(); z++) {
								JSONArray values = attrs_all.getJSONObject(z).getJSONArray("values");
								for (int i = 0; i < values.length(); i++) {
									if (tempButton.getText().toString().equals(values.getJSONObject(i).getString("label"))) {
										// chosenValues is read from the field at click time, so it
										// refers to the list made for the last attribute in the
										// loop, not this group's.
										chosenValues.clear();
										Map<String, Object> map = new HashMap<String, Object>();
										// price and format_price must exist here too, or the
										// JSONException ends the scan over the remaining
										// attributes.
										map.put("label", values.getJSONObject(i).getString("label"));
										map.put("price", values.getJSONObject(i).getString("price"));
										map.put("id", values.getJSONObject(i).getString("id"));
										map.put("format_price", values.getJSONObject(i).getString("format_price"));
										chosenValues.add(map);
										
										String label = values.getJSONObject(i).getString("label");
										specArray[z] = values.getJSONObject(i).getString("label");
										chosenLabels =new JSONArray();
										chosenLabels.put(label);
										
									}
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			layout_dialog.addView(text);
			layout_dialog.addView(radioGroupb);
			
		}
		
		
		
		
		
		
		/*******************************默认显示的规格******************************************/
		RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.radioGroup);
		// The default-spec group is built but hidden; it lists choiceArray labels, each tagged
		// with the attrIddialogid entry at the same index.
		radioGroup.setVisibility(View.GONE);
		for (int i = 0; i < choiceArray.length(); i++) {
			RadioButton tempButton = new RadioButton(mContext);
			tempButton.setPadding(0, 0, 0, 0);
			try {
				tempButton.setText(choiceArray.get(i).toString());
				// attrIddialogid must be at least as long as choiceArray; a missing index throws
				// JSONException, which is printed, and the button is added with only its text set.
				tempButton.setTag(attrIddialogid.get(i).toString());
				tempButton.setTextColor(Color.BLACK);
				System.out.println("--商品适配器的第一个>>>>>>>0.0.0.0>>.>>"+choiceArray.get(i).toString());
				System.out.println("--商品适配器id的第一个>>>>>>>0.0.0.0>>.>>"+attrIddialogid.get(i).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			radioGroup.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				// Checked before the listener is attached, so no toast or label update fires for
				// the default.
				tempButton.setChecked(true);
			}
		}
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton tempButton = ((RadioButton) window.findViewById(checkedId));
				Toast.makeText(mContext, "调试中"+tempButton.getTag(), Toast.LENGTH_SHORT).show();
				// Picking a default-spec button replaces chosenLabels with its label alone.
				String label = tempButton.getText().toString();
				chosenLabels =new JSONArray();
				chosenLabels.put(label);
			}

		});
		
		// group is hidden; on confirm, its checked button's text becomes chosenSpec, and if no
		// button is checked chosenSpec keeps its earlier value.
		final RadioGroup group = (RadioGroup) window.findViewById(R.id.group);
		group.setVisibility(View.GONE);
		final TextView sure = (TextView) window.findViewById(R.id.dialog_sure);
		final TextView cancle = (TextView) window.findViewById(R.id.dialog_cancle);
		
		// Minus in the dialog follows the row minus step for step, using supplier_num and goods_id
		// from the arguments and the shared count, but it has no branch that opens
		// ClassificationGoodsCart.
		classAddNumL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				// An empty dialog field leaves count as the last stepper anywhere set it.
				if(!classAddNum.getText().toString().equals("")){
				count=Integer.valueOf(classAddNum.getText().toString());
				}
				int sum=Integer.valueOf(supplier_num);
				if(count<=1||(sum!=0&&count<=sum)){
					classAddNumL.setVisibility(View.INVISIBLE);
						classAddNum.setVisibility(View.INVISIBLE);						
					if(sum!=0){
						sum--;}
					classAddNum.setText(sum+"");
					count=0;
					if(sum!=0&&count<=sum){
					Toast.makeText(mContext, "该商品最低起售量为"+supplier_num+"件",
							Toast.LENGTH_SHORT).show();}
				}else{
					count--;
					classAddNum.setText(String.valueOf(count));
				}
				
				
					String str=myapp.getTabmsg().getText().toString();
					int nu;
					if(classAddNumL.getVisibility()==View.INVISIBLE){
						nu=Integer.valueOf(str)-sum-1;
					}else{
						nu=Integer.valueOf(str)-1;
					}
					myapp.getTabmsg().setText(nu+"");
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					if(nu==0){
						myapp.getTabmsg().setVisibility(View.GONE);
					}
				
				/**********************添加商品愿望清单，角标************************/
				
				Map<String, Object> map=new HashMap<String, Object>();
				// The dialog stepper stores the chosen label from chosenLabels as the spec, where
				// the row stepper stores attrIddialog.
				map.put("spec",chosenLabels);	
				map.put("goods_id",goods_id);	
				map.put("number",count);	
				AddressData.classSet.add(goods_id);
				AddressData.classGoodsMap.put(goods_id, map);
				// position indexes Classificationcontent.Instance.list here as well, just as in
				// the row handlers.
				Classificationcontent.Instance.list.get(position).attrs=count+"";
				
			}
		});
		// Plus in the dialog mirrors the row plus: the first tap while minus is hidden adds
		// count+1 to the badge, later taps add one, and spec comes from chosenLabels.
		classAddNumR.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!classAddNum.getText().toString().equals("")){
					count=Integer.valueOf(classAddNum.getText().toString());
					}
				
				String str=myapp.getTabmsg().getText().toString();
				int nu;
				if(classAddNumL.getVisibility()==View.INVISIBLE){
					nu=Integer.valueOf(str)+count+1;
				}else{
					nu=Integer.valueOf(str)+1;
				}
				myapp.getTabmsg().setText(nu+"");
				myapp.getTabmsg().setVisibility(View.VISIBLE);	
				
				count++;
				classAddNum.setText(String.valueOf(count));
				
				/**********************添加商品愿望清单，角标************************/
				
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("spec",chosenLabels);	
				map.put("goods_id",goods_id);	
				map.put("number",count);	
				AddressData.classSet.add(goods_id);
				AddressData.classGoodsMap.put(goods_id, map);
				Classificationcontent.Instance.list.get(position).attrs=count+"";
				
				classAddNumL.setVisibility(View.VISIBLE);
				classAddNum.setVisibility(View.VISIBLE);
				
			}
		});
		
		classAddNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes choiceArray where the row handler passes attrIddialog.
				HomePageActivity.instance.ShowWindowEditNum(mContext,2,classAddNum.getText().toString(),"",position,supplier_num,choiceArray,goods_id);
				
			}
		});
		
		
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// specArray stays null until an attribute choice changes; here its slots are only
				// printed.
				for (int j = 0; specArray != null && j < specArray.length; j++) {
					System.out.println("数组sp---" + specArray[j]);
				}
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton checkbtn = (RadioButton) group.getChildAt(i);
					if (checkbtn.isChecked()) {
						chosenSpec = checkbtn.getText().toString();
					}
				}
				// Both buttons only cancel the dialog; each stepper tap has already saved its
				// changes, so cancelling undoes nothing.
				dialog.cancel();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}
}
