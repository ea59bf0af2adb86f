/*
 * Opens an MBR file, which may start at an offset inside a larger file, checks its header, and
 * reads the header, the first level of nodes and four media tables into mbrData. Deeper node
 * levels are loaded only when asked for, by getMbrDataNode or initMbrDataNodeList, and each loaded
 * child list is cached on its parent node. parse2Html resolves a node path, reads that node's
 * title and text bytes through one MbrFileRead, and hands each tag or text run to a
 * MbrParseAdapter that builds the HTML, which is then saved under saveDir. dataPath writes one
 * embedded media item to a file, reusing a reader supplied by its caller. The decryption flag
 * found in the constructor is passed to every reader made afterwards.
 */
package com.hp.lianxi.recitetext.parse;

import com.hp.lianxi.recitetext.databean.MbrData;
import com.hp.lianxi.recitetext.databean.MbrDataNode;
import com.hp.lianxi.recitetext.databean.MbrMediaData;
import com.hp.lianxi.recitetext.databean.MbrMediaDataNode;
import com.hp.lianxi.recitetext.utils.MbrDataDecrypt;
import com.hp.lianxi.recitetext.utils.MbrDataException;
import com.hp.lianxi.recitetext.utils.MbrFileRead;
import com.hp.lianxi.recitetext.utils.StrUtils;
import com.hp.tuozhan.mbrparse.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * filePath, dataOffset, dataSize and isDecrypt are set once in the constructor, and every later
 * method builds new MbrFile or MbrFileRead objects from them.
 */
public class Mbr {
	/**
	 * Holds the header, the first-level node list with any child lists cached on it, and the
	 * video, audio, image and flash media tables.
	 */
	protected MbrData mbrData = new MbrData(); // mbrData
	protected String filePath = null; // MBR文件路径
	protected boolean isDecrypt = false; // 是否解密, mbr存在加密情况，需要全局使用
	/**
	 * The HTML page and all extracted media files are written under this relative directory, and
	 * the page uses the same name, index.html, on every call.
	 */
	protected String saveDir = "mbrview/"; // 转html后保存路径

	protected long dataOffset = 0; // mbr数据对应zip文件中的偏移量，若直接是mbr，为0;
	protected long dataSize = 0; // mbr数据压缩前大小，若直接是mbr，为文件大小

	/**
	 * 初始化mbr文件头相关信息，不加载具体的mbr数据
	 * 
	 * @param filePath
	 */
	public Mbr(String filePath, long dataOffset, long dataSize)
			throws MbrDataException {
		this.filePath = filePath;
		this.dataOffset = dataOffset;
		this.dataSize = dataSize;

		// Decryption parameters are reset before the header check reads this file.
		MbrDataDecrypt.reinit(); // 重新解密相关参数

		// 初始化mbrFile
		MbrFile mbrFile = new MbrFile(this.filePath, dataOffset, dataSize);
		// The header is checked first, so if it fails the constructor throws and mbrData is never
		// filled.
		if (!mbrFile.checkMbrdHead()) {
			throw new MbrDataException("File is Not a Mbr File");
		}
		// Kept so that later readers open the data with the same decryption setting as the header
		// check found.
		isDecrypt = mbrFile.isDecrypt();

		// 初始化MbrDataHead
		mbrData.setMbrDataHead(mbrFile.initMbrDataHead());
		// 根据mbrdatahead初始化第一层节点
		mbrData.setMbrDataList(mbrFile.initMbrDataList(null,
				mbrData.getMbrDataHead().getNodeDataOffset()));
		// 根据mbrdatahead初始化各媒体数据
		mbrData.setVideoMbrMediaData(mbrFile.initMbrMediaData(mbrData
				.getMbrDataHead().getVideoDataOffset()));
		// Each media table is read from its own offset in the header; these four tables are the
		// ones dataPath chooses between.
		mbrData.setAudioMbrMediaData(mbrFile.initMbrMediaData(mbrData
				.getMbrDataHead().getAudioDataOffset()));
		mbrData.setImageMbrMediaData(mbrFile.initMbrMediaData(mbrData
				.getMbrDataHead().getImageDataOffset()));
		mbrData.setFlashMbrMediaData(mbrFile.initMbrMediaData(mbrData
				.getMbrDataHead().getFlashDataOffset()));
	}

