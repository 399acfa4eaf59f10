/*
 * Shows one dictionary entry for the word passed in the WORD extra: it queries
 * MyAppContentProvider, copies the first row's columns into fields, and fills the word,
 * description, related-explanation, related-word and language views. Tapping the
 * related-explanation or related-word view uses that view's text as a new lookup key and refills
 * the same views in place, so the user moves between entries without starting another activity. A
 * field that is null, empty or only a few spaces hides its view. Page timing is reported to
 * MobclickAgent in onResume and onPause, and the push agent is told of the start after the first
 * load.
 */
package com.le.word.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.util.Debug;
import com.le.word.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ExplainWordActivity extends Activity implements
        TextToSpeech.OnInitListener, View.OnClickListener {

    /**
     * Starts as the intent extra, is replaced in onCreate by the stored word from the row, and in
     * onClick by the text of the tapped view.
     */
    private String  mWords;
    /**
     * The view fields are only assigned in initViews, which must run before any lookup result is
     * shown.
     */
    private TextView mWordText;
    private TextView mWordDes;
    private TextView mWordRelExplain;
    private TextView mWordRelWord;
    private TextView mWordLanguage;
    private String mTrans; // 说明
    private String mSame; // 相关释义
    private String mNear; // 相关单词
    private String mLanguage; // 所属语言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_word);

        Intent intent = getIntent();
        mWords = intent.getStringExtra("WORD");
        Debug.Log("ExplainWordActivity", "mWords = " + mWords);
        // Must come before the cursor handling below, since every branch there writes to the view
        // fields.
        initViews();

        // A null cursor leaves the views as laid out and returns before the push agent call at the
        // end of onCreate.
        Cursor cursor = MyAppContentProvider.queryMusicContentByWordDup(mWords);
        if (cursor == null) {
            return;
        }
        // Only the first row is read even if several match; when the count is 0 every column read
        // and view update is skipped.
        cursor.moveToFirst();
        long count = cursor.getCount();
        if (count > 0) {
            // The shown word comes from the stored row, not from the intent extra, so its spelling
            // follows the database.
            mWords = cursor.getString(cursor
                    .getColumnIndex("words"));
            mTrans = cursor.getString(cursor
                    .getColumnIndex("trans"));
            mSame = cursor.getString(cursor
                    .getColumnIndex("same"));
            mNear = cursor.getString(cursor
                    .getColumnIndex("near"));
            mLanguage = cursor.getString(cursor
                    .getColumnIndex("language"));

            Debug.Log("ExplainWordActivity", "mTrans = " + mTrans + "mSame ="
                    + mSame + "mNear=" + mNear + "mSame.length() ="
                    + (mSame != null ? mSame.length() : 0));
            // Null, "", one space and two spaces count as blank here, so a value of three spaces
            // would still be shown.
            if (mSame == null
                    || mSame != null && mSame.length() == 0
                    || mSame != null && mSame.equals(" ")
                    || mSame != null && mSame.equals("  ")) {
                mWordRelExplain.setVisibility(View.GONE);
            } else {
                mWordRelExplain.setVisibility(View.VISIBLE);
                mWordRelExplain.setText(mSame);
            }
            // The related-word test also treats three spaces as blank.
            if (mNear == null
                    || mNear != null && mNear.length() == 0
                    || mNear != null && mNear.equals(" ")
                    || mNear != null && mNear.equals("  ")
                    || mNear != null && mNear.equals("   ")) {
                mWordRelWord.setVisibility(View.GONE);
            } else {
                mWordRelWord.setVisibility(View.VISIBLE);
                mWordRelWord.setText(mNear);
            }
            if (mTrans == null
                    || mTrans != null && mTrans.length() == 0
                    || mTrans != null && mTrans.equals(" ")
                    || mTrans != null && mTrans.equals("  ")) {
                mWordDes.setVisibility(View.GONE);
            } else {
                // The image getter is bound to the description view so that Html.fromHtml can
                // request the pictures for any img tags in the markup.
                URLImageGetter imageGetter = new URLImageGetter(
                        this, mWordDes);
                // A description holding an img tag is set INVISIBLE, which keeps its layout space
                // while hidden, and its markup passes through Utils.insertHostUrl before parsing;
                // text-only markup is shown at once.
                if (mTrans != null && mTrans.contains("<img src=")) {
                    mWordDes.setVisibility(View.INVISIBLE);
                    mTrans = Utils.insertHostUrl(mTrans);
                } else { 
                    mWordDes.setVisibility(View.VISIBLE);
                }
                mWordDes.setText(Html.fromHtml(mTrans, imageGetter,
                        null));
                // Lets a description longer than the view scroll inside the TextView.
                mWordDes.setMovementMethod(new ScrollingMovementMethod());
            }
        
            mWordText.setText(mWords);
            // A language value "en" is shown as "[ en ]"; a null value becomes "[ null ]" through
            // string concatenation.
            mWordLanguage.setText("[ " + mLanguage + " ]");
        }
        // Reached for every non-null cursor, including one with no rows.
        cursor.close();
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * The page name passed here must match the one in onResume so MobclickAgent can pair the start
     * and end of the page visit.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
    @Override
    public void onInit(int status) {
    }

    public void TitleButtonReturn(View v) {
        finish();
    }

    /**
     * Both related views get this activity as their click listener, which routes their taps to
     * onClick.
     */
    private void initViews() {
        mWordText = (TextView) findViewById(R.id.word);
        mWordDes = (TextView) findViewById(R.id.word_description);
        mWordRelExplain = (TextView) findViewById(R.id.rele_explain);
        mWordRelExplain.setOnClickListener(this);
        mWordRelWord = (TextView) findViewById(R.id.rele_word);
        mWordRelWord.setOnClickListener(this);
        mWordLanguage = (TextView) findViewById(R.id.language);
    }

    /**
     * The branch is chosen by comparing view identity; mWords keeps the tapped text rather than a
     * stored word, so the title shows exactly what was tapped.
     */
    @Override
    public void onClick(View v) {
        if (v == mWordRelWord) {
            mWords = mWordRelWord.getText().toString();
            Debug.Log("ExplainWordActivity", "mWords=" + mWords);
            // Unlike onCreate, this uses queryMusicContentByWord; a null cursor is logged and
            // leaves the screen unchanged.
            Cursor cursor = MyAppContentProvider.queryMusicContentByWord(mWords);
            if (cursor == null) {
                Debug.Log("ExplainWordActivity", "cursor=null return,mWords="
                        + mWords);
                return;
            }
            cursor.moveToFirst();
            long count = cursor.getCount();
            Debug.Log("ExplainWordActivity", "count=" + count);
            if (count > 0) {
                mTrans = cursor.getString(cursor
                        .getColumnIndex("trans"));
                mSame = cursor.getString(cursor
                        .getColumnIndex("same"));
                mNear = cursor.getString(cursor
                        .getColumnIndex("near"));
                mLanguage = cursor.getString(cursor
                        .getColumnIndex("language"));

                Debug.Log("ExplainWordActivity", "mTrans = " + mTrans + "mSame ="
                        + mSame + "mNear=" + mNear);
                // In this branch only null, "" and a single space count as blank for the related
                // explanation, while the related-word and description tests below also accept two
                // spaces.
                if (mSame == null
                        || mSame != null && mSame.length() == 0
                        || mSame != null && mSame.equals(" ")) {
                    mWordRelExplain.setVisibility(View.GONE);
                } else {
                    mWordRelExplain.setVisibility(View.VISIBLE);
                    mWordRelExplain.setText(mSame);
                }
                // If the new entry has no related word, the view just tapped is hidden.
                if (mNear == null
                        || mNear != null && mNear.length() == 0
                        || mNear != null && mNear.equals(" ")
                        || mNear != null && mNear.equals("  ")) {
                    mWordRelWord.setVisibility(View.GONE);
                } else {
                    mWordRelWord.setVisibility(View.VISIBLE);
                    mWordRelWord.setText(mNear);
                }
                if (mTrans == null
                        || mTrans != null && mTrans.length() == 0
                        || mTrans != null && mTrans.equals(" ")
                        || mTrans != null && mTrans.equals("  ")) {
                    mWordDes.setVisibility(View.GONE);
                } else {
                    URLImageGetter imageGetter = new URLImageGetter(
                            this, mWordDes);
                    if (mTrans != null && mTrans.contains("<img src=")) {
                        mWordDes.setVisibility(View.INVISIBLE);
                        mTrans = Utils.insertHostUrl(mTrans);
                    } else { 
                        mWordDes.setVisibility(View.VISIBLE);
                    }
                    mWordDes.setText(Html.fromHtml(mTrans, imageGetter, null));
                    mWordDes.setMovementMethod(new ScrollingMovementMethod());
                }
            
                mWordText.setText(mWords);
                mWordLanguage.setText("[ " + mLanguage + " ]");
            }
            cursor.close();
        } else if (v == mWordRelExplain) {
            // Repeats the related-word branch without the logging, using the related explanation's
            // text as the key.
            mWords = mWordRelExplain.getText().toString();
            Cursor cursor = MyAppContentProvider.queryMusicContentByWord(mWords);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            long count = cursor.getCount();
            if (count > 0) {
                mTrans = cursor.getString(cursor
                        .getColumnIndex("trans"));
                mSame = cursor.getString(cursor
                        .getColumnIndex("same"));
                mNear = cursor.getString(cursor
                        .getColumnIndex("near"));
                mLanguage = cursor.getString(cursor
                        .getColumnIndex("language"));

                Debug.Log("ExplainWordActivity", "mTrans = " + mTrans + "mSame ="
                        + mSame + "mNear=" + mNear);
                // Here the related-explanation and related-word tests accept up to two spaces, but
                // the description test below accepts only one.
                if (mSame == null
                        || mSame != null && mSame.length() == 0
                        || mSame != null && mSame.equals(" ")
                        || mSame != null && mSame.equals("  ")) {
                    mWordRelExplain.setVisibility(View.GONE);
                } else {
                    mWordRelExplain.setVisibility(View.VISIBLE);
                    mWordRelExplain.setText(mSame);
                }
                if (mNear == null
                        || mNear != null && mNear.length() == 0
                        || mNear != null && mNear.equals(" ")
                        || mNear != null && mNear.equals("  ")) {
                    mWordRelWord.setVisibility(View.GONE);
                } else {
                    mWordRelWord.setVisibility(View.VISIBLE);
                    mWordRelWord.setText(mNear);
                }
                if (mTrans == null
                        || mTrans != null && mTrans.length() == 0
                        || mTrans != null && mTrans.equals(" ")) {
                    mWordDes.setVisibility(View.GONE);
                } else {
                    URLImageGetter imageGetter = new URLImageGetter(
                            this, mWordDes);
                    if (mTrans != null && mTrans.contains("<img src=")) {
                        mWordDes.setVisibility(View.INVISIBLE);
                        mTrans = Utils.insertHostUrl(mTrans);
                    } else { 
                        mWordDes.setVisibility(View.VISIBLE);
                    }
                    mWordDes.setText(Html.fromHtml(mTrans, imageGetter, null));
                    mWordDes.setMovementMethod(new ScrollingMovementMethod());
                }
            
                mWordText.setText(mWords);
                mWordLanguage.setText("[ " + mLanguage + " ]");
            }
            cursor.close();
        }
    }
}
