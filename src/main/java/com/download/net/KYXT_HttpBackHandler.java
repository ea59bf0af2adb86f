/*
 * Runs server requests for a download list on one background HandlerThread and reports each
 * outcome to a UI Handler supplied by the caller. Every public request method checks its input,
 * then posts a task to the worker thread. That task calls the JSON API, parses the reply,
 * optionally merges the current downloads, and sends a Message to the UI handler. Message what
 * codes are 1 for a parsed DataList, 2 for a failure carrying the request name, 5, 6 or 7 for raw
 * JSON of specific methods, and 8 for a barcode result. The worker thread is created lazily, and
 * onDestory stops it; any later request starts a new thread.
 */
package com.download.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.download.container.DownloadContainer;
import com.download.download.DownloadInfo;
import com.download.hmodel.Constants;
import com.download.hmodel.DataList;
import com.download.hmodel.FileInfo;
import com.download.hmodel.FileType;
import com.download.hmodel.JsonResult;
import com.download.until.DownloadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KYXT_HttpBackHandler {

    private static final String TAG = "HttpBackHandler";
    /**
     * Handler bound to the worker thread's looper, so tasks run one at a time in posting order. It
     * stays null until the first call to initHandler.
     */
    private Handler mHandler;
    private HandlerThread mWorkThread;
    /**
     * Handler supplied by the constructor. Every result and failure message is delivered through
     * it, on whatever looper it was created for.
     */
    private Handler mUiHandler;
    /**
     * Read inside each worker task. When true, a successful DataList is merged with the download
     * container's current entries before it is sent to the UI.
     */
    private boolean isUpdateFromManager = false;

    private KYXT_JsonDataGetApi mHttpRequest;
    private Context mContext;
    /**
     * Shared instance obtained through DownloadContainer.getInstance. It is read only by
     * updateFromManager.
     */
    private DownloadContainer sDownloadContainer;

    public KYXT_HttpBackHandler(Context mContext,Handler handler){
        this.mContext = mContext;
        this.mUiHandler = handler;
        mHttpRequest = new KYXT_JsonDataGetApi();
        sDownloadContainer = DownloadContainer.getInstance(mContext);
    }


    /**
     * Starts the worker thread only when mWorkThread is null, so repeated calls reuse one thread.
     * Because onDestory sets mWorkThread back to null, the next request after a shutdown builds a
     * fresh thread and handler.
     */
    private void initHandler(){
        if(mWorkThread==null){
            mWorkThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
            mWorkThread.start();
            mHandler = new Handler(mWorkThread.getLooper());
        }
    }


    public boolean isUpdateFromManager() {
        return isUpdateFromManager;
    }

    public void setUpdateFromManager(boolean isUpdateFromList) {
        this.isUpdateFromManager = isUpdateFromList;
    }

    /**
     * Runs on the worker thread after parsing, so the list sent to the UI already holds the merged
     * downloads. A null or empty download map leaves the list unchanged.
     */
    public void updateFromManager(DataList dList){

        ////这里再次获取最新的下载列表
        Map<String,DownloadInfo> dInfoMap =  sDownloadContainer.getAllDownloads();
        if(dInfoMap!=null && !dInfoMap.isEmpty()){
            dList.updateData(dInfoMap);
        }

    }

    /**
     * Runs an arbitrary task on the worker thread after delayMillis, starting the thread first if
     * needed.
     */
    public void post(Runnable task, long delayMillis){
        initHandler();
        mHandler.postDelayed(task, delayMillis);
    }

    public void getDataMethod(final String request,final  Map<String, String> params){
        getDataMethod(request, params,false);
    }

    /**
     * Performs a GET-style request through getObject and replies with what 1 (the DataList) or
     * what 2 (the request name). The isToast flag travels back in the message Bundle under
     * "toast_version".
     */
    public void getDataMethod(final String request,final  Map<String, String> params,final boolean isToast){
        boolean isIllegal = false;
        // A null or empty parameter map counts as invalid. The failure message is then sent at
        // once from the calling thread, and no worker task is queued.
        if(params==null || params.isEmpty()){
            isIllegal = true;
        }
        if(isIllegal){
            sendFailedMsgToUI(request,isToast);
        }else{
            final DataList dList = new DataList();
            initHandler();
            dList.setRequestMethod(request);
            final String opMethod = request;
            final Map<String, String> fMap = params;
            final boolean toastFlag = isToast;
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        DownloadUtil.log_i(TAG," start call method " + opMethod + " \n params " + String.valueOf(fMap));
                        String json = mHttpRequest.getObject(opMethod, fMap);
                        DownloadUtil.log_i(TAG," get more data list is Null " + TextUtils.isEmpty(json));
                        // If phraseJson throws, the steps below are skipped and the catch sends a
                        // what 2 failure. The UI therefore never receives a partly parsed list.
                        phraseJson(json,dList);
                        if(dList!=null && isUpdateFromManager){
                            updateFromManager(dList);
                        }
                        // what 1 means success, with the filled DataList as obj. Handlers on the
                        // UI side tell success from failure by this code.
                        Message msg = mUiHandler.obtainMessage(1, dList);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("toast_version", toastFlag);
                        msg.setData(bundle);
                        mUiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailedMsgToUI(opMethod,toastFlag);
                    }
                }
            });
        }
    }

    public void getAndPostDataMethod(final String request,final  JSONObject jobj){
        getAndPostDataMethod(request, jobj,false);
    }

    public void kyxt_getAndPostDataMethod(final String request,final  String jobj,String moduleId,String saveLocation){
        kyxt_getAndPostDataMethod(request, jobj, false,moduleId,saveLocation);
    }

    /**
     * POST variant that takes a JSONObject body. Only a null body is rejected; an empty object is
     * sent as-is.
     */
    public void getAndPostDataMethod(final String request,final  JSONObject jobj,final boolean isToast){
        boolean isIllegal = false;
        if(jobj==null){
            isIllegal = true;
        }
        if(isIllegal){
            sendFailedMsgToUI(request,isToast);
        }else{
            initHandler();
            final DataList mDataList = new DataList();

            mDataList.setRequestMethod(request);
            final String opMethod = request;
            final JSONObject jObj = jobj;
            final boolean toastFlag = isToast;
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        DownloadUtil.log_i(TAG, " start call method " + opMethod + " \n params " + jObj.toString());
                        String json = mHttpRequest.postAndGetObject(opMethod, jObj);
                        phraseJson(json, mDataList);
                        if (mDataList != null && isUpdateFromManager) {
                            updateFromManager(mDataList);
                        }
                        Message msg = mUiHandler.obtainMessage(1, mDataList);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("toast_version", toastFlag);
                        msg.setData(bundle);
                        mUiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailedMsgToUI(opMethod, toastFlag);
                    }
                }
            });
        }
    }

    /**
     * Book-list request that sends a string body through kyxt_postAndGetObject. It passes moduleId
     * and saveLocation to kyxt_phraseJson, which stamps them on every parsed book.
     */
    public void kyxt_getAndPostDataMethod(final String request, final String jobj, final boolean isToast,final String moduleId,final String saveLocation) {
        boolean isIllegal = false;
        if (jobj == null) {
            isIllegal = true;
        }
        if (isIllegal) {
            sendFailedMsgToUI(request, isToast);
        } else {
            initHandler();
            final DataList mDataList = new DataList();
            final String moudleID = moduleId;
            final  String savePath = saveLocation;
            mDataList.setRequestMethod(request);
            final String opMethod = request;
            final String jObj = jobj;
            final boolean toastFlag = isToast;
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        DownloadUtil.log_i(TAG, "kyxt start call method " + opMethod + " \n params ");
                        String json = mHttpRequest.kyxt_postAndGetObject(opMethod, jObj);

                        // A null reply throws here on json.length(), and the catch turns that into
                        // a what 2 failure.
                        DownloadUtil.log_i(TAG, "json length:" + json.length());
                        Log.i("ZND", "json length:" + json.length() + " 书本信息:" + json);
                        // The moduleId and saveLocation captured in final locals are applied to
                        // each FileInfo the parser builds.
                        kyxt_phraseJson(json, mDataList,moudleID,savePath);

                        if (mDataList != null && isUpdateFromManager) {
                            updateFromManager(mDataList);
                        }
                        Message msg = mUiHandler.obtainMessage(1, mDataList);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("toast_version", toastFlag);
                        msg.setData(bundle);
                        mUiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailedMsgToUI(opMethod, toastFlag);
                    }
                }
            });
        }
    }


    /**
     * Same flow as getAndPostDataMethod, but it uses kyxtExpand_postAndGetObject and
     * kyxtExpand_phraseJson. Successful output is still reported as what 1 with the DataList.
     */
    public void kyxtExpand_getAndPostDataMethod(final String request,final  JSONObject jsonObj,boolean isToast){
        boolean isIllegal = false;
        if(jsonObj==null){
            isIllegal = true;
        }
        if(isIllegal){
            sendFailedMsgToUI(request,isToast);
        }else{
            initHandler();
            final DataList mDataList = new DataList();

            mDataList.setRequestMethod(request);
            final String opMethod = request;
            final JSONObject jObj = jsonObj;
            final boolean toastFlag = isToast;
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        DownloadUtil.log_i(TAG,"kyxt start call method " + opMethod + " \n params " + jObj.toString());
                        String json = mHttpRequest.kyxtExpand_postAndGetObject(opMethod, jObj);

                        kyxtExpand_phraseJson(json,mDataList);

                        if(mDataList!=null && isUpdateFromManager){
                            updateFromManager(mDataList);
                        }
                        Message msg = mUiHandler.obtainMessage(1, mDataList);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("toast_version", toastFlag);
                        msg.setData(bundle);
                        mUiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailedMsgToUI(opMethod,toastFlag);
                    }
                }
            });
        }
    }

    /**
     * Unlike the list methods, it sends the raw reply string to the UI rather than a DataList.
     * isUpdateFromManager has no effect here.
     */
    public void kyxtGuid_getAndPostDataMethod(final String request,final  String jsonObj,boolean isToast){
        boolean isIllegal = false;
        if(jsonObj==null){
            isIllegal = true;
        }
        if(isIllegal){
            sendFailedMsgToUI(request,isToast);
        }else{
            initHandler();

            final String opMethod = request;
            final String jObj = jsonObj;
            final boolean toastFlag = isToast;
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        DownloadUtil.log_i(TAG,"kyxt service start call method " + opMethod + " \n params " + jObj.toString());
                        String json = mHttpRequest.kyxtGuid_postAndGetObject(opMethod, jObj);

                        kyxtGuid_phraseJson(json);

                        Message msg= null;
                        // Only these two method names produce a message: what 5 for the catalog
                        // and what 6 for knowledge. For any other name msg stays null, so
                        // msg.setData throws and the catch sends a what 2 failure.
                        if(opMethod.equals("HP_BookCatalogGetByBookID")){
                            msg = mUiHandler.obtainMessage(5, json);
                        }
                        if(opMethod.equals("HP_KnowledgeGetByBookID")){
                            msg = mUiHandler.obtainMessage(6, json);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("toast_version", toastFlag);
                        msg.setData(bundle);
                        mUiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailedMsgToUI(opMethod,toastFlag);
                    }
                }
            });
        }
    }

    /**
     * The null check covers only jsonObj, which is echoed back as "saveInfo". The request itself
     * sends param. A null param throws on the log line inside the task and is reported as what 2.
     */
    public void kyxtBarcode_getAndPostDataMethod(final String request, final String param, final String jsonObj,boolean isToast){
        boolean isIllegal = false;
        if(jsonObj==null){
            isIllegal = true;
        }
        if(isIllegal){
            sendFailedMsgToUI(request,isToast);
        }else{
            initHandler();

            final String opMethod = request;
            final String jObj = jsonObj;
            final String inParam = param;
            final boolean toastFlag = isToast;
            this.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        DownloadUtil.log_i(TAG,"kyxt service start call method " + opMethod + " \n params " + inParam.toString());
                        String json = mHttpRequest.kyxtBarcode_postAndGetObject(opMethod, inParam);

                        // Wraps the raw reply and the caller's save info into one JSON string. For
                        // example, reply R and save info S give an object with "book" set to R and
                        // "saveInfo" set to S, sent as what 8.
                        JSONObject result = new JSONObject();
                        result.put("book", json);
                        result.put("saveInfo", jObj);
                        Message msg = mUiHandler.obtainMessage(8, result.toString());
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("toast_version", toastFlag);
                        msg.setData(bundle);
                        mUiHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailedMsgToUI(opMethod,toastFlag);
                    }
                }
            });
        }
    }

    /**
     * Input is not checked before posting. A null jsonObj throws at toString on the log line, and
     * the catch then sends a what 2 failure from the worker thread.
     */
    public void kyxtSubject_getAndPostDataMethod(final String request,final  String jsonObj,boolean isToast){

        initHandler();
        final String opMethod = request;
        final String jObj = jsonObj;
        final boolean toastFlag = isToast;
        this.mHandler.post(new Runnable() {
            public void run() {
                try {
                    DownloadUtil.log_i(TAG, "kyxt service start call method " + opMethod + " \n params " + jObj.toString());
                    String json = mHttpRequest.kyxtGuid_postAndGetObject(opMethod, jObj);

                    kyxtGuid_phraseJson(json);

                    Message msg = null;
                    // Only "HP_SubjectGetSubject" yields a what 7 message. Any other method name
                    // leaves msg null, which throws at setData and ends in a what 2 failure.
                    if (opMethod.equals("HP_SubjectGetSubject")) {
                        msg = mUiHandler.obtainMessage(7, json);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toast_version", toastFlag);
                    msg.setData(bundle);
                    mUiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFailedMsgToUI(opMethod, toastFlag);
                }
            }
        });

    }

    /**
     * Sends what 2 with the request name as obj, so the UI can tell which call failed.
     * sendToTarget delivers it through mUiHandler, whichever thread calls this.
     */
    private void sendFailedMsgToUI(String method, boolean isToast) {
        Message msg = mUiHandler.obtainMessage(2, method);
        Bundle bundle = new Bundle();
        bundle.putBoolean("toast_version", isToast);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Throws on malformed JSON, on a missing "result", or when the return code is
     * JSON_RESULT_FAILED, and callers turn any of these into a failure message.
     */
    public static void phraseJson(String json,DataList mDataList) throws Exception{
        // Malformed JSON or a missing "result" object throws here, before the return code is
        // checked.
        JSONObject jObj = new JSONObject(json);
        JSONObject jRes = jObj.getJSONObject("result");
        JsonResult result = JsonResult.createFromJson(jRes);
        // JSON_RESULT_FAILED means the server rejected the call, not success.
        if(result.getReturnCode()== Constants.JSON_RESULT_FAILED){
            String errorMsg = " result failed info is " + result.getReturnInfo();
            DownloadUtil.log_i(TAG,errorMsg);
            throw new Exception(errorMsg);
        }
        List<FileInfo> fList = new ArrayList<FileInfo>();
        // Only the first key found is used, in the order fileInfo, updateFile, FileList,
        // complexData. A reply with both "fileInfo" and "FileList" yields only the single fileInfo
        // entry.
        if(jObj.has("fileInfo")){
            if(!jObj.isNull("fileInfo")){
                JSONObject jFile = jObj.getJSONObject("fileInfo");
                FileInfo fInfo = FileInfo.createFromJson(jFile);
                if (fInfo != null) {
                    fList.add(fInfo);
                }
            }

        }else if(jObj.has("updateFile")){
            if(!jObj.isNull("updateFile")){
                JSONObject jFile = jObj.getJSONObject("updateFile");
                FileInfo fInfo = FileInfo.createFromJson(jFile);
                if (fInfo != null) {
                    fList.add(fInfo);
                }
            }

        } else if(jObj.has("FileList")){
            if(!jObj.isNull("FileList")) {
                JSONArray jArray = jObj.getJSONArray("FileList");
                for (int index = 0; index < jArray.length(); index++) {
                    JSONObject jFile = jArray.getJSONObject(index);
                    FileInfo fInfo = FileInfo.createFromJson(jFile);
                    if (fInfo != null) {
                        fList.add(fInfo);
                    }
                }
            }

        } else if(jObj.has("complexData")){
            if(!jObj.isNull("complexData")) {
                // getInt throws if "RecordCount" is absent, so a complexData reply without it
                // fails as a whole. The count sets the list's total size, not the number of
                // entries parsed.
                int count = jObj.getInt("RecordCount");

                mDataList.setTotalSize(count);
                DownloadUtil.log_i(TAG," get complex data total = " + count);
                JSONArray jArray = jObj.getJSONArray("complexData");
                for (int index = 0; index < jArray.length(); index++) {
                    JSONObject jFile = jArray.getJSONObject(index);
                    FileInfo fInfo = FileInfo.createFromJson(jFile);
                    if (fInfo != null) {
                        fList.add(fInfo);
                    }
                }
            }

        }
        // The page counter advances only when at least one entry was parsed. A reply with none of
        // the keys, or only null values, leaves the DataList untouched.
        if(!fList.isEmpty()){
            mDataList.addData(fList);
            mDataList.increasePage();
        }
    }


    //解析书籍列表
    public static void kyxt_phraseJson(String json,DataList mDataList,String moduleId,String saveLocation) throws Exception{
        // A null or empty reply returns without touching the DataList. The caller then still sends
        // it as what 1, and it carries no books.
        if(json!=null&&json.length()>0) {
            JSONObject jsonObj = new JSONObject(json);
            // total drives setTotalSize, and it must be positive before "HP_BookL" is read at all.
            // A total of 0 skips parsing even if the array has items.
            int Totals = jsonObj.getInt("total");
            if (Totals > 0) {
                mDataList.setTotalSize(Totals);
                JSONArray jsonArray = jsonObj.getJSONArray("HP_BookL");
                List<FileInfo> fList = new ArrayList<FileInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    FileInfo fileInfo = new FileInfo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each getString or getInt below throws if its key is missing. One bad entry
                    // aborts the whole parse before addData, so none of the books parsed so far
                    // reach the list.
                    String Barcode = jsonObject.getString("Barcode");
                    LOG("Barcode",Barcode);
                    fileInfo.setBarcode(Barcode);
                    String BigPic = jsonObject.getString("BigPic");
                    LOG("BigPic",BigPic);
                    fileInfo.setImageUrl(BigPic);
                    String Suffix = jsonObject.getString("Suffix");
                    LOG("Suffix",Suffix);
                    fileInfo.setSuffix(Suffix);
                    String BookName = jsonObject.getString("BookName");
                    // The suffix is appended directly to the book name with no separator. Name "A"
                    // and suffix "B" give the file name "AB".
                    BookName += Suffix;
                    LOG("BookName",BookName);
                    fileInfo.setFileName(BookName);
                    String FileAbsoluteUrl = jsonObject.getString("FileAbsoluteUrl");
                    LOG("FileAbsoluteUrl",FileAbsoluteUrl);
                    String FileRelativeUrl = jsonObject.getString("FileRelativeUrl");
                    LOG("FileRelativeUrl",FileRelativeUrl);
                    String FileRemoteUrl = jsonObject.getString("FileRemoteUrl");
                    LOG("FileRemoteUrl",FileRemoteUrl);

                    // A URL value equal to the text "null" counts as absent. The remote URL wins,
                    // then the absolute one, then the relative one. An entry whose three values
                    // are all "null" is skipped by continue, yet "total" still counts it.
                    String url = null;
                    if(!FileRemoteUrl.equals("null")){
                        url = FileRemoteUrl;
                        LOG("url:","1");
                    }else if(!FileAbsoluteUrl.equals("null")){
                        url = FileAbsoluteUrl;
                        LOG("url:", "2");
                    }else if(!FileRelativeUrl.equals("null")){
                        url = FileRelativeUrl;
                        LOG("url:", "3");
                    }else{
                        continue;
                    }
                    LOG("url:",url);
                        fileInfo.setFileRemoteUrl(url);

                    // Read as an int and stored as its decimal string, so 1024 becomes "1024".
                    int FileSize = jsonObject.getInt("FileSize");
                    LOG("FileSize",""+FileSize);
                    fileInfo.setFileSize(FileSize+"");

                    String GUID = jsonObject.getString("GUID");
                    LOG("GUID",GUID);
                    String GradeID = jsonObject.getString("GradeID");
                    LOG("GradeID",GradeID);
                    fileInfo.setGradeID(GradeID);

                    int Hit = jsonObject.getInt("Hit");
                    LOG("Hit",""+Hit);
                    String MD5 = jsonObject.getString("MD5");
                    LOG("MD5",MD5);
                    fileInfo.setMd5Code(MD5);

                    String PressID = jsonObject.getString("PressID");
                    LOG("PressID",PressID);
                    fileInfo.setPressID(PressID);

                    String Remark = jsonObject.getString("Remark");
                    LOG("Remark",Remark);
                    String SmallPic = jsonObject.getString("SmallPic");
                    LOG("SmallPic",SmallPic);
                    String State = jsonObject.getString("State");
                    LOG("State",State);
                    // The status is always set to 1, whatever the "State" field holds.
                    fileInfo.setStatus(1);
                    String SubjectID = jsonObject.getString("SubjectID");
                    LOG("SubjectID",SubjectID);
                    fileInfo.setSubject(SubjectID);
                    fileInfo.setLocationFileName(null);
                    String Version = jsonObject.getString("Version");
                    LOG("Version",Version);
                    fileInfo.setVersionNo(Version);
                    // The current and target versions start out equal, both taken from "Version".
                    fileInfo.setTargetVersionNo(Version);
                    fileInfo.setFileType(FileType.FILE_TYPE_KYXT_BOOK.ordinal());
                    fileInfo.setSaveLocation(saveLocation);
                    fileInfo.setModuleId(moduleId);
                    fileInfo.setFileId(GUID);
                    LOG("这本书信息完------------------------");
                    if (fileInfo != null) {
                        fList.add(fileInfo);
                    }
                }
                // As in phraseJson, the page counter moves only when at least one book was kept.
                if (!fList.isEmpty()) {
                    mDataList.addData(fList);
                    mDataList.increasePage();
                }
            }
        }
    }
    public static void kyxtExpand_phraseJson(String json,DataList mDataList) throws Exception{

    }

    public static void kyxtGuid_phraseJson(String json){

    }

    /**
     * Writes to standard output with a "kyxt " prefix, not to the Android Log. The one-argument
     * overload below uses "kyxt:" instead.
     */
    public static void LOG(String str1, String str2){

        System.out.println("kyxt " + str1 + ":" + str2);
    }
    public static void LOG(String str){
        System.out.println("kyxt:" + str);
    }
    /**
     * 线程任务关闭
     */
    public void onDestory(){
        // Drops every queued task and message on the worker handler, since a null token matches
        // all of them, then stops its looper. Messages already sent to the UI handler are not
        // removed. Clearing mWorkThread lets initHandler start a new thread on the next request.
        if(mWorkThread!=null){
            mHandler.removeCallbacksAndMessages(null);
            mWorkThread.quit();
            mWorkThread = null;
        }
    }

}
