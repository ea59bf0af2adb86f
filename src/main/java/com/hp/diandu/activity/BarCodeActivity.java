/*
 * Lets the user look up a book online, either by a numeric barcode or by a name taken from the
 * current reading file, and then download the chosen book's information. A button click on the
 * main thread starts a GetBookThread, which queries WebUtils, parses the JSON reply and posts the
 * title array back through mHandler. The handler shows a single-choice dialog, and the pick is
 * stored in selectBookName. Every parsed entry is also appended to mResultBookList. The confirm
 * dialog searches that list for the chosen title's barcode before starting the download and
 * finishing the activity.
 */
package com.hp.diandu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.diandu.web.WebUtils;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.wen.submit.BookInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeActivity extends HpActivity implements View.OnClickListener, 
RadioGroup.OnCheckedChangeListener{

    private EditText          edit_BarCode     = null;
    private Button            btn_Search       = null;
    private Button            btn_Ok           = null;
    private Button            btn_Cancel       = null;
    private TextView          tv_result        = null;
    private ProgressBar       mProgressBar     = null;
    RadioGroup				  mRadioGroup      = null;

    private String            selectBookName   = null;
    /**
     * Decides which lookup the search button performs; the radio group switches it, and it starts
     * in barcode mode.
     */
    private int 			  radioIndex       = TYPE_BARCODE;

    static final int MSG_SHOWTOAST = 1;
    static final int MSG_SHOWRESULT = 2;

    /**
     * Kept as a field so that the choice listener can dismiss the dialog it belongs to.
     */
    AlertDialog  mSelectDialog;

    private static final int TYPE_FILENAME = 0;
    private static final int TYPE_BARCODE  = 1;

    BookInfo     mBookInfo;
    String       mFilePath;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there; worker threads reach the UI only through ShowToast and ShowResult.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_SHOWTOAST:
            	try{
            		String str = (String)msg.obj;
            		Toast.makeText(BarCodeActivity.this, str, Toast.LENGTH_SHORT).show(); 
            	}catch(Exception e){
            		e.printStackTrace();
            	}
                break;
            case MSG_SHOWRESULT:
                // Hides the spinner for every result, including null, which is posted when the
                // reply is null, has an empty array or fails to parse.
                mProgressBar.setVisibility(View.INVISIBLE);
            	try{
            		String[] strs = (String[])msg.obj;  
            		if(strs!=null){  
            			showResultDialog(strs);
            		}else{  
                		ShowToast("没有匹配到书本信息！");
            		}
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            	break;	
            default:
                break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Without a network the user is sent to the offline import screen and this activity is
    	// finished; the setup below still runs for this instance.
    	if(!WebUtils.checkNetwork(this)) {
    		try {
				Intent intent = new Intent();
				intent.setClass(this, BarCodeImportActivity.class);
				startActivity(intent);
				finish();
			}catch(Exception e) {
				e.printStackTrace();
			}
    	}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_dialog);

        // Created here before any search can start, since worker threads lock this list and append
        // to it.
        mResultBookList = new ArrayList<ResultBook>();

        edit_BarCode = (EditText)findViewById(R.id.barcode_edittext);

        btn_Search = (Button)findViewById(R.id.barcode_search);
        tv_result = (TextView)findViewById(R.id.barcode_result);
        btn_Ok = (Button)findViewById(R.id.barcode_ok);
        btn_Cancel = (Button)findViewById(R.id.barcode_cancel);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
        mProgressBar.setVisibility(View.INVISIBLE);

        edit_BarCode.setOnClickListener(this);
        btn_Ok.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);
        btn_Search.setOnClickListener(this);

        mRadioGroup =(RadioGroup)findViewById(R.id.barcode_radioGroup);
        mRadioGroup.setOnCheckedChangeListener(this);

        // Path of the current reading file; the file-name mode derives its search key from this
        // path.
        mFilePath = NdkDataProvider.getNdkDataProvider().getDianduFilepath();
    } 

    /**
     * Posts a message instead of showing the toast directly, so it can be called from the worker
     * thread; the toast appears when the main thread handles the message.
     */
    void ShowToast(String text){
    	if (mHandler != null){
    		Message msg = mHandler.obtainMessage();
    		msg.what = MSG_SHOWTOAST;
    		msg.obj = text;
    		mHandler.sendMessage(msg);
    	}
    }

    void ShowResult(String[] text){
    	if (mHandler != null){
    		Message msg = mHandler.obtainMessage();
    		msg.what = MSG_SHOWRESULT;
    		msg.obj = text;
    		mHandler.sendMessage(msg);
    	}
    }
    
    @Override 
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	switch (checkedId) {
    	// The file-name choice fills the box with the short name for display; the search
    	// recomputes that name from mFilePath and does not read the box.
    	case R.id.radio1:
    		String filename = getShortFileName(mFilePath);
    		edit_BarCode.setText(filename);
    		radioIndex = TYPE_FILENAME;
    		break;
    	case R.id.radio2:
    		edit_BarCode.setText("");
    		radioIndex = TYPE_BARCODE;
    		break;
    	}
    }  

    // File name without directory, extension and any bracketed suffix
    String getShortFileName(String path) { 
    	// Example: for "/sdcard/book/English(1).dat", start is the last slash and end is the dot,
    	// so the cut is "English(1)". The half-width bracket at index 7 then trims it to
    	// "English". With no slash, start is -1 and the cut begins at 0; with no dot, it runs to
    	// the end.
    	if(path == null) return "";
    	int start = path.lastIndexOf("/");
    	int end = path.lastIndexOf(".");
    	if(end<0) end = path.length();
    	String fileName;

    	fileName = path.substring(start+1, end);

    	end = fileName.indexOf("(");
    	// A bracket cuts only when it comes after the first character, so a name that begins with
    	// one is kept whole; the next check does the same for the full-width bracket.
    	if(end>0) fileName = fileName.substring(0, end);
    	end = fileName.indexOf("（");
    	if(end>0) fileName = fileName.substring(0, end);

    	return fileName;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) { 
        case R.id.barcode_search: {
        	if(radioIndex == TYPE_FILENAME){
        		String filename = getShortFileName(mFilePath);

        		if(filename!=null){
        			new GetBookThread(filename, TYPE_FILENAME).start();
        			mProgressBar.setVisibility(View.VISIBLE);
        			selectBookName = null;
        			tv_result.setText("");
        		}
        	}else{
        		String bar = edit_BarCode.getText().toString().trim();
        		if(bar.length()>0){
        			// Every character must satisfy Character.isDigit; a single other character,
        			// such as an inner space, rejects the input with a toast. The trim above
        			// removes only the outer spaces.
        			boolean allDigits = true;
        			for( int i = 0; i < bar.length(); i++ ){
        				char c = bar.charAt( i );
        				if(!Character.isDigit(c) ) {
        					allDigits = false;
        					break;
        				}
        			}

        			if( allDigits){
        				new GetBookThread(bar, TYPE_BARCODE).start();
        				mProgressBar.setVisibility(View.VISIBLE);
        				// Clearing the previous choice makes the OK button refuse until a title
        				// from the new result is picked.
        				selectBookName = null;
        				tv_result.setText("");
        			}else{
        				ShowToast("条形码只能包含数字");
        			}

        		}else{
        			ShowToast("没有输入条形码");
        		}
        	}
        }
        break;
        case R.id.barcode_ok:
            if (selectBookName == null) {
                ShowToast("没有选择书本");
            }else{
                showDownloadBookInfoDialog();
            }
            break;
        case R.id.barcode_cancel:
            finish();
            break;
        default:
            break;
        }

    }

    static class ResultBook{
    	 String bookName;
    	 String barcode;
    }
    
    ArrayList<ResultBook> mResultBookList;

    class GetBookThread extends Thread{

    	String mBarCode = null;
    	int    mType = 0;
        
    	public GetBookThread( String barcode, int type){
    		mBarCode = barcode;
    		mType = type;
    	}
    	
        public void run(){
        	String ret;
        	// Runs off the main thread; a null reply becomes a null array and so ends as the
        	// no-match toast.
        	if(mType == TYPE_FILENAME){
        		ret = WebUtils.getBookInfoByKeyword(mBarCode);
        	}else{
        		ret = WebUtils.getBookInfo(mBarCode);
        	}
        	String[] retStrs;
			try {
				retStrs = processBookJson(ret);
				ShowResult(retStrs);
			} catch (JSONException e) {
				ShowResult(null);
				e.printStackTrace();
			}
            super.run();
        }
    }
    

    /**
     * Returns null when the reply is null or the array is empty; otherwise it returns one slot per
     * element, left null where an element has no BookName. Example:
     * [{BookName:A,Barcode:1},{Barcode:2}] yields [A, null] and adds two ResultBook entries, the
     * second one without a name.
     */
    String[] processBookJson(String jsonString) throws JSONException {
    	String[] resultStr = null;
        if (jsonString != null) {  
            JSONObject http_info = new JSONObject(jsonString);
            JSONArray dataArray = http_info.getJSONArray("HP_BookL");
            int ARRAY_LENGTH = dataArray.length();
            if( ARRAY_LENGTH > 0){
            	resultStr = new String[ARRAY_LENGTH];
            }
            for (int i = 0; i < ARRAY_LENGTH; i++) {// 对其进行遍历
                JSONObject jsonObject = dataArray.getJSONObject(i);
                ResultBook retbook =  new ResultBook();
                if( jsonObject.has("BookName") ){
                	resultStr[i] = jsonObject.getString("BookName");
                	retbook.bookName = resultStr[i];
                }
                if( jsonObject.has("Barcode") ){
                	retbook.barcode = jsonObject.getString("Barcode");
                }
                // Locked because the download dialog reads the same list on the main thread;
                // entries from earlier searches stay in it, since nothing here clears the list.
                synchronized (mResultBookList) {
                    mResultBookList.add(retbook);
                }
            }  

        }  
        return resultStr;  
    }

    void showResultDialog(final String[] items){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("请选择和本书匹配的书名");  
        builder.setSingleChoiceItems(items, -1,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the items array passed in, so it maps straight to the
                        // title shown.
                        selectBookName = items[which];
                        tv_result.setText(selectBookName);
                        mSelectDialog.dismiss();
                    }  
                });  
        mSelectDialog = builder.create();  
        mSelectDialog.show();   		
    }

    void showDownloadBookInfoDialog(){
    	AlertDialog.Builder builder =new AlertDialog.Builder(this);
    	builder.setMessage("是否下载[" + selectBookName+"]的书本信息?"  )
    	.setPositiveButton("下载",new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			String barcode;
                barcode = "";
                synchronized (mResultBookList) {
                // If several entries share the chosen title, the last match wins; if none matches,
                // the barcode stays empty.
                for( ResultBook book : mResultBookList ){
                	if( selectBookName.equals(book.bookName)){
                		 barcode = book.barcode;
                	}
                }
                }
    			// Uses the reading-file path current at confirm time, then finishes the activity.
    			WebUtils.downloadBookInfo(BarCodeActivity.this, NdkDataProvider.getNdkDataProvider().getDianduFilepath(), barcode );
    			finish();
    		}
    	})
    	.setNegativeButton("取消",new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	}
    			);
    	AlertDialog ad = builder.create();
    	ad.show();
    }

}
