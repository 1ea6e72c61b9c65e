/*
 * Adapter that binds a list of BSaleItem records to item_sale rows, each showing product image,
 * name, price, publish date and two counts. Row views are inflated once and their lookups are
 * cached in a ViewHolder kept as the view's tag. Every text field is either set from the item or
 * cleared, so recycled rows never show data from an earlier item. Images load through a
 * BitmapUtils instance created per adapter, with placeholder drawables for loading and failure.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.seller.app.App;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.http.api.model.home.BSaleModel.BSaleItem;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.List;

public class BSaleAdapter extends MyBaseAdapter<BSaleItem> {
	/**
	 * Created in the constructor and cached under App.getCacheDirPath(), so it needs a valid
	 * Context at construction.
	 */
	private BitmapUtils bitmapUtils;
	private Context context;

	public BSaleAdapter(List<BSaleItem> list, Context context) {
		super(list);
		this.context = context;
		// The same default drawable stands in while an image loads and when loading fails.
		bitmapUtils = new BitmapUtils(context, App.getCacheDirPath());
		bitmapUtils.configDefaultLoadingImage(context.getResources()
				.getDrawable(R.drawable.ic_img_default));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources()
				.getDrawable(R.drawable.ic_img_default));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its ViewHolder tag, and a new one is inflated and its lookups are
		// stored.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sale, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.item_image);

			holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_price);
			holder.tv_day = (TextView) convertView.findViewById(R.id.item_day);
			holder.tv_xiaofei_count = (TextView) convertView
					.findViewById(R.id.item_xiaofei_count);
			holder.tv_xiaoshou_count = (TextView) convertView
					.findViewById(R.id.item_xiaoshou_count);
			convertView.setTag(holder);
		}
		BSaleItem item = list.get(position);
		if (ValidateUtil.isValidate(item.productName)) {
			holder.tv_name.setText(item.productName);
		} else {
			holder.tv_name.setText("");
		}

		// Unlike the text fields, the image URL is passed without a ValidateUtil check, and the
		// drawables configured in the constructor cover the loading and failed cases.
		bitmapUtils.display(holder.iv_image,item.productImgUrl);
		if (ValidateUtil.isValidate(item.price)) {
			// A valid price is shown with a leading currency sign, so a price of 25 shows as
			// "￥25".
			holder.tv_price.setText("￥" + item.price);
		} else {
			holder.tv_price.setText("");
		}

		if (ValidateUtil.isValidate(item.publishDate)) {
			holder.tv_day.setText(item.publishDate);
		} else {
			holder.tv_day.setText("");
		}

		// Both counts are shown as received and cleared when ValidateUtil rejects them.
		if (ValidateUtil.isValidate(item.consumeCount)) {
			holder.tv_xiaofei_count.setText(item.consumeCount);
		} else {
			holder.tv_xiaofei_count.setText("");
		}

		if (ValidateUtil.isValidate(item.saleCount)) {
			holder.tv_xiaoshou_count.setText(item.saleCount);

		} else {
			holder.tv_xiaoshou_count.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_day;
		public TextView tv_xiaofei_count;
		public TextView tv_xiaoshou_count;
	}
}