	/**
	 * 解析mbr中的指定节点为Html字符串，并保存为文件
	 * 
	 * @param nodeIndex
	 * @param mbrParseAdapter
	 * @return String： html file path
	 */
	public String parse2Html(int[] nodeIndex, MbrParseAdapter mbrParseAdapter)
			throws MbrDataException {

		// A null, empty or out-of-range path makes getMbrDataNode return null, which is turned
		// into an exception here.
		MbrDataNode mbrDataNode = getMbrDataNode(nodeIndex);
		if (mbrDataNode == null) {
			throw new MbrDataException("mbrDataNode is null");
		}

		// MbrFile locates the node's data, while MbrFileRead keeps one file handle open across the
		// title, text and any adapter reads.
		MbrFile mbrFile = new MbrFile(this.filePath, this.dataOffset,
				this.dataSize, isDecrypt);
		MbrFileRead mbrFileRead = new MbrFileRead(filePath, dataOffset,
				dataSize, isDecrypt);
		byte[] data = mbrFile.getData(mbrFileRead,
				mbrDataNode.getNodeTextOffset(), mbrDataNode.getNodeTextLen());
		if (data == null) {
			// The reader must be closed here because the try/finally below has not been entered
			// yet.
			mbrFileRead.destroy();
			throw new MbrDataException("no textdata");
		}

		String titleStr;
		String bodyStr;
		// The body is parsed while the reader is still open because adapter callbacks receive it;
		// the finally closes it even if parsing throws.
		try {
			byte[] headerData = mbrFile.getData(mbrFileRead,
					mbrDataNode.getNodeTitleOffset(), mbrDataNode.getNodeTitleLen());
			titleStr = this.parseTitle(mbrFileRead, headerData,
					mbrParseAdapter);
			bodyStr = this.parseBody(mbrFileRead, data, mbrParseAdapter,
					true);
		} finally {
			mbrFileRead.destroy();
		}
		// parseBody returns null when the adapter produced no output at all, and an empty page is
		// treated as an error.
		if (bodyStr == null) {
			throw new MbrDataException("bodyStr is null");
		}

		String headStr = mbrParseAdapter.getHtmlHead(); // 优先获取
		String footStr = mbrParseAdapter.getHtmlFoot();

		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(headStr);
		stringBuilder.append("\n<body>");
		// 标题的转为html。
		stringBuilder.append(titleStr);

		// 文章开始的处理 转换成HTML的。
		String textStartStr = mbrParseAdapter.textStart2Html(titleStr);
		if (textStartStr != null) {
			stringBuilder.append(textStartStr);
		}

		stringBuilder.append(bodyStr);
		String textEndStr = mbrParseAdapter.textEnd2Html();
		if (textEndStr != null) {
			stringBuilder.append(textEndStr);
		}
		stringBuilder.append("\n</body>");
		stringBuilder.append(footStr);

		String htmlPath = saveDir + "index.html"; // 保存html
		// The returned value is the path that FileUtil.saveHtmlFile reports, not necessarily
		// htmlPath itself.
		return FileUtil.saveHtmlFile(htmlPath, stringBuilder.toString());
	}

	/**
	 * 解析文章标签标题，存储到htmlTitleStr 转化成HTML或者对于的标签。
	 * 
	 * @param data
	 * @return
	 */
	protected String parseTitle(MbrFileRead mbrFileRead, byte[] data,
			MbrParseAdapter mbrParseAdapter) {
		String htmlTitleStr = "";
		// Title bytes are decoded as UTF-16 by StrUtils; a missing title becomes an empty string
		// that still goes through titleLabel2Html.
		String titleStr = data == null ? "" : StrUtils.byte2Utf16(data, 0,
				data.length);
		// 进行转换。
		htmlTitleStr += mbrParseAdapter.titleLabel2Html(titleStr);
		return htmlTitleStr;
	}

