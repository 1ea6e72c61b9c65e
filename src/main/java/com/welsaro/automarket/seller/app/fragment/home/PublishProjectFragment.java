/*
 * Runs the form a seller uses to publish a new service project or edit an existing one: service
 * type, promotion tag, name, prices, validity dates, daily usage hours, description lines and
 * images, all posted as one multipart request. On start, initData fetches the store's tag list and
 * then chains to loadProjectInfo, which, when an id was given, loads the project and fills the
 * form through updateUIFromModel, downloading its images on worker threads that report to
 * loadHandler. The string codes in `type` and `tag` decide which price rows are visible and which
 * price parameters are sent. Wheel pickers in popups keep their selection in curDate, curTime,
 * whenlong or discount, and the OK click copies it into the TextView stored as the OK button's
 * tag. imageList is shared by the grid adapter, the gallery result path and the download threads.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.adapter.DateArrayAdapter;
import com.welsaro.automarket.seller.app.adapter.DateNumericAdapter;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.http.api.model.MinePaymentModel;
import com.welsaro.automarket.seller.app.http.api.model.home.ProductDetailsModel;
import com.welsaro.automarket.seller.app.http.api.model.home.TagListModel;
import com.welsaro.automarket.seller.app.utils.DisplayUtils;
import com.welsaro.automarket.seller.app.utils.ImageUtil;
import com.welsaro.automarket.seller.app.utils.PopWindowUtil;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.utils.PriceWatcher;
import com.welsaro.automarket.seller.app.view.CustomerDialog;
import com.welsaro.automarket.seller.app.view.PromptDialog;
import com.welsaro.automarket.seller.app.view.SwitchScrollView;
import com.ixmelix.app.lib.utils.DateUtil;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.widget.wheel.OnWheelChangedListener;
import com.ixmelix.app.lib.view.widget.wheel.WheelView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Every click target, including the rows inside the popups, is routed to processClick through the
 * base fragment's click handling, so each new clickable view needs a case in that switch.
 */
public class PublishProjectFragment extends BaseFragment {

	/**
	 * Empty means a new project. A non-empty value is sent as productId when loading and as id
	 * when saving, and it selects the edit title in initView.
	 */
	private String id = "";
	/**
	 * Request codes are compared in onActivityResult to tell a gallery pick (REQUEST_PICK,
	 * launched by the iv_add click) from a camera capture result.
	 */
	private static final int REQUEST_CAPTURE = 1003;
	/**
	 * Downloaded project images are saved as JPEG files in this directory, and the saved paths go
	 * into imageList so they are uploaded again on save like freshly picked images.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_test/";
	protected static final int REQUEST_PICK = 1001;
	/**
	 * Holds local file paths, not URLs. It is wrapped as a synchronized list in initView because
	 * SaveFileRunnable threads append to it while the UI thread reads it.
	 */
	private List<String> imageList;
	private EditText et_name, et_newprice, et_price1, et_price2;
	private String type = "1";// 服务类型 1:洗车;2:保养;3:维修;4:美容;5:改装
	/**
	 * One of "0" to "5", with "0" meaning no tag. It is set by the tag popup clicks or by the
	 * loaded project, and processClick reads it to choose the price fields to validate and send.
	 */
	private String tag = "0";// 项目标签
	private LinearLayout ll_discount, ll_original_present_price,
			ll_service_time, ll_price, ll_select_type;
	private LinearLayout ll_product_add, ll_use_add;
	private ImageView iv_add;
	private GridView gridview;
	private MyImageAdapter myImageAdapter;
	private PopupWindow popupWindow, popupWindow2, popupWindow_date,
			popupWindow_usertime, popupWindow_serviceDur, popupWindow_discount;
	private ImageView im_type;
	private TextView tv_type, tv_startDate, tv_endDate, tv_discount, tv_tag;
	private SwitchScrollView scrollView;
	private LinearLayout ll_empty_view;
	private Button home_mine_payment;
	private LinearLayout ll_product_desc, ll_use_desc;
	private TextView et_serviceTimeDur, et_prompt;
	private LinearLayout pub_project_youhui;
	private TextView tv_startTime, tv_endTime, tv_dis_newprice;

	/**
	 * The last loaded project detail. loadHandler divides progress by model.imgList.size(), so
	 * this must be assigned before any download thread starts, which updateUIFromModel does as its
	 * first step.
	 */
	ProductDetailsModel model;

	public PublishProjectFragment() {
		super();
	}

	public PublishProjectFragment(String id) {
		super();
		this.id = id;
	}

	/**
	 * Turns the image-add button's click handling on or off. showPopupWindow passes false while
	 * the type menu is open, and each service_* click passes true after a type is chosen.
	 */
	private void serviceType(boolean can) {
		if (can) {
			iv_add.setOnClickListener(this);
		} else {
			iv_add.setOnClickListener(null);
		}
	}

	/**
	 * Passing true re-enables the add-image button, the type row and name editing. Passing false,
	 * used while the tag popup is open, disables the type row and name editing and registers the
	 * fragment as the click listener of ll_discount. The popup's dismiss listener passes true
	 * again.
	 */
	private void serviceTag(boolean can) {
		if (can) {
			iv_add.setOnClickListener(this);
			ll_select_type.setOnClickListener(this);
			et_name.setEnabled(true);
		} else {
			ll_discount.setOnClickListener(this);
			ll_select_type.setOnClickListener(null);
			et_name.setEnabled(false);
		}
	}

	@Override
	protected void initView() {
		// The same fragment handles both modes, and the title depends only on whether an id was
		// supplied.
		if (TextUtils.isEmpty(id)) {
			initCommonBar("发布项目");
		} else {
			initCommonBar("修改项目");
		}
		scrollView = (SwitchScrollView) root.findViewById(R.id.scrollView);
		ll_select_type = (LinearLayout) root
				.findViewById(R.id.pub_project_type);
		ll_select_type.setOnClickListener(this);

		ll_empty_view = (LinearLayout) root.findViewById(R.id.ll_empty_view);
		gridview = (GridView) root.findViewById(R.id.gridView);
		iv_add = (ImageView) root.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		// The adapter keeps this same list reference, so every later add or remove shows up after
		// notifyDataSetChanged with no copying.
		imageList = Collections.synchronizedList(new ArrayList<String>());
		myImageAdapter = new MyImageAdapter(context, imageList);
		gridview.setAdapter(myImageAdapter);

		ll_product_desc = (LinearLayout) root
				.findViewById(R.id.ll_product_desc);
		ll_use_desc = (LinearLayout) root.findViewById(R.id.ll_use_desc);
		ll_product_add = (LinearLayout) root.findViewById(R.id.ll_product_add);
		ll_product_add.setOnClickListener(this);
		ll_use_add = (LinearLayout) root.findViewById(R.id.ll_use_add);
		ll_use_add.setOnClickListener(this);
		home_mine_payment = (Button) root.findViewById(R.id.home_mine_payment);
		home_mine_payment.setOnClickListener(this);

		im_type = (ImageView) root.findViewById(R.id.im_type);
		tv_type = (TextView) root.findViewById(R.id.tv_type);
		pub_project_youhui = (LinearLayout) root
				.findViewById(R.id.pub_project_youhui);
		pub_project_youhui.setOnClickListener(this);
		tv_tag = (TextView) root.findViewById(R.id.tv_tag);
		tv_startDate = (TextView) root.findViewById(R.id.tv_startDate);
		tv_endDate = (TextView) root.findViewById(R.id.tv_endDate);
		tv_discount = (TextView) root.findViewById(R.id.tv_discount);
		tv_discount.setOnClickListener(this);
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		et_name = (EditText) root.findViewById(R.id.et_name);
		et_prompt = (TextView) root.findViewById(R.id.et_prompt);
		et_serviceTimeDur = (TextView) root
				.findViewById(R.id.et_serviceTimeDur);
		et_newprice = (EditText) root.findViewById(R.id.et_newprice);
		et_price1 = (EditText) root.findViewById(R.id.et_price1);
		et_price2 = (EditText) root.findViewById(R.id.et_price2);

		// Default validity runs from today to one month later. Calendar.add clamps the day, so a
		// start on the 31st followed by a 30-day month ends on the 30th.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tv_startDate.setText(sdf.format(calendar.getTime()));
		calendar.add(Calendar.MONTH, 1);
		tv_endDate.setText(sdf.format(calendar.getTime()));

		ll_price = (LinearLayout) root.findViewById(R.id.ll_price);
		ll_original_present_price = (LinearLayout) root
				.findViewById(R.id.ll_original_present_price);
		ll_service_time = (LinearLayout) root
				.findViewById(R.id.ll_service_time);
		ll_discount = (LinearLayout) root.findViewById(R.id.ll_discount);

		tv_startTime = (TextView) root.findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) root.findViewById(R.id.tv_endTime);

		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		tv_dis_newprice = (TextView) root
				.findViewById(R.id.tv_discount_newprice);

