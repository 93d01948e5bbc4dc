/*
 * Lists program comments, each with a user name, time, text and a round avatar. getView fills a
 * recycled or new program_reviews_item_layout, falls back to Userid when Username is blank, and
 * tags the avatar ImageView with the Usericon string. If the entry has no bitmap, an
 * ActivitiesAsyncTask downloads the icon from a fixed file service, crops it to a circle, and in
 * onPostExecute paints it only if the view's tag still equals the captured one. The constructor
 * also configures an AbImageDownloader and replaces the static LruCache.
 */
package com.evrato.th_kgc_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.util.AbViewUtil;
import com.evrato.kgccontrolmassage.R;
import com.evrato.th_entity.CommentEntity;
import com.evrato.th_kgc_utils.BitmapImageWorker;
import com.evrato.th_kgc_utils.UtilTools;

import java.util.LinkedList;

/**
 * 程序评论Adapter
 * 
 */
@SuppressLint("NewApi")
public class Th_ProgramCommentAdapter extends BaseAdapter {
	
	public LayoutInflater mInflater;
	public LinkedList<CommentEntity> Comments;

	/**
	 * Shared by every getView call and reassigned on each, so it is only meaningful within the
	 * current bind.
	 */
	private ViewHord hord;	//缓存
	
	private AbImageDownloader mAbImageDownloader = null; 
	
	/**
	 * Static, so each new adapter replaces the cache for every instance.
	 */
	public static  LruCache<String, Bitmap> mMemoryCache=null;
	public Th_ProgramCommentAdapter(Context context,
			LinkedList<CommentEntity> Comments) {
		this.Comments = Comments;
		mInflater = LayoutInflater.from(context);
		
		mAbImageDownloader = new AbImageDownloader(context); 
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading); 
		mAbImageDownloader.setErrorImage(R.drawable.image_error); 
		mAbImageDownloader.setNoImage(R.drawable.image_no); 
		mAbImageDownloader.setType(2);
		
		
		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
	    int maxMemory = (int) Runtime.getRuntime().maxMemory();
	    // 使用最大可用内存值的1/8作为缓存的大小。
	    int cacheSize = maxMemory / 8;
		// Capacity is in bytes, since sizeOf counts each bitmap's bytes; with maxMemory of 256 MB
		// the cache holds up to 32 MB.
		mMemoryCache=new LruCache<String, Bitmap>(cacheSize) {
		    @SuppressLint("NewApi")
			@Override
		    protected int sizeOf(String key, Bitmap bitmap) {
		        // 重写此方法来衡量每张图片的大小
		    	return bitmap.getByteCount();
		    }
		};
	}

	@Override
	public int getCount() {
		
		return Comments.size();
	}

	@Override
	public Object getItem(int position) {
		
		return Comments.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			
 			convertView = mInflater.inflate(R.layout.program_reviews_item_layout, null);
 			RelativeLayout relatView=(RelativeLayout) convertView.findViewById(R.id.program_reviews_Re);
 			AbViewUtil.scaleContentView(relatView);
 			hord =new ViewHord();
 			hord.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			hord.user_name=(TextView) convertView.findViewById(R.id.user_name);
			hord.comment_timer=(TextView) convertView.findViewById(R.id.comment_timer);
			hord.user_comment=(TextView) convertView.findViewById(R.id.user_comment);
			convertView.setTag(hord);

		}else {
			
			hord = (ViewHord) convertView.getTag();
		}
		
		// A blank Username falls back to Userid, so the row is never left without a name.
		if(UtilTools.isBlankString(Comments.get(position).Username))
		{
			hord.user_name.setText(Comments.get(position).Userid);
		}
		else
		{
			hord.user_name.setText(Comments.get(position).Username);
		}
		
		hord.comment_timer.setText(Comments.get(position).Updatetime);
		hord.user_comment.setText(Comments.get(position).Commentcontent);
		
		String PKvalue = Comments.get(position).PKvalue;
		
		// The tag is the Usericon text, with "null" when Usericon is null; the download task
		// checks it so a recycled view is not painted with another row's avatar.
		hord.user_head.setTag(Comments.get(position).Usericon+"");
		try
		{
			
			// The icon path is appended to a fixed base URL; a null Usericon becomes the text
			// "null".
			String image_url ="http://203.0.113.10:9002/EIP.Interface.FileManage/"+Comments.get(position).Usericon;
			
			// Entries that already hold a bitmap are painted right away with no download.
			if(Comments.get(position).bitmap==null)
			{
				ActivitiesAsyncTask task = new ActivitiesAsyncTask();
				task.execute(image_url,hord.user_head,Comments.get(position).Usericon+"");
			}
			else
			{
				hord.user_head.setImageDrawable(new BitmapDrawable(Comments.get(position).bitmap));
			}
		
			
	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	 static class ViewHord{
			
			ImageView  user_head;
			TextView   user_name,comment_timer,user_comment;
			
			}
	
	 
	 
	 
	 /**
	  * Paints bitmap only when url equals the view's current tag, then sets the tag to "" so later
	  * matches on the same url fail; it always returns null.
	  */
	 public Bitmap setImageBit( String url, ImageView imageView,Bitmap bitmap ) {
			
		    String tag=(String) imageView.getTag();		//获取标签
			if (url.equals(tag) && bitmap!=null)
			{
				imageView.setImageBitmap(bitmap);
				imageView.setTag("");
			}
			
			return null;
			
		}
	 
	 
	 
	 /**
	  * execute must be given three params in this order: the image URL, the target ImageView, and
	  * the tag string to compare against.
	  */
	 class ActivitiesAsyncTask extends AsyncTask<Object, Void, Bitmap>
		{
			private ImageView v;
			String tag="";

			protected Bitmap doInBackground(Object... params)
			{
				// Runs on a background thread, so the network fetch does not block the list.
				Bitmap bitmap = BitmapImageWorker
						.getNetWorkBitmap((String) params[0]);
				
				v = (ImageView) params[1];
				tag=(String) params[2];
				if (bitmap != null)
				{
					
					
					// A null result skips cropping and is handed on so onPostExecute can show the
					// default head.
					bitmap=UtilTools.createCircleImage(bitmap, 350);
					
				}
				return bitmap;
			}

			protected void onPostExecute(Bitmap result)
			{
				super.onPostExecute(result);
				// Paints the result only if the view still carries the captured tag. A failed
				// download shows default_head instead; a changed tag leaves the view to its new row.
				if (result != null&&v.getTag().equals(tag))
				{
					
					v.setImageBitmap(result);
				}
				else if (v.getTag().equals(tag))
				{
					v.setImageResource(R.drawable.default_head);
				}
			}
		}
	 
	 
	 /**
		 * 重设ListView所需数据
		 * 
		 * @param newData
		 */
		public void refreshData(LinkedList<CommentEntity> newData) {
			// Replaces the list reference and asks the ListView to rebind its visible rows.
			Comments = newData;
			notifyDataSetChanged();
		}

}
