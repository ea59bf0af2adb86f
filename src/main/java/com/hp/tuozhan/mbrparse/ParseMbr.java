/*
 * Reads a binary container whose 52-byte header begins with "MEDIABR1", either a whole file or a
 * byte range inside a larger file, and turns its node tree into HTML through MbrTag2Html. The
 * constructors call initMbr, which reads the header, the four media table counts and the node tree
 * into nodelist as MbrNode offsets. Public methods resolve a node by index or title, read its
 * title and text blocks through readData, walk the tagged text and write embedded media and pages
 * under saveDir through FileUtil. openFile and closeFile keep a reference count, so nested calls
 * share one RandomAccessFile that is closed only when the outermost caller finishes. When the
 * plain header check fails, every read is passed through TagParserBuilder before it is parsed.
 */
package com.hp.tuozhan.mbrparse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.fudao.parser.TagParserBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ParseMbr
{
	private static final String TAG = "ParseMbr";
	
	/**
	 * Tag codes are the byte that follows the 3c 00 marker in a node text block. nodeTextTohtml,
	 * getNodeTagsByText and getWtosLable all dispatch on these values, and MbrTag.getTag returns
	 * them.
	 */
	public final int TAG_PHOTO = 1;
	public final int TAG_TEXTSTYLE = 2;
	public final int TAG_TEXTCOLOR = 3;
	public final int TAG_FILL = 4;
	public final int TAG_MODIFY = 5;
	public final int TAG_VIDEO = 6;
	public final int TAG_TEXTAUDIO = 7;
	public final int TAG_AUDIO = 8;
	public final int TAG_FLASH = 9;
	public final int TAG_POINT = 10;
	public final int TAG_RECITE = 11;
	public final int TAG_INDENT = 12;
	public final int TAG_SHOW = 13;
	public final int TAG_WTOS = 14;
	
	/**
	 * Media table selectors for getMediaData and getExtName. Each one picks a table offset, a file
	 * name prefix and a set of extensions.
	 */
	private final int MBR_VIDEO = 0;
	private final int MBR_AUDIO = 1;
	private final int MBR_PHOTO = 2;
	private final int MBR_FLASH = 3;
	
	/**
	 * Size of the header that initMbr reads in one go. A file must be longer than this or initMbr
	 * rejects it.
	 */
	private static final int HEAD_LENGTH = 52;
	// tag parameters that run past the end of a text block read as zero
	private static final int TEXT_PAD = 16;
	
	// header fields
	private int codepage = 0;	//0x08
	/**
	 * Entry counts, taken from the first two bytes of each media table. A count is set only when
	 * that table's offset is positive, so otherwise it stays 0.
	 */
	private int videoTotal = 0;
	private int audioTotal = 0;
	private int photoTotal = 0;
	private int flashTotal = 0;
	/**
	 * Offset of the first top-level node, relative to the container start. A value of 0 or less
	 * leaves nodelist empty.
	 */
	private int indexOffset = 0;//0x0c
	private int videoOffset = 0;//0x10
	private int audioOffset = 0;//0x14
	private int photoOffset = 0;//0x18
	private int flashOffset = 0;//0x1c
	/**
	 * showFlag is read as 2 bytes and tagFlag as 4 bytes. initMbr reads both titleFlag and
	 * htmlFlag as 2 bytes from header byte 38, so they always hold the same value.
	 */
	private int showFlag = 0;   //0x20
    private int tagFlag = 0;    //0x22
    private int titleFlag = 0;  //0x26
    private int htmlFlag = 0;   //0x26

	/**
	 * Shared file handle. It is non-null only between a successful openFile and the closeFile that
	 * brings opencnt back to 0.
	 */
	private RandomAccessFile random = null;
	/**
	 * Top-level nodes, meaning the node at indexOffset and its sibling chain, in file order. List
	 * indices are the rootID and nodeID values the public methods take.
	 */
	private ArrayList<MbrNode> nodelist = null;
	/**
	 * Node offsets already visited by the current readFirstChildNode walk. A second visit to an
	 * offset aborts the walk, so a looping chain of child or sibling pointers cannot recurse
	 * forever.
	 */
	private HashSet<Integer> visitedNodes = new HashSet<Integer>();
	private String path = null;
	/**
	 * Start of the container inside path; readData adds it to every seek. size is the number of
	 * bytes checkRange allows.
	 */
	private long offset = 0;
	private long size = 0;
	
	/**
	 * Set by initMbr only when the raw header fails the magic check but passes it after
	 * TagParserBuilder is set up. readData tests this flag on every read.
	 */
	private boolean bEncrypt = false;
    private MbrTag2Html tag2html = new MbrTag2Html();
    /**
     * Relative prefix handed to FileUtil for index.html and every extracted media file.
     */
    private String saveDir = "mbrview/";
	
	/**
	 * The new renderer takes effect from the next render call. It is not checked for null.
	 */
	public void setTag2Html( MbrTag2Html tag2html ) {
	    this.tag2html = tag2html;
	}
	
	// 链表节点
	public class MbrNode {
		/**
		 * Offset of the node record. The record holds a title pointer at +0, a text block pointer
		 * at +4, the first-child pointer at +12 and the next-sibling pointer at +20.
		 */
		private int offset;
		/**
		 * This is null for a node without a first child (readFirstChildNode passes null), so every
		 * walker checks for null before iterating.
		 */
		private ArrayList<MbrNode> childList;
		
		public MbrNode( int offset, ArrayList<MbrNode> list ) {
			this.offset = offset;
			this.childList = list;
		}
		
		public int getOffset() {
			return offset;
		}
		
		public ArrayList<MbrNode> getChildList() {
			return childList;
		}
	}
	
	public class MbrTag {
		/**
		 * tag is the code byte. dataID is a 1-based media id for video and flash tags from
		 * getNodeTagsByText, and 0 for every other tag.
		 */
		private int tag;
		private int dataID;
		
		public MbrTag( int tag, int dataID ) {
			this.tag = tag;
			this.dataID = dataID;
		}
		
		public int getTag() {
			return tag;
		}
		
		public int getDataID() {
			return dataID;
		}
	}
	
	/**
	 * ParseMbr
	 * @Title: ParseMbr
	 */
	public ParseMbr( String path )
	{
		// The container is the whole file, so reads start at file position 0.
		this.path = path;
		offset = 0;
		File file = new File( path );
		// file.length() gives 0 for a missing file. initMbr then returns false before nodelist is
		// created, so nodelist stays null.
		size = file.length();
		
		// The boolean result is dropped. After a failure, nodelist is null or empty, and the
		// getters test for both.
		initMbr();
	}
	
	public ParseMbr( String path, long offset, long size )
	{
		this.path = path;
		// -1 means "not given" for both arguments. A missing size becomes the full file length,
		// not the length minus the offset.
		if( -1 == offset )
		    offset = 0;
		if( -1 == size )
		{
    		File file = new File( path );
    		size = file.length();
		}
		
		this.offset = offset;
		this.size = size;
		
		initMbr();		
	}
	
	/**
	 * The first root titles
	 * @Title: getFirtNodeTitle
	 */
	public String[] getFirtNodeTitle()
	{		
		// Slot i holds the title of top-level node i, which is the nodeID the other methods use.
		// It is null when there are no nodes.
		return getNodeTitle( nodelist );
	}
	
	/**
	 * The first root sonnode title
	 * @Title: getSunNodeTitle
	 */
	public String[] getSunNodeTitle( int nodeID )
	{
		// Returns null when there is no tree, when nodeID is too large, or when the node has no
		// children.
		if( null == nodelist || nodeID >= nodelist.size() )
			return null;
		
		ArrayList<MbrNode> list = nodelist.get(nodeID).getChildList();
		if( null != list && list.size() > 0 )
		{
			return getNodeTitle( list );			
		}
		
		return null;
	}
	
	public String[] getSunNodeTitle( String nodeTitle )
    {
        // The title resolves to the lowest top-level index with an equal title. An unknown title
        // gives null.
        int nodeID = getFirstNodeID( nodeTitle );
        if( -1 == nodeID )
        {
            return null;
        }

        return getSunNodeTitle( nodeID );
    }

	/**
	 * The body is wrapped with HtmlHead and HtmlTrail and written to saveDir + "index.html", the
	 * same path on every call. The return value is whatever FileUtil.saveHtmlFile returns.
	 */
	public String getNodeHtmlFile( int nodeID )
	{
		StringBuffer sb = new StringBuffer();
        sb.append( tag2html.HtmlHead() );
        sb.append( getNodeHtmlBody(nodelist, nodeID) );    
        sb.append( tag2html.HtmlTrail() );

        //save files
        String htmlpath = saveDir + "index.html";
        //返回文本路径
        return FileUtil.saveHtmlFile(htmlpath, sb.toString() );
    }
	
	/**
	 * Returns only the body markup from getNodeHtmlBody, with no head or trail, and writes nothing
	 * to disk.
	 */
	public String getNodeHtmlFileByString( int nodeID )
    {
        StringBuffer sb = new StringBuffer();
        if( titleFlag == 1 )
        {
        	sb.append( getNodeHtmlBody(nodelist, nodeID) );	
        }
        else
        	sb.append( getNodeHtmlBody(nodelist, nodeID) );
        return sb.toString();
    }
	
	/**
	 * rootID selects a top-level node and sunID one of its direct children. An index that is too
	 * large, or a root without children, gives null.
	 */
	public String getNodeHtmlFileByString( int rootID, int sunID )
    {
        StringBuffer sb = new StringBuffer();  
        if( rootID >= nodelist.size() )
        {
            return null;
        }
        
        ArrayList<MbrNode> list = nodelist.get(rootID).getChildList();
        if( null == list || sunID >= list.size() )
        {
            return null;
        }
        
        sb.append( getNodeHtmlBody( list, sunID ) );

        return sb.toString();
    }
    
    public String getNodeHtmlFile( String nodeTitle )
    {
        int nodeID = getFirstNodeID( nodeTitle );
        if( -1 == nodeID )
        {
            return null;
        }
        
        return getNodeHtmlFile( nodeID );
    }

	/**
	 * Same as the single-index version, but renders a child of a top-level node. It also writes to
	 * the same index.html path.
	 */
	public String getNodeHtmlFile( int rootID, int sunID )
	{
	    StringBuffer sb = new StringBuffer();	    
	    if( rootID >= nodelist.size() )
	    {
	        return null;
	    }
	    
	    ArrayList<MbrNode> list = nodelist.get(rootID).getChildList();
	    if( null == list || sunID >= list.size() )
	    {
	        return null;
	    }
	    
	    sb.append( tag2html.HtmlHead() );
        sb.append( getNodeHtmlBody(list, sunID) );
        sb.append( tag2html.HtmlTrail() );

        //save files
        String htmlpath = saveDir + "index.html";
        return FileUtil.saveHtmlFile( htmlpath, sb.toString() );
	}
	
	public String getNodeHtmlFile( String rootTile, String sunTitle )
	{
	    String nodestr = null;
	    
	    // Both titles are resolved to indices: the root by getFirstNodeID, the child by the first
	    // equal entry among that root's child titles. Either miss returns null.
	    int rootId = getFirstNodeID( rootTile );
	    if( -1 == rootId )
	    {
	        return nodestr;
	    }
	    
	    String[] sunTitles = getSunNodeTitle( rootId );
	    int sunID = -1;
	    for( int i = 0, len = null == sunTitles ? 0 : sunTitles.length; i < len; i++ )
	    {
	        if( null != sunTitles[i] && sunTitles[i].equals( sunTitle ) )
	        {
	            sunID = i;
	            break;
	        }
	    }
	    
	    if( -1 != sunID )
	    {
	        nodestr = getNodeHtmlFile( rootId, sunID );
	    }
	    
	    return nodestr;
	}
	
	/**
	 * Linear search over the top-level titles. getFirtNodeTitle opens and closes the file for each
	 * lookup. The result is -1 when there are no titles or no match.
	 */
	private int getFirstNodeID( String nodeTitle )
	{
	    int nodeID = -1;
	    
	    String[] nodestitle = getFirtNodeTitle();
        if( null == nodestitle || 0 == nodestitle.length )
        {
            return nodeID;
        }
        
        for( int i = 0, len = nodestitle.length; i < len; i++ )
        {
            if( null != nodestitle[i] && nodestitle[i].equals(nodeTitle) )
            {
                nodeID = i;
                break;
            }
        }
        
        return nodeID;
	}
	
	public String getNodeHtmlBody( ArrayList<MbrNode> list, int nodeID )
	{
        // Opening here keeps one handle alive through the whole recursive walk. The inner openFile
        // and closeFile calls only move the count between 1 and 2.
        openFile();
        
        StringBuffer sb = new StringBuffer();
        
        int htmlDataSize = 0;
        // With htmlFlag 1, the node's stored HTML block size decides the wrapping. A read failure
        // counts as size 0.
        if( htmlFlag == 1 )
        {
            try
            {
                htmlDataSize = getNodeHtmlTextSize( list.get(nodeID).getOffset() );
            }
            catch( IOException e )
            {
                e.printStackTrace();
                htmlDataSize = 0;
            }
        }
        
        // Stored HTML is emitted as it is, assumed to carry its own markup. Generated markup is
        // wrapped in a body element instead.
        if( htmlFlag == 1 && htmlDataSize > 0 )
        {
            getNodeChildHtml( list, nodeID, sb );
        }
        else
        {
            sb.append( "\r<body>" );
            getNodeChildHtml( list, nodeID, sb );
            sb.append( "\r</body>" );
        }
    
        closeFile();
        return sb.toString();
	}
	
	/**
	 * Collects every text run that lies between a WTOS tag and its end tag. The walk starts at
	 * top-level node 0 and covers only that node and its descendants.
	 */
	public ArrayList<String> getWtosList()
	{
	    openFile();
	    
	    ArrayList<String> strlist = new ArrayList<String>();
	    
	    getNodeWtos( nodelist, 0, strlist );
	    
	    closeFile();
	    
	    return strlist;
	}
	
	/**
	 * Slots stay null where a node has no title pointer. An IOException stops the loop and returns
	 * the partly filled array. The early return inside try still runs finally, so openFile and
	 * closeFile stay balanced.
	 */
	private String[] getNodeTitle( ArrayList<MbrNode> list )
	{
		String[] nodestrs = null;
		try
		{
			openFile();
			if( null == list || 0 == list.size() )
			{
				return nodestrs;							
			}
			
			nodestrs = new String[list.size()];
			for( int i = 0; i < list.size(); i++ )
			{
				byte[] bytes = getNodeTitle( list.get(i).getOffset() );
				if( null != bytes && bytes.length > 0 )
				{
					nodestrs[i] = byte2string( bytes, 0, bytes.length );
				}
			}			
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally{
			closeFile();
		}
		
		return nodestrs;

	}

    //读取数据
    private int readData(byte[] buf, long offset, int len)
            throws IOException {
        // Callers pass container-relative offsets, and the container start is added only for the
        // seek. TagParserBuilder receives the relative offset. The method returns len even if
        // RandomAccessFile.read returned fewer bytes, in which case the tail of buf keeps its old
        // contents.
        long off = this.offset + offset;
        random.seek(off );
        random.read(buf, 0, len);
        if( bEncrypt )
            TagParserBuilder.ChaosDecryptEx(buf, len, offset, TagParserBuilder.CHAOS_T2 );
        return len;
    }

    //检查数据范围
    private void checkRange( long off, long len ) throws IOException
    {
        // Uses long arithmetic, so a 32-bit offset plus a length cannot wrap. Example: off 100,
        // len 50, size 140 throws, because 150 > 140.
        if( off < 0 || len < 0 || off + len > size )
            throw new IOException( "data out of range: " + off + "+" + len );
    }

    //打开文件
    private int opencnt = 0;
    /**
     * Only the first call opens the file. If the open fails, the method returns before
     * incrementing, leaving random null and opencnt unchanged.
     */
    private void openFile(){
        if( random == null )
        {
            try
            {
                random = new RandomAccessFile(path, "r");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return;
            }
        }
        opencnt++;

    }
    
    //关闭文件
    private void closeFile(){
       // Calls made while opencnt is 0 do nothing. The handle is closed and cleared only when the
       // last matching close brings the count to 0.
       if( opencnt > 0 ){
           opencnt--;
           if( random != null && opencnt == 0 ){
               try {
                    random.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                random = null;
           }
       }
    }
    
	//初始化MBR
    private boolean initMbr()
    {
        // This length is of the whole file, not of the embedded range given to the constructor.
        File file = new File(path);
        long filelen = file.length();
        if( !file.exists() || filelen <= HEAD_LENGTH ){
            return false;
        }
        try
        {
            byte[] buf2 = new byte[2];
            byte[] buf = new byte[HEAD_LENGTH];
            // nodelist exists from this point on. A later failure leaves it empty rather than
            // null.
            nodelist = new ArrayList<MbrNode>();
            //读取文件
            openFile();
            // The first read is raw. If the magic does not match, TagParserBuilder is set up with
            // the container size, the flag is raised and the header is read again. A second
            // mismatch returns false.
            bEncrypt = false;
            readData(buf, 0, HEAD_LENGTH );
            //验证文件初始标志 16进制:4d 45 44 49 41 42 52 31  字符串： MEDIABR1
            if( 0 != new String( buf, 0, 8 ).compareTo("MEDIABR1") )
            {
                bEncrypt = true;
                TagParserBuilder.ChaosDecryptCreateEx(size, TagParserBuilder.CHAOS_T2);
                readData(buf, 0, HEAD_LENGTH );
                //判断数据是否加密
                if( 0 != new String( buf, 0, 8 ).compareTo("MEDIABR1") )
                    return false;
            }
       
            // Header integers are little-endian via bytesToInt. A codepage of 0 makes byte2string
            // decode UTF-16LE, and any other value selects GBK.
            codepage = bytesToInt(buf, 8, 4);
            indexOffset = bytesToInt(buf, 12, 4);
            videoOffset = bytesToInt(buf, 16, 4);        
            audioOffset = bytesToInt(buf, 20, 4);
            photoOffset = bytesToInt(buf, 24, 4);
            flashOffset = bytesToInt(buf, 28, 4);
            showFlag = bytesToInt(buf, 32, 2);
            tagFlag = bytesToInt(buf, 34, 4);
            titleFlag = bytesToInt(buf, 38, 2);
            htmlFlag = bytesToInt(buf, 38, 2);            
            // Each media table begins with a 2-byte entry count, followed by 4-byte entry pointers
            // that getMediaData reads.
            if (videoOffset > 0) {
                readData(buf2, videoOffset, 2);
                videoTotal = bytesToInt(buf2, 0, 2);
            }
            
            if (audioOffset > 0) {
                readData(buf2, audioOffset, 2);
                audioTotal = bytesToInt(buf2, 0, 2);
            }
            
            if (photoOffset > 0) {
                readData(buf2, photoOffset, 2);
                photoTotal = bytesToInt(buf2, 0, 2);
            }
            
            if (flashOffset > 0) {
                readData(buf2, flashOffset, 2);
                flashTotal = bytesToInt(buf2, 0, 2);
            }
            
            if( indexOffset > 0 ){
                // Clearing here limits the repeat check to this walk. An IOException from a
                // repeated offset returns false with nodelist partly built.
                visitedNodes.clear();
                readFirstChildNode(indexOffset, nodelist );
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
           
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        } finally{
            // Runs on every exit from try, including the return false on a bad header, so the
            // openFile above is always matched.
            closeFile();
        }
        
        return true;
    }
    
	/**
	 * Renders a node, then its children in order, recursing depth-first, so all descendants follow
	 * their parent in sb. An IOException while reading the node is only logged, and its children
	 * are still rendered. An index past the list end renders nothing.
	 */
	private void getNodeChildHtml( ArrayList<MbrNode> nodelist, int nodeID, StringBuffer sb )
    {
        if( nodeID < nodelist.size() )
        {
            MbrNode mbrnode = nodelist.get( nodeID );
            try
            {
                int offset = mbrnode.getOffset();
                
                String titleStr = null;
                byte[] buf = null;
                
                // In this branch the stored HTML for the node is appended, and no separate title
                // markup is produced.
                if( htmlFlag == 1 && getNodeHtmlTextSize( offset ) > 0 )
                {
                    //nodetitle to html
                    buf = getNodeHtmlText( offset );
                    if( null != buf && buf.length > 0)
                    {
                        String str = byte2string( buf, 0, buf.length );
                        sb.append( str );
                    }
                    
                    StringBuffer sb1 = new StringBuffer();
                    buf = getNodeText( offset );
                    nodeTextTohtml( buf, titleStr, sb1 );
                }
                else
                {
                    //nodetitle to html
                    buf = getNodeTitle( offset );       
                    if( null != buf && buf.length > 0)
                    {
                        titleStr = byte2string( buf, 0, buf.length );
                        nodeTitleTohtml( titleStr, sb );
                    }
                    //nodetext to html
                    buf = getNodeText( offset );
                    nodeTextTohtml( buf, titleStr, sb );
                }
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        
            ArrayList<MbrNode> list = mbrnode.getChildList();        
            if( null == list || 0 == list.size() )//没有子节点
            {
                return; 
            }
            
            for( int i = 0; i < list.size(); i++ )
            {
                getNodeChildHtml( list, i, sb );
            }
        }
    }
	
	/**
	 * Follows the pointer at node+0 to a block made of a 2-byte length and then the title bytes.
	 * Example: pointer 0x200 and length 16 read bytes 0x202 to 0x211. A zero or negative pointer
	 * returns null.
	 */
	private byte[] getNodeTitle( int nodeoffset ) throws IOException
	{
		byte[] buf4 = new byte[4];
		readData(buf4, nodeoffset, 4 );			
		int nodeTitleOffset = bytesToInt( buf4, 0, 4 );
		byte[] bs = null;
		if( nodeTitleOffset > 0 )
		{
			byte[] buf2 = new byte[2];
			readData(buf2, nodeTitleOffset, 2 );
			int size = bytesToInt( buf2, 0, 2 );
			checkRange( nodeTitleOffset + 2L, size );
			bs = new byte[size];
			readData(bs, nodeTitleOffset+2, size );				
		}
		return bs;
	}
	
    /**
     * Follows the pointer at node+4 to a data block made of a 4-byte length and then the tagged
     * text. A zero or negative pointer returns null.
     */
    private byte[] getNodeText( int nodeoffset ) throws IOException
    {
        byte[] buf4 = new byte[4];
        readData(buf4, nodeoffset + 4, 4 );         
        int dataBlockOffset = bytesToInt( buf4, 0, 4 );
        byte[] bs = null;
        if( dataBlockOffset > 0 )
        {
            readData(buf4, dataBlockOffset, 4 );
            int size = bytesToInt( buf4, 0, 4 );
            checkRange( dataBlockOffset + 4L, size );
            bs = new byte[size];
            readData(bs, dataBlockOffset + 4, size );
        }
        return bs;
    }
    
    /**
     * The HTML part sits in the same data block, right after the text:
     * [size][text][htmlsize][html]. Example: block at 1000 with size 40 reads htmlsize at 1044 and
     * HTML from 1048.
     */
    private byte[] getNodeHtmlText( int nodeoffset ) throws IOException
    {
        byte[] buf4 = new byte[4];
        readData(buf4, nodeoffset + 4, 4 );         
        int dataBlockOffset = bytesToInt( buf4, 0, 4 );
        if( dataBlockOffset > 0 )
        {
            readData(buf4, dataBlockOffset, 4 );
            int size = bytesToInt( buf4, 0, 4 );
            readData( buf4, dataBlockOffset + 4 + size, 4 );
            int htmlsize = bytesToInt( buf4, 0, 4 );
            if( htmlsize > 0 )
            {
                checkRange( dataBlockOffset + 4L + size + 4L, htmlsize );
                byte[] bs = new byte[htmlsize];
                readData(bs, dataBlockOffset + 4 + size + 4, htmlsize );
                return bs;
            }
        }
        return null;
    }
    
    /**
     * Uses the same layout as getNodeHtmlText but returns only the stored HTML length, without a
     * range check. It returns 0 when the node has no data block.
     */
    private int getNodeHtmlTextSize( int nodeoffset ) throws IOException
    {
        byte[] buf4 = new byte[4];
        readData(buf4, nodeoffset + 4, 4 );         
        int dataBlockOffset = bytesToInt( buf4, 0, 4 );
        if( dataBlockOffset > 0 )
        {
            readData(buf4, dataBlockOffset, 4 );
            int size = bytesToInt( buf4, 0, 4 );
            readData( buf4, dataBlockOffset + 4 + size, 4 );
            return bytesToInt( buf4, 0, 4 );
        }
        return 0;
    }
    
	/**
	 * Read the child node tree and the brethren nodes
	 * @Title: readFirstChildNode
	 * @param nodeoffset
	 * @param childList
	 * @throws IOException 
	 */
	private void readFirstChildNode( int nodeoffset, ArrayList<MbrNode> childList ) throws IOException
	{
		// HashSet.add returns false for an offset already seen, which means the tree links loop
		// back.
		if( !visitedNodes.add( nodeoffset ) )
		    throw new IOException( "node offset repeats: " + nodeoffset );
		// The whole subtree under the first child is read before this node's MbrNode is created.
		// The node is still appended before its siblings, so childList keeps file order.
		int firstChildOffset = readChildOffset( nodeoffset, true );		
		if( firstChildOffset > 0 ){
			ArrayList<MbrNode> List = new ArrayList<MbrNode>();
			readFirstChildNode( firstChildOffset, List );
			MbrNode node = new MbrNode( nodeoffset, List );
            childList.add(node);
        }else{
            MbrNode node = new MbrNode( nodeoffset, null );
            childList.add( node );
        }

		// Siblings go into the same list through recursion, so recursion depth grows with the
		// length of a sibling chain as well as with tree depth.
		int brethrenOffset = readChildOffset( nodeoffset, false );
		if( brethrenOffset > 0 )//brethen node
		{
			readFirstChildNode( brethrenOffset, childList );				
		}
	}
	
	/**
	 * read child(or brethren) offset
	 * @Title: readChildOffset
	 * @param nodeoffset  node offset
	 * @param isFirstChild  true for first child ; false for brethren.
	 * @return
	 * @throws IOException 
	 */
	private int readChildOffset( int nodeoffset, boolean isFirstChild ) throws IOException
	{
	    // Field position inside the node record: +12 holds the first-child pointer and +20 the
	    // next-sibling pointer.
	    int tmpOff;
	    if( isFirstChild )
	        tmpOff = 12;
	    else
	        tmpOff = 20;
	    
		byte[] buf4 = new byte[4];
		readData(buf4, nodeoffset + tmpOff, 4 );
		return bytesToInt( buf4, 0, 4 );
	}
	
	/**
	 * Node title to html
	 * @Title: nodeTitleTohtml
	 * @throws IOException 
	 */
	private void nodeTitleTohtml( String titleStr, StringBuffer sb ) throws IOException
	{
	    sb.append( tag2html.title2Html( titleStr ) );
	}
	
	
    /**
     * Walks a tagged text block in 2-byte units. A tag is 3c 00, then a code byte, then
     * fixed-width parameters, and each branch advances i past the code and its parameters. Example
     * for TEXTSTYLE: at the 3c, i+2 is the code and i+3 the style, and after i += 3 the next item
     * starts 6 bytes after the 3c. A code that no branch knows leaves i on the code byte, which
     * then starts a plain text run.
     */
    private void nodeTextTohtml( byte[] textBuf, String titleStr, StringBuffer sb ) throws IOException
	{
	    int startpos, endpos;
        byte[] ds;
        int i = 0;
        
        if( null == textBuf || textBuf.length <=  0 )
        {
            return ;
        }
        // The padded copy lets parameter reads such as ds[i+2] run past the real end without an
        // exception. Loop bounds still use textBuf.length.
        ds = Arrays.copyOf( textBuf, textBuf.length + TEXT_PAD );
	    
        sb.append( tag2html.textStart2Html(titleStr) );
        for( i = 0; i+1 < textBuf.length; )
        {
            if( '<' == ds[i] && 0 == ds[i+1] )
            {
                //小于: 3c 00
                i = i + 2;
                // Parameters are 2-byte width, 2-byte height, 2-byte photo id and a showtype byte,
                // then 2 skipped bytes. In total the tag takes 12 bytes from the 3c.
                if( TAG_PHOTO == ds[i] )
                {
                    //01 00 cx cx cy cy 位码 图片id 01 00 00 [00 文本 00 文本...]
                    i++;
                    int width =  bytesToInt( ds, i, 2 );
                    i += 2;
                    int height = bytesToInt( ds, i, 2 );
                    i += 2;
                    int photoId = bytesToInt( ds, i, 2 );
                    i += 2;
                    int showtype = ds[i];
                    i += 3;                                       
                    // If an indent tag (TAG_INDENT) immediately follows the photo, showtype is
                    // forced to 7.
                    if( i+2 < ds.length && '<' == ds[i] && 0 == ds[i+1] && TAG_INDENT == ds[i+2] )
                    {
                        showtype = 7;
                    }
                    // Extracts the photo to disk on every render. An id of 0 gives a null path.
                    String path  = getMediaData( MBR_PHOTO, photoId );
                    //标签转换
                    String str = tag2html.photoLable2Html(width, height, showtype, path );
                    sb.append( str );
                }
                else if( TAG_TEXTSTYLE == ds[i] )
                {
                    //02 00 位码 02 00 00
                    i++;
                    int style = ds[i];
                    i += 3;
                    //标签转换
                    String str = tag2html.textLable2Html(style);
                    sb.append( str );
                }
                else if( TAG_TEXTCOLOR == ds[i] )
                {
                    //03 00 rr gg bb 00 02 37 ff 00 00 02 45 20
                    i++;
                    // Packs the three colour bytes into 0xRRGGBB. Masking removes the sign
                    // extension of negative bytes. Example: 12 34 56 gives 0x123456. The i += 6
                    // skips the colour and 3 more bytes.
                    int color = ( ds[i] << 16 )&0x00ff0000 | ( ds[i+1] << 8 )&0x0000ff00 | ds[i+2]&0x000000ff;
                    i += 6;
                    //标签转换
                    String str = tag2html.colorLable2Html(color);
                    sb.append( str );
                }
                else if( TAG_FILL == ds[i] )
                {
                    //04 00 00 00 位码 76 05 00 00 02 00 00 空格空格
                    i++;
                    // The 2-byte fill count is followed by 2 skipped bytes.
                    int fillnum = bytesToInt( ds, i, 2 );
                    i += 4;
                    //标签转换
                    String str = tag2html.fillLable2Html(fillnum);
                    sb.append( str );
                }
                else if( TAG_MODIFY == ds[i] )
                {
                    //05 00 00 00 00 位码
                    i += 3;
                    //标签转换
                    String str = tag2html.wrongLable2Html();
                    sb.append( str );
                }
                else if( TAG_VIDEO == ds[i] )
                {
                    //06 00 id id 00 00 00 00 00 文本
                    i++;
                    // Each render writes the video file and builds a thumbnail for it again.
                    int videoid = bytesToInt( ds, i, 2 );
                    i += 2;
                    byte type = ds[i];
                    i += 3;   //00                  
                    //标签转换                   
                    String videoPath = getMediaData( MBR_VIDEO, videoid );
                    String picPath = getVideoThumbnails(videoPath, videoid );
                    String str = tag2html.videoLable2Html(videoid, videoPath, picPath);
                    sb.append( str );
                }
                else if( TAG_TEXTAUDIO == ds[i] )
                {
                    //07 00 id id 00 00 文本 id id 00 00 时间 00 位码
                    i++;
                    // Parameters are a 2-byte audio id and 2 skipped bytes. The CR and LF units
                    // skipped below would otherwise become a separate text run.
                    int audioid = bytesToInt( ds, i, 2 );
                    i += 4;
                    //标签转换                   
                    String audioPath  = getMediaData( MBR_AUDIO, audioid );
                    String str = tag2html.textAudioLable2Html(audioid, audioPath);
                    sb.append( str );
                    //跳过换行符 0a 00 / 0d 00
                    while( i + 2 < ds.length && ( 0x0a == ds[i] || 0x0d == ds[i] ) && 0 == ds[i+1] )
                    {
                        i = i + 2;
                    }
                }
                else if( TAG_AUDIO == ds[i] )
                {
                    //08 00 id id 00 00 时间 00 位码
                    i++;
                    int audioid = bytesToInt( ds, i, 2 );
                    i += 4;
                    //标签转换                   
                    String audioPath  = getMediaData( MBR_AUDIO, audioid );
                    String str = tag2html.audioLable2Html(audioid, audioPath);
                    sb.append( str );
                }
                else if( TAG_FLASH == ds[i] )
                {
                    //09 00 id id 00 00 00 00 00 文本
                    i++;
                    int flashid = bytesToInt( ds, i, 2 );
                    i += 2;
                    byte type = ds[i];
                    i += 3;   //00
                    //标签转换                   
                    String flashPath = getMediaData( MBR_FLASH, flashid );
                    // Called on the class, not through the configurable tag2html instance.
                    String str = MbrTag2Html.flashLable2Html( flashid, flashPath );
                    sb.append( str );
                }
                else if( TAG_POINT == ds[i] )
                {
                    //0A 00 11 11 11 11 文本 0a 00 位码
                    i++;
                    int level = ds[i];
                    i += 3;
                    //标签转换
                    String str = tag2html.pointLable2Html(level);
                    sb.append( str );
                }
                else if( TAG_RECITE == ds[i] )
                {
                    //0B 00 00 00 00 位码
                    i = i + 3;
                    //标签转换
                    String str = tag2html.reciteLable2Html();
                    sb.append( str );
                }
                else if( TAG_INDENT == ds[i] )
                {
                    //0C 00 11 11 00 00 22 22 00 00 00 空格 00 位码
                    i++;
                    int leftIndent =  bytesToInt( ds, i, 2 );
                    i += 2;
                    int rightIndent = bytesToInt( ds, i, 2 );
                    i += 4;
                    //标签转换
                    String str = tag2html.indentLable2Html(leftIndent, rightIndent);
                    sb.append( str );
                }
                else if( TAG_SHOW == ds[i] )
                {
                    //0D 00 00 00 00 位码
                    i = i + 3;
                }
                else if( TAG_WTOS == ds[i] )
                {
                    i = i + 3;
                }
                else if( 0x2f == ds[i] )
                {
                    i++;
                    // 0x2f is '/'. The byte after it is the code of the tag being closed.
                    int endTag = ds[i]; //end标签
                    i += 3;
                    //标签转换
                    String str = tag2html.endLable2Html(endTag);
                    sb.append( str );
                }
            }
            else //基本文本
            {
                // A text run extends 2 bytes at a time until a 3c 00 pair at an even distance from
                // startpos. Example: 41 00 42 00 3c 00 gives startpos 0 and endpos 4, which
                // codepage 0 decodes as "AB".
                startpos = i;
                i = i + 2;
                while( i + 1 < textBuf.length )
                {
                    if( '<' != ds[i] || 0 != ds[i+1] )
                    {
                        i += 2;
                        continue;
                    }
                    else
                        break;
                }
                endpos = i;
                
                //处理基本文本
                String str = byte2string(ds, startpos, endpos - startpos );
                String text = tag2html.nomalLable2Html(str);
                sb.append( text );
            }
        }
        sb.append( tag2html.textEnd2Html() );
    }
	
    /**
     * get Node Media File
     * @Title: getNodeMediaFile
     * @param mbrtag
     * @return
     */
	public String getNodeMediaFile( MbrTag mbrtag )
	{	    
	    int tag = mbrtag.getTag();
	    String filepath = null;
	    int datatype = 0;
	    
        if( TAG_VIDEO == tag )
	    {
	        datatype = MBR_VIDEO;
	    }else if( TAG_FLASH == tag )
	    {
	        datatype = MBR_FLASH;
	    }else
	    {
	        return null;
	    }
	    
	    try
        {
            openFile();
            filepath = getMediaData( datatype, mbrtag.getDataID() );
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeFile();
        }
	    
	    return filepath;
	}
	
	/**
	 * ==null text is not only include flash and video tag, !=null include one flash or video tag
	 * @param nodestr
	 * @return
	 */
	public MbrTag isOnlyFlashVideoTag( String nodestr )
	{
        MbrTag tag = null;
	    int nodeID = getFirstNodeID( nodestr );
        if( -1 == nodeID )
        {        
            return tag;
        }
        
        openFile();
        
        ArrayList<MbrTag> alltags = new ArrayList<MbrTag>();
        
        getNodeTags( nodelist, nodeID, alltags );
        
        closeFile();
        
        if( alltags.size() == 1 )
        {        
            tag = alltags.get(0);
            
            int tag1 = tag.getTag();
            if( TAG_FLASH == tag1 || TAG_VIDEO == tag1  )
            {
                return tag;
            }
           
        }
        
        return null;
	}
	
    /**
     * The child title is matched among the root's direct children, and the search then covers that
     * child and its descendants.
     */
    public MbrTag isOnlyFlashVideoTag( String rootTile, String sunTitle )
    {
        MbrTag tag = null;
        
        int rootId = getFirstNodeID( rootTile );
        if( -1 == rootId )
        {
            return tag;
        }
        
        String[] sunTitles = getSunNodeTitle( rootId );
        int sunID = -1;
        for( int i = 0; null != sunTitles && i < sunTitles.length; i++ )
        {
            if( null != sunTitles[i] && sunTitles[i].equals( sunTitle ) )
            {
                sunID = i;
                break;
            }
        }
        
        if( -1 != sunID )
        {
            tag = isOnlyFlashVideoTag( rootId, sunID );
        }
        
        return tag;
    }
    
	private MbrTag isOnlyFlashVideoTag( int firstID, int secondID )
    {
	    MbrTag tag = null;
	    
	    // Returns null for no tree, a root index past the list end, or a child index past the
	    // root's child list.
	    if( null == nodelist )
	    {
	        return tag;
	    }
	    
        if( firstID >= nodelist.size() )
        {
            return tag;
        }
        
        ArrayList<MbrNode> sunlist= nodelist.get(firstID).getChildList();
        if( null == sunlist || secondID >= sunlist.size() )
        {
            return tag;
        }
        
        ArrayList<MbrTag> alltags = new ArrayList<MbrTag>();
        
        openFile();
        getNodeTags( sunlist, secondID, alltags );
        closeFile();
        
        if( alltags.size() == 1 )
        {
            tag = alltags.get(0);
            
            int tag1 = tag.getTag();
            if( TAG_FLASH == tag1 || TAG_VIDEO == tag1  )
            {
                return tag;
            }
           
        }
        
        return null;
    }
	
	/**
	 * Same depth-first order as getNodeChildHtml, collecting tags instead of markup. A failed read
	 * of one node is logged, and that node's children are still visited.
	 */
	private void getNodeTags( ArrayList<MbrNode> nodelist, int nodeID, ArrayList<MbrTag> alltags)
	{
        if( nodeID < nodelist.size() )
        {
            MbrNode mbrnode = nodelist.get( nodeID );
            try
            {
                int offset = mbrnode.getOffset();
                byte[] buf = getNodeText( offset );
                getNodeTagsByText( buf, alltags );
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        
            ArrayList<MbrNode> list = mbrnode.getChildList();        
            if( null == list || 0 == list.size() ) //没有子节点
            {
                return; 
            }
            
            for( int i = 0; i < list.size(); i++ )
            {
                getNodeTags( list, i, alltags );
            }
        }
	}
	
	/**
	 * Tag widths here must match nodeTextTohtml and getWtosLable. Example for PHOTO: 1 code byte
	 * plus 9 parameter bytes gives i += 10, as in the render walk. Changing one tag's layout means
	 * changing it in all three walkers.
	 */
	private void getNodeTagsByText( byte[] textBuf, ArrayList<MbrTag> tags ) throws IOException
    {
        int i = 0;
        byte[] ds;
        
        if( null == textBuf || textBuf.length <=  0 )
        {
            return ;
        }
        ds = Arrays.copyOf( textBuf, textBuf.length + TEXT_PAD );
        
        while( i + 1 < textBuf.length)
        {
            if( 0x3c == ds[i] && 0 == ds[i+1] )//小于: 3c 00
            {
                i = i + 2;
                if( TAG_PHOTO == ds[i] )
                {
                    // Stores the code byte with id 0. Only video and flash tags below carry their
                    // 2-byte media id.
                    tags.add(new MbrTag(ds[i], 0));
                    i += 10;
                }
                else if( TAG_TEXTSTYLE == ds[i] ) //style
                {
                    tags.add(new MbrTag(ds[i], 0));
                    i += 4;
                }
                else if( TAG_TEXTCOLOR == ds[i] ) //color
                {
                    tags.add(new MbrTag(ds[i], 0));
                    i += 7;
                }
                else if( TAG_FILL == ds[i] ){
                    tags.add(new MbrTag(ds[i], 0));
                    i = i + 5;
                }
                else if( TAG_MODIFY == ds[i] ){
                    tags.add(new MbrTag(ds[i], 0));
                    i = i + 3;
                }
                else if( TAG_VIDEO == ds[i] ) //video
                {                                     
                    i++;
                    int videoid = bytesToInt( ds, i, 2 );
                    i += 5;
                    //标签转换
                    tags.add(new MbrTag(TAG_VIDEO, videoid));
                }
                else if( TAG_TEXTAUDIO == ds[i] )
                {
                    tags.add(new MbrTag(ds[i], 0));
                    // Unlike the render walk, following CR or LF units are not skipped here. They
                    // become a text run, which this walk ignores.
                    i = i + 5;
                }
                else if( TAG_AUDIO == ds[i] )//audio
                {                                     
                    tags.add(new MbrTag(ds[i], 0));
                    i = i + 5;
                }
                else if( TAG_FLASH == ds[i] )//flash
                {                                     
                    i++;
                    int flashid = bytesToInt( ds, i, 2 );
                    i += 5;
                    //标签转换    
                    tags.add(new MbrTag(TAG_FLASH, flashid));
                }
                else if( TAG_POINT == ds[i] )
                {
                    tags.add(new MbrTag(ds[i], 0));
                    i = i + 4;
                }
                else if( TAG_RECITE == ds[i] )
                {
                    tags.add(new MbrTag(ds[i], 0));
                    i = i + 3;
                }
                else if( TAG_INDENT == ds[i] )
                {
                	tags.add(new MbrTag(ds[i], 0));
                    i = i + 7;
                }
                else if( TAG_SHOW == ds[i] )
                {                	
                    tags.add(new MbrTag(ds[i], 0));
                    i = i + 3;
                }                                
                else if( TAG_WTOS == ds[i] )
                {    
                	tags.add(new MbrTag(ds[i], 0));
                    i = i + 3;
                }
                else if( 0x2f == ds[i] )//end tag
                  i=i+4;
            }
            else
            {
                i = i + 2;
                while( i + 1 < textBuf.length )
                {
                    if( 0x3c != ds[i] || 0 != ds[i+1] )
                    {
                        i += 2;
                        continue;
                    }
                    else
                        break;
                }
            }
        }
    }
	
	/**
	 * Visits a node's text, then each child recursively. Read errors are logged per node.
	 */
	private void getNodeWtos( ArrayList<MbrNode> nodelist, int nodeID, ArrayList<String> strlist )
    {
        if( nodeID < nodelist.size() )
        {
            MbrNode mbrnode = nodelist.get( nodeID );
            try
            {
                int offset = mbrnode.getOffset();
                byte[] buf = getNodeText( offset );
                getWtosLable( buf, strlist );
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        
            ArrayList<MbrNode> list = mbrnode.getChildList();        
            if( null == list || 0 == list.size() ) //没有子节点
            {
                return; 
            }
            
            for( int i = 0; i < list.size(); i++ )
            {
                getNodeWtos( list, i, strlist );
            }
        }
    }
	
    /**
     * bWtos is raised by a WTOS tag and cleared by an end tag whose code is WTOS. Only text runs
     * seen while it is raised are decoded and added. WTOS spans do not nest: the first matching
     * end tag clears the flag.
     */
    private void getWtosLable( byte[] textBuf, ArrayList<String> strlist ) throws IOException
    {
        int i = 0;
        byte[] ds;
        int startpos, endpos;
        boolean bWtos = false;
        
        if( null == textBuf || textBuf.length <=  0 )
        {
            return ;
        }
        ds = Arrays.copyOf( textBuf, textBuf.length + TEXT_PAD );
        
        while( i < textBuf.length)
        {
            // ds[i+1] can reach one byte past textBuf here, and the padding covers that read.
            if( 0x3c == ds[i] && 0 == ds[i+1] )//小于: 3c 00
            {
                i = i + 2;
                if( TAG_PHOTO == ds[i] )
                {
                    i += 10;
                }
                else if( TAG_TEXTSTYLE == ds[i] ) //style
                {                  
                    i += 4;
                }
                else if( TAG_TEXTCOLOR == ds[i] ) //color
                {
                    i += 7;
                }
                else if( TAG_FILL == ds[i] ){                   
                    i = i + 5;
                }
                else if( TAG_MODIFY == ds[i] ){
                    i = i + 3;
                }
                else if( TAG_VIDEO == ds[i] ) //video
                {                                     
                    i = i + 6;
                }
                else if( TAG_TEXTAUDIO == ds[i] )
                {
                    i = i + 5;
                }
                else if( TAG_AUDIO == ds[i] )//audio
                {                                     
                    i = i + 5;
                }
                else if( TAG_FLASH == ds[i] )//flash
                {                                     
                    i = i + 6;                 
                }
                else if( TAG_POINT == ds[i] )
                {
                    i = i + 4;
                }
                else if( TAG_RECITE == ds[i] )
                {
                    i = i + 3;
                }
                else if( TAG_INDENT == ds[i] )
                {
                    i = i + 7;
                }
                else if( TAG_SHOW == ds[i] )
                {                      
                    i = i + 3;
                }                                
                else if( TAG_WTOS == ds[i] )
                {    
                    bWtos = true;
                    i = i + 3;
                }
                else if( 0x2f == ds[i] )//end tag
                {
                    i++;
                    int endTag = ds[i]; //end标签
                    i += 3;
                    
                    if( endTag == TAG_WTOS )
                        bWtos = false;
                }
            }
            else
            {
                startpos = i;
                i += 2;
                while( i < textBuf.length )
                {
                    if( 0x3c != ds[i] || 0 != ds[i+1] )
                    {
                        i += 2;
                        continue;
                    }
                    else
                        break;
                }
                endpos = i;
                // Runs outside a WTOS span are skipped after i has already moved past them.
                if( !bWtos )
                    continue;
                
                String str = byte2string( ds, startpos, endpos - startpos );
                strlist.add( str );
            }
        }
    }
	
	/**
	 * Tag ids are 1-based, and 0 or negative returns null. Entry pointer = table + 2 + (id-1)*4,
	 * and the entry holds a 2-byte type, a 4-byte size and the data. Example: photo id 3 reads its
	 * pointer at photoOffset + 10 and saves as "photo_2" plus the extension. Data under 5 MiB is
	 * read whole; larger data is copied in 5 MiB chunks.
	 */
	private String getMediaData(int datatype, int index) throws IOException
	{
	    int offset;
	    String filename;
	    String filepath;
		byte[] buf4 = new byte[4];
		byte[] buf6 = new byte[6];
		
		if( index <= 0 )
		{
		    return null;
		}
		
		index = index - 1;
		if( datatype == MBR_VIDEO ){
		     offset = videoOffset;
		     filename = "video_" + index;
		} else if(MBR_AUDIO == datatype) {
	         offset = audioOffset;
	         filename = "audio_" + index;
	    } else if(MBR_PHOTO == datatype) {
	        offset = photoOffset;
	        filename = "photo_" + index;
	    }	    
	    else if(MBR_FLASH == datatype) {
            offset = flashOffset;
            filename = "flash_" + index;
         }
		else
		{
			return null;
		}
		
		// With htmlFlag 1 the name is the bare 1-based id, so media of different types with the
		// same id share a base name and differ only in extension.
		if( htmlFlag == 1 )
		{
		    filename = Integer.toString( index + 1 );
		}
		
		readData(buf4, offset + 2 + index*4, 4 );
		offset = bytesToInt( buf4, 0, 4 );
		
		readData(buf6, offset, 6 );
		int exttype = bytesToInt( buf6, 0, 2 );
		int size = bytesToInt( buf6, 2, 4 );
		
		offset += 6;
		// The range check runs before the buffer is allocated, so size cannot exceed the
		// container.
		checkRange( offset, size );
		
		String savepath = saveDir + filename + getExtName( datatype, exttype );
		
		// 5 << 20 is 5,242,880 bytes.
		if( size < (5<<20) )
		{
			byte[] buf = new byte[size];                      
            readData( buf, offset, size );
			
			filepath = FileUtil.saveByte2File( savepath, buf, size );
		}else
		{
		    // Large data goes to the path FileUtil.getSavePath returns for this size. A null
		    // result stops the extraction.
		    filepath = FileUtil.getSavePath( savepath, size );
		    if( null == filepath )
		        return null;
		    
		    int savesize; 
		    
		    FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(filepath);
            }
            catch( IOException e )
            {
                e.printStackTrace();
                return null;
            }
		    
		    byte[] buf = new byte[5<<20];		                   
		    
		    // 大数据，部分读取
		    try
		    {
		    // Example: 12 MiB is read and written as 5, 5 and 2 MiB chunks, each chunk reusing
		    // buf.
		    while( size > 0 )
		    {
		        if( size > (5<<20) )
		        {                                  
		            savesize = 5<<20;
		        }else
		        {
		            savesize = size;
	            }

		        readData(buf, offset, savesize );	                    		        
		        out.write( buf, 0, savesize );						        		    
		        
		        offset += savesize;
		        size -= savesize;
		    }
		    }
		    finally
		    {
		    
		    // Runs even when readData throws, so the output stream is closed before the exception
		    // leaves.
		    out.close();
		    }
		}
		
		return filepath;
	}	
	
	/**
	 * Each type has a default extension that an unknown exttype keeps. Flash ignores exttype. An
	 * unknown datatype gives null, which getMediaData never passes.
	 */
	private String getExtName( int datatype, int exttype )
	{
	    String extname;
	    if( datatype == MBR_VIDEO)
        {
            extname = ".avi";
            if(1 == exttype)
            {
                extname = ".avi";
            }
            else if(2 == exttype)
            {
                extname =  ".mp4";
            }
            else if(3 == exttype)
            {
                extname =  ".rmvb";
            }
        }
        else if(MBR_AUDIO == datatype)
        {
            extname =  ".mp3";
            if(1 == exttype)
            {
                extname =  ".mp3";
            }
            else if(2 == exttype)
            {
                extname =  ".wav";
            }
        }
        else if(MBR_PHOTO == datatype)
        {
            extname =  ".bmp";
            if(1 == exttype)
            {
                extname =  ".bmp";
            }
            else if(2 == exttype)
            {
                extname =  ".jpg";
            }
            else if(3 == exttype)
            {
                extname =  ".gif";
            }
            else if(4 == exttype)
            {
                extname =  ".png";
            }
        }
        else if(MBR_FLASH == datatype)
        {
            extname = ".swf";
        }
        else
            extname = null;
        
        return extname;
	}
	
	/**
	 * With codepage 0 the bytes are decoded as UTF-16LE, after dropping every unit from U+F8C0 to
	 * U+F8FF (low byte 0xC0 to 0xFF, high byte 0xF8). Example: C5 F8 is removed. A trailing odd
	 * byte is ignored. Other codepages decode the full range as GBK. The result is null if the
	 * charset is unavailable.
	 */
	private String byte2string( byte[] bytes, int offset, int count )
	{
		try
		{
			if( codepage == 0 )
			{				
				byte[] buf = new byte[count];
				int i, j = 0;
				for( i = offset; i + 1 < offset + count; i += 2 )
				{
					//过虑对齐符
					byte low = bytes[i];
					byte high = bytes[i+1];
					if( -64 <= low && low <= -1 && -8 == high )
						continue;
					
					buf[j] = low;
					buf[j+1] = high;
					j += 2;
				}
				
				return new String( buf, 0, j, "UTF-16LE" );
			}
			else
			{				
				return new String( bytes, offset, count, "GBK");
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		
		}
		
		return null;
	}
	
	/**
	 * Little-endian value of up to 4 bytes, with each byte masked to cancel sign extension.
	 * Example: 34 12 with count 2 gives 0x1234 = 4660. A count over 4 returns 0. A 4-byte value
	 * with a high byte of 0x80 or more is negative, and the pointer checks (> 0) treat it as
	 * absent.
	 */
	private int bytesToInt( byte[] bytes, int offset, int count )
	{
		if( count <= 4 )
		{
			int[] ch = new int[4];
			int i;
			for( i = 0; i < count; i++ )
			{
				ch[i] = bytes[offset+i];
			}
			while( i < 4 )
			{
				ch[i] = 0;
				i++;				
			}	
			
			int n;
			n =  ch[0]&0x000000ff;
			n |= ( ch[1]<<8 )&0x0000ff00;
			n |= ( ch[2]<<16 )&0x00ff0000;
			n |= ( ch[3]<<24 )&0xff000000;
			
			return n;			
		}
		
		return 0;
	}
	
	/**
	 * Grabs a full-screen-kind frame, scales it down to 512 pixels wide if wider, draws the play
	 * drawable centred on it and saves it as PNG next to the video as videopic_<id>.png. It
	 * returns null for a null path, when no frame can be made or when the file cannot be created.
	 */
	String getVideoThumbnails( String videoPath,int videoid)
    {
        if( null == videoPath )
        {
            return null;
        }
        File file = new File(videoPath);
        String rootpath = file.getParent();
        String picpath = rootpath + "/videopic_"+videoid+".png";
        Bitmap vBitmap = ThumbnailUtils.createVideoThumbnail( videoPath , MediaStore.Video.Thumbnails.FULL_SCREEN_KIND );
        if( null == vBitmap )
        {
            return null;
        }

        int width = vBitmap.getWidth();
        int height = vBitmap.getHeight();
        if( width > 512 )
        {
            // Keeps the aspect ratio. Example: 1280x720 gives a height of 720*512/1280 = 288.
            height = height * 512 / width;
            vBitmap = ThumbnailUtils.extractThumbnail( vBitmap, 512, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT ); 
        }

        Bitmap playbit = BitmapFactory.decodeResource( MainApplication.getContext().getResources(), R.drawable.play );
        
        int playbitw = playbit.getWidth();
        int playbith = playbit.getHeight();
        
        width = vBitmap.getWidth();
        height = vBitmap.getHeight();
        
        // Centres the icon. An icon larger than the frame gives negative coordinates, so part of
        // it falls off the canvas.
        int x = ( width - playbitw )/2;
        int y = ( height - playbith )/2;
        
        Canvas canvas = new Canvas( vBitmap );
        canvas.drawBitmap( playbit, x, y,  null ); 
        
        if( null == vBitmap )
        {
            return null;
        }
        
        try
        {
            OutputStream outStream = new FileOutputStream( picpath );
            vBitmap.compress( Bitmap.CompressFormat.PNG, 100, outStream );
            
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            
            picpath = null;
        }finally{
            // The frame bitmap is recycled whether or not the PNG was written. The path string
            // stays valid, because it refers to the saved file.
            if( null != vBitmap && !vBitmap.isRecycled() )
            {
                vBitmap.recycle();
            }
        }

       return picpath;
    }
}