		// Edits to the single-price field are mirrored into et_price1. The mirror is one-way
		// because et_price1's watcher never writes back, so no feedback loop occurs. The
		// discounted price label is also recomputed.
		et_price2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The Editable goes through PriceWatcher before it is copied, so et_price1
				// receives the text as PriceWatcher left it.
				PriceWatcher.watcher(arg0);
				et_price1.setText(arg0);
				newpriceWhenDiscout();
			}
		});

		et_price1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				PriceWatcher.watcher(s);
			}
		});
		et_newprice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				PriceWatcher.watcher(s);
			}
		});

		// The starting layout matches tag "0": only the single-price row is shown.
		setGone();
		ll_price.setVisibility(View.VISIBLE);
		et_serviceTimeDur.setOnClickListener(this);
		// Each description container starts with one empty line. addProductItem and addUseItem
		// insert before the container's last child, which always stays at the end.
		addProductItem();
		addUseItem();

	}

	/**
	 * Has an effect only for the discount tag "2". The number before 折 in tv_discount is scaled by
	 * 0.1 and multiplied by the price. Example: "8.5折" and "200" give 0.85 × 200 = 170, shown with
	 * one decimal after HALF_UP rounding. If either field is empty or 折 is missing, the label is
	 * hidden. A prefix that is not numeric makes Float.parseFloat throw NumberFormatException,
	 * which reaches the caller.
	 */
	private void newpriceWhenDiscout() {
		if (tag.equals("2")) {
			if (!TextUtils.isEmpty(tv_discount.getText().toString())
					&& !TextUtils.isEmpty(et_price2.getText().toString())) {
				String dis = tv_discount.getText().toString();
				String price = et_price2.getText().toString();
				if (dis.contains("折")) {
					float d = Float.parseFloat(dis.substring(0, dis
							.indexOf("折"))) * 0.1f;
					float p = Float.parseFloat(price);
					double res = d * p;
					// The one-decimal rounding on screen comes from the BigDecimal setScale below,
					// not from this step.
					res = (res * 100) / 100;
					tv_dis_newprice.setVisibility(View.VISIBLE);
					tv_dis_newprice.setText("现价（元）："
							+ new BigDecimal(res + "").setScale(1,
									BigDecimal.ROUND_HALF_UP));
					return;
				}

			}
			tv_dis_newprice.setVisibility(View.GONE);

		}
	}

	/**
	 * 将项目标签视图全部隐藏
	 */
	public void setGone() {
		ll_price.setVisibility(View.GONE);
		ll_original_present_price.setVisibility(View.GONE);
		ll_service_time.setVisibility(View.GONE);
		ll_discount.setVisibility(View.GONE);
		tv_dis_newprice.setVisibility(View.GONE);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_publish_project,
				container, false);
		return root;
	}

	/**
	 * The progress dialog shown here is dismissed later along loadProjectInfo's paths or by
	 * loadHandler, not by this callback.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgressDialog();

		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("storeId", PreferenceUtils.getStoreId());
		// Loading the project is chained from this callback's doInAnySituation override, so the
		// detail request goes out only after the tag-list reply. tagModel is therefore already
		// assigned whenever onsuccess ran, and the project's tag can be merged into it.
		BaseApi.send(HttpRequest.HttpMethod.POST,
				Config.tagist,
				params, new BaseCallBack<TagListModel>() {
					@Override
					public void onsuccess(Object obj) {
						tagModel = (TagListModel) obj;
					}

					@Override
					public void doInAnySituation() {
						loadProjectInfo();
						super.doInAnySituation();
					}

					@Override
					public void onfailure(BaseModel model) {
						super.onfailure(model);
						if (ValidateUtil.isValidate(model.message))
							showToast(model.message);
					}
				});

	}

	/**
	 * With no id there is nothing to load, so only the dialog is closed. Otherwise the detail is
	 * posted for productId. If the project's tag is missing from the store's tag list, it is
	 * appended so the tag popup can still show it. On failure, a code-specific toast is shown and
	 * the fragment is left.
	 */
	public void loadProjectInfo() {
		if (!TextUtils.isEmpty(id)) {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("productId", id);
			params.addBodyParameter("am_token", PreferenceUtils.getAm_token());

			BaseApi.send(HttpRequest.HttpMethod.POST,
					Config.projectDetail,
					params, new BaseCallBack<ProductDetailsModel>() {
						@Override
						public void onsuccess(Object obj) {
							ProductDetailsModel model = (ProductDetailsModel) obj;
							if (ValidateUtil.isValidate(tagModel) && ValidateUtil.isValidate(model.tag)
									&& !tagModel.list.contains(model.tag)) {
								tagModel.list.add(model.tag);
							}
							updateUIFromModel(model);
						}

						@Override
						public void onfailure(BaseModel model) {
							super.onfailure(model);
							// Code 201 shows a fixed load-failure toast. Code 10001 shows the
							// server message when one exists. Other codes show only what
							// super.onfailure does.
							if (ValidateUtil
									.isValidate(model.code == 201)) {
								ToastUtil.showToast(context, "获取数据失败");
							} else if (model.code == 10001
									&& ValidateUtil.isValidate(model.message))
								ToastUtil.showToast(context, model.message);

							// Both flags are set so that canBack returns true at once and the
							// discard-confirmation dialog is skipped on this forced exit.
							dialog_back = true;
							postSuccess = true;
							backLastFragment();
							dismissProgressDialog();
						}

					});
		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * 保存图片
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		imageList.add(ALBUM_PATH + fileName);
	}

	/**
	 * 下载图片
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**
	 * Downloads and decodes one image, then saves it on a second thread. Example: a URL ending in
	 * "/abc.jpg" is saved as "abc.jpg". Any exception posts an error text to loadHandler, so the
	 * loaded count still advances for a failed image. An empty URL posts nothing.
	 */
	private class ImageLoadRunnable implements Runnable {
		private String url;

		public ImageLoadRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				if (!TextUtils.isEmpty(url)) {
					InputStream in = getImageStream(url);
					// A null stream from getImageStream yields a null bitmap here, which the check
					// below turns into an IOException.
					Bitmap mBitmap = BitmapFactory.decodeStream(in);
					if (in != null)
						in.close();
					if (mBitmap == null)
						throw new IOException("图片下载失败");
					String savePath = url.substring(url.lastIndexOf("/") + 1,
							url.length());
					new Thread(new SaveFileRunnable(mBitmap, savePath)).start();
				}
			} catch (Exception e) {
				loadHandler.sendMessage(loadHandler.obtainMessage(0, "图片下载失败"));
				e.printStackTrace();
			}
		}

	}

	/**
	 * Counts finished images, whether saved or failed. It is touched only in loadHandler, so it is
	 * incremented on the handler's thread.
	 */
	private int loadCount;

	/**
	 * The finally block posts exactly one message per image: obj is null on success and error text
	 * on an IOException. This keeps loadCount in step with the number of images.
	 */
	private class SaveFileRunnable implements Runnable {

		private Bitmap mBitmap;
		private String mFileName;

		public SaveFileRunnable(Bitmap bm, String fileName) {
			this.mBitmap = bm;
			this.mFileName = fileName;
		}

		@Override
		public void run() {
			String error = null;
			try {
				saveFile(mBitmap, mFileName);
			} catch (IOException e) {
				error = "图片保存失败";
			} finally {
				loadHandler.sendMessage(loadHandler.obtainMessage(0, error));
			}
		}

	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the fragment. The toast and notifyDataSetChanged therefore happen there, not on
	 * the worker threads.
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null)
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			loadCount++;
			myImageAdapter.notifyDataSetChanged();
			// Example: with three images, the dialog closes after the third message, whatever mix
			// of successes and failures came before.
			if (loadCount >= model.imgList.size()) {
				dismissProgressDialog();
			}
		}
	};

	/**
	 * Fills the form from a loaded project. It starts one download thread per image URL, or closes
	 * the dialog right away when there are none, and then applies type, name, tag, prices, dates,
	 * times, description lines and prompt in that order. An exception is logged and closes the
	 * dialog, and fields after the failing step stay at their defaults.
	 */
	private void updateUIFromModel(ProductDetailsModel model) {
		try {
			this.model = model;
			if (ValidateUtil.isValidate(model)) {
				if (ValidateUtil.isValidate(model.imgList)) {
					for (String url : model.imgList) {
						new Thread(new ImageLoadRunnable(url)).start();
					}
				} else {
					dismissProgressDialog();
				}
				if (ValidateUtil.isValidate(model.type)) {
					this.type = model.type;
					updateUI_Type();
				}

				if (ValidateUtil.isValidate(model.projectName))
					et_name.setText(model.projectName);

				if (ValidateUtil.isValidate(model.tag)) {
					this.tag = model.tag;
					// updateUI_Tag switches the visible rows. For tags 0, 2 and 5 it also copies
					// et_price1 into et_price2, and the lines below then overwrite both price
					// fields with model.price.
					updateUI_Tag();
				}

				if (tag.equals("0") || tag.equals("5")) { // 无标签 或 速度标签
					et_price1.setText(model.price);
					et_price2.setText(model.price);
				} else if (tag.equals("2")) { // 折扣标签
					et_price1.setText(model.price);
					et_price2.setText(model.price);
					// The stored discount is a bare number. Appending 折 puts it in the form that
					// newpriceWhenDiscout and the discount picker parse. Example: "8.5" becomes
					// "8.5折", which gives a factor of 0.85.
					tv_discount.setText(model.discount + "折");
					newpriceWhenDiscout();
				} else if (tag.equals("1") || tag.equals("3")
						|| tag.equals("4")) { // 原价/现价 类型标签
					et_price1.setText(model.price);
					et_price2.setText(model.price);
					et_newprice.setText(model.newprice);
				}

				if ("5".equals(tag)) {
					et_serviceTimeDur.setText(model.serviceTimeDur);
				}
				if (ValidateUtil.isValidate(model.starDate))
					tv_startDate.setText(model.starDate);

				if (ValidateUtil.isValidate(model.endDate))
					tv_endDate.setText(model.endDate);

				if (ValidateUtil.isValidate(model.useStarTime))
					tv_startTime.setText(model.useStarTime);

				if (ValidateUtil.isValidate(model.useEndDate))
					tv_endTime.setText(model.useEndDate);

				// Rows are counted as getChildCount() − 1 to skip the trailing child. One row
				// already exists, so size − 1 rows are added, and the i < 7 test caps the
				// additions at seven. Example: three entries with one row gives 1 < 3, so two rows
				// are added and all three are filled.
				if (ValidateUtil.isValidate(model.introduction)) {
					// 如果当前展示的空间小于需要显示的控件,则加控件
					if (ll_product_desc.getChildCount() - 1 < model.introduction
							.size()) {
						for (int i = 0; i < model.introduction.size() - 1; i++) {
							if (i < 7)
								addProductItem();
						}
					}
					for (int i = 0; i < ll_product_desc.getChildCount() - 1; i++) {

						EditText editText = (EditText) ll_product_desc
								.getChildAt(i).findViewById(R.id.et_line);
						if (i < model.introduction.size())
							editText.setText(model.introduction.get(i));

					}
				}
				// The row-count check here reads ll_use_add's children, while the rows are added
				// to and filled in ll_use_desc. Entries beyond the existing rows are not shown.
				if (ValidateUtil.isValidate(model.userExplain)) {
					// 如果当前展示的空间小于需要显示的控件,则加控件
					if (ll_use_add.getChildCount() - 1 < model.userExplain
							.size()) {
						for (int i = 0; i < model.userExplain.size() - 1; i++) {
							if (i < 7)
								addUseItem();
						}
					}
					for (int i = 0; i < ll_use_desc.getChildCount() - 1; i++) {

						EditText editText = (EditText) ll_use_desc
								.getChildAt(i).findViewById(R.id.et_line);
						if (i < model.userExplain.size())
							editText.setText(model.userExplain.get(i));

					}
				}
				if (ValidateUtil.isValidate(model.Prompt)) {
					et_prompt.setText(model.Prompt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	/**
	 * Maps the type code to an icon and a label. Codes 3 and 5 share the repair icon. An unknown
	 * code leaves the previous icon and label in place.
	 */
	private void updateUI_Type() {
		if (type.equals("1")) {
			im_type.setImageResource(R.drawable.ic_wash);
			tv_type.setText("洗车");
		} else if (type.equals("2")) {
			im_type.setImageResource(R.drawable.ic_baoyang);
			tv_type.setText("保养");
		} else if (type.equals("3")) {
			im_type.setImageResource(R.drawable.ic_weixiu);
			tv_type.setText("维修");
		} else if (type.equals("4")) {
			im_type.setImageResource(R.drawable.ic_gaizhuang);
			tv_type.setText("美容");
		} else if (type.equals("5")) {
			im_type.setImageResource(R.drawable.ic_weixiu);
			tv_type.setText("改装");
		}
	}

	/**
	 * 根据 tag 的值来将界面显示与数据中的tag匹配
	 */
	private void updateUI_Tag() {
		Drawable left;
		if (tag.equals("0")) {
			setGone();
			ll_price.setVisibility(View.VISIBLE);
			serviceTag(true);
			tag = "0";
			et_price2.setText(et_price1.getText());
			tv_tag.setText("无");
			tv_tag.setCompoundDrawables(null, null, null, null);
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			dismissPopupWindow2();
		} else if (tag.equals("1")) {
			serviceTag(true);
			setGone();
			ll_original_present_price.setVisibility(View.VISIBLE);
			tag = "1";
			tv_tag.setText("促销");
			left = getResources().getDrawable(R.drawable.icon_cu_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
		} else if (tag.equals("2")) {
			et_price2.setText(et_price1.getText());
			serviceTag(true);
			setGone();
			ll_discount.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.VISIBLE);
			tag = "2";
			tv_tag.setText("折扣");
			left = getResources().getDrawable(R.drawable.icon_zhe_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
		} else if (tag.equals("3")) {
			serviceTag(true);
			setGone();
			ll_original_present_price.setVisibility(View.VISIBLE);
			tag = "3";
			tv_tag.setText("团购");
			left = getResources().getDrawable(R.drawable.icon_tuan_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
		} else if (tag.equals("4")) {
			serviceTag(true);
			setGone();
			ll_original_present_price.setVisibility(View.VISIBLE);
			tag = "4";
			tv_tag.setText("会员卡");
			left = getResources().getDrawable(R.drawable.icon_ka_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
		} else if (tag.equals("5")) {
			serviceTag(true);
			setGone();
			ll_service_time.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.VISIBLE);
			tag = "5";
			et_price2.setText(et_price1.getText());
			tv_tag.setText("速度");
			left = getResources().getDrawable(R.drawable.icon_kuai_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
		}
	}

	/**
	 * The type menu is built on first show and kept until dismissPopupWindow clears it, so the
	 * grey highlight of the current type is recomputed each time after a dismissal. The add-image
	 * button is disabled and scrolling is locked while the menu is open, and the dismiss listener
	 * unlocks scrolling.
	 */
	private void showPopupWindow(View v) {
		serviceType(false);
		if (popupWindow == null) {
			View contentView = inflater.inflate(
					R.layout.homepopwindow_select_service, null);
			contentView.findViewById(R.id.service_wash).setOnClickListener(this);
			contentView.findViewById(R.id.service_baoyang).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_weixiu).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_meirong).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_gaizhuang)
					.setOnClickListener(this);
			if (type.equals("1"))
				contentView.findViewById(R.id.service_wash).setBackgroundColor(
						getResources().getColor(R.color.grey_press));
			else if (type.equals("2"))
				contentView.findViewById(R.id.service_baoyang)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (type.equals("3"))
				contentView.findViewById(R.id.service_weixiu)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (type.equals("4"))
				contentView.findViewById(R.id.service_meirong)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (type.equals("5"))
				contentView.findViewById(R.id.service_gaizhuang)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));

			popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
			popupWindow.setAnimationStyle(R.style.AnimationTopShow);
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							updateScrollView(true);
						}
					});
		}
		updateScrollView(false);
		PopWindowUtil.outsideClikeable(popupWindow);
		popupWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * 根据传入的tag值 显示popwindow中的某一个具体项目
	 */
	private void tagInPopWindow(String tag, View contentView) {
		if (tag.equals("1")) {
			contentView.findViewById(R.id.service_cuxiao).setVisibility(
					View.VISIBLE);
		} else if (tag.equals("2")) {
			contentView.findViewById(R.id.service_zhekou).setVisibility(
					View.VISIBLE);
		} else if (tag.equals("3")) {
			contentView.findViewById(R.id.service_tuangou).setVisibility(
					View.VISIBLE);
		} else if (tag.equals("4")) {
			contentView.findViewById(R.id.service_huiyuanka).setVisibility(
					View.VISIBLE);
		} else if (tag.equals("5")) {
			contentView.findViewById(R.id.service_sudu).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Passing false locks scrolling and scrolls by the height of the image grid, or of the empty
	 * placeholder when there are no images. Passing true only unlocks scrolling.
	 */
	public void updateScrollView(boolean scroll) {
		if (scroll) {
			scrollView.setScrollable(true);
		} else {
			scrollView.setScrollable(false);
			if (imageList.size() > 0)
				scrollView.scrollTo(0, gridview.getHeight());
			else
				scrollView.scrollTo(0, ll_empty_view.getHeight());
		}
	}

	/**
	 * Stays null if the tag-list request fails. loadProjectInfo may append the project's own tag
	 * to its list.
	 */
	protected TagListModel tagModel; // 服务商优惠标签列表

	/**
	 * 显示优惠标签时所展示的界面
	 */
	private void showPopupWindow2(View v) {
		serviceTag(false);
		if (popupWindow2 == null) {
			View contentView = inflater.inflate(
					R.layout.homepopwindow_select_tag, null);
			if (ValidateUtil.isValidate(tagModel)
					&& ValidateUtil.isValidate(tagModel.list)) {
				for (String tag : tagModel.list) {
					tagInPopWindow(tag, contentView);
				}
			} else {
				contentView.findViewById(R.id.service_wu).setVisibility(
						View.VISIBLE);
				contentView.findViewById(R.id.service_cuxiao).setVisibility(
						View.VISIBLE);
				contentView.findViewById(R.id.service_zhekou).setVisibility(
						View.VISIBLE);
				contentView.findViewById(R.id.service_tuangou).setVisibility(
						View.VISIBLE);
				contentView.findViewById(R.id.service_huiyuanka)
						.setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.service_sudu).setVisibility(
						View.VISIBLE);
			}

			contentView.findViewById(R.id.service_wu).setOnClickListener(this);
			contentView.findViewById(R.id.service_cuxiao).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_zhekou).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_tuangou).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_huiyuanka).setOnClickListener(
					this);
			contentView.findViewById(R.id.service_sudu).setOnClickListener(this);

			if (tag.equals("0"))
				contentView.findViewById(R.id.service_wu).setBackgroundColor(
						getResources().getColor(R.color.grey_press));
			else if (tag.equals("1"))
				contentView.findViewById(R.id.service_cuxiao)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (tag.equals("2"))
				contentView.findViewById(R.id.service_zhekou)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (tag.equals("3"))
				contentView.findViewById(R.id.service_tuangou)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (tag.equals("4"))
				contentView.findViewById(R.id.service_huiyuanka)
						.setBackgroundColor(
								getResources().getColor(R.color.grey_press));
			else if (tag.equals("5"))
				contentView.findViewById(R.id.service_sudu).setBackgroundColor(
						getResources().getColor(R.color.grey_press));

			popupWindow2 = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
			popupWindow2.setAnimationStyle(R.style.AnimationTopShow);
			popupWindow2.setBackgroundDrawable(new BitmapDrawable());
			popupWindow2
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							serviceTag(true);
							updateScrollView(true);
						}
					});
		}
		PopWindowUtil.outsideClikeable(popupWindow2);
		updateScrollView(false);
		popupWindow2.showAsDropDown(v, 0, 0);

	}

	/**
	 * The window is dismissed and nulled only if it is showing, so the next show rebuilds it with
	 * fresh highlights and the current field values. A cached window that is not showing is left
	 * as it is.
	 */
	public void dismissPopupWindow() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public void dismissPopupWindow_usertime() {
		if (null != popupWindow_usertime && popupWindow_usertime.isShowing()) {
			popupWindow_usertime.dismiss();
			popupWindow_usertime = null;
		}
	}

	/**
	 * 显示年月日日期选择器
	 */
	public void showPopWindow_Date(View v) {
		final TextView tv = (TextView) v;
		if (null == popupWindow_date) {
			View contentView = inflater.inflate(R.layout.popwindow_date, null);

			Calendar calendar = Calendar.getInstance();

			final WheelView month = (WheelView) contentView
					.findViewById(R.id.month);
			final WheelView year = (WheelView) contentView
					.findViewById(R.id.year);
			final WheelView day = (WheelView) contentView.findViewById(R.id.day);
			contentView.findViewById(R.id.date_cancle).setOnClickListener(this);
			contentView.findViewById(R.id.date_ok).setOnClickListener(this);
			contentView.findViewById(R.id.date_ok).setTag(tv);
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays(year, month, day);

				}
			};
			// month
			int curMonth = calendar.get(Calendar.MONTH);
			String months[] = new String[] { "1月", "2月", "3月", "4月", "5月", "6月",
					"7月", "8月", "9月", "10月", "11月", "12月" };
			month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
			month.setCurrentItem(curMonth);
			month.addChangingListener(listener);
			// year
			int curYear = calendar.get(Calendar.YEAR);
			year.setViewAdapter(new DateNumericAdapter(context, 0, curYear + 30,
					curYear));
			year.setCurrentItem(curYear);
			year.addChangingListener(listener);
			// day
			updateDays(year, month, day);
			day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
			day.addChangingListener(listener);

			// curDate is reset to today, so pressing OK without turning a wheel writes today's
			// date. The wheels also start at today rather than at the date already shown in the
			// field.
			curDate = DateUtil.format(new Date());

			popupWindow_date = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow_date.setFocusable(false);
			popupWindow_date.setAnimationStyle(R.style.AnimationTopShow);
			popupWindow_date
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
						}
					});
		}
		popupWindow_date.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	private String curTime;

	/**
	 * 显示时分的时间选择器
	 */
	public void showUserTimePopWindow(View v) {
		final TextView tv = (TextView) v;
		if (popupWindow_usertime == null) {
			View contentView = inflater.inflate(R.layout.popwindow_time, null);
			contentView.findViewById(R.id.time_cancle)
					.setOnClickListener(this);
			contentView.findViewById(R.id.time_ok).setOnClickListener(this);
			contentView.findViewById(R.id.time_ok).setTag(tv);

			final WheelView wv_house = (WheelView) contentView
					.findViewById(R.id.house);
			final WheelView wv_symbol = (WheelView) contentView
					.findViewById(R.id.symbol);
			final WheelView wv_minute = (WheelView) contentView
					.findViewById(R.id.minute);
			final String[] house = getResources().getStringArray(R.array.house);
			final String[] minute = getResources().getStringArray(
					R.array.minute);

			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Rebuilt on every wheel change as the selected hour entry, a colon, and the
					// selected minute entry. time_ok copies it into the tagged TextView.
					curTime = house[wv_house.getCurrentItem()] + ":"
							+ minute[wv_minute.getCurrentItem()];
				}
			};
			curTime = tv.getText().toString();
			int h_index = 1;
			int m_index = 1;
			if (curTime.length() >= 5) {
				String hour = curTime.substring(0, 2);
				String minutestr = curTime.substring(3, 5);
				for (int i = 0; i < minute.length; i++) {
					String s = minute[i];
					if (minutestr.equals(s))
						m_index = i;
					if (hour.equals(s))
						h_index = i;
				}
			}
			wv_house.setViewAdapter(new DateArrayAdapter(context, house,
					h_index));
			wv_house.setCurrentItem(h_index);
			wv_house.addChangingListener(listener);

			wv_minute.setViewAdapter(new DateArrayAdapter(context, minute,
					m_index));
			wv_minute.setCurrentItem(m_index);
			wv_minute.addChangingListener(listener);

			wv_symbol.setViewAdapter(new DateArrayAdapter(context,
					new String[] { ":" }, 1));
			wv_symbol.setCurrentItem(1);
			wv_symbol.addChangingListener(listener);
			popupWindow_usertime = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow_usertime.setFocusable(false);
			popupWindow_usertime.setAnimationStyle(R.style.AnimationTopShow);
			popupWindow_usertime.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}

		popupWindow_usertime.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	private String curDate = "";

	/**
	 * The month length comes from getActualMaximum for the selected year and month, and the
	 * selected day is clamped to it. Example: day 31 (item 30) with a switch to a 30-day month
	 * gives min(30, 31) = 30, so item 29. The clamped date is then formatted into curDate for
	 * date_ok.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays,
				calendar.get(Calendar.DAY_OF_MONTH) - 1));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		calendar.set(Calendar.YEAR, year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		calendar.set(Calendar.DAY_OF_MONTH, curDay);
		curDate = DateUtil.format(calendar.getTime());
	}

	private String whenlong = "";

	/**
	 * The existing duration is split at its unit suffix: "天" gives unit index 0, "小时" gives 1 and
	 * "分钟" gives 2. The number before the suffix is found in the service_usertime array. Example:
	 * "2小时" sets the unit to 1 and the number index to wherever "2" sits. With no match, the
	 * indexes default to 1 and 0.
	 */
	private void showPopupWindow_serviceDur(View v) {
		final TextView tv = (TextView) v;
		if (popupWindow_serviceDur == null) {
			View contentView = inflater.inflate(R.layout.popwindow_whenlong,
					null);
			contentView.findViewById(R.id.whenlong_cancle).setOnClickListener(
					this);
			contentView.findViewById(R.id.whenlong_ok).setOnClickListener(this);
			contentView.findViewById(R.id.whenlong_ok).setTag(tv);

			final WheelView wv_house = (WheelView) contentView
					.findViewById(R.id.whenlong_house);
			final WheelView wv_symbol = (WheelView) contentView
					.findViewById(R.id.whenlong_symbol);
			final String[] house = getResources().getStringArray(
					R.array.service_usertime);
			final String[] whenlong_danwei = { "天", "小时", "分钟" };

			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Rebuilt as the selected number followed by the selected suffix. whenlong_ok
					// writes it into et_serviceTimeDur.
					whenlong = house[wv_house.getCurrentItem()]
							+ whenlong_danwei[wv_symbol.getCurrentItem()];
				}
			};
			whenlong = et_serviceTimeDur.getText().toString();
			int h_index = 1;
			int danwei_index = 0;
			if (whenlong.length() > 0) {
				if (whenlong.contains("天")) {
					danwei_index = 0;
					String hour = whenlong
							.substring(0, whenlong.indexOf("天"));
					for (int i = 0; i < house.length; i++) {
						String s = house[i];
						if (hour.equals(s))
							h_index = i;
					}
				} else if (whenlong.contains("小时")) {
					danwei_index = 1;
					String hour = whenlong.substring(0,
							whenlong.indexOf("小时"));
					for (int i = 0; i < house.length; i++) {
						String s = house[i];
						if (hour.equals(s))
							h_index = i;
					}
				} else if (whenlong.contains("分钟")) {
					danwei_index = 2;
					String hour = whenlong.substring(0,
							whenlong.indexOf("分钟"));
					for (int i = 0; i < house.length; i++) {
						String s = house[i];
						if (hour.equals(s))
							h_index = i;
					}
				}
			}
			wv_house.setViewAdapter(new DateArrayAdapter(context, house,
					h_index));
			wv_house.setCurrentItem(h_index);
			wv_house.addChangingListener(listener);
			wv_symbol.setViewAdapter(new DateArrayAdapter(context,
					whenlong_danwei, danwei_index));
			wv_symbol.setCurrentItem(danwei_index);
			wv_symbol.addChangingListener(listener);
			popupWindow_serviceDur = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow_serviceDur.setFocusable(false);
			popupWindow_serviceDur.setAnimationStyle(R.style.AnimationTopShow);
			popupWindow_serviceDur
					.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {

						}
					});
		}
		popupWindow_serviceDur.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	public void dismissPopupWindow_serviceDur() {
		if (null != popupWindow_serviceDur && popupWindow_serviceDur.isShowing()) {
			popupWindow_serviceDur.dismiss();
			popupWindow_serviceDur = null;
		}
	}

	public void dismissPopupWindow2() {
		if (null != popupWindow2 && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}

	public void dismissPopupWindow_date() {
		if (null != popupWindow_date && popupWindow_date.isShowing()) {
			popupWindow_date.dismiss();
			popupWindow_date = null;
		}
	}

	/**
	 * Set when the user confirms discarding the edit, or when loading fails, so that canBack lets
	 * the fragment close.
	 */
	private boolean dialog_back = false;

	/**
	 * Back first closes whichever popup is showing, checked in a fixed order, and returns false.
	 * With no popup open, it returns true only after a successful post or a confirmed discard.
	 * Otherwise it shows a confirmation whose positive button sets dialog_back before calling
	 * backLastFragment, so a later canBack call returns true.
	 */
	@Override
	public boolean canBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			dismissPopupWindow();
		} else if (popupWindow2 != null && popupWindow2.isShowing()) {
			dismissPopupWindow2();
		} else if (popupWindow_serviceDur != null
				&& popupWindow_serviceDur.isShowing()) {
			dismissPopupWindow_serviceDur();
		} else if (popupWindow_date != null && popupWindow_date.isShowing()) {
			dismissPopupWindow_date();
		} else if (popupWindow_usertime != null
				&& popupWindow_usertime.isShowing()) {
			dismissPopupWindow_usertime();
		} else if (popupWindow_discount != null
				&& popupWindow_discount.isShowing()) {
			dismissPopupWindow_discount();
		} else {
			if (postSuccess || dialog_back) {
				return true;
			} else {
				final CustomerDialog dialog = new CustomerDialog(context);
				dialog.setTitle("提示");
				dialog.setMessage("是否真的要放弃编辑？");
				dialog.setPositionBtn(new OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						dialog_back = true;
						backLastFragment();
					}
				});
				dialog.show();
				return false;
			}
		}
		return false;
	}

	/**
	 * The picker's current text, such as "8.5折". It is separate from the local variable of the
	 * same name in the submit branch.
	 */
	private String discount;

	/**
	 * Four wheels show a first digit, a fixed ".", a second digit and a fixed 折. When both digits
	 * are 0, the listener moves the second wheel to 1 and returns without changing discount.
	 * Otherwise it builds "a.b折". Examples: 8 and 5 give "8.5折", and 9 and 0 give "9.0折".
	 * discount_ok then copies the text and recomputes the discounted price.
	 */
	private void showPopupWindow_discount(View v) {
		final TextView tv = (TextView) v;
		if (null == popupWindow_discount) {
			View contentView = inflater.inflate(R.layout.popwindow_discount,
					null);
			contentView.findViewById(R.id.discount_cancle).setOnClickListener(
					this);
			contentView.findViewById(R.id.discount_ok).setOnClickListener(this);
			contentView.findViewById(R.id.discount_ok).setTag(tv);

			final WheelView wv_num1 = (WheelView) contentView
					.findViewById(R.id.num1);
			final WheelView wv_point = (WheelView) contentView
					.findViewById(R.id.point);
			final WheelView wv_num2 = (WheelView) contentView
					.findViewById(R.id.num2);
			final WheelView wv_zhe = (WheelView) contentView
					.findViewById(R.id.zhe);

			wv_num1.setPadding(60, 0, 0, 0);
			wv_zhe.setPadding(0, 0, 60, 0);

			final String[] nums = new String[] { "0", "1", "2", "3", "4", "5",
					"6", "7", "8", "9" };

			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (nums[wv_num1.getCurrentItem()].equals("0")) {
						if (nums[wv_num2.getCurrentItem()].equals("0")) {
							wv_num2.setCurrentItem(wv_num2.getCurrentItem() + 1);
							return;
						} else {
							discount = nums[wv_num1.getCurrentItem()]
									+ "."
									+ nums[wv_num2.getCurrentItem()]
									+ "折";
							return;
						}

					}
					if (nums[wv_num2.getCurrentItem()].equals("0")) {
						if (nums[wv_num1.getCurrentItem()].equals("0")) {
							wv_num2.setCurrentItem(wv_num2.getCurrentItem() + 1);
							return;
						} else {
							discount = nums[wv_num1.getCurrentItem()]
									+ "."
									+ nums[wv_num2.getCurrentItem()]
									+ "折";
							return;
						}
					}
					if (nums[wv_num2.getCurrentItem()].equals("0")) {
						discount = nums[wv_num1.getCurrentItem()] + "折";
						return;
					} else {
						discount = nums[wv_num1.getCurrentItem()]
								+ "."
								+ nums[wv_num2.getCurrentItem()]
								+ "折";
						return;
					}
				}
			};
			// The wheels start from the current text. "9折" gives indexes 9 and 0, and "8.5折" gives
			// 8 and 5. Text without 折 keeps both indexes at 1. Because discount starts as this
			// text, OK with no change writes it back unchanged.
			discount = tv_discount.getText().toString();
			int index1 = 1;
			int index2 = 1;
			if (discount.contains("折") && discount.length() >= 2) {
				if(!discount.contains(".")) {
					String s = discount.substring(0, discount.indexOf("折"));
					for (int i = 0; i < nums.length; i++) {
						if (nums[i].equals(s))
							index1 = i;
					}
					index2 = 0;
				}else{
					String s1 = discount.substring(0, discount.indexOf("."));
					String s2 = discount.substring(discount.indexOf(".") + 1, discount.indexOf("折"));
					for (int i = 0; i < nums.length; i++) {
						if (nums[i].equals(s1))
							index1 = i;
						if (nums[i].equals(s2))
							index2 = i;
					}
				}
			}

			wv_num1.setViewAdapter(new DateArrayAdapter(context, nums, index1));
			wv_num1.setCurrentItem(index1);
			wv_num1.addChangingListener(listener);

			String[] point = { "." };
			wv_point
					.setViewAdapter(new DateArrayAdapter(context, point, 1));
			wv_point.setCurrentItem(1);
			wv_point.addChangingListener(listener);

			String[] zhe = { "折" };
			wv_num2.setViewAdapter(new DateArrayAdapter(context, nums, index2));
			wv_num2.setCurrentItem(index2);
			wv_num2.addChangingListener(listener);
			wv_zhe.setViewAdapter(new DateArrayAdapter(context, zhe, 1));
			wv_zhe.setCurrentItem(1);
			wv_zhe.addChangingListener(listener);
			popupWindow_discount = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow_discount.setFocusable(false);
			popupWindow_discount.setAnimationStyle(R.style.AnimationTopShow);
			popupWindow_discount
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
						}
					});
		}
		popupWindow_discount.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	public void dismissPopupWindow_discount() {
		if (null != popupWindow_discount && popupWindow_discount.isShowing()) {
			popupWindow_discount.dismiss();
			popupWindow_discount = null;

		}
	}

	/**
	 * The submit branch checks fields in a fixed order and stops at the first problem with an
	 * alert dialog. The two time-range checks use return instead of break, which has the same
	 * effect because nothing follows the switch.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.home_mine_payment: {
			// At least one image is required, and the view scrolls back to the top where the image
			// grid is.
			if (imageList.size() <= 0) {
				scrollView.scrollTo(0, 0);
				showAlertDialog("您至少上传一张项目图片！");
				break;
			}
			String am_token = PreferenceUtils.getAm_token();
			String name = et_name.getText().toString().trim();

			if (TextUtils.isEmpty(name)) {
				et_name.requestFocus();
				showAlertDialog("请输入项目名称！");
				break;
			}
			final String serviceTimeDur = et_serviceTimeDur.getText().toString()
					.trim();
			if ("5".equals(tag) && TextUtils.isEmpty(serviceTimeDur)) {
				et_serviceTimeDur.requestFocus();
				showAlertDialog("请选择服务时长！");
				break;
			}

			String newprice = et_newprice.getText().toString().trim();
			String price;
			// Tags 1, 3 and 4 use et_price1 as the original price and require the current price to
			// be strictly lower. If either price does not parse, the comparison is skipped, and an
			// empty current price is then rejected by the check further down.
			if ("1".equals(tag) || "3".equals(tag) || "4".equals(tag)) {
				price = et_price1.getText().toString().trim();
				if (TextUtils.isEmpty(price)) {
					et_price1.requestFocus();
					showAlertDialog("请输入原价！");
					break;
				}else{
					try {
						float newp = Float.parseFloat(newprice);
						float p = Float.parseFloat(price);
						if(newp >= p){
							et_price2.requestFocus();
							showAlertDialog("现价要小于原价");
							break;
						}
					} catch (Exception e) {

					}
				}
			} else {
				price = et_price2.getText().toString().trim();
				if (TextUtils.isEmpty(price)) {
					et_price2.requestFocus();
					showAlertDialog("请输入价格！");
					break;
				}
				// A trailing dot is dropped, so "12." is sent as "12". A lone "." is kept because
				// of the length check.
				if (price.length() > 1) {
					if (price.lastIndexOf(".") == price.length() - 1)
						price = price.substring(0, price.lastIndexOf("."));
				}
			}

			if ("1".equals(tag) || "3".equals(tag) || "4".equals(tag)) {
				if (TextUtils.isEmpty(newprice)) {
					et_newprice.requestFocus();
					showAlertDialog("请输入现价！");
					break;
				}

				if (newprice.length() > 1) {
					if (newprice.lastIndexOf(".") == newprice.length() - 1)
						newprice = newprice
								.substring(0, newprice.lastIndexOf("."));
				}

			}

			String discount = tv_discount.getText().toString().trim();
			if ("2".equals(tag) && TextUtils.isEmpty(discount)) {
				et_serviceTimeDur.requestFocus();
				showAlertDialog("请选择折扣！");
				break;
			}
			// For the discount tag, only the number is sent. Example: "8.5折" becomes "8.5".
			if ("2".equals(tag) && !TextUtils.isEmpty(discount)
					&& (discount.contains("折") || discount.length() > 1)) {
				discount = discount.substring(0, discount.indexOf("折"));
			}

			String store_id = PreferenceUtils.getStoreId();
			String startDate = tv_startDate.getText().toString().trim();
			String endDate = tv_endDate.getText().toString().trim();

			// 判断有效期是否正确
			try {
				// The validity start must be strictly before the end. If either date fails
				// DateUtil.parse, the check is skipped and the raw text is still sent.
				long sTime = DateUtil.parse(startDate).getTime();
				long eTime = DateUtil.parse(endDate).getTime();
				if (sTime >= eTime) {
					showAlertDialog("截至时间要大于开始时间");
					return;
				}
			} catch (ParseException e) {

			}

			String useStartTime = tv_startTime.getText().toString().trim();
			String useEndTime = tv_endTime.getText().toString().trim();

			// 判断使用时间是否正确
			try {
				// Both usage times get the same fixed date prefix, so only hours and minutes are
				// compared. Example: "09:00" to "18:00" passes, and equal times are rejected. Text
				// that does not parse skips the check.
				long sTime = DateUtil.parse("2000-10-11 " + useStartTime,
						"yyyy-MM-dd HH:mm").getTime();
				long eTime = DateUtil.parse("2000-10-11 " + useEndTime,
						"yyyy-MM-dd HH:mm").getTime();
				if (sTime >= eTime) {
					showAlertDialog("使用时间的结束时间要大于开始时间");
					return;
				}
			} catch (ParseException e) {

			}

			// Non-empty trimmed lines are collected into a JSON array string, skipping the
			// trailing child. Example: lines "a", "" and "b" give ["a","b"]. At least one line is
			// required.
			JSONArray jsonArray1 = new JSONArray();
			for (int i = 0; i < ll_product_desc.getChildCount() - 1; i++) {
				EditText editText = (EditText) ll_product_desc.getChildAt(i)
						.findViewById(R.id.et_line);
				String text = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(text))
					jsonArray1.put(text);
			}
			if (jsonArray1.length() <= 0) {
				showAlertDialog("至少输入一条产品介绍！");
				break;
			}
			String introduction = jsonArray1.toString();

			JSONArray jsonArray2 = new JSONArray();
			for (int i = 0; i < ll_use_desc.getChildCount() - 1; i++) {
				EditText editText = (EditText) ll_use_desc.getChildAt(i)
						.findViewById(R.id.et_line);
				String text = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(text))
					jsonArray2.put(text);
			}
			if (jsonArray2.length() <= 0) {
				showAlertDialog("至少输入一条使用说明！");
				break;
			}
			String userExplain = jsonArray2.toString();

			String Prompt = et_prompt.getText().toString().trim();

			showProgressDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("am_token", am_token);
			if (!TextUtils.isEmpty(id))
				params.addBodyParameter("id", id);
			params.addBodyParameter("type", type);
			params.addBodyParameter("name", name);
			params.addBodyParameter("tag", tag);

			// newprice depends on the tag. Tags 1, 3 and 4 send the entered current price, tags 0
			// and 5 repeat price, and tag 2 sends discount/10 × price. Example: "8" and "150" give
			// "120.0", with no rounding, unlike the on-screen display. If parsing fails, tag 2
			// sends no newprice.
			if ("1".equals(tag) || "3".equals(tag) || "4".equals(tag)) {
				params.addBodyParameter("newprice", newprice);
			}
			if ("0".equals(tag)) {
				params.addBodyParameter("newprice", price);
			}
			params.addBodyParameter("price", price);

			if ("2".equals(tag)) {
				params.addBodyParameter("discount", discount);
				try {
					newprice = ((Float.parseFloat(discount) / 10.0) * Float
							.parseFloat(price)) + "";
					params.addBodyParameter("newprice", newprice);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if ("5".equals(tag)) {
				params.addBodyParameter("serviceTimeDur", serviceTimeDur);
				params.addBodyParameter("newprice", price);
			}
			params.addBodyParameter("endDate", endDate);
			params.addBodyParameter("startDate", startDate);
			params.addBodyParameter("useStartTime", useStartTime);
			params.addBodyParameter("useEndTime", useEndTime);
			params.addBodyParameter("introduction", introduction);
			params.addBodyParameter("userExplain", userExplain);
			params.addBodyParameter("Prompt", Prompt);
			params.addBodyParameter("store_id", store_id);
			// Each local image file is attached as Image_0, Image_1 and so on, in grid order, as
			// image/jpeg.
			for (int i = 0; i < imageList.size(); i++) {
				params.addBodyParameter("Image_" + i,
						new File(imageList.get(i)), "image/jpeg");
			}

			BaseApi.send(HttpRequest.HttpMethod.POST,
					Config.saveProject,
					params, new BaseCallBack<MinePaymentModel>() {
						@Override
						public void onsuccess(Object obj) {
							dismissProgressDialog();
							// postSuccess lets canBack return true, so leaving after a successful
							// save asks for no confirmation.
							postSuccess = true;
							backLastFragment();
						}

						@Override
						public void doInAnySituation() {
							super.doInAnySituation();
							dismissProgressDialog();
						}

						@Override
						public void onfailure(BaseModel model) {
							dismissProgressDialog();
							super.onfailure(model);
							if (ValidateUtil.isValidate(model.message))
								showToast(model.message);
						}
					});
		}
			break;
		// Opens the gallery. The grid's add cell also carries the iv_add id, so tapping it arrives
		// here as well.
		case R.id.iv_add: {
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQUEST_PICK);
		}
			break;
		// The type and tag menus never stay open together: opening one closes the other, and
		// tapping the same row again closes its own menu.
		case R.id.pub_project_type:
			dismissPopupWindow2();
			if (null != popupWindow && popupWindow.isShowing()) {
				dismissPopupWindow();
			} else {
				showPopupWindow(v);
			}
			break;
		case R.id.pub_project_youhui:
			dismissPopupWindow();
			if (null != popupWindow2 && popupWindow2.isShowing()) {
				dismissPopupWindow2();
			} else {
				showPopupWindow2(v);
			}
			break;
		case R.id.tv_discount: {
			showPopupWindow_discount(v);
		}
			break;
		case R.id.et_serviceTimeDur: {
			showPopupWindow_serviceDur(v);
		}
			break;
		case R.id.tv_startDate: {
			showPopWindow_Date(v);
		}
			break;
		case R.id.tv_endDate: {
			showPopWindow_Date(v);
		}
			break;
		case R.id.tv_startTime: {
			showUserTimePopWindow(v);
		}
			break;
		case R.id.tv_endTime: {
			showUserTimePopWindow(v);
		}
			break;
		case R.id.ll_product_add: {
			addProductItem();
		}
			break;
		case R.id.ll_use_add: {
			addUseItem();
		}
			break;
		// Each type entry re-enables the add-image button that showPopupWindow disabled, stores
		// the code, refreshes the icon and label, and closes the menu.
		case R.id.service_wash: {
			serviceType(true);
			type = "1";
			updateUI_Type();
			dismissPopupWindow();
			break;
		}
		case R.id.service_baoyang: {
			serviceType(true);
			type = "2";
			updateUI_Type();
			dismissPopupWindow();
			break;
		}
		case R.id.service_weixiu: {
			serviceType(true);
			type = "3";
			updateUI_Type();
			dismissPopupWindow();
			break;
		}
		case R.id.service_meirong: {
			serviceType(true);
			type = "4";
			updateUI_Type();
			dismissPopupWindow();
			break;
		}
		case R.id.service_gaizhuang: {
			serviceType(true);
			type = "5";
			updateUI_Type();
			tv_type.setText("改装");
			dismissPopupWindow();
			break;
		}
		// The six tag cases repeat the branch bodies of updateUI_Tag. The discount case
		// additionally recomputes the discounted price after copying et_price1 into et_price2.
		case R.id.service_wu:
			setGone();
			ll_price.setVisibility(View.VISIBLE);
			serviceTag(true);
			tag = "0";
			et_price2.setText(et_price1.getText());
			tv_tag.setText("无");
			tv_tag.setCompoundDrawables(null, null, null, null);
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			dismissPopupWindow2();
			break;
		case R.id.service_cuxiao: {
			serviceTag(true);
			setGone();
			ll_original_present_price.setVisibility(View.VISIBLE);
			tag = "1";
			tv_tag.setText("促销");
			Drawable left = getResources().getDrawable(R.drawable.icon_cu_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
			break;
		}
		case R.id.service_zhekou: {
			et_price2.setText(et_price1.getText());
			serviceTag(true);
			setGone();
			ll_discount.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.VISIBLE);
			tag = "2";
			tv_tag.setText("折扣");
			newpriceWhenDiscout();
			Drawable left = getResources().getDrawable(R.drawable.icon_zhe_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
			break;
		}
		case R.id.service_tuangou: {
			serviceTag(true);
			setGone();
			ll_original_present_price.setVisibility(View.VISIBLE);
			tag = "3";
			tv_tag.setText("团购");
			Drawable left = getResources().getDrawable(R.drawable.icon_tuan_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
			break;
		}
		case R.id.service_huiyuanka: {
			serviceTag(true);
			setGone();
			ll_original_present_price.setVisibility(View.VISIBLE);
			tag = "4";
			tv_tag.setText("会员卡");
			Drawable left = getResources().getDrawable(R.drawable.icon_ka_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
			break;
		}
		case R.id.service_sudu: {
			serviceTag(true);
			setGone();
			ll_service_time.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.VISIBLE);
			tag = "5";
			et_price2.setText(et_price1.getText());
			tv_tag.setText("速度");
			Drawable left = getResources().getDrawable(R.drawable.icon_kuai_on);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			tv_tag.setCompoundDrawablePadding(DisplayUtils.dip2px(10));
			tv_tag.setCompoundDrawables(left, null, null, null);
			dismissPopupWindow2();
			break;
		}
		case R.id.date_cancle: {
			dismissPopupWindow_date();
		}
			break;
		// The button's tag holds the TextView passed when the popup was built, so one date picker
		// serves both the start and the end field.
		case R.id.date_ok: {
			TextView tv = (TextView) v.getTag();
			tv.setText(curDate);
			dismissPopupWindow_date();
			break;
		}
		case R.id.discount_cancle: {
			dismissPopupWindow_discount();
		}
			break;
		// After the new discount is written, the discounted price label is recomputed from it.
		case R.id.discount_ok: {
			TextView d = (TextView) v.getTag();
			d.setText(discount);
			dismissPopupWindow_discount();
			newpriceWhenDiscout();
			break;
		}
		case R.id.time_cancle: {
			dismissPopupWindow_usertime();
		}
			break;
		case R.id.time_ok: {
			TextView tv = (TextView) v.getTag();
			tv.setText(curTime);
			dismissPopupWindow_usertime();
			break;
		}
		case R.id.whenlong_cancle: {
			dismissPopupWindow_serviceDur();
		}
			break;
		case R.id.whenlong_ok: {
			TextView tv = (TextView) v.getTag();
			tv.setText(whenlong);
			dismissPopupWindow_serviceDur();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 使用说明
	 */
	public void addUseItem() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_project_line, null);

		TextView tv_item_project_line_delete = (TextView) view
				.findViewById(R.id.tv_item_project_line_delete);
		int index = ll_use_desc.getChildCount() - 1;

		ll_use_desc.addView(view, index);

		tv_item_project_line_delete.setTag(view);
		tv_item_project_line_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_use_desc.getChildCount() > 2) {
					ll_use_desc.removeView((View) v.getTag());
				} else {
					Toast.makeText(context, "至少添加一条使用说明！",
							Toast.LENGTH_LONG).show();
				}
				if (ll_use_desc.getChildCount() >= 7) {
					ll_use_add.setVisibility(View.GONE);
				} else {
					ll_use_add.setVisibility(View.VISIBLE);
				}
			}
		});
		if (ll_use_desc.getChildCount() >= 7) {
			ll_use_add.setVisibility(View.GONE);
		} else {
			ll_use_add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same row handling as addUseItem, applied to the product-description container and its add
	 * button, with the same one-row minimum and six-row limit.
	 */
	public void addProductItem() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_project_line, null);

		TextView tv_item_project_line_delete = (TextView) view
				.findViewById(R.id.tv_item_project_line_delete);
		int index = ll_product_desc.getChildCount() - 1;
		ll_product_desc.addView(view, index);
		tv_item_project_line_delete.setTag(view);
		tv_item_project_line_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_product_desc.getChildCount() > 2) {
					ll_product_desc.removeView((View) v.getTag());
				} else {
					Toast.makeText(context, "至少添加一条产品介绍！",
							Toast.LENGTH_LONG).show();
				}
				if (ll_product_desc.getChildCount() >= 7) {
					ll_product_add.setVisibility(View.GONE);
				} else {
					ll_product_add.setVisibility(View.VISIBLE);
				}
			}
		});
		if (ll_product_desc.getChildCount() >= 7) {
			ll_product_add.setVisibility(View.GONE);
		} else {
			ll_product_add.setVisibility(View.VISIBLE);
		}
	}

	private boolean postSuccess = false;

	public void showAlertDialog(String msg) {
		PromptDialog dialog = new PromptDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * For a gallery pick, the file path comes from the MediaStore DATA column of the returned URI.
	 * The image is resized with bounds 640 by 640 and written to a file, and the bitmap is
	 * recycled once the file exists. For a capture, the bitmap in the "data" extra is written to a
	 * file the same way. Either path is then added to the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			Bitmap bitmap = ImageUtil.resizeImage(picturePath, 640, 640);
			String path = ImageUtil.resizeImageToFile(bitmap);
			if (bitmap != null)
				bitmap.recycle();
			uploadImage(path);
		} else if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				String path = ImageUtil.resizeImageToFile(bitmap);
				if (bitmap != null)
					bitmap.recycle();
				if (path != null)
					uploadImage(path);
			}
		}
	}

	/**
	 * Nothing is sent here. The path only joins imageList, and the files go out with the whole
	 * form on save.
	 */
	public void uploadImage(String picturePath) {
		imageList.add(picturePath);
		myImageAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the fragment's imageList reference. getCount also switches between the empty
	 * placeholder and the grid, so each data refresh updates that visibility.
	 */
	public class MyImageAdapter extends BaseAdapter {

		private List<String> list;
		private Context context;

		public MyImageAdapter(Context context, List<String> imageList) {
			this.context = context;
			this.list = imageList;
		}

		@Override
		public int getCount() {
			if (list.size() <= 0) {
				ll_empty_view.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
			} else {
				ll_empty_view.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
			}

			// An extra add cell follows the images while there are fewer than five. Example: 3
			// images give 4 cells, and 5 images give 5 cells with no add cell.
			return list.size() >= 5 ? list.size() : list.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_project_image,
					null);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			// The image view takes the iv_add id so that a tap on the add cell is handled by
			// processClick's iv_add case.
			iv_img.setId(R.id.iv_add);
			TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

			// position equals list.size() only for the extra cell, which exists only while there
			// are fewer than five images.
			if (list.size() <= 5 && position == (list.size() - 1) + 1) {
				iv_img.setImageResource(R.drawable.ic_add_image);
				iv_img.setOnClickListener(PublishProjectFragment.this);
				tv_delete.setVisibility(View.GONE);
			} else {
				String imageUrl = list.get(position);
				bitmapUtils.display(iv_img, imageUrl);
				iv_img.setOnClickListener(null);
				tv_delete.setVisibility(View.VISIBLE);
				tv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the path at the position captured when the cell was built, then
						// refreshes the grid so positions and the add cell are rebuilt.
						list.remove(position);
						notifyDataSetChanged();
					}
				});
			}

			return view;
		}
	}

}
