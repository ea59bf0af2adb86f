/*
 * Shows the words of one unit as a stack of swipeable flash cards, each holding a head word and an
 * explanation read as UTF-16LE text from the native data provider, and plays word audio. onCreate
 * reads the unit index from the intent, loads unit titles, sizes the stack, then initList loads
 * the words, builds the card list and queues a delayed voice message. One Handler, keyed on
 * msg.arg1 with the value in arg2, takes page changes, voice toggles, playback and unit choice
 * from the popup, and choosing a unit reruns initList. finish cancels queued messages, stops audio
 * and releases the native study data.
 */
package com.hp.danci;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.acount.TimeActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandudatongbu.R;
import com.hp.provider.NdkDataProvider;
import com.hp.studycard.widget.CardView;
import com.hp.studycard.widget.StackView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WordNoteActivity extends TimeActivity{
	private final String TAG = "WordNote";
	
	private StackView stackView;
	private StackAdapter stackAdapter;
	private int mChildWidth;
	private int mChildHeight;
	private int mWindowHeight;
	private int mWindowWidth;
	private List<CardView.ViewAttribute> list;
	
	private PopupWindow pop;
	NoteArrayAdapter adapter;
	private List<String> unitList;
	private int unitIndex;
	
	private List<StudyCardWordInfo> wordList;
	private TextView unit;
	private TextView curPage;
	private TextView totalPage;
	private Button exit;
	private Button unit_select;
	private ImageView voice;
	/**
	 * Indexed by voice_play, so 0 shows the play image and 1 the pause image.
	 */
	private final int[] resId = {R.drawable.note_play, R.drawable.note_pause};
	private final int UPDATE_VOICE = 3;
	private final int VOICE_PLAY = 5;
	private final int VOICE_STOP = 4;
	private final int CHOOSE_MENU = 10;
	private final int WORD_COUNT = 3;
	private boolean mRandom = false;
	/**
	 * While true, RandomList skips its placeholder-card handling; initList sets it right before
	 * RandomList runs.
	 */
	private boolean mFirstInit = true;
	/**
	 * page is the 1-based number of the shown card, so list and wordList are read at page-1.
	 */
	private int page , voice_play = 0;
	private ButtonListener buttonListener;
	private WordAudio audio;
	private NdkDataProvider dp;
	private int unitTotal;
	private int chapterTotal;
	private int wordTotal;
	
	private PopupMenu unitMenu;
	/**
	 * Switches on arg1, not what; messages sent from this class use what -1 so removeMessages(-1)
	 * can cancel them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// A page below 1 wraps to the last card, e.g. page 0 with 4 cards becomes 4; for lists
			// of at most 5 cards a page past the end wraps too, e.g. page 6 with 4 cards gives
			// (5%4)+1 = 2.
			case 0:
				page = msg.arg2;
				if(page < 1){
					page = list.size();
				}
				if(page > list.size() && list.size() <= 5){
					page = (page-1)%list.size()+1;
				}
				curPage.setText(""+page);
				if(audio != null)
					audio.stopVoice();
				break;
			// Same wrap for short lists, then any page still past the end resets to 1, e.g. page 8
			// with 7 cards becomes 1.
			case 1:
				page = msg.arg2;
				if(page > list.size() && list.size() <= 5){
					page = (page-1)%list.size()+1;
				}
				if(page > list.size()){
					page = 1;
				}
				curPage.setText(""+page);
				if(audio != null)
					audio.stopVoice();
				break;
			case UPDATE_VOICE:
				voice.setImageDrawable(getResources().getDrawable(resId[msg.arg2]));
				break;
			case VOICE_STOP:
				if(audio != null)
					audio.stopVoice();
				break;
			// Plays only while voice_play is 0. With arg2 1, more than WORD_COUNT-1 = 2 texts
			// passes arg2+1 as the last argument, exactly 2 passes arg2, and fewer plays nothing;
			// arg2 0 plays the current word once the list is non-empty.
			case VOICE_PLAY:
				if(voice_play == 0){
					if(audio == null)
						audio = new WordAudio(handler,dp);
					if(msg.arg2 == 1){
						dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex, wordList.get(page-1).classIndex);
						int textTotal = dp.NdkDDAIGetFrameWordDataTotal(wordList.get(page-1).classIndex, wordList.get(page-1).wordIndexByClass);
						if(textTotal > WORD_COUNT-1){
							audio.playWordVoice(unitIndex, wordList.get(page-1).classIndex, wordList.get(page-1).wordIndexByClass, msg.arg2+1);
						}else if(textTotal == WORD_COUNT-1){
							audio.playWordVoice(unitIndex, wordList.get(page-1).classIndex, wordList.get(page-1).wordIndexByClass, msg.arg2);
						}
					}else if(msg.arg2 == 0 && wordList != null && wordList.size() > 0){
							audio.playWordVoice(unitIndex, wordList.get(page-1).classIndex, wordList.get(page-1).wordIndexByClass, msg.arg2);
					}
				}
				break;
			// arg2 is the clicked popup row, used directly as the new unit index.
			case CHOOSE_MENU:
				unitIndex = msg.arg2;
				initList();
				dismiss();
				break;
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View main = LayoutInflater.from(this).inflate(R.layout.studycard, null);
		setContentView(main);
		
        mWindowWidth = getResources().getDisplayMetrics().widthPixels;
        mWindowHeight = getResources().getDisplayMetrics().heightPixels;
		
		stackView = (StackView) findViewById(R.id.stackView);
		unit = (TextView) findViewById(R.id.unit);
		curPage = (TextView) findViewById(R.id.curPage);
		totalPage = (TextView) findViewById(R.id.totalPage);
		exit = (Button) findViewById(R.id.exit);
		unit_select = (Button) findViewById(R.id.unit_select);
		voice = (ImageView) findViewById(R.id.voice);
		voice.setImageDrawable(getResources().getDrawable(resId[0]));
		voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only flips the flag between 0 and 1 and swaps the icon; VOICE_PLAY reads the
				// flag later.
				voice_play = (voice_play+1)%2;
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.arg1 = UPDATE_VOICE;
				msg.arg2 = voice_play;
				handler.sendMessage(msg);
			}
		});
		
	    Intent it = getIntent();
	    // The extras must hold "unitIndex". dp must be set before the init calls, and unitList
	    // must be filled before initStackView, because RandomList reads unitList.get(unitIndex).
	    if (it !=null){
	    	unitIndex = it.getExtras().getInt("unitIndex");
	    	
			dp = NdkDataProvider.getNdkDataProvider();
			initUnitList();
			initStackView();
			initButton();
			audio = new WordAudio(null,dp);
			JPItest.RegActivity(this);
	    }
	}
	
    // text type flags: head word, dictionary head info, explanation
    private static final int[] TEXT_TYPES = {
        1,
        268435456,
        2
    };
	
	/**
	 * Rebuilds wordList for the current unit class by class. For each word, type 0 sets headWord,
	 * type 1 appends to it after two spaces, and type 2 sets wordExplan. A type with no matching
	 * text slot, or a failed read, leaves its field as it was. wordIndex runs across classes, e.g.
	 * classes of 3 and 4 words get 0-2 and 3-6.
	 */
	private void initWordInfo(){
		if(wordList == null){
			wordList = new ArrayList<StudyCardWordInfo>();
		}else{
			wordList.clear();
		}
		
		int wordIndex;
        dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex,0);
		chapterTotal = dp.NdkDDAIGetFrameContentClassNum(unitIndex);
		wordTotal = 0;
			
		for(int i=0; i<chapterTotal; i++){
            // Each class is selected on the provider before its word counts are queried.
            dp.NdkDDAIGetFrameStudyCardInfoByClass(unitIndex,i);
			final int chapterWordTotal = dp.NdkDDAIGetFrameWordTotal(i);
			for(int j=0; j<chapterWordTotal; j++){
				StudyCardWordInfo wInfo = new StudyCardWordInfo();
				final int wordTextTotal = dp.NdkDDAIGetFrameWordDataTotal(i,j);
					
					for(int k=0;k<TEXT_TYPES.length;k++){
	                    //get current type's text index
	                    int textIndex = getTextIndex(i,j,TEXT_TYPES[k],wordTextTotal);
	        			if(textIndex == -1){
	        				continue;
	        			}
						
		                int size = dp.NdkDDAIGetDictSheetWordDataSize(i,j,textIndex);
		                try {
							// Asks for size*4 bytes and decodes the whole returned buffer as
							// UTF-16LE.
							byte[] buf = dp.NdkDDAIGetDictSheetWordData(i,j,textIndex,size*4);
							if(k == 0)
								wInfo.headWord = new String(buf, 0, buf.length, "UTF-16LE");
							else if(k == 1)
								wInfo.headWord = (wInfo.headWord == null ? "" : wInfo.headWord + "  ") + new String(buf, 0, buf.length, "UTF-16LE");
							else
								wInfo.wordExplan = new String(buf, 0, buf.length, "UTF-16LE");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
		        wordIndex = wordTotal+j;
				wInfo.wordIndex = wordIndex;
				wInfo.classIndex = i;
				wInfo.wordIndexByClass = j;
				wordList.add(wInfo);
			}
			
			wordTotal += chapterWordTotal;
		}
	}

    /**
     * Returns the first text slot whose flag shares any bit with textType, or -1 when none does or
     * textTotal is 0 or less.
     */
    private int getTextIndex(int course, int wordid, int textType, int textTotal)
    {
        for(int i=0; i<textTotal; i++){
            int mask = 0;
            mask = dp.NdkDDAIGetDictSheetWordDataFlag(course,wordid,i);

            if((mask & textType) != 0){
                return i;
            }
        }
        return -1;
    }
	
	/**
	 * Cards take 70% of the screen each way, and the padding centres them, e.g. a 1000 px wide
	 * screen gives 700 px cards and 150 px left padding.
	 */
	private void initStackView(){
		int initPading;
            mChildWidth = (int) (mWindowWidth*0.7f);
            mChildHeight = (int) (mWindowHeight*0.7f);

		initPading = (mWindowWidth - mChildWidth)/2;
		stackView.setPadding(initPading, (mWindowHeight - mChildHeight)/2, 0, 0);
		
		stackView.setHandler(handler);
		  
		initList();	
	}

	/**
	 * Builds one title per unit, in unit order, so the popup row position equals the unit index. A
	 * title size of 0 or less falls back to "Module n", counted from 1.
	 */
	private void initUnitList(){
		String unitTitle = "";
		if(unitList != null)
			unitList.clear();
		else{
			unitList = new ArrayList<String>();
		}
		
		dp.NdkDDAIGetFrameStudyCardInfoByClass(0,0);
		unitTotal = dp.NdkDDAIGetFrameStudyCardUnitTotal();
		
		for ( int i=0; i<unitTotal; i++){
			//Get this unit title
			dp.NdkDDAIGetFrameStudyCardInfoByClass(i,0);
			int size = dp.NdkDDAIGetFrameStudyCardUnitTitleSize(i);
			if(size > 0){
	            try {
	                byte[] bs = new byte[size + 2];
					// Requests size+2 bytes, two more than the reported title size.
					byte[] unitBuf = dp.NdkDDAIGetFrameStudyCardUnitTitle(i,size + 2);
					unitTitle = new String(unitBuf, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				unitTitle = new String("Module "+(i+1));
			}
			unitList.add(unitTitle);
			unitTitle = null;
		}
	}
	
	/**
	 * Reloads the words and refills the shared card list in place, then gives the stack a new
	 * adapter. Pending what -1 messages are cancelled before VOICE_PLAY with arg2 0 is queued 200
	 * ms later, so only the latest unit's first word is spoken.
	 */
	private void initList(){
		initWordInfo();
		if(list == null){
			list = new ArrayList<CardView.ViewAttribute>(); 
		}else{
			list.clear();
		}

		String content, translation;
		
		for( int i=0; i<wordList.size(); i++){
			content = wordList.get(i).headWord;
			translation = wordList.get(i).wordExplan;
			CardView.ViewAttribute arrt = new CardView.ViewAttribute(content, translation, 1);
			list.add(arrt);
		}
		mFirstInit = true;
		stackAdapter = new StackAdapter(list, mChildWidth, mChildHeight);
		stackView.setAdapter(stackAdapter);
		updateList();

		if(handler != null){
			handler.removeMessages(-1);
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.arg1 = VOICE_PLAY;
			msg.arg2 = 0;
			handler.sendMessageDelayed(msg,200);
		}
	}
	
	private void updateList(){
		RandomList();	
	}
	
	@Override
	public void onPause() {
		if (stackView != null) {
			stackView.onActivityPause();
		}
		super.onPause();
	}
	
	/**
	 * Keeps the card order. After the first pass, an empty list gets one "no card" card, and a
	 * list of more than one card loses the first such card found. Then it shows card 1 of
	 * list.size() and the unit title.
	 */
	private void RandomList(){
		if(!mFirstInit){
			String content = getResources().getString(R.string.studycard_nocard);
		    if (list.size() == 0){
	            CardView.ViewAttribute attr = new CardView.ViewAttribute(content,null,1);
				list.add(attr);
		    }else if(list.size() != 1){
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).content.equals(content)) {
						list.remove(i);
						break;
					}
				}
			}
		}
		// The adapter's override turns the current card face up before the refresh.
		stackAdapter.notifyDataSetChanged();
		stackView.setSelection(0);
		page = 1;
		curPage.setText(""+page);
		totalPage.setText(""+list.size());
		unit.setText(unitList.get(unitIndex));
		mFirstInit = false;
	}
	
	private void initButton()
	{
		buttonListener = new ButtonListener();
		exit.setOnClickListener(buttonListener);
		unit_select.setOnClickListener(buttonListener);	
	}
	
	/**
	 * Builds a new popup on each click, showing at most 10 rows, e.g. 4 units give 4 item heights
	 * plus the added height. It opens 5 px below the unit button. A row click highlights that row
	 * and sends CHOOSE_MENU with the row position.
	 */
	private void initPopupMenu(){
		View main = LayoutInflater.from(this).inflate(R.layout.notepop, null);
		
		main.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_rect2));
		pop = new PopupWindow(main);
		
		ListView listView = (ListView)main.findViewById(R.id.unititem);
		adapter = new NoteArrayAdapter(this,unitList,handler);
		listView.setAdapter(adapter);
		
		main.getBackground().setAlpha(220);
		pop.setWidth(getResources().getDimensionPixelSize(R.dimen.studycard_unitlist_width));
		
		int height;
		if(unitList.size() > 10){
			height = 10;
		}else{
			height = unitList.size();
		}
		
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.studycard_unitlist_item_heigth);
		int addedHeigth = getResources().getDimensionPixelSize(R.dimen.studycard_unitlist_addedheigth);
		height = height * itemHeight + addedHeigth;

		pop.setHeight(height);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(mDismissListener);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation((View)findViewById(R.id.mylayout), Gravity.NO_GRAVITY, unit_select.getLeft(), unit_select.getBottom()+5);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				if(handler != null){
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.arg1 = CHOOSE_MENU;
					msg.arg2 = position;			
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Holds the activity's list by reference, so changes to list show on the next refresh. getView
	 * builds a new CardView sized to the card dimensions on every call and never reuses
	 * convertView.
	 */
	private final class StackAdapter extends BaseAdapter{	
		private List<CardView.ViewAttribute> mList;
		private int mChildWidth;
		private int mChildHeight;
		
		public StackAdapter(List<CardView.ViewAttribute> list, int childWidth, int childHeight){
			mList = list;
			mChildWidth = childWidth;
			mChildHeight = childHeight;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardView card = new CardView(WordNoteActivity.this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mChildWidth, mChildHeight);
			card.setLayoutParams(lp);
			card.setViewAttribute(mList.get(position));
			return card;
		}
		
		@Override
		public void notifyDataSetChanged(){
		   // The current view is cast to StackFrame; a flipped card is swiped back to its front.
		   StackView.StackFrame curCard = (StackView.StackFrame) stackView.getCurrentView();
		   if(!curCard.isObverse()){
			   curCard.swipe2Obverse();
		   }
		    super.notifyDataSetChanged();   
		}
	}
	
	@Override
	public void onDestroy() {
		if(list != null)
			list.clear();
		if(unitList != null)
			unitList.clear();
		if(wordList != null)
			wordList.clear();
		
		// mList is the same object as list, so clearing one clears both.
		if(stackAdapter != null && stackAdapter.mList != null)
			stackAdapter.mList.clear();
		list = null;
		unitList = null;
		wordList = null;
		stackAdapter = null;	

		super.onDestroy();
	}	
	
	@Override
	public void finish(){
		unitIndex = 0;
		
		if(handler != null){
			handler.removeMessages(-1);
		}
		
		if(audio != null)
			audio.stopVoice();
		audio = null;
		
		if(dp != null)
			dp.NdkDDAIDestroyFrameStudyInfo();
		
		JPItest.UnRegActivity(this);
		super.finish();
	}
	
	/**
	 * Called from CHOOSE_MENU and from the popup's dismiss listener; nulling pop makes a second
	 * call do nothing.
	 */
	public void dismiss() {
		if(pop != null){
		    pop.dismiss();
		    pop = null;
		}
	}
	/**
	 * Routes the unit button to the popup and the exit button to finish; other ids are ignored.
	 */
	private final class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.unit_select:
				initPopupMenu();
				break;
			case R.id.exit:
			    finish();
				break;
			default:
				break;
			}
		}
	}
	
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			 dismiss();	
		}
	};

}
