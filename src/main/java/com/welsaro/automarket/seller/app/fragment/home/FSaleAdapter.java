/*
 * Binds sale records to item_sale2 rows: a head image loaded through xUtils BitmapUtils, plus
 * nickname, price, order number, plate number and time text. Rows are recycled through a
 * ViewHolder kept in the view tag. Each text field is therefore set on every call, and blanked
 * when its value fails ValidateUtil.isValidate, so a reused row never keeps the previous record's
 * text.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.http.api.model.home.FSaleModel;
import com.welsaro.automarket.seller.app.utils.BitmapHelp;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.List;

public class FSaleAdapter extends MyBaseAdapter<FSaleModel.FSaleItem> {

	private int type = 0;

	private Context context;

	private BitmapUtils bitmapUtils;

	public FSaleAdapter(List<FSaleModel.FSaleItem> list, Context context) {
		super(list);
		this.context = context;
		// Both the loading image and the load-failed image are the default head image, so a row
		// shows that picture while its own image loads or when loading fails.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.headimgdefault));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.headimgdefault));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = null;
		ViewHolder holder = null;
		FSaleModel.FSaleItem item = list.get(position);
		if (convertView != null) {
			root = convertView;
			holder = (ViewHolder) root.getTag();
		} else {
			// Inflated without a parent view, so the list row is not attached to the ListView
			// here; the ListView adds it itself.
			root = LayoutInflater.from(context).inflate(R.layout.item_sale2, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) root.findViewById(R.id.item_image);
			holder.tv_nickname = (TextView) root.findViewById(R.id.item_name);
			holder.tv_price = (TextView) root.findViewById(R.id.sale2_price);
			holder.tv_qrcode = (TextView) root.findViewById(R.id.sale2_code);
			holder.tv_cp = (TextView) root.findViewById(R.id.sale2_cp);
			holder.tv_time = (TextView) root.findViewById(R.id.item_xiaoshou_count);
			root.setTag(holder);
		}
		// The image is requested on every bind, including for recycled rows, so the ImageView
		// always follows the current item's headImg.
		bitmapUtils.display(holder.iv_image, item.headImg);
		if (ValidateUtil.isValidate(item.nickname)) {
			holder.tv_nickname.setText(item.nickname);
		} else {
			holder.tv_nickname.setText("");
		}

		if (ValidateUtil.isValidate(item.price)) {
			holder.tv_price.setText(item.price);
		}
		// Price gets a yuan sign, e.g. 30 shows as ￥30. It is cleared to empty text when invalid.
		if (ValidateUtil.isValidate(item.price)) {
			holder.tv_price.setText("￥" + item.price);
		} else {
			holder.tv_price.setText("");
		}
		if (ValidateUtil.isValidate(item.orderNo)) {
			// Order number is shown after the label 单号：, e.g. 1234 becomes 单号：1234.
			holder.tv_qrcode.setText("单号：" + item.orderNo);
		} else {
			holder.tv_qrcode.setText("");
		}
		if (ValidateUtil.isValidate(item.carNum)) {
			holder.tv_cp.setText(item.carNum);
		} else {
			holder.tv_cp.setText("");
		}
		if (ValidateUtil.isValidate(item.time)) {
			holder.tv_time.setText(item.time);
		} else {
			holder.tv_time.setText("");
		}
		return root;
	}

	class ViewHolder {
		public ImageView iv_image;
		public TextView tv_nickname, tv_price, tv_qrcode, tv_cp, tv_time;
	}
}