	/**
	 * 解析出文章体，转化成携带字符串。 解析mbr data文章内容，返回解析后的html body内容
	 */
	protected String parseBody(MbrFileRead mbrFileRead, byte[] data,
			MbrParseAdapter mbrParseAdapter, boolean isChange) {

		// Walks the text bytes; each adapter callback appends HTML to stringBuilder and returns
		// how many bytes it used, which becomes the step for i, so a callback must return a
		// positive count.
		StringBuilder stringBuilder = new StringBuilder();
		int length = 0;
		int temp = 0;
		// The loop needs at least two bytes at i, so a single trailing byte is never passed to the
		// adapter.
		for (int i = 0; i < data.length - 1; i += length) {
			// 标签以 '<' 加 0 字节开头
			if (60 == data[i] && 0 == data[i + 1] && i + 2 < data.length
					&& (data[i + 2] != 47 || i + 3 < data.length)) {
				switch (data[i + 2]) { // 判断三字节即属性字节
				case MbrParseAdapter.TAG_TEXTSTYLE:
					// 处理字符串开头的标记 ,返回 处理完的数据的索引
					temp = mbrParseAdapter.textBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case 47:
					switch (data[i + 3]) { // 判断属性字节
					case MbrParseAdapter.TAG_TEXTSTYLE:
						// 处理字符串结束的标记
						temp = mbrParseAdapter.textEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_SHOW:
						// 处理重点显示标记
						temp = mbrParseAdapter.showEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_LINKSEN:
						// 处理联动句标记
						temp = mbrParseAdapter.linkSenEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_MODIFY:
						// 处理选错字标记
						temp = mbrParseAdapter.wrongEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_INDENT:
						// 处理缩进标记
						temp = mbrParseAdapter.indentEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_TEXTCOLOR:
						// 处理颜色标记
						temp = mbrParseAdapter.colorEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_RECITE:
						// 处理隐藏标记
						temp = mbrParseAdapter.reciteEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_POINT:
						// 处理Pointe标记
						temp = mbrParseAdapter.pointEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					case MbrParseAdapter.TAG_TEXTAUDIO:
						// 处理Audio标记
						temp = mbrParseAdapter.audioEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					// End tags with any type not listed above go to otherEndLabel2Html.
					default:
						// 处理其他的所有结束标记
						temp = mbrParseAdapter.otherEndLabel2Html(data, i,
								stringBuilder, mbrFileRead);
						break;
					}
					break;
				case MbrParseAdapter.TAG_FILL:
					// 处理填空的标记
					temp = mbrParseAdapter.fillLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_SHOW:
					// 处理重点显示标记
					temp = mbrParseAdapter.showBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_LINKSEN:
					// 处理联动句标记
					temp = mbrParseAdapter.linkSenBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_MODIFY:
					// 处理选错字标记
					temp = mbrParseAdapter.wrongBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_INDENT:
					// 处理缩进标记
					temp = mbrParseAdapter.indentBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_TEXTCOLOR:
					// 处理颜色标记
					temp = mbrParseAdapter.colorBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_RECITE:
					// 处理隐藏标记
					temp = mbrParseAdapter.reciteBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_POINT:
					// 处理Pointe标记
					temp = mbrParseAdapter.pointBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_TEXTAUDIO:
					// 处理Audio标记
					temp = mbrParseAdapter.audioBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_AUDIO:
					// 处理Audio 回调接口
					temp = mbrParseAdapter.audioLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_VIDEO:
					// 处理Video标记
					temp = mbrParseAdapter.videoLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_FLASH:
					// 处理Flash标记
					temp = mbrParseAdapter.flashLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				case MbrParseAdapter.TAG_IMAGE:
					// 处理Image标记
					temp = mbrParseAdapter.imageLabel2Html(data, i,
							stringBuilder, mbrFileRead);
					break;
				// Begin tags with any type not listed go to otherBeginLabel2Html.
				default:
					// 处理其他的所有开头标记
					temp = mbrParseAdapter.otherBeginLabel2Html(data, i,
							stringBuilder, mbrFileRead);
				}
				length = temp;
			} else {
				// 普通文本的转换。
				temp = mbrParseAdapter.nomalText2Html(data, i, stringBuilder,
						mbrFileRead);
				length = temp;
			}
		}
		// parse2Html passes true for isChange, so changeTag always runs on its body output.
		return stringBuilder.length() == 0 ? null : mbrParseAdapter.changeTag(
				stringBuilder.toString(), isChange);
	}

