/*
 * Draws a horizontal slider track with a draggable marker bitmap that shows a status text, and
 * reports when the marker is dragged past 70% or below 30% of widthPixels. Touch events drive the
 * state: down clears isSlide, move updates move_X and may call the listener, and up or cancel put
 * the marker back at rest; every event except down ends in invalidate, and onDraw then reads
 * move_X and isSlide. isCircl latches after the first report so further moves do not fire again;
 * callers clear it with setisCircl(false). The listener must be set before a drag crosses a
 * threshold, because onTouch calls it without a null check.
 */
package com.evrato.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;

public class Air_Speed_CustomView extends View implements View.OnTouchListener {
	protected static final int FLUSH_ALL = -1;
	public Context context;
	private Paint linePaint;
	private int widthPixels;
	private Paint textPaint;
	private Bitmap dian_press;
	private float move_X;
	private boolean isSlide=false;
	float mLastMotionX;
	float mLastMotionY;
	public long lastDownTime;
	public boolean mIsLongPressed;

	private int scale;
	private boolean isCirc=false;
	private boolean isCircl=false;
	private String status = "0";
	public int top;

	public Air_Speed_CustomView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public Air_Speed_CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();


	}

	public Air_Speed_CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		init();
	}

	public void init() {

		// 画笔
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#dcdcdc"));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(2);


		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The track stops 100 px short of the screen width, and onDraw starts the line at x=100;
		// on a 1080 px screen widthPixels is 980, so the line runs from 100 to 980.
		widthPixels = dm.widthPixels-100;
		// scale is used as the y coordinate of the track line in onDraw.
		scale = AbViewUtil.scale(context, 50);
		System.out.println(scale+"--scale");
		textPaint= new Paint();
		textPaint.setColor(Color.parseColor("#dcdcdc"));
		AbViewUtil.setTextSize(context, textPaint, 30f);
		// The marker bitmap's width and height set the marker's position, the text's position and
		// the radius passed to the listener.
		dian_press = BitmapFactory.decodeResource(this.getResources(),R.drawable.dian_press);
		System.out.println(widthPixels+"----"+dian_press.getWidth());
		setOnTouchListener(this);


	}






	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(100, scale, widthPixels, scale, linePaint);

		Paint paintBtn = new Paint();
		float bitmap_Y=0;
		float x;
		// While dragging, the marker follows move_X, except that a move_X beyond widthPixels-100
		// plus the bitmap width is pulled back near the centre.
		if (isSlide==true) {
			bitmap_Y=AbViewUtil.scale(context, 13);
			if (move_X>widthPixels-100+dian_press.getWidth()) {
				move_X=widthPixels/2-dian_press.getWidth()/2;

			}else if (move_X<dian_press.getWidth()/2+100) {



			}else {


			}
			x=move_X;
		}else {
			bitmap_Y=AbViewUtil.scale(context, 13);
			// At rest the marker sits at (widthPixels-100)/2 plus half the bitmap width; with
			// widthPixels 980 and a 60 px bitmap that is 440+30=470.
			x=(widthPixels-100)/2+dian_press.getWidth()/2;

		}
		// An x of exactly 0 is treated as unset and replaced with widthPixels/2 minus half the
		// bitmap width.
		if (x==0|| x==0.0) {
			x=widthPixels/2-dian_press.getWidth()/2;

		}
		canvas.drawBitmap(dian_press, x, bitmap_Y, paintBtn);
		// The text is placed near the bitmap's centre, shifted by a third of the text size so that
		// a short status string sits in the middle.
		canvas.drawText(status, dian_press.getWidth()/2+x-textPaint.getTextSize()/3+3, dian_press.getHeight()/2+textPaint.getTextSize()/3+bitmap_Y, textPaint);

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN://按下

			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			lastDownTime = ev.getDownTime();
			isSlide=false;
			mIsLongPressed = true;

			// Returning true takes the gesture, so its move and up events come here too; no
			// redraw happens here.
			return true;

		case MotionEvent.ACTION_UP://抬起

			isSlide=false;


			 // Releasing moves move_X back to the centre, and because isSlide is false, onDraw
			 // draws the rest position anyway.
			 move_X=widthPixels/2-dian_press.getWidth()/2;
			break;
		case MotionEvent.ACTION_CANCEL://取消

			isSlide=false;
			move_X=widthPixels/2-dian_press.getWidth()/2;
			break;
		case MotionEvent.ACTION_MOVE://移动
			// Moves are tracked only while the finger is left of widthPixels-50 plus the bitmap
			// width; a move farther right keeps the last move_X.
			isSlide=true;
			if (ev.getX()<widthPixels-50+dian_press.getWidth()) {

				move_X=ev.getX();
				// Past 70% of widthPixels (686 px for 980), the listener gets type 1, the marker's
				// centre x, half the bitmap height as radius, and the touch y minus the bitmap
				// height plus 10.
				if (move_X>widthPixels*0.7) {
					if (!isCircl) {

						isCircl=true;
						System.out.println("进入发送指令");
						if (move_X>widthPixels*0.7) {
							float radius=dian_press.getHeight()/2;
							sendZLListener.OnChange(isCircl, radius, (int) move_X+dian_press.getWidth()/2, (int)ev.getY()-dian_press.getHeight()+10,1);
						}

					}


				}else {
					int poin_x=dian_press.getWidth()/2;
				}
				// For widthPixels 980 the centre test is 470 and the 30% test is 294, so the 30%
				// test decides; the listener then gets type -1, with the window top from
				// onWindowFocusChanged as the y.
				if (move_X<(widthPixels-100)/2+dian_press.getWidth()/2&&move_X<widthPixels*0.3) {
					if (move_X<widthPixels*0.3) {
						if (!isCircl) {
							isCircl=true;
							float radius=dian_press.getHeight()/2;
							sendZLListener.OnChange(isCircl, radius, (int) move_X+dian_press.getWidth()/2, top,-1);
						}
					}

				}

			}

			break;
		default:break;
		}
		invalidate();

		return true;
	}

	/**
	 * Replaces the text drawn on the marker and redraws.
	 */
	public void setStatus(String stats){
		status = stats;
		invalidate();
	}

	/**
	 * Sets or clears the latch that blocks repeat threshold reports; pass false so the next
	 * crossing reports again.
	 */
	public void setisCircl(boolean isCircl) {
		this.isCircl=isCircl;

	}
	private OnSendZLListener sendZLListener;
	public void setZLListenter(OnSendZLListener listener) {
		sendZLListener=listener;
	}
	public interface OnSendZLListener {
		public void OnChange(boolean isCircl,float radius,int center_x,int center_y,int type);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);




		int[] location =new int[2];
		this.getLocationInWindow(location); //获取在当前窗口内的绝对坐标




		int left = location[0];
		// Stores the view's y in the window, which the low-side report passes as its center_y.
		this.top=location[1];


	}


}
