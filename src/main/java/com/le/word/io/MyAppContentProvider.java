/*
 * Keeps one shared SQLite handle for the word dictionary, message and ad tables, and exposes
 * static helpers that read and write them. onCreate or openDatabase() must set mDatabase first;
 * until then every helper does nothing and returns false, 0 or null. Writes return true on success
 * and false when the handle is null or a SQLException is thrown, so callers branch on the boolean.
 * Query methods hand back open cursors that the caller must close. Sync code can call
 * hasMessageContent or hasMusicContent to choose between the insert and update helpers.
 */
package com.le.word.io;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.le.word.util.Debug;
import com.le.word.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MyAppContentProvider extends ContentProvider {

	/**
	 * Column names of the dictionary table; FIELD_MUSIC_ADDTIME and FIELD_MESSAGE_ADDTIME share
	 * the text "addtime", so each works for either table.
	 */
	public static final String FIELD_MUSIC_ID = "dictid";
	public static final String FIELD_MUSIC_WORD = "words";
	public static final String FIELD_MUSIC_WORDDUP = "word_dup";
	public static final String FIELD_MUSIC_ADDTIME = "addtime";
	public static final String FIELD_MUSIC_VIEW_COUNT = "viewcount";
	public static final String FIELD_MUSIC_TRANS = "trans";
	public static final String FIELD_MUSIC_SAME = "same";
	public static final String FIELD_MUSIC_SAMEID = "sameid";
	public static final String FIELD_MUSIC_NEAR = "near";
	public static final String FIELD_MUSIC_NEARID = "nearid";
	public static final String FIELD_MUSIC_LANGUAGE = "language";

	// 是否推荐显示在默认界面
	public static final String FIELD_MUSIC_IS_SHOW_DEFAULT = "isshowindefault";

	/**
	 * Columns of the message table; contentid is the key that the update, delete and lookup
	 * helpers match on.
	 */
	public static final String FIELD_MESSAGE_ID = "contentid";
	public static final String FIELD_MESSAGE_ADDTIME = "addtime";
	public static final String FIELD_MESSAGE_TITLE = "title";
	public static final String FIELD_MESSAGE_SUMMARY = "summary";
	public static final String FIELD_MESSAGE_CONTENT = "content";
	public static final String FIELD_MESSAGE_READ_STATUS = "isread";

	/**
	 * Columns of the ad table; adid is the key the update matches on.
	 */
	public static final String FIELD_AD_ID = "adid";
	public static final String FIELD_AD_NAME = "adname";
	public static final String FIELD_AD_IMAGE = "adimage";
	public static final String FIELD_AD_POSTION = "adpostion";
	public static final String FIELD_AD_TYPE = "isappad";
	public static final String FIELD_AD_URL = "adurl";
	public static final String FIELD_AD_ADD_DATATIME = "adddatetime";
	public static final String FIELD_AD_END_DATATIME = "enddatetime";

	private static final String TAG = "ContentProvider";

	public static final String TABLE_MUSIC = "dtmusic";
	public static final String TABLE_CONTENT = "tb_content";
	public static final String TABLE_AD = "tb_ad";

	/**
	 * Single handle shared by all static helpers and by the provider instance; null means closed,
	 * and each helper checks it before touching the database.
	 */
	public static SQLiteDatabase mDatabase = null;

	@Override
	public boolean onCreate() {

		// The provider's startup sets the shared handle, so the static helpers work once the
		// provider has been created.
		mDatabase = Utils.openDatabase(getContext());

		Debug.Log(TAG, "onCreate");
		return true;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		// Observers of the uri are notified even though the reported row count is always 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		return 0;
	}

	/**
	 * Nulling the field after close matters: openDatabase() only reopens when the field is null,
	 * so a closed but non-null handle would never be replaced.
	 */
	public static void closeDatabase() {
		if (mDatabase != null) {
			Debug.Log(TAG, "closeDatabase");
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * openOrCreateDatabase creates the file at that fixed path if it is absent, so this never
	 * fails for a missing file; it does nothing when a handle is already held.
	 */
	public static void openDatabase() {
		if (mDatabase == null) {
			Debug.Log(TAG, "openDatabase");
			mDatabase = SQLiteDatabase.openOrCreateDatabase(
					"/data/data/com.le.word/musicdict.sqlite", null);
		}
	}

	/**
	 * Both values are ints, so concatenating them yields plain numeric literals, e.g. status 1 and
	 * id 7 give "SET isread=1 WHERE contentid=7".
	 */
	public static boolean updateMessageStatus(int messageID, int status) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			Debug.Log(TAG, "insertMessageStatus status = " + status);
			try {
				String sql = "UPDATE " + TABLE_CONTENT + " SET "
						+ FIELD_MESSAGE_READ_STATUS + "=" + status + " WHERE "
						+ FIELD_MESSAGE_ID + "=" + messageID;
				mDatabase.execSQL(sql);
			} catch (SQLException e) {
				bRet = false;
			}
		}

		return bRet;
	}

	public static boolean hasNotReadMessageStatus() {
		boolean bRet = false;
		Cursor cursor = null;

		if (mDatabase != null) {
			try {
				// An unread message is a row whose isread column is 0; the method reports true
				// when at least one exists.
				cursor = mDatabase.rawQuery(
						"SELECT * FROM " + TABLE_CONTENT + " WHERE "
								+ FIELD_MESSAGE_READ_STATUS + "=0", null);
				if (cursor == null) {
					return bRet;
				}
			} catch (SQLException e) {
				if (cursor != null)
					cursor.close();
				return bRet;
			}

			cursor.moveToFirst();
			int count = cursor.getCount();
			cursor.close();

			if (count > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Values are bound in column order: ID to contentid, status to isread, then title, summary,
	 * content and date to addtime.
	 */
	public static boolean insertMessageContent(int ID, int status,
			String title, String summary, String content, String date) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			Debug.Log(TAG, "insertMessageContent content = " + content);
			try {
				String sql = String
						.format("INSERT INTO %s(%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?)",
								TABLE_CONTENT, FIELD_MESSAGE_ID,
								FIELD_MESSAGE_READ_STATUS, FIELD_MESSAGE_TITLE,
								FIELD_MESSAGE_SUMMARY, FIELD_MESSAGE_CONTENT,
								FIELD_MESSAGE_ADDTIME);
				mDatabase.execSQL(sql, new Object[] { ID, status, title,
						summary, content, date });
			} catch (SQLException e) {
				Debug.Log(TAG, "insertMessageContent SQLException= " + e);
				bRet = false;
			}
		}

		return bRet;
	}

	public static boolean deleteMessageContent(int ID) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			Debug.Log(TAG, "deleteMessageContent id =" + ID);
			try {
				String sql = "DELETE FROM " + TABLE_CONTENT + " WHERE "
						+ FIELD_MESSAGE_ID + "=" + ID;
				mDatabase.execSQL(sql);
			} catch (SQLException e) {
				Debug.Log(TAG, "deleteMessageContent SQLException= " + e);
				bRet = false;
			}
		}

		return bRet;
	}

	public static boolean updateMessageContent(int ID, String isread,
			String title, String summary, String content, String date) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			String sql = String
					.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?",
							TABLE_CONTENT, FIELD_MESSAGE_READ_STATUS,
							FIELD_MESSAGE_TITLE, FIELD_MESSAGE_SUMMARY,
							FIELD_MESSAGE_CONTENT, FIELD_MESSAGE_ADDTIME,
							FIELD_MESSAGE_ID);
			// The bind order must follow the SET clause, with the id last for the WHERE; every
			// value is passed as a string, so ID is converted with Integer.toString.
			String[] whereArgs = new String[] { isread, title, summary,
					content, date, Integer.toString(ID) };
			Debug.Log(TAG, "updateMessageContent sql=" + sql);
			try {
				mDatabase.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				bRet = false;
				Debug.Log(TAG, "updateMusicContent SQLException= " + e);
			}
		}

		return bRet;
	}

	/**
	 * Counts by loading every row into a cursor and reading getCount, then closing it; returns 0
	 * when the handle is null or the query fails.
	 */
	public static int getMessageCount() {
		Cursor cursor = null;
		if (mDatabase == null) {
			return 0;
		}

		try {
			cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_CONTENT,
					null);
			if (cursor == null) {
				return 0;
			}
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return 0;
		}

		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public static Cursor queryMessageContent() {
		Cursor cursor = null;
		if (mDatabase == null) {
			return null;
		}

		try {
			// Rows come back newest first by addtime; the caller owns the returned cursor and must
			// close it.
			cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_CONTENT
					+ " ORDER  BY " + FIELD_MESSAGE_ADDTIME + " DESC", null);
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return null;
		}

		return cursor;
	}

	/**
	 * True when a message with that id is stored, so a synced message updates its row.
	 */
	public static boolean hasMessageContent(int messageID) {
		return mDatabase != null && DatabaseUtils.queryNumEntries(mDatabase, TABLE_CONTENT,
				FIELD_MESSAGE_ID + "=?", new String[] { Integer.toString(messageID) }) > 0;
	}

	/**
	 * Returns null when the handle is null or the query throws, otherwise a cursor with the rows
	 * for that id, which the caller must close.
	 */
	public static Cursor queryMessageContent(int messageID) {
		Cursor cursor = null;
		if (mDatabase != null) {
			try {
				cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_CONTENT
						+ " WHERE " + FIELD_MESSAGE_ID + "=" + messageID, null);

			} catch (SQLException e) {
				if (cursor != null)
					cursor.close();
			}
		}

		return cursor;
	}

	/**
	 * Same counting pattern as getMessageCount, applied to the dictionary table.
	 */
	public static int getMusicCount() {
		Cursor cursor = null;
		if (mDatabase == null) {
			return 0;
		}

		try {
			cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_MUSIC, null);
			if (cursor == null) {
				return 0;
			}
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return 0;
		}

		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * True when a word with that id is stored, so a synced word updates its row.
	 */
	public static boolean hasMusicContent(int musicID) {
		return mDatabase != null && DatabaseUtils.queryNumEntries(mDatabase, TABLE_MUSIC,
				FIELD_MUSIC_ID + "=?", new String[] { Integer.toString(musicID) }) > 0;
	}

	/**
	 * Returns null when the handle is null or the query fails; otherwise the caller must close the
	 * cursor.
	 */
	public static Cursor queryMusicContent(String word) {
		Cursor cursor = null;
		String sql = null;
		String[] selectionArgs = null;

		if (mDatabase == null) {
			return null;
		}

		try {
			// Non-ASCII input searches the translations, otherwise the word prefix
			if (Utils.isUnicodeString(word)) {
				sql = "select * from " + TABLE_MUSIC + " where "
						+ FIELD_MUSIC_TRANS + " like ?";
				// The pattern is wrapped on both sides, so input X becomes "%X%" and matches
				// anywhere inside a translation.
				selectionArgs = new String[] { "%" + word + "%" };
			} else {
				sql = "select * from " + TABLE_MUSIC + " where "
						+ FIELD_MUSIC_WORDDUP + " like ?";
				// Only a trailing wildcard is added, so "ab" becomes "ab%" and matches word_dup
				// values that start with ab; SQLite's LIKE ignores ASCII case, so "AB" matches
				// too.
				selectionArgs = new String[] { word + "%" };
			}
			cursor = mDatabase.rawQuery(sql, selectionArgs);
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return null;
		}

		return cursor;
	}

	/**
	 * All dictionary rows, newest first by addtime; the caller closes the cursor.
	 */
	public static Cursor queryMusicContent() {
		Cursor cursor = null;
		if (mDatabase == null) {
			return null;
		}

		try {
			cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_MUSIC
					+ " ORDER  BY " + FIELD_MUSIC_ADDTIME + " DESC", null);
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return null;
		}

		return cursor;
	}

	/**
	 * The wordID argument is stored in the word_dup column, which the prefix search and
	 * queryMusicContentByWordDup read. The sameid, nearid and isshowindefault columns are not
	 * written here.
	 */
	public static boolean insertMusicContent(int ID, String word,
			String wordID, String date, String trans, String same, String near,
			String lang) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			try {
				final String sql = String
						.format("INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?)",
								TABLE_MUSIC, FIELD_MUSIC_ID, FIELD_MUSIC_WORD,
								FIELD_MUSIC_WORDDUP, FIELD_MUSIC_ADDTIME,
								FIELD_MUSIC_TRANS, FIELD_MUSIC_SAME,
								FIELD_MUSIC_NEAR, FIELD_MUSIC_LANGUAGE);
				mDatabase.execSQL(sql, new Object[] { ID, word, wordID, date,
						trans, same, near, lang });
			} catch (SQLException e) {
				bRet = false;
			}
		}

		return bRet;
	}

	public static boolean updateMusicContent(int ID, String word,
			String wordID, String date, String trans, String same, String near,
			String lang) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			String sql = String
					.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?",
							TABLE_MUSIC, FIELD_MUSIC_WORD,
							FIELD_MUSIC_WORDDUP, FIELD_MUSIC_ADDTIME,
							FIELD_MUSIC_SAME, FIELD_MUSIC_TRANS,
							FIELD_MUSIC_NEAR, FIELD_MUSIC_LANGUAGE,
							FIELD_MUSIC_ID);
			// The SET clause lists same before trans, unlike the insert, so this array must keep
			// that order: word, wordID, date, same, trans, near, lang, then the id for the WHERE.
			String[] whereArgs = new String[] { word, wordID, date, same,
					trans, near, lang, Integer.toString(ID) };
			Debug.Log(TAG, "updateMusicContent sql=" + sql);
			try {
				mDatabase.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				bRet = false;
				Debug.Log(TAG, "updateMusicContent SQLException= " + e);
			}
		}

		return bRet;
	}

	/**
	 * Exact match on the words column. String.valueOf turns a null argument into the text "null",
	 * so the binder gets a string rather than a null value.
	 */
	public static Cursor queryMusicContentByWord(String word) {
		Cursor cursor = null;
		if (mDatabase != null) {
			try {
				cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_MUSIC
						+ " WHERE " + FIELD_MUSIC_WORD + "=?",
						new String[] { String.valueOf(word) });

			} catch (SQLException e) {
				if (cursor != null)
					cursor.close();
			}
		}

		return cursor;
	}

	/**
	 * Exact match on word_dup, with the same null-to-"null" conversion as queryMusicContentByWord.
	 */
	public static Cursor queryMusicContentByWordDup(String wordDup) {
		Cursor cursor = null;
		if (mDatabase != null) {
			try {
				cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_MUSIC
						+ " WHERE " + FIELD_MUSIC_WORDDUP + "=?",
						new String[] { String.valueOf(wordDup) });

			} catch (SQLException e) {
				if (cursor != null)
					cursor.close();
			}
		}

		return cursor;
	}

	public static Cursor queryAllMusicContent() {
		Cursor cursor = null;
		if (mDatabase == null) {
			return null;
		}

		try {
			// COLLATE NOCASE sorts without regard to ASCII case, so "apple" comes before "Banana"
			// instead of after it.
			cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_MUSIC
					+ " ORDER  BY " + FIELD_MUSIC_WORDDUP + " COLLATE NOCASE",
					null);
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return null;
		}

		return cursor;
	}

	public static boolean insertAdContent(String adName, int adPostion,
			Bitmap adImage, String adurl, float adType) {
		// The bitmap is encoded before the handle is checked, so adImage must be non-null even
		// when the database is closed. PNG is lossless, so the quality value of 100 has no effect.
		byte[] buffer;
		boolean bRet = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		adImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
		buffer = baos.toByteArray();

		if (mDatabase == null) {
			bRet = false;
		} else {
			try {
				final String sql = String
						.format("INSERT INTO %s(%s,%s,%s,%s,%s) VALUES(?,?,?,?,?)",
								TABLE_AD, FIELD_AD_NAME, FIELD_AD_IMAGE,
								FIELD_AD_POSTION, FIELD_AD_TYPE, FIELD_AD_URL);
				// The PNG bytes are bound as a blob in adimage, and the float adType goes into
				// isappad; the order of the values must match the column list above.
				mDatabase.execSQL(sql, new Object[] { adName, buffer,
						adPostion, adType, adurl });
			} catch (SQLException e) {
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * Variant that takes the ad id and an image string, which goes in the same adimage column as
	 * the blob variant. It also sets adddatetime; enddatetime is not written by either insert.
	 */
	public static boolean insertAdContent(int adid, String adName,
			int adPostion, String adImage, String adurl, float adType,
			String addatetime) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			try {
				final String sql = String
						.format("INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?)",
								TABLE_AD, FIELD_AD_ID, FIELD_AD_NAME,
								FIELD_AD_IMAGE, FIELD_AD_POSTION,
								FIELD_AD_TYPE, FIELD_AD_URL,
								FIELD_AD_ADD_DATATIME);
				mDatabase.execSQL(sql, new Object[] { adid, adName, adImage,
						adPostion, adType, adurl, addatetime });
			} catch (SQLException e) {
				Debug.Log(TAG, "insertAdContent SQLException= " + e);
				bRet = false;
			}
		}

		return bRet;
	}

	public static boolean updateAdContent(int adid, String adName,
			String adPostion, String adImage, String adurl, float adType,
			String addatetime) {
		boolean bRet = true;
		if (mDatabase == null) {
			bRet = false;
		} else {
			String sql = String
					.format("UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?",
							TABLE_AD, FIELD_AD_NAME, FIELD_AD_IMAGE,
							FIELD_AD_POSTION, FIELD_AD_TYPE, FIELD_AD_URL,
							FIELD_AD_ADD_DATATIME, FIELD_AD_ID);
			// Every value is bound as text, so adType is converted with Float.toString, e.g. 1f
			// becomes "1.0". The id comes last to fill the WHERE placeholder.
			String[] whereArgs = new String[] { adName, adImage, adPostion,
					Float.toString(adType), adurl, addatetime,
					Integer.toString(adid) };
			Debug.Log(TAG, "updateAdContent sql=" + sql);
			try {
				mDatabase.execSQL(sql, whereArgs);
			} catch (SQLException e) {
				bRet = false;
				Debug.Log(TAG, "updateAdContent SQLException= " + e);
			}
		}

		return bRet;
	}

	/**
	 * Returns every ad row in no set order; null when the handle is null or the query fails.
	 */
	public static Cursor queryAdContent() {
		Cursor cursor = null;
		if (mDatabase == null) {
			return null;
		}

		try {
			cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_AD, null);
		} catch (SQLException e) {
			if (cursor != null)
				cursor.close();
			return null;
		}

		return cursor;
	}

	/**
	 * Runs the whole batch inside one transaction on the shared handle, and returns null when no
	 * handle is open.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] results = null;
		if (mDatabase == null) {
			results = null;
		} else {
			mDatabase.beginTransaction();
			try {
				// If any operation throws, setTransactionSuccessful is skipped and endTransaction
				// in the finally block rolls the batch back before the exception propagates.
				results = super.applyBatch(operations);
				mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
			}

		}
		return results;
	}

}
