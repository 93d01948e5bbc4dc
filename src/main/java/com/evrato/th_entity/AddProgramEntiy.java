package com.evrato.th_entity;

import android.graphics.Bitmap;

	public class AddProgramEntiy implements Comparable {

		public String key ; //list排序key 对应M22 M23等
		public String keyvalue; //展示keyvalue 输出字符
		public String ActivityName;//ActivityName 套餐
		public String MCActionID;
		public String index;
		public Bitmap btIcon;//ActivityName 文字图标
		public String is_attivation;//是否激活 
		public String addprgram_conunt;//添加指令次数
		
		
		public boolean is_activation_program=false;//是否是激活的程序
		public Bitmap bg_normal; //背景色 正常
		public Bitmap bg_pressed; //背景色 按下
		public boolean activation_status;//激活后状态
		
		public boolean isSava = false;
		/**
		 * Orders by key in plain string order, so "M10" sorts before "M9" because '1' is less than
		 * '9'. key must be non-null on both sides. another must be an AddProgramEntiy or the cast
		 * fails.
		 */
		@Override
		public int compareTo(Object another) {
			return this.key.compareTo(((AddProgramEntiy) another).key);
		}
		
	}
