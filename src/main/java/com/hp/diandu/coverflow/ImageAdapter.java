package com.hp.diandu.coverflow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.hp.diandudatongbu.R;
import com.hp.provider.ConstPara;
import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Supplies one ImageView per book picture to a Gallery. Each picture is made into a reflected
 * thumbnail once. It is cached on disk under mPathPrefix + ".DDbitmap/<filename>/" as a serialized
 * MyBitmap named filename + index + ".bin", and in bmps by index.
 */
public class ImageAdapter extends BaseAdapter {

	private static final String TAG = "diandu ImageAdapter";

	private final int MAXNUM = (int)NdkDataProvider.NdkGetBookPicMaxNum();
	private int LAYOUTW = 480;
	private int LAYOUTH = 600;
	private String filename = null;
	private byte[] Bmpbuffer = null;
	private int PicLen;
	private int len = 0;

	int mGalleryItemBackground;

	private Activity mActivity;
	private Context mContext;
	private ObjectOutputStream oos = null;
	private ObjectInputStream ois = null;

	private MyBitmap myBitmap1 = null;
	private MyBitmap myBitmap2 = null;
	private boolean diskIsSmall = false;

	public final String mPathPrefix;

	public static final String filepath = ".DDbitmap";
	static final String TPI_SUFFIX = ".tpi";


	/**
	 * Threshold of 20 MiB (20971520 bytes) of free space, below which savebitmap writes nothing
	 * and sets diskIsSmall.
	 */
	private static final long	DISK_SIZE	= 20L * 1024 * 1024;

	/**
	 * Soft references may be cleared by the collector, so get() can return null at any time.
	 */
	public HashMap<Integer, SoftReference<Bitmap>> bmps = new HashMap<Integer, SoftReference<Bitmap>>();

	public ImageAdapter(Activity activity, Context c,String pathPrefix,String filename) {
		diskIsSmall = false;	
		// Without spaces, as savebitmap writes the cache.
		mPathPrefix = pathPrefix.replaceAll(" ", "");
		mActivity = activity;
		mContext = c;
		this.filename = filename.replaceAll(" ", "");

		File dirFile = new File(mPathPrefix + filepath+ File.separator + this.filename + File.separator);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		LAYOUTW = mActivity.getResources().getDimensionPixelOffset(R.dimen.coverflow_gallery_image_width);
		LAYOUTH = mActivity.getResources().getDimensionPixelOffset(R.dimen.coverflow_gallery_image_height);
	}

	public int getMAXNUM() {
		return MAXNUM;
	}

	private void doReadPicBuf(int selPicNum) 
	{
		int iRet = -1;

		PicLen = (int)NdkDataProvider.NdkGetAppointPicSizeByNum(selPicNum);
		// The buffer only grows and is reused, so Bmpbuffer.length can exceed the current
		// picture's PicLen.
		if (PicLen > len)
		{
			Bmpbuffer = new byte[PicLen];	
			len = PicLen;
		}
			
		iRet = NdkDataProvider.NdkGetAppointPagePicByNum(Bmpbuffer,PicLen,selPicNum);
		
		ConstPara.logd("SystemOut", "GetPicBuf: iRet = " + Integer.toString(iRet));
	}

