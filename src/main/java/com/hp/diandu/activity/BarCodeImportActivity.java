/*
 * Offline counterpart of the barcode lookup: finds locally stored offline packages matching a
 * numeric barcode and imports the one the user picks. onCreate pre-fills the box with a barcode
 * that DianduBarCode reads for the current reading file. A search starts GetBookThread, which asks
 * OutLineUtils to scan for matching packages and posts the names back through mHandler for a
 * single-choice dialog; the chosen name goes into selectZipPath. Confirming passes that name, the
 * searched barcode and mHandler to OutLineUtils.unZipOutlineZip. The handler's unzip success and
 * fail cases show a toast and finish the activity.
 */
package com.hp.diandu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.hp.diandu.web.OutLineUtils;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.additionparser.DianduBarCode;
import com.hp.wen.submit.BookInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeImportActivity extends HpActivity implements View.OnClickListener{

	/**
	 * Barcode of the last search that was started; the import uses this value, not the current
	 * text of the box.
	 */
	String      mBarcode = "";
			
    private EditText          edit_BarCode     = null;
    private Button            btn_Search       = null;
    private Button            btn_Ok           = null;
    private Button            btn_Cancel       = null;
    private TextView          tv_result        = null;
    private ProgressBar       mProgressBar     = null;
    RadioGroup				  mRadioGroup      = null;

    private String            selectZipPath    = null;
    /**
     * Nothing in this class changes it, so the search button always takes the barcode path.
     */
    private int 			  radioIndex       = TYPE_BARCODE;

    AlertDialog  mSelectDialog;

    private static final int TYPE_FILENAME = 0;
    private static final int TYPE_BARCODE  = 1;

    BookInfo     mBookInfo;
    static final int MSG_SHOWTOAST = 1;
    static final int MSG_SHOWRESULT = 2;
    /**
     * Codes 3 and 4 are not sent anywhere in this class; mHandler is handed to unZipOutlineZip,
     * and these cases end the activity.
     */
    static final int MSG_UNZIP_SUCCESS = 3;
    static final int MSG_UNZIP_FAIL = 4;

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
            		Toast.makeText(BarCodeImportActivity.this, str, Toast.LENGTH_SHORT).show(); 
            	}catch(Exception e){
            		e.printStackTrace();
            	}
                break;
            case MSG_SHOWRESULT:
            	// A null array from the scan becomes the no-match toast below.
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
            case MSG_UNZIP_SUCCESS:
                // ShowToast only queues another message, so the toast is handled after finish has
                // been requested.
                ShowToast("导入数据成功！");
                finish();
            	break;
            case MSG_UNZIP_FAIL:
                ShowToast("导入数据失败！");
                finish();
                break;
            default:
                break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_import_dialog);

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

        DianduBarCode db = new DianduBarCode();
        db.initData(NdkDataProvider.getNdkDataProvider().getDianduFilepath());
        // Pre-fills only when a non-empty barcode was read; otherwise the box keeps what the
        // layout gives it.
        if( db.getBarCode()!=null&&db.getBarCode().length()>0){
        	edit_BarCode.setText(db.getBarCode());
        }
    } 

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
    public void onClick(View v) {

        switch (v.getId()) { 
        case R.id.barcode_search: {
        	if(TYPE_BARCODE == radioIndex){
        		String bar = edit_BarCode.getText().toString().trim();
        		if(bar.length()>0){
        			boolean allDigits = true;
        			for( int i = 0; i < bar.length(); i++ ){
        				char c = bar.charAt( i );
        				if(!Character.isDigit(c) ) {
        					allDigits = false;
        					break;
        				}
        			}

        			if( allDigits){
        				// Stored before the thread starts so that the later import uses the
        				// barcode that produced the listed packages.
        				mBarcode = bar;
        				new GetBookThread(mBarcode, TYPE_BARCODE).start();
        				mProgressBar.setVisibility(View.VISIBLE);
        				// Clearing the previous pick forces a new choice before OK proceeds.
        				selectZipPath = null;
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
            if (selectZipPath == null) {
                ShowToast("没有选择离线包");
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

    class GetBookThread extends Thread{

    	String mBarCode = null;
    	int    mType = 0;
        
    	public GetBookThread( String barcode, int type){
    		mBarCode = barcode;
    		mType = type;
    	}
    	
        public void run(){
        	String[] retStrs = null;
        	// Only the barcode type scans; any other type posts null, which the handler reports as
        	// no match.
        	if( TYPE_BARCODE == mType ){
        		retStrs = OutLineUtils.ScanOutLineZip(BarCodeImportActivity.this, mBarCode);
        	}
			ShowResult(retStrs);
        	super.run();
        }
    }
    

    /**
     * Returns null for a null reply or an empty HP_BookL array; elements without BookName leave
     * null slots.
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
                if( jsonObject.has("BookName") ){
                	resultStr[i] = jsonObject.getString("BookName");
                }
            }  

        }  
        return resultStr;  
    }

    void showResultDialog(final String[] items){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("请选择和本书匹配的离线包");  
        builder.setSingleChoiceItems(items, -1,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {
                        // The displayed entry itself is kept as the package to import.
                        selectZipPath = items[which];
                        tv_result.setText(selectZipPath);
                        mSelectDialog.dismiss();
                    }  
                });  
        mSelectDialog = builder.create();  
        mSelectDialog.show();   		
    }

    void showDownloadBookInfoDialog(){
    	AlertDialog.Builder builder =new AlertDialog.Builder(this);
    	builder.setMessage("是否导入[" + selectZipPath+"]的书本信息?"  )
    	.setPositiveButton("导入",new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// This listener does not finish the activity; only the handler's unzip success and
    			// fail cases do.
    			OutLineUtils.unZipOutlineZip( selectZipPath, mBarcode, mHandler);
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
