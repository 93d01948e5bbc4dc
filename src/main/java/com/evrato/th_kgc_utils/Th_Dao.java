/*
 * Stores and reads a board's program buttons, a user's home buttons, status flags, messages and
 * error logs in one SQLite database reached through Th_SQLiteOpenHelper.getInstance. The tables
 * involved are main_program, user_program, new_status_program, message and error_log. Most methods
 * get a handle, run one query or write, and close the handle in a finally block, so no open
 * connection is passed between calls. Writes bind values to a compiled statement inside a
 * transaction. Exceptions caught there are printed and turned into false, 0, an empty list or a
 * partly filled object. Error logs are either posted as JSON over Wi-Fi or kept in error_log,
 * where queryErroLog reads them back.
 */
package com.evrato.th_kgc_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.google.gson.Gson;
import com.evrato.th_entity.ErrorLog;
import com.evrato.th_entity.MainBoardInstructioEntiy;
import com.evrato.th_entity.MessageEntiy;
import com.evrato.th_entity.new_status_program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method below is static and takes a Context only to reach the shared open helper.
 */
public class Th_Dao{

	public String CActionID;

	/**
	 * 批量插入
	 * @param context
	 * @param infos
	 * @param tabname
	 * @param args
	 * @return
	 */
	public static boolean insertInfos(Context context,
			ArrayList<MainBoardInstructioEntiy> infos, String tabname,
			String[] args) {
		// Starts true, so a call that skips the insert because the board already has rows still
		// reports success.
		boolean sussess = true;
		Th_SQLiteOpenHelper util = null;
		util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		// args must hold exactly one value, the board id. The count of main_program rows for it
		// decides whether anything is written.
		Cursor cursor = db.rawQuery("select * from main_program where mbid=?",
				args);
		int count = cursor.getCount();
		cursor.close();
		// Example: if a board already has 5 rows, count is 5 and nothing is inserted, so a
		// repeated download of the same board's list leaves the table unchanged.
		if (count <= 0) {
			try {
				String sql="insert into "
						+ "main_program(mbid,CActionID,CActionCode,CActionName,CActionTypeCode_Dict,DataStatus,Icon,MBInAction,MainBoardSKUID,isAsmCAction,MBInsName,MBInsValue,MCActionID,pragrame_typecode,ProgramCode_Dict,IconPressed,New_status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// One statement is compiled and re-bound for every entity. Each pass binds all 17
				// indices, so no value carries over from the previous row.
				SQLiteStatement stat =db.compileStatement(sql);
				// The whole batch shares one transaction: it commits only if the loop finishes and
				// setTransactionSuccessful runs, and an exception rolls back every row inserted so
				// far.
				db.beginTransaction();
				for (MainBoardInstructioEntiy info : infos) {
					// Concatenating with an empty string turns every field into text. A null field
					// is stored as the four-letter text null, not SQL NULL.
					stat.bindString(1 , info.mbid + "");
					stat.bindString(2 , info.CActionID + "");
					stat.bindString(3 , info.CActionCode + "");
					stat.bindString(4 , info.CActionName + "");
					stat.bindString(5 , info.CActionTypeCode_Dict + "");
					stat.bindString(6 , info.DataStatus + "");
					stat.bindString(7 , info.Icon + "");
					stat.bindString(8 , info.MBInAction + "");
					stat.bindString(9 , info.MainBoardSKUID + "");
					stat.bindString(10 , info.isAsmCAction + "");
					stat.bindString(11 , info.MBInsName + "");
					stat.bindString(12 , info.MBInsValue + "");
					stat.bindString(13 , info.MCActionID + "");
					// The entity field Program_typecode is written to the column spelled
					// pragrame_typecode, and the readers below map it back the same way.
					stat.bindString(14 , info.Program_typecode + "");
					stat.bindString(15 , info.ProgramCode_Dict + "");
					stat.bindString(16 , info.IconPressed + "");
					stat.bindString(17 , info.New_status + "");
					// When main_program was built by createMBTab, CActionID is UNIQUE. A repeated
					// id then makes executeInsert throw and rolls back the batch.
					stat.executeInsert();
				}
				db.setTransactionSuccessful();
				

			} catch (Exception ex) {
				sussess = false;
				ex.printStackTrace();
			} finally {
				// endTransaction commits or rolls back depending on whether
				// setTransactionSuccessful was reached, and only then is the handle closed.
				db.endTransaction();
				db.close();
			}
		}
		return sussess;
	}

