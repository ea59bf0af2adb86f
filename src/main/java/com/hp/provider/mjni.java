/*
 * Declares static native methods implemented in the hwcolorpen library, which the static block
 * loads when mjni is first initialised, before any of these methods can run.
 */
package com.hp.provider;

public class mjni {
      static {
           System.loadLibrary("hwcolorpen" );
     }

      public static native void NDKDestroy();

      public static native void NdkHWPENSetPen(int color, int size,
                    int style, int trans, int type);
      

      public static native int NdkInitializePen(int mLcdWidth,int mLcdHeight,short[] FrameBuffer,int width);
      

  	  public static native void NDKSetBitmapBuf(short[] buf);

      public static native void NdkHWPENDrawLine(int x, int y, int[] arrayX, int np);

	  public static native void  NDKGetBitmapBuf(short[] buf);

}