	/**
	 * Builds the Gallery image: the picture decoded at RGB_565, its lower half flipped below it,
	 * faded, then stretched to LAYOUTW x LAYOUTH. The result is saved to disk when space allows
	 * and always kept in bmps. For a decoded 200 x 300 picture, the reflection is 200 x 150 and
	 * the canvas 200 x 450.
	 */
	public Bitmap createReflectedImagesView(int imageId,String pathPrefix,String path,String filename,int flag) {
		String imagePath = filename + Integer.valueOf(imageId).toString()+ ".bin";
		imagePath = imagePath.replaceAll(" ", "");

		Bitmap originalImage = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 7;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		int i = 0;
		// Read and decode the page picture, giving up after the fourth attempt
		while (originalImage == null) {
			ConstPara.logd(TAG, "counter 01 -> " + i);
			// Each attempt fetches the picture bytes again before decoding.
			doReadPicBuf(imageId);
			try
			{
				originalImage = BitmapFactory.decodeByteArray(Bmpbuffer,0,Bmpbuffer.length,options);
			}catch(OutOfMemoryError e)
			{
				if (originalImage != null) {
					originalImage.recycle();
				}
				originalImage = null;
				e.printStackTrace();
			}
			if(i++ >= 3)
			{
				ConstPara.logd(TAG, "counter 02 -> " + i);
				break;
			}
		}
		
		if(null == originalImage)
		{
			try 
			{
				throw new NullPointerException("getBitmapFormFile is null");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		ConstPara.logd(TAG, "width = " + Integer.valueOf(width).toString());
		ConstPara.logd(TAG, "height = " + Integer.valueOf(height).toString());

		// This will not scale but will flip on the Y axis
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		// Create a Bitmap with the flip matrix applied to it.
		// We only want the bottom half of the image.
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/ 2, width, height / 2, matrix, false);

		// Create a new bitmap with same width but taller to fit reflection
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,(height + height / 2), Bitmap.Config.RGB_565);

		// Create a new Canvas with the bitmap that's big enough for
		// the image plus gap plus reflection
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Draw in the original image
		canvas.drawBitmap(originalImage, 0, 0, null);

		// Draw in the reflection below a small gap
		Paint deafaultPaint = new Paint();
		deafaultPaint.setAntiAlias(false);
		// At offset height + 4, the bottom 4 rows of the reflection fall outside the canvas; for
		// height 300 the reflection covers rows 304 to 449.
		canvas.drawBitmap(reflectionImage, 0, height + 4, null);

		// Create a shader that is a linear gradient that covers the
		// reflection
		Paint paint = new Paint();
		paint.setAntiAlias(false);

		// The flipped half is already drawn into the canvas and is not used again.
		if (!reflectionImage.isRecycled()) {
			reflectionImage.recycle();
		}

		int width1 = bitmapWithReflection.getWidth();
		int height1 = bitmapWithReflection.getHeight();
		// With DST_IN, existing pixels are scaled by the gradient alpha, from 0x70 at row height
		// down to 0 at height1 + 4.
		LinearGradient shader = new LinearGradient(0,height, 0, height1 + 4,0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		// Set the paint to use this shader (linear gradient)
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, height1 + 4, paint);

		// Width and height are scaled separately, so the aspect ratio is not kept; a 200-wide
		// image and LAYOUTW 480 give scaleW 2.4.
		float scaleW = (float) LAYOUTW / width1;
		float scaleH = (float) LAYOUTH / height1;

		Matrix m = new Matrix();
		m.postScale(scaleW, scaleH);

		Bitmap mCurBitmap2 = Bitmap.createBitmap(bitmapWithReflection, 0, 0,width1, height1, m, true);
		if (bitmapWithReflection != null) {
			if (!bitmapWithReflection.isRecycled()) {
				bitmapWithReflection.recycle();
			}
		}
		ConstPara.logd(TAG, imagePath);

		// This sets diskIsSmall, which decides whether getView falls back to bmps.
		savebitmap(pathPrefix,path,imagePath,mCurBitmap2);
		SoftReference<Bitmap> mainBMP =  new SoftReference<Bitmap>(mCurBitmap2);
		if (bmps != null) {
			bmps.put(imageId, mainBMP);
		}
		if (originalImage != null) {
			if (!originalImage.isRecycled()) {
				originalImage.recycle();
			}
		}
		System.gc();
		System.runFinalization();
		return mCurBitmap2;
	}

