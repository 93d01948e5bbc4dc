/*
 * Draws a filled, expanding and fading circle at a given point. start sets the centre and a
 * threshold radius and begins a Handler loop: every 50 ms, flushState grows the radius by 15 and
 * lowers alpha by 15, and the view redraws. onDraw paints the circle only once radius has reached
 * radius_two. stop zeroes the state and clears isCirc so the loop ends, and detaching from the
 * window removes any pending message.
 */
package com.evrato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class MyImageView extends View {
	private boolean isCirc=true;
	int xDown=0;
	int yDown=0;
	int alpha=MAX_ALPHA;
	Paint paint;
	float width,radius;
	public MyImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);  
		initPaint();

	}  

	public MyImageView(Context context) {
		super(context);
		initPaint();
	}  

	public MyImageView(Context context, AttributeSet attrs){
		super(context, attrs);    
		initPaint();
	}  


	@Override
	protected void onDraw(Canvas canvas) {
		
		System.out.println(xDown+"进入画圆"+radius+yDown);

		if (radius>=radius_two) {
			canvas.drawCircle(xDown, yDown, radius, paint);

		}

		// Moving itself to the front keeps the circle drawn above sibling views.
		bringToFront();

		super.onDraw(canvas);
	}  

	private static final int MAX_ALPHA = 255;

	private void flushState() {
		if(isCirc){
			if (alpha!=0) {

				// Starting from alpha 225, 15 ticks bring alpha to 0 and radius to 225; the next
				// tick resets them to radius 0 and alpha 225, so the circle repeats until stop.
				radius+=15;
				alpha-=15;
				if (alpha<0) {
					alpha=0;

				}
				width=radius/4;
				paint.setAlpha(alpha);
				paint.setStrokeWidth(width);
			}else {
				alpha=225;
				radius=0;
				isCirc=true;
			}

		}

	}
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				flushState();
				invalidate();
				if (isCirc) {
					handler.sendEmptyMessageDelayed(0, 50);
				}
				break;

			default:
				break;
			}
		}
		
	};
	private void initPaint() {
		paint =new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(alpha);
		paint.setColor(Color.parseColor("#00AAEE"));
	}
	public int radius_two=0;
	/**
	 * The arguments come as y before x. Removing queued messages first keeps repeated starts from
	 * running two loops at once.
	 */
	public void start(int yDown,int xDown,int radius){
		this.radius=0;
		radius_two=radius;
		alpha=225;
		this.yDown=yDown;
		this.xDown=xDown;
		isCirc=true;
		invalidate();
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	
		
	}
	public void stop(){
		radius=0;
		radius_two=0;
		alpha=0;
		yDown=0;
		this.xDown=0;
		isCirc=false;
		
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}
}
