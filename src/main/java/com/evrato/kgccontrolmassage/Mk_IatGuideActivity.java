/*
 * Shows a two-page swipeable guide for voice input, with two dot images that mark the current
 * page. onCreate inflates the screen layout and scales it, then initView builds both pages from
 * the same page layout and hands them to a ViewPager adapter. The page-change listener passes each
 * newly selected index to setCurrentDot, which swaps the dot images.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.evrato.th_kgc_adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 说话引导页
 * @ClassName: Mk_IatGuideActivity 
 *
 */
public class Mk_IatGuideActivity extends Activity {
	
	/**
	 * Only these two dots exist, so setCurrentDot can only mark page 0 or page 1.
	 */
	private ImageView guid_point_one;										//引导页圆点
	private ImageView guid_point_two;
	private ViewPager iat_Guide_ViewPage;									//ViewPager

	private ArrayList<View> mViews;											//该集合用来填充引导页ViewPager

	private final int[] images = { R.drawable.mk_iatguide_phone,R.drawable.mk_iatguide_speak};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mk_iat_guide_layout);
		AbViewUtil.scaleContentView((LinearLayout)findViewById(R.id.mk_iat_guideLinear));
		initView();
		
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		
		guid_point_one = (ImageView) findViewById(R.id.guid_point_one);
		guid_point_two = (ImageView) findViewById(R.id.guid_point_two);
		// The insertion order here is the page order: index 0 is the first page and index 1 is the
		// second.
		mViews = new ArrayList<View>();										//用于填充ViewPager的集合
		
		iat_Guide_ViewPage = (ViewPager) findViewById(R.id.Iat_Guide_ViewPage);
		
		/********************第一页****************************************/
		View mView1 = getLayoutInflater().inflate(R.layout.mk_iat_guide_one, null);
		AbViewUtil.scaleContentView((LinearLayout)mView1.findViewById(R.id.mk_iat_guide_oneRe));
		mViews.add(mView1);
		/********************第二页****************************************/
		View mView2 = getLayoutInflater().inflate(R.layout.mk_iat_guide_one, null);
		// The second page reuses the first page's layout and is scaled the same way. Its text and
		// image are then replaced below, so the two pages differ only in those two views.
		AbViewUtil.scaleContentView((LinearLayout)mView2.findViewById(R.id.mk_iat_guide_oneRe));
		ImageView guide_iv= (ImageView) mView2.findViewById(R.id.guide_iv);
		TextView guide_tv = (TextView) mView2.findViewById(R.id.guide_tv);
		guide_tv.setText("想按哪里就是说,智能帮你挑选按摩程序");
		guide_iv.setImageResource(R.drawable.mk_iatguide_speak);
		mViews.add(mView2);
		
		// The adapter receives the list only after both pages have been added to it, so the pager
		// starts with two pages.
		ViewPagerAdapter iat_ViewPagerAdapter = new ViewPagerAdapter(mViews);
		iat_Guide_ViewPage.setAdapter(iat_ViewPagerAdapter);
		iat_Guide_ViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the index of the selected page.
				setCurrentDot(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * @method: setCurrentDot(设置点点)
	 */
	private void setCurrentDot(int position) {
		// Any index other than 0 or 1 leaves both dots unchanged.
		if (position == 0) {
			guid_point_one.setImageResource(R.drawable.point_press);
			guid_point_two.setImageResource(R.drawable.point_nomar);
		} else if (position == 1) {
			guid_point_two.setImageResource(R.drawable.point_press);
			guid_point_one.setImageResource(R.drawable.point_nomar);
		}
	}
}