	private Resources getResources() {
		return null;
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 *
	 * @return Count of items.
	 */
	@Override
	public int getCount() {

		// Return the size
		return this.MAXNUM;
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 *
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 *
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. <pre>
	 * pos按照MAXNUM求余进行防越界计算
	 * </pre>
	 *
	 * @param pos
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(int  pos, View convertView, ViewGroup parent)throws NullPointerException {

		pos = pos % MAXNUM;

		ImageView i = new ImageView(mContext);
		Bitmap image = null;
		String mbmpname = filename + Integer.valueOf(pos).toString()+ ".bin";
		File file = new File(mPathPrefix+ filepath+File.separator+this.filename+File.separator+mbmpname);

		// A zero-length file is treated as absent; savebitmap creates the file before writing, so
		// a failed write can leave one.
		if (file.exists() && (file.length() > 0)) 
		{
			// The path is relative; getbitmapfromfile prepends mPathPrefix.
			image = getviewfromfile(pos,filepath+File.separator+this.filename,mbmpname);
			setImage(image,i,file);
		} 
		else 
		{
			i.setImageResource(R.drawable.default_img);
			if(diskIsSmall)
			{
				// Nothing was cached on disk, fall back to the in-memory copy
				SoftReference<Bitmap> bmpsSoft = bmps.get(pos);
				if(null != bmpsSoft)
				{
					// The reference may already be cleared; setImage then leaves the default image
					// and deletes nothing, since no file is passed.
					image = bmpsSoft.get();
					setImage(image, i, null);
				}
			}
		}

        i.setLayoutParams(new Gallery.LayoutParams(LAYOUTW,LAYOUTH));

        // 每个图标左右上下居中，多余部分截断
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return i;
	}

	/**
	 * A null bitmap shows the default image and deletes mfile, so an unreadable cache entry is not
	 * read again.
	 */
	private void setImage(Bitmap bm, ImageView i, File mfile) {
		if (bm != null && i != null) {
			i.setImageBitmap(bm);
		} else {

			i.setImageResource(R.drawable.default_img);
			if (mfile != null) {
				mfile.delete();
			}
		}
	}

	public Bitmap getviewfromfile(int postion,String path,String mbmpname)
	{
		Bitmap thumViewBUffer = null;
		thumViewBUffer = getbitmapfromfile(path,mbmpname);
		if(null != thumViewBUffer)
		{
			SoftReference<Bitmap> bitmap2 = new SoftReference<Bitmap>(thumViewBUffer);
			if (bmps != null) {
				// Replaces any earlier reference for this position.
				bmps.put(postion, bitmap2);
			}
		}
		return thumViewBUffer;
	}
	
	/**
	 * 从序列化文件中还原成图片
	 *
	 * @return the restored bitmap, or null
	 */
	public Bitmap getbitmapfromfile(String pathName,String bmpName) 
	{
		Bitmap image = null;
		myBitmap2 = null;
		FileInputStream fis = null;
		try {
			ois = null;
			fis = new FileInputStream(mPathPrefix+ 
							pathName + 
							File.separator + bmpName);
			ois = new ObjectInputStream(fis);
			myBitmap2 = (MyBitmap) ois.readObject();
		} catch (Exception e) {
			File file = new File(mPathPrefix + pathName
					+ File.separator + bmpName);
			if (file.exists()) {
				file.delete();
			}
			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
				else if (fis != null)
					fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(myBitmap2 == null) {
			return null;
		}
		image = BytesBitmap.getBitmap(myBitmap2.getBitmapBytes());
		return image;
	}
	
	/**
	 * Writes only when free space is at least DISK_SIZE and the file does not already exist;
	 * existing files are never overwritten. Spaces are removed from the path.
	 */
	public void savebitmap(String pathPrefix,String pathName,String bmpName,Bitmap bitmap) 
	{
		long size = readFlash(pathPrefix);
		if (size < DISK_SIZE)
			diskIsSmall = true;
		else
		{
			diskIsSmall = false;

			String fullPath = pathPrefix + pathName + File.separator + bmpName;
			fullPath = fullPath.replaceAll(" ", "");
			File file = new File(fullPath);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs(); // 文件夹不存在就建立
				}

				try 
				{
					file.createNewFile();
					myBitmap1 = new MyBitmap(BytesBitmap.getBytes(bitmap),
							"icon.png");
					FileOutputStream fo = new FileOutputStream(file);
					oos = new ObjectOutputStream(fo);
					ConstPara.logd(TAG, "savebitmap -> file -> " + pathPrefix + pathName
							+ File.separator + bmpName);
					oos.writeObject(myBitmap1);
					ConstPara.logd(TAG, "mybitmap");
					oos.flush();
					fo.close();
				} catch (Exception e) 
				{
					e.printStackTrace();
				} finally 
				{
					try 
					{
						if (oos != null)
							oos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Free bytes are available blocks times block size. Both are held as long before multiplying,
	 * so 4096 x 1000000 = 4096000000 does not overflow int.
	 */
	public static long readFlash(String path) 
	{
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }
}
