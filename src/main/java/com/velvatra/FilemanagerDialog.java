/*
 * A directory picker dialog that lets the user choose a folder on internal or external storage and
 * reports the choice through the caller's Handler. The constructor builds the window, creates the
 * initial save directory if it is missing, and lists the available storage roots via receivePath.
 * Row clicks go to MyOnclicklistener: picking a root sets beforeDress and shows the save button,
 * and picking a folder descends through browseTo, which uses fill to rebuild the rows. The text
 * view holds either a label or the current absolute path, and upOneLevel compares it with
 * beforeDress to decide where "up" leads.
 */
package com.velvatra;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.download.until.DownloadUtil;
import com.download.until.StaticFinal;
import com.hp.diandudatongbu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilemanagerDialog extends Dialog {
    private static final String TAG = "FilemanagerDialog";
    private ImageButton savebtn;
    private ImageButton closetext;
    private TextView textView;
    private Context context;
    private ListView listView;
    HashMap<String, Object> map;
    Handler handler;
    private File file;
    /**
     * Root path of the chosen storage, with no trailing slash. It stays empty until a root row is
     * clicked.
     */
    private String beforeDress = "";
    // show the info
    private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    /**
     * Directory whose subfolders are listed. It is null until a storage root is chosen, and it is
     * updated by browseTo and by root selection.
     */
    private File currentDirectory;
    /**
     * Starts as the caller's path and is rewritten when a root is picked. The save message carries
     * the text view's path, not this field.
     */
    private String savepath = "";

    public FilemanagerDialog(Context context, Handler handler, String savepatha) {
        super(context);
        this.context = context;
        this.handler = handler;
        savepath = savepatha;
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filemanager);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setBackgroundDrawableResource(R.drawable.wjxzq);
        wl.alpha = 1.0f;
        wl.dimAmount = 0.01f;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // show the path
        textView = (TextView) findViewById(R.id.file_dialogcontent);
        // cancle
        closetext = (ImageButton) findViewById(R.id.file_dialogclose);
        // show the layout
        listView = (ListView) findViewById(R.id.filemanagerlistview);
        // save
        savebtn = (ImageButton) findViewById(R.id.file_dialogsave);

        // The result of mkdirs is ignored. If creation fails, file.exists() stays false, which the
        // internal-storage branch of the click handler checks later.
        file = new File(savepath);
        if (!file.exists()) {
            file.mkdirs();
        }

        closetext.setOnClickListener(new MyCancleOnclick());
        savebtn.setOnClickListener(new MySaveOnclick());

        // The button stays hidden while the root list is shown, because the text view then holds a
        // label rather than a path.
        savebtn.setVisibility(View.GONE);
        receivePath(context);
    }

    /**
     * Rebuilds the rows with one entry per storage root that DownloadUtil.checkPath() reports
     * available. Each row's "filename" is the display label that the click handler matches
     * against.
     */
    private void receivePath(final Context c) {
        textView.setText(c.getString(R.string.seeting_tools));
       // list the storage roots reported by DownloadUtil.checkPath()
       switch (DownloadUtil.checkPath()) {
           case StaticFinal.NANDFLASH_SDC: // both internal and external storage
              data.clear();
              map = new HashMap<String, Object>();
              map.put("filename", c.getString(R.string.nandflash));
              map.put("fileimage", R.drawable.download_inner);
              data.add(map);
              // hp2 sdcard
              map = new HashMap<String, Object>();
              map.put("filename", c.getString(R.string.sdc));
              map.put("fileimage", R.drawable.download_sdc);
              data.add(map);
              break;
           case StaticFinal.NANDFLASH: // internal storage only
              data.clear();
              // find local sdcard
              map = new HashMap<String, Object>();
              map.put("filename", c.getString(R.string.nandflash));
              map.put("fileimage", R.drawable.download_inner);
              data.add(map);
              break;
           case StaticFinal.SDC: // external storage only
              data.clear();
              // find hp2 sdcard
              map = new HashMap<String, Object>();
              map.put("filename", c.getString(R.string.sdc));
              map.put("fileimage", R.drawable.download_sdc);
              data.add(map);
              break;
           default:
              Toast.makeText(c, R.string.noFindDriver,Toast.LENGTH_LONG ).show();
              break;
       }
       // update the listview
       SimpleAdapter listAdapter = new SimpleAdapter(c, data, R.layout.file_item, new String[] { "fileimage", "filename" },
               new int[] { R.id.file_image, R.id.file_name });
       // A fresh adapter is set on each rebuild instead of notifying the old one, because data is
       // refilled in place.
       listView.setAdapter(listAdapter);
       listView.setOnItemClickListener(new MyOnclicklistener());
    }

    private void browseToRoot(String pathroot) {
        browseTo(new File(pathroot));
    }

    /**
     * When the shown path equals beforeDress, "up" returns to the storage list instead of the
     * parent folder. For example, with beforeDress "/mnt/sdcard", a path of "/mnt/sdcard" leads to
     * the root list, while "/mnt/sdcard/Music" browses to "/mnt/sdcard".
     */
    private void upOneLevel() {
        String textpath = textView.getText().toString();
        if (!textpath.equals(beforeDress)) {
            String parent = currentDirectory.getParent();
            if (parent != null)
                browseTo(currentDirectory.getParentFile());
        } else {
            savebtn.setVisibility(View.GONE);
            receivePath(context);
        }

    }

    /**
     * Non-directories are ignored, so clicking such a row changes nothing. listFiles() can return
     * null for an unreadable folder, and fill handles that case.
     */
    private void browseTo(final File file) {
        if (file.isDirectory()) {
            textView.setText(file.getAbsolutePath());
            currentDirectory = file;
            fill(file.listFiles());
        }

    }

    /**
     * The first row is always "refresh", followed by an "up" row when a parent exists, then the
     * subdirectory names. Plain files are never listed.
     */
    private void fill(File[] files) {
        data.clear();
        // current
        map = new HashMap<String, Object>();
        map.put("filename", context.getString(R.string.current_dir));
        map.put("fileimage", R.drawable.reload);
        data.add(map);
        if (currentDirectory.getParent() != null) {
            // up one level
            map = new HashMap<String, Object>();
            String textpath = textView.getText().toString();
            // The label differs at the storage root, but the click handler detects both labels
            // with startsWith(start_back), so both strings must begin with that prefix.
            if (textpath.equals(beforeDress)) {
                map.put("filename", context.getString(R.string.up_one));
                map.put("fileimage", R.drawable.uponelevel);
            } else {
                map.put("filename", context.getString(R.string.up_one_level));
                map.put("fileimage", R.drawable.uponelevel);
            }
            data.add(map);
        }

        if (files != null) {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    // get the current path
                    int currentPathStringLenght = currentDirectory.getAbsolutePath().length();
                    map = new HashMap<String, Object>();
                    if (currentFile.getParent().length() == 1) {
                        map.put("filename", currentFile.getAbsolutePath().substring(currentPathStringLenght));
                    } else {
                        map.put("filename", currentFile.getAbsolutePath().substring(currentPathStringLenght + 1));
                    }
                    map.put("fileimage", R.drawable.download_file);
                    data.add(map);
                }
            }
        }
        // update the listview
        SimpleAdapter listAdapter = new SimpleAdapter(context, data, R.layout.file_item, new String[] { "fileimage",
                "filename" }, new int[] { R.id.file_image, R.id.file_name });
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new MyOnclicklistener());
    }

    public class MyOnclicklistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Rows are matched by their displayed text, so a folder whose name equals one of the
            // special labels is handled as that label.
            String selectedFileString = data.get(position).get("filename").toString();
            if (selectedFileString.equals(context.getString(R.string.current_dir))) {
                // Refresh
                browseTo(currentDirectory);
            } else if (selectedFileString.startsWith(context.getString(R.string.start_back))) {
                // Up one level
                upOneLevel();
            } else if (selectedFileString.equals(context.getString(R.string.sdc))) {
                savebtn.setVisibility(View.VISIBLE);
                beforeDress = "/mnt/external_sd/";
                // Trimming the trailing slash gives "/mnt/external_sd", which matches the form
                // getAbsolutePath() puts in the text view, so upOneLevel's comparison can succeed.
                beforeDress = beforeDress.substring(0, (beforeDress.length() - 1));
                // A save path that points at the other storage is reset to this root.
                if (savepath.startsWith("/mnt/sdcard/")) {
                    savepath = beforeDress;
                }
                currentDirectory = new File(beforeDress);
                browseToRoot(beforeDress);
            } else if (selectedFileString.equals(context.getString(R.string.nandflash))) {
                savebtn.setVisibility(View.VISIBLE);
                beforeDress = "/mnt/sdcard/";
                beforeDress = beforeDress.substring(0, (beforeDress.length() - 1));
                // file is the save-path File created in the constructor.
                if (!file.exists()) { // if not found the mount position
                    savepath = beforeDress;
                }
                if (savepath.startsWith("/mnt/external_sd/")) {
                    savepath = beforeDress;
                }
                currentDirectory = new File(beforeDress);
                browseToRoot(beforeDress);
            } else {
                // Builds the child path by joining the current directory and the row's name.
                File sel = new File(currentDirectory.getAbsolutePath() + File.separator
                        + data.get(position).get("filename").toString());
                if (sel != null)
                browseTo(sel);
            }
        }
    }

    class MyCancleOnclick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Only notifies the handler. The dialog does not dismiss itself here.
            handler.sendEmptyMessage(StaticFinal.FILEMANAGER_CANCLE);
        }
    }

    class MySaveOnclick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
                Message message = new Message();
                message.what = StaticFinal.FILEMANAGER_SAVE;
                // Sends the absolute path of the last browsed directory, taken from the text view,
                // under the key "selectpath".
                message.getData().putString("selectpath", textView.getText().toString());
                handler.sendMessage(message);
        }
    }

    public void printfInfo(final String info) {
        Log.i(TAG, info);
    }
}