	/**
	 * 批量插入
	 * @param context
	 * @param infos
	 * @param tabname
	 * @param args
	 * @return
	 */
	public static boolean insertMessageInfos(Context context,
			ArrayList<MessageEntiy> infos, String tabname,
			String[] args) {
		boolean sussess = true;
		Th_SQLiteOpenHelper util = null;
		util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		// The guard looks at main_program by mbid, not at the message table. Messages are written
		// only when args[0] matches no board rows there.
		Cursor cursor = db.rawQuery("select * from main_program where mbid=?",
				args);
		int count = cursor.getCount();
		cursor.close();
		if (count <= 0) {
			try {
				// Nine message columns are bound in the order listed. As in insertInfos, a null
				// field is stored as the text null.
				String sql="insert into "
						+ "message(MesgID,Create_UName,MPNum,MesgContent,MesgLink,MesgTitle,MesgToUID,TipDateTime,Create_UID) values(?,?,?,?,?,?,?,?,?)";
				SQLiteStatement stat =db.compileStatement(sql);
				// All messages of the batch commit together or not at all.
				db.beginTransaction();
				for (MessageEntiy info : infos) {
					stat.bindString(1 , info.MesgID + "");
					stat.bindString(2 , info.Create_UName + "");
					stat.bindString(3 , info.MPNum + "");
					stat.bindString(4 , info.MesgContent + "");
					stat.bindString(5 , info.MesgLink + "");
					stat.bindString(6 , info.MesgTitle + "");
					stat.bindString(7 , info.MesgToUID + "");
					stat.bindString(8 , info.TipDateTime + "");
					stat.bindString(9 , info.Create_UID + "");
					stat.executeInsert();
				}
				db.setTransactionSuccessful();
				

			} catch (Exception ex) {
				sussess = false;
				ex.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return sussess;
	}
	public static ArrayList<MessageEntiy> queryMessage(
			Context context, String tabName, String whereSql) {
		ArrayList<MessageEntiy> programs = new ArrayList<MessageEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = util.getWritableDatabase();
			// whereSql is glued straight after desc with no space, so a non-empty value must start
			// with a space and be valid after order by, e.g. " limit 20". The sort key is strftime
			// over TipDateTime. Values SQLite cannot parse as a date-time give NULL and fall to
			// the end of the descending order.
			cursor = db.rawQuery("select * from message order by strftime('%Y/%m/%d %H:%M:%S',TipDateTime)  desc" + whereSql ,null);
			while (cursor.moveToNext()) {
				MessageEntiy info = new MessageEntiy();
				// Each column is looked up by name on every row, so the column order of the
				// message table does not matter.
				info.MesgID = cursor.getString(cursor
						.getColumnIndex("MesgID"));
				info.Create_UName = cursor.getString(cursor
						.getColumnIndex("Create_UName"));
				info.MPNum = cursor.getString(cursor
						.getColumnIndex("MPNum"));
				info.MesgContent = cursor.getString(cursor
						.getColumnIndex("MesgContent"));
				info.MesgLink = cursor.getString(cursor
						.getColumnIndex("MesgLink"));
				info.MesgTitle = cursor.getString(cursor
						.getColumnIndex("MesgTitle"));
				info.MesgToUID = cursor.getString(cursor
						.getColumnIndex("MesgToUID"));
				info.TipDateTime = cursor.getString(cursor
						.getColumnIndex("TipDateTime"));
				info.Create_UID = cursor.getString(cursor
						.getColumnIndex("Create_UID"));
				programs.add(info);
			}
		} catch (Exception ex) {
			// On a failure partway through, the rows read before the exception are still returned.
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		// An empty list means either no messages or a failed query, and the caller cannot tell
		// which.
		return programs;
	}
	/**
	 * 向数据表插入
	 * @param context
	 * @param info
	 * @param tabname
	 * @param args
	 * @return
	 */
	public static boolean insertInfo(Context context,
			MainBoardInstructioEntiy info, String tabname, String[] args) {
		boolean sussess = true;
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		
		try {
			// Replace into removes any existing row that clashes on a unique column, CActionID in
			// the createMBTab schema, and then inserts. Calling twice for one action id leaves a
			// single row with the later values and a new _id.
			String sql="Replace into "
					+ "main_program(mbid,CActionID,CActionCode,CActionName,CActionTypeCode_Dict,DataStatus,Icon,MBInAction,MainBoardSKUID,isAsmCAction,MBInsName,MBInsValue,MCActionID,pragrame_typecode,ProgramCode_Dict,IconPressed,New_status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			SQLiteStatement stat =db.compileStatement(sql);
			// The transaction wraps a single statement, so it commits that one row or nothing.
			db.beginTransaction();
			stat.bindString(1 , info.mbid + "");
			stat.bindString(2 , info.CActionID + "");
			stat.bindString(3 , info.CActionCode + "");
			stat.bindString(4 , info.CActionName + "");
			stat.bindString(5 , info.CActionTypeCode_Dict + "");
			stat.bindString(6 , info.DataStatus + "");
			stat.bindString(7 , info.Icon + "");
			stat.bindString(8 , info.MBInAction + "");
			stat.bindString(9 , info.MainBoardSKUID + "");
			stat.bindString(10 , info.isAsmCAction + "");
			stat.bindString(11 , info.MBInsName + "");
			stat.bindString(12 , info.MBInsValue + "");
			stat.bindString(13 , info.MCActionID + "");
			stat.bindString(14 , info.Program_typecode + "");
			stat.bindString(15 , info.ProgramCode_Dict + "");
			stat.bindString(16 , info.IconPressed + "");
			stat.bindString(17 , info.New_status + "");
			stat.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			// Only a caught exception makes the result false; a replace that overwrote an older
			// row still counts as success.
			sussess = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return sussess;
	}
	
	/**
	 * 向指定任务提示表中插入数据（忽略根据条件拼接sql）
	 * @param context
	 * @param uid 用户id
	 * @param CActionID 动作id
	 * @param new_status 更新状态
	 * @param CActionTypeCode_Dict 程序按钮类型
	 * @param mbid 主板id
	 * @return
	 */
	public static boolean insertNewProgramTabInfo(Context context,
			String uid, String CActionID, String new_status,String CActionTypeCode_Dict,String mbid) {
		boolean sussess = true;
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		try {
					
			// Replace into overwrites a row only when this one clashes on a unique constraint of
			// new_status_program; otherwise it adds a row.
			String sql="Replace into "
					+ "new_status_program(uid,CActionID,new_status,CActionTypeCode_Dict,mbid) values(?,?,?,?,?)";
			SQLiteStatement stat =db.compileStatement(sql);
			db.beginTransaction();
			// The + "" turns a null argument into the text null, so later lookups by that field
			// must match the text, not IS NULL.
			stat.bindString(1 , uid + "");
			stat.bindString(2 , CActionID + "");
			stat.bindString(3 , new_status + "");
			stat.bindString(4 , CActionTypeCode_Dict + "");
			stat.bindString(5 , mbid + "");
			stat.executeInsert();			
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			sussess = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return sussess;
	}
	/**
	 * 查询有最新的提示程序表
	 * 
	 * @param context
	 * @param tabName
	 * @param inArgs
	 * @param args
	 * @return
	 */
	public static ArrayList<new_status_program> queryNewProgram(
			Context context, String tabName, String inArgs, String[] args) {
		ArrayList<new_status_program> programs = new ArrayList<new_status_program>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = util.getWritableDatabase();
			// inArgs is pasted into the in(...) list. It must be literal quoted codes or a run of
			// ? marks whose count equals args.length. Example: inArgs "?,?" with args {"A","B"}
			// returns rows of type A or B.
			cursor = db.rawQuery(
					"select m.* from new_status_program m where CActionTypeCode_Dict in("
							+ inArgs + ")", args);
			// Five columns are copied per row into a new entity, in cursor order.
			while (cursor.moveToNext()) {
				new_status_program info = new new_status_program();
				info.uid = cursor.getString(cursor
						.getColumnIndex("uid"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.new_status = cursor.getString(cursor
						.getColumnIndex("new_status"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.mbid = cursor.getString(cursor
						.getColumnIndex("mbid"));
				programs.add(info);
			}
		} catch (Exception ex) {
			// Errors are printed and the partly filled list is returned.
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}
	/**
	 * 查询有最新的程序表
	 * 
	 * @param context
	 * @param tabName
	 * @param inArgs
	 * @param args
	 * @return
	 */
	public static ArrayList<new_status_program> queryNewProgramActivity(
			Context context, String tabName, String inArgs, String[] args) {
		ArrayList<new_status_program> programs = new ArrayList<new_status_program>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = util.getWritableDatabase();
			// The filter is new_status alone, so args must hold exactly one value, the status text
			// to match.
			cursor = db.rawQuery(
					"select m.* from new_status_program m where new_status=?", args);
			while (cursor.moveToNext()) {
				new_status_program info = new new_status_program();
				info.uid = cursor.getString(cursor
						.getColumnIndex("uid"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.new_status = cursor.getString(cursor
						.getColumnIndex("new_status"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.mbid = cursor.getString(cursor
						.getColumnIndex("mbid"));
				programs.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}
	/**
	 * 新建主程序表
	 * 
	 * @param context
	 */
	public static void createMBTab(Context context, String tabName) {
		// The table is created only when tabbleIsExist reports it missing. An existing table keeps
		// its old columns even if this definition changes.
		if (!tabbleIsExist(context, tabName)) {
			// The other methods name main_program directly, so this schema reaches them only when
			// tabName is main_program. Its UNIQUE CActionID is what lets Replace into keep one row
			// per action id.
			String createTable = "create table "
					+ tabName
					+ "(_id Integer PRIMARY KEY AUTOINCREMENT,mbid text,CActionID varchar(100) UNIQUE,CActionCode text,CActionName text,CActionTypeCode_Dict text,DataStatus text,Icon text,MBInAction text,MainBoardSKUID text,isAsmCAction text,MBInsName text,MBInsValue text,MCActionID text,pragrame_typecode text,ProgramCode_Dict text,IconPressed text,New_status text);";
			Th_SQLiteOpenHelper util = null;
			util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = util.getWritableDatabase();
			db.execSQL(createTable);
			db.close();
		}
	}

	/**
	 * 新建本人程序表
	 * 
	 * @param context
	 */
	public static void createUserProgramTab(Context context, String tabName) {
		if (!tabbleIsExist(context, tabName)) {
			// user_program rows: CActionID is not unique here, so repeated inserts for one action
			// are possible unless the caller checks first, as updateUserProgramHome does.
			String created_tab_sql = "create table %s("
					+ "_id Integer PRIMARY KEY AUTOINCREMENT,uid text,CActionID varchar(100),position Integer,NAdd Integer,use_count Integer, last_program_status varchar(100));";
			// String.format fills the single %s with the table name.
			String createTable = String.format(created_tab_sql, tabName);
			Th_SQLiteOpenHelper util = null;
			util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = util.getWritableDatabase();
			db.execSQL(createTable);
			db.close();
		}
	}

	/**
	 * 向本人首页程序表中插入
	 * @param context
	 * @param uid
	 * @param CActionID
	 * @param position
	 * @param NAdd
	 * @param use_count
	 * @param last_program_status
	 * @return
	 */
	public static boolean insertUserProgramHome(Context context,
			String uid, String CActionID, int position, int NAdd, int use_count,String last_program_status) {
		boolean sussess = true;
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		try {
			// Plain insert with no existence check. Calling it twice for one uid and CActionID
			// gives two rows, and both show up in queryProgramUserHome's join.
			String sql="insert into "
					+ "user_program(uid,CActionID,position,NAdd,use_count,last_program_status) values(?,?,?,?,?,?)";
			SQLiteStatement stat =db.compileStatement(sql);
			db.beginTransaction();
			stat.bindString(1 , uid + "");
			stat.bindString(2 , CActionID + "");
			// position, NAdd and use_count are bound with bindLong, so they are stored as integers
			// rather than text.
			stat.bindLong(3 , position);
			stat.bindLong(4 , NAdd);
			stat.bindLong(5 , use_count);
			stat.bindString(6 , last_program_status + "");
			stat.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			sussess = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return sussess;
	}
	/**
	 * 向本人首页程序表中插入或者更新操作次数
	 * @param context
	 * @param uid
	 * @param CActionID
	 * @param position
	 * @param NAdd
	 * @param use_count
	 * @param last_program_status
	 * @return
	 */
	public static boolean updateUserProgramHome(Context context,
			String uid, String CActionID, int position, int NAdd, int use_count,String last_program_status) {
		boolean sussess = true;
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		// The lookup runs before the transaction and is keyed by CActionID and uid, in that
		// parameter order. Its count picks both the SQL text and how many values get bound.
		Cursor cursor=db.rawQuery("select * from user_program where CActionID=? and uid=?", new String[]{CActionID,uid});
		int count=cursor.getCount();
		cursor.close();
		try {
			String sql;
			// Example: the first call for user U and action A finds 0 rows and inserts with the
			// given use_count. A second call finds 1 row and just adds 1 to use_count, ignoring
			// position, NAdd, use_count and last_program_status.
			if(count > 0){
				sql="update user_program set use_count=use_count+1 where uid=? and CActionID=?";
			}else{
				sql="insert into user_program(uid,CActionID,position,NAdd,use_count,last_program_status) values(?,?,?,?,?,?)";
			}
			SQLiteStatement stat =db.compileStatement(sql);
			db.beginTransaction();
			// Indices 1 and 2 are uid and CActionID in both SQL forms, so they are bound on either
			// path.
			stat.bindString(1 , uid + "");
			stat.bindString(2 , CActionID + "");
			// Indices 3 to 6 exist only in the insert form. Binding them against the two-parameter
			// update would raise an out-of-range error.
			if(count <=0){
				stat.bindLong(3 , position);
				stat.bindLong(4 , NAdd);
				stat.bindLong(5 , use_count);
				stat.bindString(6 , last_program_status + "");
			}
			// executeInsert runs whichever statement was compiled, update or insert, and its
			// return value is not used.
			stat.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			sussess = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return sussess;
	}
	/**
	 * 判断表是否存在
	 * 
	 * @param context
	 * @param tabName
	 * @return
	 */
	public static  boolean TabExit(Context context, String tabName) {
		// Reports existence by whether selecting from the table throws. Any other failure of
		// the query is also reported as false.
		Th_SQLiteOpenHelper util = null;
		util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		boolean exit=true;
		try {
			// tabName is concatenated into the SQL, so it must be a bare table name. The cursor is
			// closed at once because only whether the query throws matters.
			db.rawQuery("select * from " + tabName, null).close();
		} catch (Exception ex) {
			exit=false;
			ex.printStackTrace();
		}finally{
			db.close();
		}
		return exit;
	}

	/**
	 * 从uid程序表中课取条件表中的按钮
	 * 
	 * @param context
	 * @param tabName
	 * @param args
	 * @param issao
	 * @return
	 */
	public static ArrayList<MainBoardInstructioEntiy> queryProgramUserHome(
			Context context, String tabName, String[] args,boolean issao) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		// tabName is used only for this existence check. The queries below name user_program and
		// main_program directly, and a missing table yields an empty list.
		boolean is_tab_exist=tabbleIsExist(context, tabName);
		if (is_tab_exist) {
			
		
			Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = util.getWritableDatabase();
				 // The first query just tests whether user_program has any row at all.
				 cursor= db.rawQuery("select * from user_program", null);
				boolean has_rows=cursor.moveToFirst();
				// When user_program is empty, the probe cursor stays in place, the loop finds no
				// further row, and the result is empty.
				if(has_rows){
					// The probe cursor is closed and cleared before the join, so the finally block
					// sees either the join cursor or null.
					cursor.close();
					cursor=null;
					if(!issao){
						// args is {uid, mbid}. The test on u.uid drops rows where the left join
						// found no user entry, so this behaves like an inner join. Rows come back
						// in the order the user's entries were inserted, u._id ascending.
						cursor= db.rawQuery("select * from  main_program as m left join user_program as u on u.CActionID=m.CActionID where u.uid=? and m.mbid=? order by u._id asc", args);
					}else{//仅仅添加扫一扫
						// The same join, kept to main_program rows whose type is AutoProgram.
						cursor= db.rawQuery("select * from  main_program as m left join user_program as u on u.CActionID=m.CActionID where u.uid=? and m.mbid=? and m.CActionTypeCode_Dict='AutoProgram' order by u._id asc", args);
					}
				}
				while (cursor.moveToNext()) {
					MainBoardInstructioEntiy info = new MainBoardInstructioEntiy();
					info.CActionCode = cursor.getString(cursor
							.getColumnIndex("CActionCode"));
					info.CActionName = cursor.getString(cursor
							.getColumnIndex("CActionName"));
					// CActionID exists in both joined tables, but the join condition makes the two
					// copies equal, so either one gives the same value.
					info.CActionID = cursor.getString(cursor
							.getColumnIndex("CActionID"));
					info.CActionTypeCode_Dict = cursor.getString(cursor
							.getColumnIndex("CActionTypeCode_Dict"));
					info.DataStatus = cursor.getString(cursor
							.getColumnIndex("DataStatus"));
					info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
					info.MBInAction = cursor.getString(cursor
							.getColumnIndex("MBInAction"));
					info.MainBoardSKUID = cursor.getString(cursor
							.getColumnIndex("MainBoardSKUID"));
					info.isAsmCAction = cursor.getString(cursor
							.getColumnIndex("isAsmCAction"));
					info.MBInsName = cursor.getString(cursor
							.getColumnIndex("MBInsName"));
					info.MBInsValue = cursor.getString(cursor
							.getColumnIndex("MBInsValue"));
					info.MCActionID = cursor.getString(cursor
							.getColumnIndex("MCActionID"));
					info.Program_typecode = cursor.getString(cursor
							.getColumnIndex("pragrame_typecode"));
					info.ProgramCode_Dict = cursor.getString(cursor
							.getColumnIndex("ProgramCode_Dict"));
					info.IconPressed = cursor.getString(cursor
							.getColumnIndex("IconPressed"));
					// mbid and New_status are not copied from the row, so those entity fields keep
					// their defaults.
					programs.add(info);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return programs;
	}
	/**
	 * 查询识别程序
	 * 
	 * @param context
	 * @param args
	 * @return
	 */
	public static  MainBoardInstructioEntiy queryIatProgram(
			Context context, String[] args) {
		// A new entity is returned even when the table is missing or nothing matches. Callers get
		// an object with default fields instead of null.
		MainBoardInstructioEntiy programs =  new MainBoardInstructioEntiy();
		 boolean is_tab_exist=tabbleIsExist(context, "main_program");
		if(is_tab_exist){
			Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = util.getWritableDatabase();
				// args is {mbid, CActionID}.
				cursor = db.rawQuery(
						"select * from  main_program  where mbid=? and CActionID=?", args);
				// Every matching row overwrites the same object, so the last row read wins. With
				// CActionID UNIQUE from createMBTab, at most one row can match.
				while (cursor.moveToNext()) {
						programs.CActionCode = cursor.getString(cursor
								.getColumnIndex("CActionCode"));
						programs.CActionName = cursor.getString(cursor
								.getColumnIndex("CActionName"));
						programs.CActionID = cursor.getString(cursor
								.getColumnIndex("CActionID"));
						programs.CActionTypeCode_Dict = cursor.getString(cursor
								.getColumnIndex("CActionTypeCode_Dict"));
						programs.DataStatus = cursor.getString(cursor
								.getColumnIndex("DataStatus"));
						programs.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
						programs.MBInAction = cursor.getString(cursor
								.getColumnIndex("MBInAction"));
						programs.MainBoardSKUID = cursor.getString(cursor
								.getColumnIndex("MainBoardSKUID"));
						programs.isAsmCAction = cursor.getString(cursor
								.getColumnIndex("isAsmCAction"));
						programs.MBInsName = cursor.getString(cursor
								.getColumnIndex("MBInsName"));
						programs.MBInsValue = cursor.getString(cursor
								.getColumnIndex("MBInsValue"));
						programs.MCActionID = cursor.getString(cursor
								.getColumnIndex("MCActionID"));
						programs.Program_typecode = cursor.getString(cursor
								.getColumnIndex("pragrame_typecode"));
						programs.ProgramCode_Dict = cursor.getString(cursor
								.getColumnIndex("ProgramCode_Dict"));
						programs.IconPressed = cursor.getString(cursor
								.getColumnIndex("IconPressed"));
					
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return programs;
	}
	/**
	 * 判断表是否存在
	 * @param context
	 * @param tableName
	 * @return
	 */
	public static boolean tabbleIsExist(Context context,String tableName) { 
        boolean result = false; 
        // A null name returns false without touching the database.
        if(tableName == null){ 
            return false;
        } 
        try{
        	Th_SQLiteOpenHelper util = null;
    		util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = util.getReadableDatabase(); 
			// sqlite_master has one row per schema object. Counting type table with this name
			// gives 0 or 1, and the trimmed name must match the stored name exactly. Sqlite_master
			// resolves because SQLite identifiers ignore case.
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()}); 
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
			 	if(count>0){
			 		result = true;
			 	}
			}
        }catch(Exception e){}
        return result;
    }
	public static boolean tableSkuIsExist(Context context,String tableName,String[] args){
		boolean isTabExist=false;
		// True only when tableName exists and main_program holds at least one row for the mbid in
		// args.
		if(tabbleIsExist(context, tableName)){
			Th_SQLiteOpenHelper util = null;
    		util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = util.getReadableDatabase(); 
			Cursor cursor = db.rawQuery("select * from main_program where mbid=?", args);
			int count=cursor.getCount();
			cursor.close();
			if(count>0){
				isTabExist=true;
			}
		}
		return isTabExist;
	}
	/**
	 * 从条件表中课取条件表中的按钮
	 * 
	 * @param context
	 * @param tabName
	 * @param inArgs
	 * @param args
	 * @param flag
	 * @return
	 */
	public static ArrayList<MainBoardInstructioEntiy> queryAddHomeProgram(
			Context context, String tabName, String inArgs, String[] args,
			String flag) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			
			db = util.getWritableDatabase();
			cursor = db
					.rawQuery(
					"select m.* from main_program m  where  mbid=? and MBInsValue!='1000' and  CActionTypeCode_Dict in("
							+ inArgs + ")", args);
			// A SQL NULL MBInsValue would also fail the != test, but the writers in this class
			// always bind text, so their rows are never dropped that way.
			while (cursor.moveToNext()) {
				MainBoardInstructioEntiy info = new MainBoardInstructioEntiy();
				info.CActionCode = cursor.getString(cursor
						.getColumnIndex("CActionCode"));
				info.CActionName = cursor.getString(cursor
						.getColumnIndex("CActionName"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.DataStatus = cursor.getString(cursor
						.getColumnIndex("DataStatus"));
				info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
				info.MBInAction = cursor.getString(cursor
						.getColumnIndex("MBInAction"));
				info.MainBoardSKUID = cursor.getString(cursor
						.getColumnIndex("MainBoardSKUID"));
				info.isAsmCAction = cursor.getString(cursor
						.getColumnIndex("isAsmCAction"));
				info.MBInsName = cursor.getString(cursor
						.getColumnIndex("MBInsName"));
				info.MBInsValue = cursor.getString(cursor
						.getColumnIndex("MBInsValue"));
				info.MCActionID = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
				info.Program_typecode = cursor.getString(cursor
						.getColumnIndex("pragrame_typecode"));
				info.ProgramCode_Dict = cursor.getString(cursor
						.getColumnIndex("ProgramCode_Dict"));
				info.IconPressed = cursor.getString(cursor
						.getColumnIndex("IconPressed"));
				programs.add(info);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}

	/**
	 * 本人程序表
	 * 
	 * @param context
	 * @param args
	 * @return
	 */
	public static ArrayList<MainBoardInstructioEntiy> queryAddMyProgram(
			Context context, String[] args) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = util.getWritableDatabase();
			
			cursor = db
					.rawQuery(
							"select m.* from main_program m where  mbid=? and MBInsValue!='1000' and CActionTypeCode_Dict=?",
							args);
			while (cursor.moveToNext()) {
				MainBoardInstructioEntiy info = new MainBoardInstructioEntiy();
				info.CActionCode = cursor.getString(cursor
						.getColumnIndex("CActionCode"));
				info.CActionName = cursor.getString(cursor
						.getColumnIndex("CActionName"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.DataStatus = cursor.getString(cursor
						.getColumnIndex("DataStatus"));
				info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
				info.MBInAction = cursor.getString(cursor
						.getColumnIndex("MBInAction"));
				info.MainBoardSKUID = cursor.getString(cursor
						.getColumnIndex("MainBoardSKUID"));
				info.isAsmCAction = cursor.getString(cursor
						.getColumnIndex("isAsmCAction"));
				info.MBInsName = cursor.getString(cursor
						.getColumnIndex("MBInsName"));
				info.MBInsValue = cursor.getString(cursor
						.getColumnIndex("MBInsValue"));
				info.MCActionID = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
				info.Program_typecode = cursor.getString(cursor
						.getColumnIndex("pragrame_typecode"));
				info.ProgramCode_Dict = cursor.getString(cursor
						.getColumnIndex("ProgramCode_Dict"));
				info.IconPressed = cursor.getString(cursor
						.getColumnIndex("IconPressed"));
				programs.add(info);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}
	//查询第一条数据
	public static String queryMctionTime(Context context,
			String[] args) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// The empty string is returned when no row matches or the query fails.
		String mActionTime="";
		try {
			db = util.getWritableDatabase();
			
			cursor = db
					.rawQuery(
							"select m.* from main_program m where  mbid=? and MBInsValue!='1000' LIMIT 1",
							args);
			while (cursor.moveToNext()) {
				// The value returned is the MCActionID column of that single row.
				mActionTime = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return mActionTime;
	}
	/**
	 * 新添加的程序表
	 * 
	 * @param context
	 * @param args
	 * @param inArgs
	 * @return
	 */
	public static ArrayList<MainBoardInstructioEntiy> queryAddNewProgram(
			Context context, String[] args, String inArgs) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			
			db = util.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select m.* from main_program m where  mbid=? and MBInsValue!='1000' and CActionTypeCode_Dict in("
									+ inArgs + ")", args);
						
			while (cursor.moveToNext()) {
				MainBoardInstructioEntiy info = new MainBoardInstructioEntiy();
				info.CActionCode = cursor.getString(cursor
						.getColumnIndex("CActionCode"));
				info.CActionName = cursor.getString(cursor
						.getColumnIndex("CActionName"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.DataStatus = cursor.getString(cursor
						.getColumnIndex("DataStatus"));
				info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
				info.MBInAction = cursor.getString(cursor
						.getColumnIndex("MBInAction"));
				info.MainBoardSKUID = cursor.getString(cursor
						.getColumnIndex("MainBoardSKUID"));
				info.isAsmCAction = cursor.getString(cursor
						.getColumnIndex("isAsmCAction"));
				info.MBInsName = cursor.getString(cursor
						.getColumnIndex("MBInsName"));
				info.MBInsValue = cursor.getString(cursor
						.getColumnIndex("MBInsValue"));
				info.MCActionID = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
				info.Program_typecode = cursor.getString(cursor
						.getColumnIndex("pragrame_typecode"));
				info.ProgramCode_Dict = cursor.getString(cursor
						.getColumnIndex("ProgramCode_Dict"));
				info.IconPressed = cursor.getString(cursor
						.getColumnIndex("IconPressed"));
				programs.add(info);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}

	/**
	 * 查询是否是自定义程序
	 * 
	 * @param context
	 * @param args
	 * @param isargs
	 * @return
	 */
	public static ArrayList<MainBoardInstructioEntiy> queryisMainProgram(
			Context context, String[] args, String isargs) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = util.getWritableDatabase();
			cursor = db.rawQuery(
							"select m.* from main_program m where  mbid=? and MBInsValue!='1000' and CActionTypeCode_Dict in("
									+ isargs + ")", args);
			while (cursor.moveToNext()) {
				MainBoardInstructioEntiy info = new MainBoardInstructioEntiy();
				info.CActionCode = cursor.getString(cursor
						.getColumnIndex("CActionCode"));
				info.CActionName = cursor.getString(cursor
						.getColumnIndex("CActionName"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.DataStatus = cursor.getString(cursor
						.getColumnIndex("DataStatus"));
				info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
				info.MBInAction = cursor.getString(cursor
						.getColumnIndex("MBInAction"));
				info.MainBoardSKUID = cursor.getString(cursor
						.getColumnIndex("MainBoardSKUID"));
				info.isAsmCAction = cursor.getString(cursor
						.getColumnIndex("isAsmCAction"));
				info.MBInsName = cursor.getString(cursor
						.getColumnIndex("MBInsName"));
				info.MBInsValue = cursor.getString(cursor
						.getColumnIndex("MBInsValue"));
				info.MCActionID = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
				info.Program_typecode = cursor.getString(cursor
						.getColumnIndex("pragrame_typecode"));
				info.ProgramCode_Dict = cursor.getString(cursor
						.getColumnIndex("ProgramCode_Dict"));
				info.IconPressed = cursor.getString(cursor
						.getColumnIndex("IconPressed"));
				programs.add(info);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}

	/**
	 * 更新数据表
	 * 
	 * @param context
	 * @param tabName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @param info
	 * @return
	 */
	public static int updateProgram(Context context, String tabName,
			ContentValues values, String whereClause, String[] whereArgs,MainBoardInstructioEntiy info) {
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		int update = 0;
		try {
			
			// Sixteen columns are written and New_status is not among them. Because Replace
			// deletes the old row first, the new row's New_status is NULL even if the old row had
			// one.
			String sql="Replace into "
					+ "main_program(mbid,CActionID,CActionCode,CActionName,CActionTypeCode_Dict,DataStatus,Icon,MBInAction,MainBoardSKUID,isAsmCAction,MBInsName,MBInsValue,MCActionID,pragrame_typecode,ProgramCode_Dict,IconPressed) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			SQLiteStatement stat =db.compileStatement(sql);
			// A single replaced row commits or rolls back as a unit.
			db.beginTransaction();
			stat.bindString(1 , info.mbid + "");
			stat.bindString(2 , info.CActionID + "");
			stat.bindString(3 , info.CActionCode + "");
			stat.bindString(4 , info.CActionName + "");
			stat.bindString(5 , info.CActionTypeCode_Dict + "");
			stat.bindString(6 , info.DataStatus + "");
			stat.bindString(7 , info.Icon + "");
			stat.bindString(8 , info.MBInAction + "");
			stat.bindString(9 , info.MainBoardSKUID + "");
			stat.bindString(10 , info.isAsmCAction + "");
			stat.bindString(11 , info.MBInsName + "");
			stat.bindString(12 , info.MBInsValue + "");
			stat.bindString(13 , info.MCActionID + "");
			stat.bindString(14 , info.Program_typecode + "");
			stat.bindString(15 , info.ProgramCode_Dict + "");
			stat.bindString(16 , info.IconPressed + "");
			// The result is the inserted row id cast to int, not a count of changed rows. It stays
			// 0 when an exception is caught, and executeInsert gives -1 when no row went in.
			update=(int) stat.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return update;
	}

	/**
	 * 删除数据表
	 * 
	 * @param context
	 * @param tabName
	 * @param whereSql
	 * @param whereArgs
	 * @return
	 */
	public static int deleteProgram(Context context, String tabName,
			String whereSql, String[] whereArgs) {

		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		int delete = 0;
		try {
			// Delegates to SQLiteDatabase.delete, which returns the number of rows removed. A null
			// whereSql removes every row of tabName.
			delete = db.delete(tabName, whereSql, whereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return delete;
	}

	// //////////////////////////////////////////////////////////通知按钮/////////////////////////
	/**
	 * 更新任务提示表中的状态
	 * 
	 * @param context
	 * @param new_status
	 * @param uid
	 * @param CActionID
	 * @param mbid
	 * @return
	 */
	public static boolean updatNewProgramHome(Context context,
			String new_status, String uid, String CActionID,String mbid) {
		boolean sussess = true;
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		try {				
			// The where clause uses only mbid and CActionID, so matching rows of every uid get the
			// new status.
			String sql="update new_status_program set new_status=? where mbid=? and CActionID=?";
			SQLiteStatement stat =db.compileStatement(sql);
			db.beginTransaction();
			stat.bindString(1 , new_status + "");
			stat.bindString(2 , mbid + "");
			stat.bindString(3 , CActionID + "");
			// executeInsert here executes the update; its row id result is not used.
			stat.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			sussess = false;
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return sussess;
	}

	//////////////////////////////////////////////////////扫一扫////////////////////////////
	/**
	 * 根据编号查找程序的名称
	 * 
	 * @param context
	 * @param args
	 * @return
	 */
	public static  ArrayList<MainBoardInstructioEntiy> queryCodeProgram(
			Context context, String[] args) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			
			db = util.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select m.* from main_program m where  mbid=? and MBInsValue!='1000' and CActionCode=?",
							args);
			while (cursor.moveToNext()) {
				MainBoardInstructioEntiy info=new MainBoardInstructioEntiy();
				info.CActionCode = cursor.getString(cursor
						.getColumnIndex("CActionCode"));
				info.CActionName = cursor.getString(cursor
						.getColumnIndex("CActionName"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.DataStatus = cursor.getString(cursor
						.getColumnIndex("DataStatus"));
				info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
				info.MBInAction = cursor.getString(cursor
						.getColumnIndex("MBInAction"));
				info.MainBoardSKUID = cursor.getString(cursor
						.getColumnIndex("MainBoardSKUID"));
				info.isAsmCAction = cursor.getString(cursor
						.getColumnIndex("isAsmCAction"));
				info.MBInsName = cursor.getString(cursor
						.getColumnIndex("MBInsName"));
				info.MBInsValue = cursor.getString(cursor
						.getColumnIndex("MBInsValue"));
				info.MCActionID = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
				info.Program_typecode = cursor.getString(cursor
						.getColumnIndex("pragrame_typecode"));
				info.ProgramCode_Dict = cursor.getString(cursor
						.getColumnIndex("ProgramCode_Dict"));
				info.IconPressed = cursor.getString(cursor
						.getColumnIndex("IconPressed"));
				programs.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}
	/**
	 * 根据自定义名称查询对象
	 * 
	 * @param context
	 * @param args
	 * @return
	 */
	public static  ArrayList<MainBoardInstructioEntiy> queryCNameProgram(
			Context context, String[] args) {
		ArrayList<MainBoardInstructioEntiy> programs = new ArrayList<MainBoardInstructioEntiy>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			
			db = util.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select m.* from main_program m where  mbid=? and MBInsValue!='1000' and CActionName=?",
							args);
			while (cursor.moveToNext()) {
				MainBoardInstructioEntiy info=new MainBoardInstructioEntiy();
				info.CActionCode = cursor.getString(cursor
						.getColumnIndex("CActionCode"));
				info.CActionName = cursor.getString(cursor
						.getColumnIndex("CActionName"));
				info.CActionID = cursor.getString(cursor
						.getColumnIndex("CActionID"));
				info.CActionTypeCode_Dict = cursor.getString(cursor
						.getColumnIndex("CActionTypeCode_Dict"));
				info.DataStatus = cursor.getString(cursor
						.getColumnIndex("DataStatus"));
				info.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
				info.MBInAction = cursor.getString(cursor
						.getColumnIndex("MBInAction"));
				info.MainBoardSKUID = cursor.getString(cursor
						.getColumnIndex("MainBoardSKUID"));
				info.isAsmCAction = cursor.getString(cursor
						.getColumnIndex("isAsmCAction"));
				info.MBInsName = cursor.getString(cursor
						.getColumnIndex("MBInsName"));
				info.MBInsValue = cursor.getString(cursor
						.getColumnIndex("MBInsValue"));
				info.MCActionID = cursor.getString(cursor
						.getColumnIndex("MCActionID"));
				info.Program_typecode = cursor.getString(cursor
						.getColumnIndex("pragrame_typecode"));
				info.ProgramCode_Dict = cursor.getString(cursor
						.getColumnIndex("ProgramCode_Dict"));
				info.IconPressed = cursor.getString(cursor
						.getColumnIndex("IconPressed"));
				programs.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}
	/**     
	 * 查询离线数据
	 * @param context
	 * @return
	 */
	public static ArrayList<ErrorLog> queryErroLog(Context context){
		ArrayList<ErrorLog> programs = new ArrayList<ErrorLog>();
		Th_SQLiteOpenHelper util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = util.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select * from error_log order by LogID desc  limit 3",
							null);
			// OS_Version and BluetoothVersion are stored by the add methods but are not read back
			// into these entities.
			while (cursor.moveToNext()) {
				ErrorLog info = new ErrorLog();
				info.LogCode = cursor.getString(cursor
						.getColumnIndex("LogCode"));
				info.Description = cursor.getString(cursor
						.getColumnIndex("Description"));
				info.OS = cursor.getString(cursor
						.getColumnIndex("OS"));
				info.UserID = cursor.getString(cursor
						.getColumnIndex("UserID"));
				info.ULogin = cursor.getString(cursor
						.getColumnIndex("ULogin"));
				info.Device = cursor.getString(cursor
						.getColumnIndex("Device"));
				info.Network = cursor.getString(cursor
						.getColumnIndex("Network"));
				info.IsRoot = cursor.getString(cursor
						.getColumnIndex("IsRoot"));
				info.AppVersion = cursor.getString(cursor
						.getColumnIndex("AppVersion"));
				info.MfrsCode = cursor.getString(cursor
						.getColumnIndex("MfrsCode"));
				info.LogInfo = cursor.getString(cursor
						.getColumnIndex("LogInfo"));
				info.Remark = cursor.getString(cursor
						.getColumnIndex("Remark"));
				programs.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return programs;
	}
	/**
	 * Wi-Fi下上传日志，否则向数据表中添加数据（日志记录）
	 * 
	 * @param context
	 * @param info
	 */
	public static  void AddErrorLogOrUploadLog(Context context, ErrorLog info) {
		// The current network type decides whether the log is sent now or kept in error_log.
		String net_work_status=NetWorkUtil.getCurrentNetworkType(context);
		
		// The three tests reduce to the type being exactly Wi-Fi, since that string already
		// differs from the other two. Every other value takes the local-storage branch.
		if(!"无".equals(net_work_status) && net_work_status.equals("Wi-Fi") && !"未知".equals(net_work_status)){
			ArrayList<ErrorLog> logs=new ArrayList<ErrorLog>();
			logs.add(info);
			// Gson serialises the map as one JSON object whose logs key holds an array with this
			// single entry.
			Gson gs = new Gson();
			Map<String,ArrayList<ErrorLog>> jsonObject = new HashMap<String,ArrayList<ErrorLog>>();	
			jsonObject.put("logs", logs);
			String temp_json=gs.toJson(jsonObject);
			 // Nothing is written to error_log on this path; the entry exists only in the posted
			 // body.
			 UtilTools.post
			 (context, "http://203.0.113.10:9002/EIP.Interface.KGC/GoodsTips.svc/AddErrorLogs", temp_json, new Handler(
					 context.getMainLooper()), 70);
		}else{
			Th_SQLiteOpenHelper util = null;
			util = Th_SQLiteOpenHelper.getInstance(context);
			SQLiteDatabase db = util.getWritableDatabase();
			try {	
				// Fourteen columns in a fixed order. AddErrorLog below uses the same statement and
				// binding order, so a column change must be made in both places.
				String sql="Replace into "
						+ "error_log(LogCode,Description,OS,UserID,ULogin,Device,Network,IsRoot,OS_Version,BluetoothVersion,AppVersion,MfrsCode,LogInfo,Remark) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement stat =db.compileStatement(sql);
				db.beginTransaction();
				stat.bindString(1 , info.LogCode + "");
				stat.bindString(2 , info.Description + "");
				stat.bindString(3 , info.OS + "");
				stat.bindString(4 , info.UserID + "");
				stat.bindString(5 , info.ULogin + "");
				stat.bindString(6 , info.Device + "");
				stat.bindString(7 , info.Network + "");
				stat.bindString(8 , info.IsRoot + "");
				stat.bindString(9 , info.OS_Version + "");
				stat.bindString(10 , info.BluetoothVersion + "");
				stat.bindString(11 , info.AppVersion + "");
				stat.bindString(12 , info.MfrsCode + "");
				stat.bindString(13 , info.LogInfo + "");
				stat.bindString(14 , info.Remark + "");
				stat.executeInsert();
				db.setTransactionSuccessful();
				 
			} catch (Exception ex) {
				// A failed write prints the trace and drops the entry; the caller gets no signal.
				ex.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	/**
	 * 添加离线数据
	 * @param context
	 * @param info
	 */
	public static void AddErrorLog(Context context, ErrorLog info) {
		Th_SQLiteOpenHelper util = null;
		util = Th_SQLiteOpenHelper.getInstance(context);
		SQLiteDatabase db = util.getWritableDatabase();
		try {	
				
			// The same statement and bindings as the offline branch above, but without the network
			// check, so the entry is stored locally whatever the connection.
			String sql="Replace into "
					+ "error_log(LogCode,Description,OS,UserID,ULogin,Device,Network,IsRoot,OS_Version,BluetoothVersion,AppVersion,MfrsCode,LogInfo,Remark) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			SQLiteStatement stat =db.compileStatement(sql);
			db.beginTransaction();
			stat.bindString(1 , info.LogCode + "");
			stat.bindString(2 , info.Description + "");
			stat.bindString(3 , info.OS + "");
			stat.bindString(4 , info.UserID + "");
			stat.bindString(5 , info.ULogin + "");
			stat.bindString(6 , info.Device + "");
			stat.bindString(7 , info.Network + "");
			stat.bindString(8 , info.IsRoot + "");
			stat.bindString(9 , info.OS_Version + "");
			stat.bindString(10 , info.BluetoothVersion + "");
			stat.bindString(11 , info.AppVersion + "");
			stat.bindString(12 , info.MfrsCode + "");
			stat.bindString(13 , info.LogInfo + "");
			stat.bindString(14 , info.Remark + "");
			stat.executeInsert();
			// The single row commits only if executeInsert did not throw.
			db.setTransactionSuccessful();
			 
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}		
}