	/**
	 * 获取指定的节点位置，获取的mbrdatanode中未增加子节点信息，若需要，再使用initMbrDataNodeList初始化
	 * 节点位置示例：第3个一级节点的第3个二级节点的index为 {2,2}
	 * 第3个一级节点的第3个二级节点的第1个子节点的index为 {2,2,0}
	 * 
	 * @param nodeIndex
	 * @return MbrDataNode
	 */
	public MbrDataNode getMbrDataNode(int[] nodeIndex) throws MbrDataException {
		// For the path {2,2,0}, the loop steps through entries 2 and 2, loading child lists as
		// needed, and the last entry 0 picks from the final list.
		if (nodeIndex == null || nodeIndex.length == 0) {
			return null;
		}

		ArrayList<MbrDataNode> mbrDataList = mbrData.getMbrDataList();

		// This reader is only used when a node on the path has no cached child list yet.
		MbrFile mbrFile = new MbrFile(filePath, dataOffset, dataSize, isDecrypt);
		// 遍历获取指定位置节点
		for (int i = 0; i < nodeIndex.length - 1; i++) {
			// An intermediate index past the end of its list ends the lookup with null.
			if (mbrDataList.size() <= nodeIndex[i]) {
				return null;
			}
			MbrDataNode mbrDataNode = mbrDataList.get(nodeIndex[i]);
			mbrDataList = mbrDataNode.getMbrDataChildNode();
			if (mbrDataList == null) {
				mbrDataList = mbrFile.initMbrDataList(mbrDataNode,
						mbrDataNode.getFirstChildNodeOffset());
			}
			// The child list is stored on the node so that later lookups and initMbrDataNodeList
			// reuse it instead of reading it again.
			mbrDataNode.setMbrDataChildNode(mbrDataList);
		}

		// For a one-entry path the loop does not run and the index is looked up in the first-level
		// list; the list can be null if initMbrDataList returned null.
		if (mbrDataList != null
				&& nodeIndex[nodeIndex.length - 1] < mbrDataList.size()) {
			return mbrDataList.get(nodeIndex[nodeIndex.length - 1]);
		}

		return null;
	}

	/**
	 * 初始化mbrData的指定层数节点，用于遍历
	 * 
	 * @param countIndex
	 *            需要初始化的层数，如：1，初始化第一层节点，并不初始化第二次节点，保证不影响内存
	 */
	public void initMbrDataNodeList(int countIndex) throws MbrDataException {
		if (countIndex <= 0) { // 无需初始化，退出
			return;
		}

		ArrayList<MbrDataNode> mbrDataList = mbrData.getMbrDataList();
		if (mbrDataList == null || mbrDataList.size() <= 0) { // 在初始化的时候已有初始化，不作改动
			return;
		}

		MbrDataNode mbrChildDataNode;
		// Each first-level node gets countIndex levels of children loaded below it.
		for (Iterator iterator = mbrDataList.iterator(); iterator.hasNext();) {
			mbrChildDataNode = (MbrDataNode) iterator.next();

			// 递归添加节点
			initListMbrDataList(mbrChildDataNode, countIndex);
		}
	}

	/**
	 * 递归初始化指定节点的节点
	 * 
	 * @param mbrDataNode
	 * @param countIndex
	 */
	private void initListMbrDataList(MbrDataNode mbrDataNode, int countIndex)
			throws MbrDataException {
		if (countIndex <= 0) { // 无需初始化
			return;
		}

		if (mbrDataNode == null) {
			return;
		}

		MbrFile mbrFile = new MbrFile(filePath, dataOffset, dataSize, isDecrypt);
		// 遍历获取初始化同级子节点，
		for (int i = 0; i < countIndex; i++) {
			// A first-child offset of -1 marks a node with no children.
			if (mbrDataNode.getFirstChildNodeOffset() == -1) { // 无子节点，退出
				break;
			}

			ArrayList<MbrDataNode> mbrChildDataList = mbrDataNode
					.getMbrDataChildNode();
			if (mbrChildDataList == null) {
				mbrChildDataList = mbrFile.initMbrDataList(mbrDataNode,
						mbrDataNode.getFirstChildNodeOffset());
			}
			mbrDataNode.setMbrDataChildNode(mbrChildDataList);

			// 递归添加节点
			if (mbrChildDataList != null) {
				MbrDataNode mbrChildDataNode;
				for (Iterator iterator = mbrChildDataList.iterator(); iterator
						.hasNext();) {
					mbrChildDataNode = (MbrDataNode) iterator.next();

					// Depth falls by one per level, so countIndex 1 loads only the children of
					// first-level nodes, and countIndex 2 also loads their children.
					initListMbrDataList(mbrChildDataNode, countIndex - 1);
				}
			}
		}
	}

	// //////////////////////////////////////////////
	// 以下方法用mbrfileread, 避免多次打开和关闭文件

