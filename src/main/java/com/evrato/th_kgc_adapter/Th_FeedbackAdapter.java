/*
 * Shows a feedback chat as a list of bubbles, picking the layout for each entry by comparing its
 * UID with its Create_UID. Entries where the two differ use the incoming layout; any URLSpans in
 * the reply text are swapped for MyURLSpan, which asks in a dialog before opening the link in a
 * browser. Entries where they match use the outgoing layout, with the user's avatar loaded from a
 * local PNG named by userid and cropped to a circle, or a default head. refreshData swaps in a new
 * list and redraws.
 */
package com.evrato.th_kgc_adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrato.kgccontrolmassage.R;
import com.evrato.th_entity.Feedback;
import com.evrato.th_kgc_utils.UtilTools;

import java.io.File;
import java.util.LinkedList;

/**
 * 反馈适配器
 * 
 * 
 */
public class Th_FeedbackAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public LinkedList<Feedback> list;
    /**
     * Used only to name the avatar file for outgoing entries.
     */
    public String userid;
    public Context context;

	public Th_FeedbackAdapter(Context context, LinkedList<Feedback> list,
			  String userid) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.userid=userid;
		this.context=context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The UID, Create_UID and CSReplyContent locals are read here, but the branches below read
		// the entry again from the list.
		Feedback feedback = list.get(position);
		String createid = feedback.UID;
		String create_UID = feedback.Create_UID;
		String CSReplyContent = feedback.CSReplyContent;

		// Equal IDs mean the entry was created by the same account it belongs to, so it is drawn
		// as sent; a null UID would throw here.
		boolean isSelf = list.get(position).UID
				.equals(list.get(position).Create_UID);
		Log.i("i", isSelf + "");
		View view;
		// Rows use two layouts, so convertView is not reused and every call inflates a fresh view.
		if (!isSelf) {
			view = inflater.inflate(R.layout.th_feedback_from, null);
			final TextView content = (TextView) view
					.findViewById(R.id.chat_from_content);
			content.setText(list.get(position).CSReplyContent);
			CharSequence text = content.getText();
			// Text is Spannable only when the TextView stores it that way, for example when
			// autoLink has turned URLs into URLSpans; plain text skips the rewrite.
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) content.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// The builder copies the text along with its spans, so clearSpans must come first
				// or the old URLSpans would still open links directly.
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					// Each new span covers exactly the range of the URLSpan it replaces;
					// SPAN_EXCLUSIVE_INCLUSIVE lets it grow if text is inserted at its end.
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				content.setText(style);
			}
		} else {
			view = inflater.inflate(R.layout.th_feedback_send, null);
			ImageView chat_send_icon = (ImageView) view
					.findViewById(R.id.chat_send_icon);
			// The avatar is looked up by userid under the app's external data folder; for userid
			// "42" the file is 42.png in touxiang.
			File file = new File("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/touxiang/"
							+ userid + ".png");
			if (file.exists()) {
				Bitmap loacalBitmap = UtilTools
						.getLoacalBitmap("/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/touxiang/"
								+ userid + ".png"); // 从本地取图片(在cdcard中获取)
				// Cropped to a circle using 350 as the size argument before display.
				Bitmap circleBitmap=UtilTools.createCircleImage(loacalBitmap, 350);
				try {
					chat_send_icon.setImageDrawable(new BitmapDrawable(circleBitmap));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				// When no avatar file exists the bundled default head is shown.
				chat_send_icon.setImageResource(R.drawable.default_head);
			}
			
			
			
			TextView content = (TextView) view
					.findViewById(R.id.chat_send_content);
			content.setText(list.get(position).CSReplyContent);

		}

		return view;
	}

	/**
	 * 重设ListView所需数据
	 * 
	 * @param newData
	 */
	public void refreshData(LinkedList<Feedback> newData) {
		// Replaces the list by reference and tells the attached ListView to rebind every visible
		// row.
		list = newData;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Keeps the URL of a replaced URLSpan so that a tap asks before leaving the app.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			System.out.println("url"+mUrl);

			
			// The dialog is built with the adapter's context, so that context must be able to show
			// windows.
			AlertDialog.Builder bg = new AlertDialog.Builder(context);
            bg.setTitle("提示");
            bg.setMessage("是否使用浏览器打开该链接？");
            bg.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    //跳转的代码
                	Uri uri = Uri.parse(mUrl);
                	// ACTION_VIEW lets the system choose a browser for the parsed URI;
                	// startActivity runs only after the positive button is pressed.
                	Intent it = new Intent(Intent.ACTION_VIEW, uri);
                	context.startActivity(it);
                    
                }
            });
            bg.setNegativeButton("取消",null);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            bg.setCancelable(false);
            bg.create().show();
		}
	}

	

}
