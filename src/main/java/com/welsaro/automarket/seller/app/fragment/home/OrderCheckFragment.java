/*
 * An Android fragment screen where the seller splits a customer order's paid amount into line
 * items, each with a name, a price and a shelf life, and submits them. initView reads the amount,
 * order id and car number from the arguments, shows them, and wires the add and confirm buttons.
 * addNewItem inflates a row into ll_items and tracks it in items, and it stores the row's list
 * index on that row's remove button. Every price edit re-sums all rows through updateTotalPrice.
 * sure requires that sum to equal totalprice to the cent and every field to be filled, then
 * confirms through a dialog before post sends the order.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.adapter.DateArrayAdapter;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.utils.GsonUtils;
import com.welsaro.automarket.seller.app.utils.OrderModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.view.CustomerDialog;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.KeyBoard;
import com.ixmelix.app.lib.view.widget.wheel.OnWheelChangedListener;
import com.ixmelix.app.lib.view.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckFragment extends BaseFragment {
	private static final String channal_XJ = "xj";
	private static final String channal_WX = "wx";
	private static final String channal_ZFB = "zfb";
	private static final String channal_QIANBAO = "qianbao";
	/**
	 * These defaults stay in effect only when getArguments() returns null; otherwise initView
	 * overwrites them.
	 */
	private float totalprice = 300f;
	/**
	 * Holds one holder per row, in display order; each holder's index here must equal its cutBtn
	 * tag, which removeItem keeps true by re-tagging.
	 */
	private List<ViewHolder> items = new ArrayList<ViewHolder>();
	private LinearLayout ll_items;
	private EditText et_remark;
	private String orderId = "73";
	private String carNum = "";

	public OrderCheckFragment() {
	}

	public OrderCheckFragment(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	protected void initView() {
		ignoreBarBackground();
		initCommonBar("订单确认");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The "amount" argument must be present and numeric, or parseFloat throws while the
			// view is being set up.
			totalprice = Float.parseFloat(bundle.getString("amount"));
			orderId = bundle.getString("orderId");
			carNum = bundle.getString("carNum");
		}
		TextView tv_totalmoney = (TextView) root
				.findViewById(R.id.total_money);
		// Because the float is concatenated directly, an amount of 300 shows as "￥300.0元".
		tv_totalmoney.setText("￥" + totalprice+"元");
		TextView tv_carnum = (TextView) root.findViewById(R.id.carnum);
		tv_carnum.setText(carNum);

		ll_items = (LinearLayout) root.findViewById(R.id.ll_items);
		root.findViewById(R.id.addItem).setOnClickListener(this);
		et_remark = (EditText) root.findViewById(R.id.et_remark);
		root.findViewById(R.id.home_sure_order).setOnClickListener(this);

		// With no rows yet this shows "0.0", and it stays red unless totalprice rounds to zero
		// cents.
		updateTotalPrice();
	}

	public void getFocusable(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

	/**
	 * A new row is refused while any existing row lacks a name or price; focus moves to the first
	 * such field. Shelf life is not checked here, only in sure.
	 */
	public void addNewItem() {
		for (ViewHolder h : items) {
			String name = h.et_name.getText().toString();
			String price = h.et_price.getText().toString();
		
			if (TextUtils.isEmpty(name)) {
				getFocusable(h.et_name);
				return;
			}
			if (TextUtils.isEmpty(price)) {
				getFocusable(h.et_price);
				return;
			}
		}

		ViewHolder holder = new ViewHolder();
		holder.container = inflater.inflate(R.layout.item_order_check, null);
		holder.tv_pos = (TextView) holder.container.findViewById(R.id.item_pos);
		holder.cutBtn = (ImageView) holder.container.findViewById(R.id.cutItem);
		holder.et_name = (EditText) holder.container.findViewById(R.id.item_value2);
		holder.et_price = (EditText) holder.container.findViewById(R.id.item_value3);
		holder.et_bzq = (EditText) holder.container.findViewById(R.id.item_value4);
	
		// The holder is added before its tag is set, so items.size() - 1 below is this row's
		// index.
		items.add(holder);
		holder.et_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			// Cleans up the price as it is typed. A lone "." is cleared, a leading dot is dropped
			// (".5" becomes "5"), and more than two decimals are cut. Editing arg0 here re-enters
			// this watcher, and the nested pass sees the cleaned text and runs the total update.
			@Override
			public void afterTextChanged(Editable arg0) {
				String text=arg0.toString();
				if(text.length()==1){
					if(text.equals(".")){
						arg0.clear();
						arg0.append("");
					}
				}else if(text.contains(".")){
					int startIndex=text.indexOf(".");
					if(startIndex==0){
						text=text.substring(1, text.length());
						arg0.clear();
						arg0.append(text);
						return;
					}
					
					String endStr=text.substring(startIndex+1);
					// For "12.345", startIndex is 2 and endStr is "345", so the text is cut to
					// substring(0, 5), which is "12.34".
					if(endStr.length()>2){
						String trueStr=text.substring(0, startIndex+3);
						arg0.clear();
						arg0.append(trueStr);;
					}
				}
				updateTotalPrice();
			}
		});
		// TYPE_NULL keeps the soft keyboard from opening, so this field is filled only through the
		// wheel popup.
		holder.et_bzq.setInputType(InputType.TYPE_NULL);
		holder.et_bzq.setOnClickListener(this);
		// This remembers which row's field opened the popup and its current text; the popup's OK
		// button later writes the choice back into curEt_bzq.
		holder.et_bzq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curEt_bzq = (EditText) v;
				 curZBQ=curEt_bzq.getText().toString();;
				ToastUtil.showToast(context, curZBQ);
				dismissKeyboard();
				showpopupWindow_zbq(v);
			}
		});
		// processClick reads this tag as the index of the row to remove.
		holder.cutBtn.setTag(items.size() - 1);
		holder.cutBtn.setOnClickListener(this);

		ll_items.addView(holder.container);
	}

	/**
	 * Sums every non-empty price as a float and shows it in tv_amount. The match test compares
	 * rounded cents to absorb float error. For example, rows of 100 and 200.5 against a total of
	 * 300.5 give 30050 cents on both sides, so the sum turns green.
	 */
	public void updateTotalPrice() {
		float curtotal = 0.00f;
		for (ViewHolder h : items) {
			String priceStr = h.et_price.getText().toString();
			if (!TextUtils.isEmpty(priceStr)) {
				float price = Float.parseFloat(priceStr);
				curtotal = curtotal + price;
			}
		}
		((TextView) root.findViewById(R.id.tv_amount)).setText(""
				+ curtotal);
		if (Math.round(curtotal * 100) == Math.round(totalprice * 100)) {
			((TextView) root.findViewById(R.id.tv_amount))
					.setTextColor(getResources().getColor(
							R.color.green));
		} else {
			((TextView) root.findViewById(R.id.tv_amount))
					.setTextColor(getResources().getColor(
							R.color.shen_red));
		}
	}

	/**
	 * After the row's view and holder are removed, the remaining remove buttons are re-tagged with
	 * their new indices. For example, removing row 0 of three re-tags the other two as 0 and 1, so
	 * later taps hit the right row.
	 */
	public void removeItem(int pos) {
		ViewHolder holder = items.get(pos);
		ll_items.removeView(holder.container);
		items.remove(pos);
		for (int i = 0; i < items.size(); i++) {
			ViewHolder h = items.get(i);
			h.cutBtn.setTag(i);
		}
		updateTotalPrice();
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_order_check, container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * Hides the keyboard for every row's fields and makes each shelf-life field non-focusable, so
	 * taps only open the popup.
	 */
	public void dismissKeyboard(){
		for (ViewHolder h : items) {
			KeyBoard.dismiss(context, h.et_name);
			KeyBoard.dismiss(context, h.et_price);
			KeyBoard.dismiss(context, h.et_bzq);
			h.et_bzq.setFocusable(false);
		}
	}
	public class ViewHolder {
		public View container;
		public TextView tv_pos;
		public ImageView cutBtn;
		public EditText et_name;
		public EditText et_price;
		public EditText et_bzq;
	}
	

	/** 保质期 */
	private PopupWindow popupWindow_zbq;
	/**
	 * The popup pre-selects the option whose text exactly equals the field's current text.
	 */
	private String zbqOptions[] = new String[] { "无保质","一周 ", "两周", "三周", "一个月","两个月", "三个月", "六个月", "一年","两年" };
	private String curZBQ;
	private EditText curEt_bzq;
	@SuppressLint("ClickableViewAccessibility")
	private void showpopupWindow_zbq(View v) {
		if (popupWindow_zbq == null) {
			View contentView = inflater.inflate(R.layout.popwindow_zbq,null);
			contentView.findViewById(R.id.car_zb_cancle).setOnClickListener(this);
			contentView.findViewById(R.id.car_zb_ok).setOnClickListener(this);
			final WheelView wv = (WheelView) contentView.findViewById(R.id.wv);
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The wheel's current item is read rather than newValue, so curZBQ follows
					// whatever the wheel now shows.
					int pos = wv.getCurrentItem();
					curZBQ = zbqOptions[pos];
				}
			};
			int pos=0;
			for (int i = 0; i < zbqOptions.length; i++) {
				if (zbqOptions[i].equals(curEt_bzq.getText().toString())) {
					ToastUtil.showToast(context, i + zbqOptions[i]);
					pos=i;
				}
			}
			wv.setViewAdapter(new DateArrayAdapter(context, zbqOptions,pos));
			wv.setCurrentItem(pos);
			curZBQ = zbqOptions[pos];
			wv.addChangingListener(listener);
			popupWindow_zbq = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
			popupWindow_zbq.setFocusable(false);
			popupWindow_zbq.setAnimationStyle(R.style.AnimationFade);
			popupWindow_zbq.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					
				}
			});
		}
		popupWindow_zbq.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Nulling the reference makes the next showpopupWindow_zbq rebuild the popup and re-select
	 * from the tapped field's text.
	 */
	public void dismissPopupWindow_zbq() {
		if (popupWindow_zbq != null && popupWindow_zbq.isShowing()) {
			popupWindow_zbq.dismiss();
			popupWindow_zbq = null;
		}
	}

	/**
	 * Views and popup buttons that were given this fragment as their listener are dispatched here
	 * by id.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.addItem:
			addNewItem();
			break;
		case R.id.home_sure_order:
			sure();
			break;
		case R.id.cutItem:
			Integer pos=(Integer) v.getTag();
			removeItem(pos);
			break;
		case R.id.car_zb_cancle:
			dismissPopupWindow_zbq();
			break;
		case R.id.car_zb_ok:
			// Writes the chosen option into the field that opened the popup.
			curEt_bzq.setText(curZBQ);
			dismissPopupWindow_zbq();
			break;
		}

	}

	/**
	 * Reads the displayed sum back and compares it with totalprice in cents. For a total of 300
	 * and rows summing to 250, missing is 5000 and the "not yet reached" toast shows. Only an
	 * exact match goes on to validate the rows in order, stopping at the first empty name, price
	 * or shelf life. Zero rows pass only if totalprice rounds to zero cents.
	 */
	private void sure(){
		/**
		 * 检查总价格是否与客户提交的单子价格一致
		 */
		String ctotal = ((TextView) root.findViewById(R.id.tv_amount)).getText().toString();
		long missing = Math.round(totalprice * 100) - Math.round(Float.parseFloat(ctotal) * 100); // in cents
		if(missing > 0){
			ToastUtil.showToast(context, "还没有到达客户支付金额");
		}else if(missing < 0){
			ToastUtil.showToast(context, "超过到达客户支付金额");
		}else{
			OrderModel order=new OrderModel();
			order.orderId=orderId;
			order.remark=et_remark.getText().toString();
			for (ViewHolder h : items) {
				String name = h.et_name.getText().toString();
				String price = h.et_price.getText().toString();
				String bzq=h.et_bzq.getText().toString();
				if (TextUtils.isEmpty(name)) {
					getFocusable(h.et_name);
					return;
				}
				if (TextUtils.isEmpty(price)) {
					getFocusable(h.et_price);
					return;
				}
				if (TextUtils.isEmpty(bzq)) {
					getFocusable(h.et_bzq);
					return;
				}
				OrderModel.OrderItem item=new OrderModel.OrderItem();
				item.name=name;
				item.price=price;
				item.ShelfLife=bzq;
				order.list.add(item);
			}
			showDialog(order);
		}
	}
	
	
	private  CustomerDialog dialog;
	/**
	 * A dialog that is already showing is reused; otherwise a new one is made. Each call rebinds
	 * the positive button to this order, which posts it and closes the dialog. Exceptions are
	 * swallowed.
	 */
	public void showDialog(final OrderModel order) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("确认订单");
				dialog.setMessage("是否无需再次确认填写的订单项，内容是否无误？");
				dialog.setPositionBtn(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						post(order);
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				dialog = new CustomerDialog(context);
				dialog.setTitle("确认提交");
				dialog.setMessage("是否无需再次确认填写的订单项，内容是否无误？");
				dialog.setPositionBtn(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						post(order);
						dialog.dismiss();
					}
				});
				dialog.show();
			}

		} catch (Exception e) {
		}
	}
	public void dissmissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Set only when the server accepts the order; after that, canBack lets back through without
	 * the abandon prompt.
	 */
	private boolean postSuccess;
	/**
	 * Sends the token and the order serialized by GsonUtils; the progress dialog shown here is
	 * closed in doInAnySituation, whatever the outcome.
	 */
	public void post(OrderModel order) {
		showProgressDialog();
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		 params.addBodyParameter("order", GsonUtils.toString(order));
	     BaseApi.send(HttpRequest.HttpMethod.POST, Config.sureOrder,params,new BaseCallBack<BaseModel>() {
				@Override
				public void onsuccess(Object obj) {
					// The flag is set before navigating back, so a later canBack does not prompt
					// again.
					postSuccess=true;
					backLastFragment();
					ToastUtil.showToast(context, "提交成功");
				}
				@Override
				public void doInAnySituation() {
					super.doInAnySituation();
					dismissProgressDialog();
				}
				@Override
				public void onfailure(BaseModel model) {
					super.onfailure(model);
					// The server's message is shown only when ValidateUtil accepts it.
					if (ValidateUtil.isValidate(model.message))
						showToast(model.message);
				}
			});
	}

	/**
	 * Becomes true once the user confirms abandoning the edit.
	 */
	private boolean dialog_back;
	@Override
	public boolean canBack() {
		LogUtil.e(getClass().getClass().getSimpleName() + "canBack");
		if(popupWindow_zbq != null && popupWindow_zbq.isShowing()){
			dismissPopupWindow_zbq();
			return false;
		}else{
			if (!postSuccess&&!dialog_back){
				CustomerDialog dialog =new CustomerDialog(context);
				dialog.setTitle("提示");
				dialog.setMessage("是否真的要放弃编辑？");
				dialog.setPositionBtn(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// The flag is set before backLastFragment, so the back it causes passes
						// canBack.
						dialog_back=true;
						backLastFragment();
					}
				});
				dialog.show();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		dismissPopupWindow_zbq();
		popupWindow_zbq=null;
		dissmissDialog();
		super.onDestroy();
	}
}