	public String dataPath(MbrFileRead mbrFileRead, int mediaIndex,
			int dataIndex) {
		// Null is returned for an unknown media type, an out-of-range index, or a failed or empty
		// read.
		String savePath = null;

		MbrMediaData mbrMediaData = null;

		// Any media index other than MBR_VIDEO, MBR_AUDIO, MBR_IMAGE and MBR_FLASH returns null
		// without reading.
		switch (mediaIndex) {
		case MbrParseAdapter.MBR_VIDEO:
			mbrMediaData = mbrData.getVideoMbrMediaData();
			break;
		case MbrParseAdapter.MBR_AUDIO:
			mbrMediaData = mbrData.getAudioMbrMediaData();
			break;
		case MbrParseAdapter.MBR_IMAGE:
			mbrMediaData = mbrData.getImageMbrMediaData();
			break;
		case MbrParseAdapter.MBR_FLASH:
			mbrMediaData = mbrData.getFlashMbrMediaData();
			break;
		default:
			return savePath;
		}

		// dataIndex counts from 1, as getMbrMediaDataNode shows.
		MbrMediaDataNode mbrMediaDataNode = getMbrMediaDataNode(mbrMediaData,
				dataIndex);
		if (mbrMediaDataNode != null) {
			byte[] data = null;
			try {
				data = mbrFileRead.readData(mbrMediaDataNode.getDataOffset(),
						mbrMediaDataNode.getDataLen());
			} catch (MbrDataException e) {
				e.printStackTrace();
			}
			if (data != null) {
				// The stored data type chooses the file extension in getSaveFileName.
				int exttype = mbrMediaDataNode.getDataType();
				String fileName = getSaveFileName(mediaIndex, dataIndex,
						exttype);

				String path = this.saveDir + fileName;
				// The returned path is whatever FileUtil.saveByte2File reports for the written
				// file.
				savePath = FileUtil.saveByte2File(path, data, data.length);
			}
		}

		return savePath;
	}

	/**
	 * 根据上传的信息，确定保存文件的名称
	 * @param mediatype
	 * @param index
	 * @param extype 值：0，识别错误，1:AVI, 2:MP4, 3:RMVB 
	 * @return
	 */
	private String getSaveFileName(int mediatype, int index, int extype) {
		// An unknown extype falls back to the first extension of its media type. For example,
		// mediatype MBR_VIDEO, index 3, extype 2 gives "video_3.mp4", and extype 0 gives
		// "video_3.avi".
		String fileName = null;
		switch (mediatype) {
		case MbrParseAdapter.MBR_VIDEO:
			fileName = "video_" + index;
			// 文件类型。1、avi。2、mp4。3、rmvb
			if (1 == extype) {
				fileName += ".avi";
			} else if (2 == extype) {
				fileName += ".mp4";
			} else if (3 == extype) {
				fileName += ".rmvb";
			} else {
				fileName += ".avi";
			}

			break;
		case MbrParseAdapter.MBR_AUDIO:
			fileName = "audio_" + index;
			// 文件类型。1、MP。2、WAV
			if (1 == extype) {
				fileName += ".mp";
			} else if (2 == extype) {
				fileName += ".wav";
			} else {
				fileName += ".mp";
			}

			break;
		case MbrParseAdapter.MBR_IMAGE:
			fileName = "video_" + index;
			// 文件类型。1、bmp。2、jpg。3、gif。4、png。
			if (1 == extype) {
				fileName += ".bmp";
			} else if (2 == extype) {
				fileName += ".jpg";
			} else if (3 == extype) {
				fileName += ".gif";
			} else if (4 == extype) {
				fileName += ".png";
			} else {
				fileName += ".bmp";
			}

			break;
		case MbrParseAdapter.MBR_FLASH:
			fileName = "flash_" + index;
			fileName += ".swf";
			break;

		// dataPath returns early for any other media type, so it never reaches this case.
		default:
			fileName = "txt_" + index;
			fileName += ".txt";
			break;
		}

		return fileName;
	}

	/**
	 * 指定媒体数据下第index个数据
	 * 
	 * @param mbrMediaData
	 * @param index
	 * @return
	 */
	private MbrMediaDataNode getMbrMediaDataNode(MbrMediaData mbrMediaData,
			int index) {

		MbrMediaDataNode mbrMediaDataNode = null;

		// Indexes are 1-based: valid values run from 1 to getMbrMediaDataNum, so index 1 maps to
		// list element 0, and anything outside that range gives null.
		if (mbrMediaData == null || index < 1
				|| index > mbrMediaData.getMbrMediaDataNum()) {
			return mbrMediaDataNode;
		}

		ArrayList<MbrMediaDataNode> mediaDataList = mbrMediaData
				.getMbrMediaDataList();
		// The count can be in range while the list itself is null, and then null is returned.
		if (mediaDataList != null) {
			mbrMediaDataNode = mediaDataList.get(index - 1);
		}

		return mbrMediaDataNode;
	}
}
