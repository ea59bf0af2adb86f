/*
 * Shows a book's units as a paged, two-per-row grid and opens the unit a user taps in another
 * activity. onCreate gets the book path from the intent and sets up the native data through
 * initData. It then records the book in the bookmark database, loads the unit list with
 * getSynMenuList and fills the first page with adjustSynMenuList before binding the adapter.
 * Paging state is held in startItem, allMenuItems, its clone backup synMenuListBk and the
 * adapter's pageMenuItems list. responseNext and responsePre move startItem, rebuild the list from
 * the backup and refill the page. finish unregisters both receivers and then kills the process.
 */
package com.hp.catalogue;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.until.StaticFinal;
import com.hp.acount.accountInfo;
import com.hp.diandu.BookInfoUtils;
import com.hp.diandu.StaticUtil;
import com.hp.diandu.activity.HpActivity;
import com.hp.diandu.activity.JPItest;
import com.hp.diandu.activity.ToastUtil;
import com.hp.diandudatongbu.R;
import com.hp.fudao.TutorMainActivity;
import com.hp.fudao.kewentingdu.KeWenTingDuActivity;
import com.hp.postil.provider.DBBussiness;
import com.hp.postil.vo.Book;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.tuozhan.util.OpenFile;
import com.hp.utils.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class Catalogue extends HpActivity {
	private static final String TAG = "Catalogue";
	/**
	 * Not final: initGridItemCount overwrites it before any page array is sized. The default of 10
	 * stays only when no row fits. Being static, the value is shared by every instance in the
	 * process.
	 */
	private static   int PERSCREENITEMS = 10;
	/**
	 * Horizontal distance in pixels that a drag or fling must exceed to turn a page, used by both
	 * the grid's touch listener and MyGestureListener.
	 */
	private static final int FLINGSPACE = 80;
	private static final int TYPE_EXM = 0;
	private static final int TYPE_OTHER = 1;
	private static final int TYPE_ERROR = -1;
	/**
	 * Index in allMenuItems of the first unit on the visible page; it only moves in steps of
	 * PERSCREENITEMS and never goes below 0.
	 */
	private int startItem = 0;
	/**
	 * Set to 1 when a drag in the current touch turned a page, so the item click that ends that
	 * gesture is ignored; ACTION_DOWN resets it to 0.
	 */
	private int flingFlg = 0;
	private DisplayMetrics dm;

	private Button btnExit;
	private Button btnNext;
	private Button btnPre;
	private GridView gridview;
	private TextView tittle;

	private float xStart;
	private float yStart;
	private float xEnd;
	private float yEnd;
	private BroadcastReceiver exitReceiver = null;
	private BroadcastReceiver mReceiver = null;

	// bookmark
	DBBussiness dbBussiness;
	int bookid;

	/**
	 * Units of the whole book as parsed; each page change replaces its contents with fresh clones
	 * of synMenuListBk.
	 */
	private ArrayList<SynDataInfo.MenuItemInfo> allMenuItems;
	private ArrayList<SynDataInfo.MenuItemInfo> synMenuListBk;
	/**
	 * The same list object the adapter was built with, so pages are swapped by clearing and
	 * refilling it rather than by replacing the reference.
	 */
	private ArrayList<SynDataInfo.MenuItemInfo> pageMenuItems;
	/**
	 * Page layout scratch array: the first half of a page's units go to even indices and the
	 * second half to odd indices, with blank entries padding any gap.
	 */
	private SynDataInfo.MenuItemInfo[] pageSlots;
	private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
	private CatalogueAdapter catalogueAdapter;
	private String filepath;
	private String strTittle;

	/**
	 * Read from the parsed data; CATALOGUETYPEA sends every tap to menuAStart, and any other value
	 * first checks UnitTest storage data.
	 */
	private int mCatalogueType;
	private ParseDianduData parseDianduData;

	private static final int DOWNLOADDATA = 0;
	private static final int LITTLESCHOOL = 1;



	private static final int OBJECTERROR = -1; // 学科错误
	private static final int OBJECTYUWEN = 1; // 学科语文
	private static final int OBJECTSHUXUE = 2; // 学科数学 
	private static final int OBJECTYINGYU = 3; // 学科英语
	private static final int CATALOGUETYPEA = 1;
	private static final int CATALOGUETYPEB = 2;

	/**
	 * Dialog ids handled by onCreateDialog, alongside DOWNLOADDATA.
	 */
	private static final int INITIALIZATION = 3;
	private static final int ENGIVAIETPFAIL = 1;
	/**
	 * Only read from the "id" extra when the intent carries a data URI; passed to DianduInit.
	 */
	private int fromId = 0;
	public Handler mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			}

		}
	};
	
	private  NdkDataProvider dP;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before pageMenuItems and pageSlots are created, because both are sized by
		// PERSCREENITEMS.
		initGridItemCount();
		pageMenuItems = new ArrayList<SynDataInfo.MenuItemInfo>(PERSCREENITEMS);
		pageSlots = new SynDataInfo.MenuItemInfo[PERSCREENITEMS];
		ConstPara.logd(TAG, "tbf -- start onCreate!");
		AppUtil.updateApkAndData(Catalogue.this);
		ConstPara.logd(TAG, "start onCreate1!");
		// A data URI takes precedence over the "filename" extra. Without a URI, the extras bundle
		// must be present or getString is called on null.
		Uri uri = getIntent().getData();
		if (uri != null) {
			filepath = uri.getPath();
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				fromId = bundle.getInt("id");
			}
		} else {
			filepath = getIntent().getExtras().getString("filename");
		}
		// super.finish is used directly, so the override that unregisters receivers and kills the
		// process is bypassed; no receiver is registered yet at this point.
		if (filepath == null) {
			ConstPara.logd(TAG, "start onCreate2!");
			super.finish();
			return;
		}
		ConstPara.logd(TAG, "start onCreate3!");

		// initData returns OBJECTERROR (-1) when the data version check or initialization fails.
		// In that case a dialog is already showing, whose buttons finish the activity, so the
		// layout is never built.
		int ret = initData();
		if (OBJECTERROR == ret) {
			ConstPara.logd(TAG, "start onCreate4!");
			return;
		}
		// With -1 this only looks up or inserts the book row to set bookid; no bookmark page is
		// written.
		updateBookMark(OBJECTERROR);
		ConstPara.logd(TAG, "start onCreate5!");

		getTittle();
		ConstPara.logd(TAG, "start");
		setContentView(R.layout.catalogue);
		ConstPara.logd(TAG, "start5");
		// getSynMenuList must run first: it creates parseDianduData, which findView reads, and
		// fills allMenuItems, which adjustSynMenuList pages. findView must run before setListener
		// because the listeners attach to the views it finds.
		getSynMenuList();
		ConstPara.logd(TAG, "start1");
		adjustSynMenuList();
		ConstPara.logd(TAG, "start2");
		findView();
		ConstPara.logd(TAG, "start3");
		setListener();
		ConstPara.logd(TAG, "start4");

		catalogueAdapter = new CatalogueAdapter(this, pageMenuItems);

		gridview.setAdapter(catalogueAdapter);

		// This detector only sees events that reach the activity's onTouchEvent; the grid itself
		// is handled by the touch listener set in setListener.
		detector = new GestureDetector(new MyGestureListener());
		// 注册Activity
		JPItest.RegActivity(this);

		// 接收home键退出广播接收器
		regExitReceive();
		// Reacts to a bad media removal by exiting the whole app, but only for books whose path
		// lies under "/mnt/extsd".
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (filepath != null && filepath.indexOf("/mnt/extsd") != -1) {
					ToastUtil.showMessage(context, "SD卡被拔出，将要退出点读界面");
					ConstPara.logd("JPItest", "SD卡被拔出.");
					JPItest.ExitApp();
					android.os.Process.killProcess(android.os.Process.myPid());

				}

			}

		};

		IntentFilter mFilter2 = null;
		mFilter2 = new IntentFilter("android.intent.action.MEDIA_BAD_REMOVAL");
		// Media broadcasts carry a file URI, and an IntentFilter without a matching data scheme
		// does not match intents that have data.
		mFilter2.addDataScheme("file");
		registerReceiver(mReceiver, mFilter2);
		initScreenParam();

		AppUtil.showNoXueTangDialog(this);
	}
	
	/**
	 * 设置gridview能显示的数量
	 */
	void initGridItemCount(){
		// Computes how many rows of text fit on the screen. For example, an itemHeight of 40 px
		// with 800 heightPixels and 80 px of padding gives rows = 720 / 40 = 18, so PERSCREENITEMS
		// = 36. It uses the full display height, not the grid's measured height.
		int textHeight = this.getResources().getDimensionPixelSize(R.dimen.cata_grid_unit_font);
		int paddingHeight = this.getResources().getDimensionPixelSize(R.dimen.gridview_paddingtop)
		+ this.getResources().getDimensionPixelSize(R.dimen.gridview_paddingbottom);
		
		Paint p =  new Paint();
		p.setTextSize(textHeight);
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		// One row's height is the full font extent from top to bottom at the grid's text size.
		int itemHeight = (int) (fontMetrics.bottom - fontMetrics.top);

		Display dis = this.getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		dis.getMetrics(dm);
		
		int gridHeight = dm.heightPixels - paddingHeight;
		int rows = gridHeight / itemHeight;
		if (rows > 0) {
			// Two units per row; when rows is 0 the previous value is kept.
			PERSCREENITEMS = rows * 2;
		}
		
	}

	private void initScreenParam() {
		AppUtil.initScreenParams(this);
	}

	/**
	 * Starts a download service by explicit class name in this package, passing grade, version and
	 * the inner-data download type. A null result from startService means no such service was
	 * found, and a toast reports it.
	 */
	private void invoke(Context contest, String gradename, String vername) {
		Intent myintent = new Intent();
		myintent.setClassName(contest.getPackageName(),
				"com.alsavel.DownloadService");
		Bundle bundle = new Bundle();
		bundle.putString("gradename", gradename);
		bundle.putString("vername", vername);
		bundle.putInt("set_flag", StaticFinal.DOWNLOAD_TYPE_INNERDATA);

		myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myintent.putExtras(bundle);
		try {
			if (contest.startService(myintent) == null) {
				ToastUtil.showMessage(contest, "com.alsavel does not exist!!");
			}
		} catch (ActivityNotFoundException ex) {

			ToastUtil.showMessage(contest, "com.alsavel does not exist!!");
		}
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		AlertDialog downloaddialog = null;

		switch (id) {
		case DOWNLOADDATA:
			AlertDialog.Builder builderB = new AlertDialog.Builder(this);
			builderB.setTitle(R.string.H9);
			builderB.setCancelable(false);

			builderB.setMessage(R.string.download_tip);
			builderB.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							String dataVerStr = null;
							byte[] dataVerBuf = NdkDataProvider
									.NdkGetDataVersion();
							try {
								dataVerStr = new String(dataVerBuf, 0,
										dataVerBuf.length, "GB2312");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							ConstPara.logd(TAG, "--->dataVerStr = " + dataVerStr);
							invoke(Catalogue.this, "14", "V" + dataVerStr);
							Catalogue.this.finish();

						}
					});
			builderB.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Catalogue.this.finish();
						}
					});
			downloaddialog = builderB.create();
			break;

		case ENGIVAIETPFAIL:
			AlertDialog.Builder builderA = new AlertDialog.Builder(this);
			builderA.setTitle(R.string.H9);
			builderA.setMessage(R.string.aierr);
			builderA.setCancelable(false);
			builderA.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					arg0.dismiss();
				}
			});
			builderA.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			downloaddialog = builderA.create();
			break;
		case INITIALIZATION:
			AlertDialog.Builder builderc = new AlertDialog.Builder(this);
			builderc.setTitle(R.string.H9);
			builderc.setMessage(R.string.inierr);
			builderc.setCancelable(false);
			builderc.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					arg0.dismiss();
					Catalogue.this.finish();
				}
			});
			builderc.setPositiveButton(R.string.test_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							Catalogue.this.finish();						}
					});
			downloaddialog = builderc.create();
			break;

		default:
			break;
		}
		return downloaddialog;

	}

	/**
	 * Title is the file name after the last '/' with its last four characters removed;
	 * "/a/b/Unit1.abc" gives "Unit1". With no '/', strTittle stays null. A name shorter than four
	 * characters makes substring throw.
	 */
	private void getTittle() {
		int start = filepath.lastIndexOf('/');
		if (-1 != start) {
			strTittle = filepath.substring(start + 1, filepath.length() - 4);
		}
	}

	/**
	 * Lays out the page that starts at startItem into pageSlots and copies it into pageMenuItems.
	 * Example with 10 per page, 13 units and startItem 10: units 10, 11 and 12 go to slots 0, 2
	 * and 4. The remaining 7 slots are blanked: odd slots 9, 7, 5, 3 and 1 first, then even slots
	 * 8 and 6.
	 */
	private void adjustSynMenuList() {

		int i;
		// The shared placeholder only guards a short list; the blank-filling loops below overwrite
		// every slot no unit took.
		if (allMenuItems.size() < PERSCREENITEMS) {
			// When the whole list is shorter than one page, every slot starts out pointing at this
			// single object. Unused slots are later replaced by blank entries.
			SynDataInfo.MenuItemInfo tmp = new SynDataInfo.MenuItemInfo();
			tmp.setTitle("123");

			for (i = 0; i < PERSCREENITEMS; i++) {
				pageSlots[i] = tmp;
			}
		}
		for (i = startItem; i < startItem + PERSCREENITEMS
				&& i < allMenuItems.size(); i++) {
			if (i - startItem < PERSCREENITEMS / 2) {
				pageSlots[(i - startItem) * 2] = allMenuItems.get(i);
			} else {
				pageSlots[1 + 2 * (i - startItem - PERSCREENITEMS / 2)] = allMenuItems
						.get(i);
			}

		}
		int j, k;
		// From here i is the number of empty slots on this page, 0 when the page is full.
		i = PERSCREENITEMS - (i - startItem);
		// Blanks fill odd slots from the end downward, then the even-slot loop continues the count
		// with j, so together they cover exactly the slots after the last unit in each column.
		for (j = 0; (j < i && (PERSCREENITEMS - 1 - 2 * j) >= 0); j++) {
			pageSlots[PERSCREENITEMS - 1 - 2 * j] = new SynDataInfo.MenuItemInfo();
			pageSlots[PERSCREENITEMS - 1 - 2 * j].setTitle("");
			// Course -1 marks a blank slot; onItemClick ignores it.
			pageSlots[PERSCREENITEMS - 1 - 2 * j].setCourse(-1);
		}
		for (k = 0; ((j + k) < i && (PERSCREENITEMS - 2 - 2 * k) >= 0); k++) {
			pageSlots[PERSCREENITEMS - 2 - 2 * k] = new SynDataInfo.MenuItemInfo();
			pageSlots[PERSCREENITEMS - 2 - 2 * k].setTitle("");
			pageSlots[PERSCREENITEMS - 2 - 2 * k].setCourse(-1);
		}

		// 重新设置ArrayList
		pageMenuItems.clear();
		for (j = 0; j < PERSCREENITEMS; j++) {

			pageMenuItems.add(j, pageSlots[j]);
		}

	}

	/**
	 * Parses the unit list and catalogue type, then stores a clone of each unit in synMenuListBk.
	 * A unit whose clone throws is printed and left out of the backup.
	 */
	private void getSynMenuList() {

		parseDianduData = new ParseDianduData();
		allMenuItems = parseDianduData.getUnitList();

		mCatalogueType = parseDianduData.getCatalogueType();

		ConstPara.logd(TAG, "start6");
		synMenuListBk = new ArrayList<SynDataInfo.MenuItemInfo>();
		for (SynDataInfo.MenuItemInfo temp : allMenuItems) {
			try {
				synMenuListBk.add((SynDataInfo.MenuItemInfo) temp.clone());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds allMenuItems from new clones of the backup, so each page is laid out from the
	 * parsed state.
	 */
	private void restoreBk() {
		allMenuItems.clear();
		for (SynDataInfo.MenuItemInfo temp : synMenuListBk) {
			try {
				allMenuItems.add((SynDataInfo.MenuItemInfo) temp.clone());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Subjects other than OBJECTYINGYU get a different background. The previous button starts with
	 * its inactive look because startItem is 0, and the next button does too when all units fit on
	 * one page. The buttons stay clickable; the response methods check the bounds themselves.
	 */
	private void findView() {
		int objectType = parseDianduData.getObjectType();
		if(OBJECTYINGYU != objectType){
			RelativeLayout findLayout = (RelativeLayout) findViewById(R.id.rl_catalogue);
			if(findLayout != null){
				findLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cata_background_chn));
			}
		}
		
		btnPre = (Button) findViewById(R.id.catabtn_pre);
		btnPre.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.cata_pre_invalid));
		btnNext = (Button) findViewById(R.id.catabtn_next);

		if (allMenuItems.size() <= PERSCREENITEMS) {
			btnNext.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.cata_next_invalid));
		}
		gridview = (GridView) findViewById(R.id.gridview);
		btnExit = (Button) findViewById(R.id.catabut_exit);
		tittle = (TextView) findViewById(R.id.cata_tittle);
		tittle.setText(strTittle);
	}

	/**
	 * Example with 25 units and 10 per page: startItem goes 0 to 10 to 20. At 20, 20 + 10 >= 25 so
	 * next turns inactive, and a further call fails the 30 < 25 check and changes nothing.
	 */
	private void responseNext() {
		if (startItem + PERSCREENITEMS < allMenuItems.size()) {

			startItem += PERSCREENITEMS;
			// allMenuItems is rebuilt from the untouched clones before adjustSynMenuList fills
			// the page.
			restoreBk();
			adjustSynMenuList();

			catalogueAdapter.notifyDataSetChanged();

			if (startItem + PERSCREENITEMS >= allMenuItems.size()) {
				btnNext.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.cata_next_invalid));
			}

			btnPre.setBackgroundResource(R.drawable.cata_pre);
		}

	}

	/**
	 * Steps back one page; reaching 0 makes the previous button inactive again, and next is always
	 * shown active after a step back.
	 */
	private void responsePre() {
		if (startItem > 0) {
			startItem -= PERSCREENITEMS;
			restoreBk();
			adjustSynMenuList();
			catalogueAdapter.notifyDataSetChanged();
			if (startItem == 0) {
				btnPre.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.cata_pre_invalid));
			}

			btnNext.setBackgroundResource(R.drawable.cata_next);
		}

	}

	/**
	 * For subject codes OBJECTYUWEN or OBJECTYINGYU, a page that falls inside listening data opens
	 * KeWenTingDuActivity with time JSON mode 0. Every other case opens TutorMainActivity with
	 * mode 1 plus the item label and module id. timejson stays null when no account info is found.
	 */
	private void menuAStart(int curPage) {
		Bundle bundle = new Bundle();
		bundle.putInt("page", curPage);
		int type = parseDianduData.getObjectType();
		accountInfo account = BookInfoUtils.getInstance().initBookInfo(Catalogue.this, curPage);
        String timejson = null;


        if (type == Catalogue.OBJECTYUWEN || type == Catalogue.OBJECTYINGYU) {
            if (hasKenWenTingDu(curPage)) {
                Intent intent = new Intent(
                        Catalogue.this,
                        KeWenTingDuActivity.class);
                if (account != null) {
                    timejson = BookInfoUtils.getInstance().getTimeJson(
                            Catalogue.this, account, 0);
                }
                intent.putExtra("timejson", timejson);
                intent.putExtras(bundle);
                Catalogue.this.startActivity(intent);
                return;
            }
        }
		bundle.putString("itemInfo", "课文详解");
		bundle.putInt("modules", R.string.tb_khfx);

		Intent intent = new Intent(Catalogue.this, TutorMainActivity.class);

		if (account != null) {
			timejson = BookInfoUtils.getInstance().getTimeJson(
					Catalogue.this, account, 1);
		}
		intent.putExtra("timejson", timejson);

		intent.putExtras(bundle);
		Catalogue.this.startActivity(intent); 
	}
	
	/**
	 * 判断是否存在课文朗读的数据
	 */
	public boolean hasKenWenTingDu(int curPage) {
		NdkDataProvider dP = NdkDataProvider.getNdkDataProvider(); 
		boolean hasKeWen = false;
		SynBookInfo mSynBookInfo = new SynBookInfo(dP);
		//先判断数据中中是否存在课文朗读
		int kewenID = mSynBookInfo.getTypeIDByType(4);
		if(-1 != kewenID){
			SynDataInfo mSynDataInfo = mSynBookInfo.getSynDataInfoByType(4);
			ArrayList<Integer> m = new ArrayList<Integer>();
			m.add(10);
			m.add(10007);
			m.add(40);
			m.add(10005);
			SynUnitInfo unitinfo = mSynDataInfo.getUnitInfoByPage(curPage);
			if(unitinfo != null){//判断当前页码，是否在课文朗读这一网段内。
				hasKeWen = true;
			}
		}
		return hasKeWen;
	}

	/**
	 * Does nothing for null data or for titles matching either of the two test names checked. Data
	 * of type 2 with a known offset and size is launched in an external exam activity with the
	 * data file path, offset, size and page. Any other data is opened from its saved file through
	 * OpenFile.
	 */
	private void menuBStart(SynInlineData indata, int pageNum, String itemName) {
		if (indata == null || (itemName != null && (itemName.contains("单元测试") || itemName
				.equals("期末测试")))) {
			return;
		}

		accountInfo account = BookInfoUtils.getInstance().initBookInfo(Catalogue.this, pageNum);
		String timejson = null;
		if (account != null) {
			timejson = BookInfoUtils.getInstance().getTimeJson(Catalogue.this,
					account, 1);
		}

		long offset = indata.getDataAddr();
		long size = indata.getDataSize();
		// dP is set in initData, which must have run before any tap reaches this method.
		String path = dP.getDianduFilepath(); 

		if (offset != -1 && size != -1 && indata.getDataType() == 2) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(StaticUtil.DianDuTitle, "单元测试");
			bundle.putString(StaticUtil.DianDuPath, path);
			bundle.putLong(StaticUtil.DianDuOffset, offset);
			bundle.putLong(StaticUtil.DianDuSize, size);
			bundle.putInt(StaticUtil.DianDuYeMa, pageNum);

			bundle.putString(StaticUtil.DianDuPaper, itemName);
			bundle.putString("timejson", timejson);
			bundle.putInt("diandu", 2);

			intent.putExtras(bundle);

			StaticUtil.log_i(TAG, " create intent bundle = " + bundle.toString());

			// When IsHaveCatalog holds for the page, a catalog activity is the target. Otherwise
			// the external exam app must report version code 18 or higher. If it is not installed,
			// the lookup throws, ver_code stays 0 and the upgrade toast is shown.
			if (NdkDataProvider.IsFromKuaiYiXueTang()) {
				if (NdkDataProvider.IsHaveCatalog(this, pageNum)) {
					intent.setClassName("com.hp.classescom.activity",
							"com.hp.classes.kyxx.activity.ExmontestActivity");
				} else {
					int ver_code = 0;
					try {
						PackageManager pm = getPackageManager();
						PackageInfo info = pm.getPackageInfo(
								"com.koridyphone.examtest", 0);
						ver_code = info.versionCode;

					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ver_code < 18) {
						Toast.makeText(this, "请升级最新中高考真题!", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					intent.setClassName("com.koridyphone.examtest",
							"com.koridyphone.examtest.ui.ExamTestActivity");
				}
			} else {
				int ver_code = 0;
				try {
					PackageManager pm = getPackageManager();
					PackageInfo info = pm.getPackageInfo(
							"com.koridyphone.examtest", 0);
					ver_code = info.versionCode;

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ver_code < 18) {
					Toast.makeText(this, "请升级最新中高考真题!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				intent.setClassName("com.koridyphone.examtest",
						"com.koridyphone.examtest.ui.ExamTestActivity");
			}

			intent.setAction(Intent.ACTION_VIEW);

			// A missing target activity is reported by toast instead of crashing.
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			path = indata.getSavedFilePath();

			OpenFile openFile = new OpenFile(Catalogue.this, timejson);
			openFile.open(path);

		}

	}

	private void setListener() {

		// Tells listeners to jump back with backtype 0, then finish ends the process.
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.hp.classes.tongbu.jump");
				Bundle bundle = new Bundle();
				bundle.putInt("backtype", 0);
				intent.putExtras(bundle);
				Catalogue.this.sendBroadcast(intent);
				Catalogue.this.finish();

			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				responseNext();
			}
		});
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				responsePre();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap is only handled when no page turn happened in this gesture and the slot is
				// not a blank with course -1.
				if (flingFlg == 0) {

					SynDataInfo.MenuItemInfo menuTmpItem = (SynDataInfo.MenuItemInfo) parent
							.getItemAtPosition(position);
					if (menuTmpItem.getCourse() != -1) {

						int curPage = menuTmpItem.getStartPage();

						updateBookMark(curPage);
						if (CATALOGUETYPEA == mCatalogueType) {
							menuAStart(curPage);
						} else {
							UnitTest mUnitTest = new UnitTest(curPage);
							// For type B catalogues, a page with no storage data falls back to
							// menuAStart; otherwise the unit's inline data decides in menuBStart.
							int iRet = mUnitTest.getStorageDataNum();
							if (0 == iRet) {
								menuAStart(curPage);
							} else {
								SynInlineData inlinedata = mUnitTest
										.getInlineData(curPage);
								if (null != inlinedata) {
									menuBStart(inlinedata, curPage,
											menuTmpItem.getTitle());
								}
							}

						}
					}

				}
				return;
			}
		});
		gridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					flingFlg = 0;
					xStart = xEnd = e.getX();
					yStart = yEnd = e.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					xEnd = e.getX();
					yEnd = e.getY();

					// xStart moves to the current x after each turn, so one long drag turns a page
					// every FLINGSPACE pixels.
					if (xEnd > xStart && (xEnd - xStart) > FLINGSPACE) {
						xStart = xEnd;
						flingFlg = 1;
						ConstPara.logd(TAG, "grid is fling to right!");
						responsePre();

					} else if ((xEnd < xStart)
							&& (xStart - xEnd) > FLINGSPACE) {
						xStart = xEnd;
						flingFlg = 1;
						ConstPara.logd(TAG, "grid is fling to left!");
						responseNext();

					}

				}
				}

				// Returning false lets the grid still process the touch, so item clicks keep
				// working.
				return false;
			}
		});

	}

	class MyGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			// A swipe to the right goes back a page and a swipe to the left goes forward; shorter
			// swipes are ignored.
			if (arg1.getX() - arg0.getX() > FLINGSPACE) {
				responsePre();

			} else if (arg0.getX() - arg1.getX() > FLINGSPACE) {
				responseNext();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private GestureDetector detector;

	/**
	 * The data version check wins: any nonzero result shows the download dialog and returns -1. An
	 * init result of 0 returns 0. An init result of -4 shows the ENGIVAIETPFAIL dialog but still
	 * returns 0, so the catalogue is built. Any other init result shows the INITIALIZATION dialog
	 * and returns -1.
	 */
	private int initData() {
		int result = -1;
		ConstPara.logd(TAG, "filepath = " + filepath);

		dP = NdkDataProvider.getNdkDataProvider();
				
		int iRet = NdkDataProvider.DianduInit(filepath, fromId, this);

		int datarecertVersion = NdkDataProvider.NdkCheckDataVersion();
		if (datarecertVersion != 0) {
			showDialog(DOWNLOADDATA);
		} else if (0 == iRet) {
			// 初始化正常，显示目录
			result = 0;
		} else if (-4 == iRet) {
			showDialog(ENGIVAIETPFAIL);
			result = 0;
		} else {
			showDialog(INITIALIZATION);
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// dP is null when onCreate stopped before initData, so there is nothing to release.
		if (dP != null) {
			try {
				dP.DataProviderDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Broadcasts the same jump as the exit button; the default back handling then proceeds.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent();
			intent.setAction("com.hp.classes.tongbu.jump");
			Bundle bundle = new Bundle();
			bundle.putInt("backtype", 0);
			intent.putExtras(bundle);
			Catalogue.this.sendBroadcast(intent);

		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void finish() {
		// 反注册Activity
		JPItest.UnRegActivity(this);

		// Both receivers are nulled after unregistering, so a second call does not unregister them
		// twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}

		super.finish();

		// 清空进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	// 注册退出广播
	private void regExitReceive() {
		// 定义广播接收器
		exitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConstPara.logd("Catalogue exitReceiver", intent.getAction());
				ConstPara.logd(TAG, "Catalogue finish");

				JPItest.ExitApp();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};

		// 定义过滤器
		IntentFilter mFilter = new IntentFilter("com.hp.home");
		// 注册广播接收器
		registerReceiver(exitReceiver, mFilter);
	}

	/**
	 * Like the context-taking invoke, but sends CATALOGUETYPEA as the download flag and starts the
	 * service without checking the result.
	 */
	private void invoke(String gradename, String vername) {
		// 调用下载
		Intent myintent = new Intent();
		myintent.setClassName(getPackageName(),
				"com.alsavel.DownloadService");
		Bundle bundle = new Bundle();
		bundle.putString("gradename", gradename);
		bundle.putString("vername", vername);
		bundle.putInt("set_flag", CATALOGUETYPEA);
		myintent.putExtras(bundle);
		startService(myintent);
	}

	/**
	 * Returns this package's version name, or "1.0" when the lookup fails.
	 */
	public String getVerName(Context context) {
		String verName = "1.0";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * Creates a new DBBussiness on each call and resolves bookid through selectbookIDandMark
	 * before writing; page -1 skips the write.
	 */
	public void updateBookMark(int page) {
		dbBussiness = new DBBussiness(this);
		selectbookIDandMark(filepath, 0);
		if (page != -1)
			dbBussiness.updateBookmark(bookid, page);
	}

	
	/**
	 * Returns the stored bookmark for the book. A missing row is first inserted with firstPageNum
	 * and then read back to get its id. When the read-back also fails, bookid keeps its old value
	 * and 0 is returned.
	 */
	public int selectbookIDandMark(String bookname, int firstPageNum) {
		Book book1, book2;
		int curPage = 0;
		book1 = dbBussiness.selectBookByName(bookname);
		if (book1 != null) {
			bookid = book1.getBook_id();
			curPage = book1.getBook_mark();
		} else {
			dbBussiness.insertBook(bookname, firstPageNum);
			book2 = dbBussiness.selectBookByName(bookname);
			if (book2 != null) {
				bookid = book2.getBook_id();
				curPage = book2.getBook_mark();
			}
		}
		return curPage;
	}
}
