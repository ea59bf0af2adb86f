/*
 * Routes a word-study request to the Chinese or English word screen, then closes itself. It reads
 * subject and page from the launching intent and finishes at once if NdkDataProvider reports no
 * study card for that page. A Chinese book gets the incoming extras unchanged. An English book
 * gets new extras holding unit index, class index, child module and page.
 */
package com.hp.danci;

import android.content.Intent;
import android.os.Bundle;

import com.hp.diandu.activity.HpActivity;
import com.hp.provider.NdkDataProvider;

public class WordMainActivity extends HpActivity {
	private final int CHINESE = 1;
	private final int ENGLISH = 0;
	private int subject;
	private int subid;
    private int page;
	private final String TAG = "wordMain";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		Intent it = getIntent();
		if ( it == null){
			finish();
			return;
		}
		NdkDataProvider dp = NdkDataProvider.getNdkDataProvider();
		
		Bundle bundle = it.getExtras();
	    subject = bundle.getInt("subject");
	    page = bundle.getInt("page");
	  
	    // A result of 0 ends the activity before any unit or class lookup.
	    int ret = dp.NdkDDAIGetFrameStudyCardInfo(page);
	    if(0 == ret){
	    	finish();
	    	return;
	    }
	    
	    int unitIndex = dp.NdkDDAIGetFrameContentUnitIndex(page);
		int classIndex = dp.NdkDDAIGetFrameContentClassIndex(page);
		
	    int childModuld = bundle.getInt("childmodule");
	    
		Intent intent = new Intent();

        subid = dp.NdkGetDDAIBookSubject();
        
        // Routing uses the subject of the provider's current book, not the subject extra read
        // above.
        if(subid == CHINESE){ // Chinese book
            intent.putExtras(bundle);
		    intent.setClass(WordMainActivity.this, ChiWordActivity.class);
		    startActivity(intent);
        }else if(subid == FlashGame.BOOK_TYPE_ENG){// English book
			Bundle bd = new Bundle();
			bd.putInt("unitindex", unitIndex);
			bd.putInt("classindex", classIndex);
			bd.putInt("childmodule", childModuld);
			bd.putInt("page", page);
			intent.putExtras(bd);
		    intent.setClass(WordMainActivity.this, EngWordActivity.class);
		    startActivity(intent);
		}else{
			finish();
		}    
        // Runs after every branch, so this activity never stays on the back stack.
        finish(); 
    };
    
    @Override
    public void finish(){
        super.finish();
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    

}
