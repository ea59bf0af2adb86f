/*
 * Reads bytes, shorts and ints at offsets relative to a base position in a RandomAccessFile opened
 * read-only, optionally decrypting each buffer in place. Every read goes through readData, which
 * checks that enough bytes remain before the file end and seeks only when needed. destroy closes
 * the file, after which reads throw.
 */
package com.hp.lianxi.wowennida.datautils;

import com.hp.provider.ConstPara;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EgdFileRead {

	private RandomAccessFile m_raf = null;
	private long dataOffset = 0;
	private long dataSize = 0;

	private boolean isDecrypt = false;

	public boolean isDecrypt() {
		return isDecrypt;
	}

	public void setDecrypt(boolean isDecrypt) {
		this.isDecrypt = isDecrypt;
	}

	/**
	 * Wraps an existing handle, leaving dataOffset at 0, so offsets count from the start of the
	 * file.
	 */
	public EgdFileRead(RandomAccessFile m_raf, boolean isDecrypt)
			throws EgdDataErrorException {
		if (m_raf == null) {
			throw new EgdDataErrorException("FileHandle is Null");
		}
		this.m_raf = m_raf;
		this.isDecrypt = isDecrypt;
	}

	public EgdFileRead(String filePath, long dataOffset, long dataSize,
			boolean isDecrypt) throws EgdDataErrorException {
		if (filePath == null || filePath.trim().length() <= 0) {
			throw new EgdDataErrorException("Null FilePath");
		}
		try {

			m_raf = new RandomAccessFile(filePath, "r");
		} catch (FileNotFoundException e) {
			throw new EgdDataErrorException("File Not Found");
		}

		this.dataOffset = dataOffset;
		this.dataSize = dataSize;
		this.isDecrypt = isDecrypt;
	}

	public byte[] readData(long offsetAddr, int length)
			throws EgdDataErrorException {
		byte[] buffer = null;
		if (m_raf == null) {
			throw new EgdDataErrorException("File Not Init");
		}

		// A negative offset or a length of zero or less is logged and yields null instead of an
		// exception.
		if (offsetAddr < 0) {
			ConstPara.logd("输入偏移地址错误:" + Long.toHexString(offsetAddr));
			return buffer;
		}

		if (length <= 0) {
			ConstPara.logd("读取长度错误:" + length);
			return buffer;
		}

		try {
			long remaining = m_raf.length() - (dataOffset + offsetAddr);
			if (length > remaining) {
				ConstPara.logd("读取长度错误:" + length);
				throw new EgdDataErrorException("Data length error");
			}
			// Sequential reads already sit at the right position, so the seek is skipped for them.
			if (dataOffset + offsetAddr != m_raf.getFilePointer()) {

				m_raf.seek(dataOffset + offsetAddr);
			}
		} catch (IOException e) {
			throw new EgdDataErrorException("File seek error");
		}

		buffer = new byte[length];

		try {
			m_raf.read(buffer);
		} catch (IOException e) {
			throw new EgdDataErrorException("File read error");
		}

		if (isDecrypt) {
			// Decryption runs after the read, on the buffer in place, so the check uses raw file
			// lengths.
			EgdDataDecrypt.Decrypt(buffer, length);
		}
		return buffer;

	}

	public short readShort(long offsetAddr) throws EgdDataErrorException {
		byte[] shortData = readData(offsetAddr, 2);
		return (short) EgdDataDecrypt.byteToInt(shortData);

	}

	public int readInt(long offsetAddr) throws EgdDataErrorException {
		byte[] intData = readData(offsetAddr, 4);
		return EgdDataDecrypt.byteToInt(intData);

	}

	public void destroy() {
		if (m_raf != null) {
			try {
				m_raf.close();
			} catch (IOException ioe) {
				ConstPara.logd(ioe.getMessage());
			}
			// Clearing the handle makes a second destroy a no-op and later reads throw "File Not
			// Init".
			m_raf = null;
		}
	}

}
