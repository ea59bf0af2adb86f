/*
 * Storage entry for inline data of a known length at a known address. getSavedFilePath checks
 * space for dataSize, then lets the provider produce the saved path. The inner ReadInlineData
 * holds a copy routine that writes the data into a tmp file under the book path, one megabyte
 * chunk at a time. Each chunk is written only while breadData is true.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SynInlineData extends SynStorageInfo {
	
	private int dataSize;//数据长度
	private int dataAddr;//对策数据起始地址
	private String savedPath;
	
	private ReadInlineData readData;
	private boolean breadData = false;
	private Thread read = null;
	
	public SynInlineData(NdkDataProvider dp, int typeid, int unit, int course,
			int index) {
		super(dp, typeid, unit, course, index);
		
		dataSize = this.dp.NdkDDAIGetSynInlineDataLen(typeid, unit, course, index);
		dataAddr = dp.NdkDDAIGetInlineDataAddr(typeid, unit, course, index);
		
		readData = new ReadInlineData();
	}

	public int getDataSize() {
		return dataSize;
	}
	
	public int getDataAddr() {
		return dataAddr;
	}

	public String getSavedFilePath() {
		if (bDiskIsFull(dataSize)) {
			return null;
		}
		savedPath = dp.NdkDDAIGetSynInlineData(typeid, unit, course, index);
		return savedPath;
	}
	
	public void stopReadFile() {
		if (dataSize <= 1024*1024*20) {
			
		}
	}
	
	class ReadInlineData implements Runnable {
		@Override
		public void run() {
			// The left operand is a String, so the four ids are joined as digits. For example,
			// typeid 1, unit 2, course 0, index 5 gives tmp/1205 followed by the extension.
			savedPath = new String(dp.NkdGetBookFilePath() + "tmp/" + typeid+unit+course+index + getExtName(getDataType()));
			File file = new File(savedPath);
			// An existing file is treated as already written and left as it is.
			if (file.exists()) {
				return;
			}
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
			file.setWritable(true);
			
			// The number of full 1 MiB chunks. For example, 2,621,440 bytes gives 2 chunks, and
			// the remaining 524,288 bytes are fetched as chunk index 2 after the loop.
			int size = dataSize>>20;
			byte[] data = null;
			FileOutputStream fileWrite = null;
			int i = 0;
			try {
				fileWrite = new FileOutputStream(file);
				for (i = 0; i < size; i++) {
					// While breadData is false, chunks are skipped rather than fetched, but the
					// loop still runs up to size.
					if (breadData) {
						data = dp.NdkDDAIGetSynDataToBuf(typeid, unit, course, index, i);
						try {
							fileWrite.write(data);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// 写入末尾不足1M的剩余数据
				if (breadData && (dataSize % (1024 * 1024)) != 0) {
					data = dp.NdkDDAIGetSynDataToBuf(typeid, unit, course, index, i);
					try {
						fileWrite.write(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				try {
					fileWrite.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
