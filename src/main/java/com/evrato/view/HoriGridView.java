/*
 * Places an adapter's items in one scrolling row by putting a GridView inside a
 * HorizontalScrollView. The constructor inflates the layout and looks up the grid and the
 * scroller. A one-time pre-draw listener then sets the item width from the view's width and, if an
 * adapter is already set, sizes the grid through notifyDataSetChanged, which sets the grid's
 * width, column width, spacing and column count from itemW and the adapter's count.
 */
package com.evrato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;

public class HoriGridView extends LinearLayout {
	private View curView;
	private MyGridView gridView;
	private HorizontalScrollView scrollView;
	private AbsAdapter adapter;
	private Context context;
	/**每个item的宽度*/
	private int itemW=0;
	/**每个item选中与未选中的间距*/
	private int itemSpac=0;
	@SuppressWarnings("deprecation")
	public HoriGridView(Context context,AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout straight to this LinearLayout, so
		// curView is this view itself.
		LayoutInflater li= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.curView=li.inflate(R.layout.mk_hgridview, this);
		RelativeLayout gridRel=(RelativeLayout) this.findViewById(R.id.grid_re);
		AbViewUtil.scaleContentView(gridRel);
		findViewByid();
		setListener();
	}

	public void findViewByid() {
		gridView =(MyGridView) curView.findViewById(R.id.mGridView);
		scrollView=(HorizontalScrollView) curView.findViewById(R.id.mScrollView);

		ViewTreeObserver vtoView=curView.getViewTreeObserver();
		vtoView.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {


			@Override
			public boolean onPreDraw() {
				// Runs only on the first pre-draw. Each item gets a quarter of the measured width,
				// so four items fill the view; 720 px gives itemW=180. Until then itemW is 0, so a
				// grid sized before it is sized again here.
				if(isFirstMeasurement){
					isFirstMeasurement=false;
					itemW=curView.getMeasuredWidth()/4;
					if(adapter!=null){
						notifyDataSetChanged();
					}
				}
				return true;
			}

		});
	}

	private boolean isFirstMeasurement=true;
	/**
	 * setAdapter does not resize the grid; an adapter set after the first pre-draw stays unsized
	 * until notifyDataSetChanged is called.
	 */
	public void setAdapter(AbsAdapter adapter){
		this.adapter=adapter;
		if(adapter!=null){
			gridView.setAdapter(adapter);
		}
	}

	private float touchDownX;
	private float startX;
	public void setListener() {
	}
	/**
	 * 刷新数据，重新设置gridview的数据
	 */
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams
				(adapter.getCount()*(itemW+itemSpac*4), ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemW);
		gridView.setHorizontalSpacing(itemSpac);
		gridView.setVerticalSpacing(itemSpac);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(adapter.getCount());
	}

	public AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * The listener is kept and also handed to the inner GridView, which calls it when an item is
	 * tapped.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener=onItemClickListener;
		gridView.setOnItemClickListener(onItemClickListener);
	}
	/**
	 * This has the same shape as AdapterView's interface, but setOnItemClickListener takes
	 * AdapterView's own type.
	 */
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
