/*
 * Decides the launch screen. If the app-wide inLogin flag is already set, it finishes at once.
 * Otherwise the first run (the isFirst preference, true when unset) shows a three-page image guide
 * that ends in a start button, and later runs show a welcome view that opens MainActivity after 3
 * seconds. Both paths set inLogin before starting MainActivity. The delay is posted in onResume
 * and removed in onPause, so leaving the screen cancels it and coming back restarts the full 3
 * seconds.
 */
package com.welsaro.automarket.seller.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.http.RequestParams;
import com.welsaro.automarket.seller.app.utils.DisplayUtils;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.welsaro.automarket.seller.app.utils.ShareKey;
import com.viewpagerindicator.CirclePageIndicator;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity{
    private ViewPager vp;
    /**
     * Guide pages in display order, read by ViewPagerAdapter.
     */
    public List<RelativeLayout> vp_content;
    private Handler handler = new Handler();
    /**
     * Stays null on the first-run path, so onResume posts nothing there.
     */
    private Runnable start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing without setting a layout skips both the guide and the timer.
        if(App.getInstance().inLogin){
            finish();
        }else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_welcome);

                // splash() writes false to this flag, so the guide appears only once.
                boolean isfirst = PreferenceUtils.getBoolean(ShareKey.isFirst, true);
                if (isfirst) {
                    splash();
                } else {
                    setContentView(R.layout.activity_welcome);
                    welcome();
                }
            }

    }

    /**
     * Inflates the same item layout three times, each with its own image. Only the third page
     * makes the start button visible.
     */
    public void initViewPageContent() {
        LayoutInflater mInflater = LayoutInflater.from(this);

        vp_content = new ArrayList<RelativeLayout>();
        RelativeLayout rl1 = (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        ImageView im1 = (ImageView) rl1.findViewById(R.id.img_content);
        im1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_seller_splash1));
        RelativeLayout rl2 = (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        
        ImageView im2 = (ImageView) rl2.findViewById(R.id.img_content);
        im2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_seller_splash2));
        RelativeLayout rl3 = (RelativeLayout) mInflater.inflate(R.layout.item_splash_vp, null);
        
        ImageView im3 = (ImageView) rl3.findViewById(R.id.img_content);
        im3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_seller_splash3));
        
        rl3.findViewById(R.id.start_btn).setVisibility(View.VISIBLE);
        rl3.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting inLogin first makes a later launch of this activity finish at once.
                App.getInstance().inLogin = true;
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        vp_content.add(rl1);
        vp_content.add(rl2);
        vp_content.add(rl3);
    }

    private void splash() {
        findViewById(R.id.welcome).setVisibility(View.GONE);
        findViewById(R.id.firstcontent).setVisibility(View.VISIBLE);
        // The flag is written before the pager is built, so leaving partway through the guide
        // still prevents it from showing again.
        PreferenceUtils.set(ShareKey.isFirst, false);
        initViewPageContent();
        vp = (ViewPager)findViewById(R.id.pager);

        vp.setAdapter(new ViewPagerAdapter());
        final CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(vp);
        mIndicator.setStrokeColor(getResources().getColor(R.color.indicator_off));
        mIndicator.setPageColor(getResources().getColor(R.color.indicator_off));
        mIndicator.setFillColor(getResources().getColor(R.color.indicator_on));
        // The dot radius of 5 dp is converted to pixels for the indicator.
        mIndicator.setRadius(DisplayUtils.dip2px(5));
        mIndicator.setSnap(true);

    }

    private void welcome() {
        findViewById(R.id.firstcontent).setVisibility(View.GONE);
        findViewById(R.id.welcome).setVisibility(View.VISIBLE);
        // Built here but not posted; onResume schedules it.
        start = new Runnable() {
            @Override
            public void run() {
                App.getInstance().inLogin = true;
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first-run path leaves start null, so only the welcome path is scheduled, after 3000
        // ms.
        if (start != null)
            handler.postDelayed(start, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending start so MainActivity is not launched while this screen is in the
        // background.
        handler.removeCallbacks(start);
    }

    protected void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
    }

    public void login() {
        App.getInstance().inLogin = true;
        Intent it = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the whole task to the background and consumes the key without calling super,
            // so this activity is not finished.
            moveTaskToBack(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Each page object is the RelativeLayout itself. instantiateItem adds it to the container and
     * returns it, so isViewFromObject can compare by identity. destroyItem removes that same view.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            if (ValidateUtil.isValidate(vp_content)) {
                view.removeView(vp_content.get(position));
            }
        }

        @Override
        public int getCount() {
            // A vp_content that ValidateUtil rejects gives a count of 0, so no pages are
            // requested.
            return !ValidateUtil.isValidate(vp_content) ? 0 : vp_content.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return !ValidateUtil.isValidate(vp_content) ? true : view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            if (!ValidateUtil.isValidate(vp_content))
                return null;
            view.addView(vp_content.get(position));
            return vp_content.get(position);
        }

    }
}
