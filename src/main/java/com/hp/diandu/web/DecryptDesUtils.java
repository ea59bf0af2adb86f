/*
 * Decrypts files protected in two layers: the high and low nibbles of every byte are swapped, and
 * the content is encrypted with DES/CBC/PKCS5Padding. setKey stores the key and IV in sKey and iv,
 * which every cipher built here reads. JieMiDesFile reads the whole file into memory, swaps the
 * nibbles back and decrypts it in one call. JieMiDesFileStream instead writes the swapped-back
 * bytes to newPath + ".byte" and streams that file through a CipherInputStream. Both return the
 * output path or null, and all exceptions are printed and swallowed.
 */
package com.hp.diandu.web;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DecryptDesUtils {

	private SecretKey sKey;
	AlgorithmParameterSpec iv = null;

	/**
	 * Seeds a SecureRandom with the key bytes to generate the DES key; iv is left as it was, or
	 * null if never set.
	 */
	public void setKey(String strKey)
	{
		try {
			KeyGenerator _generator = KeyGenerator.getInstance("DES");
			_generator.init(new SecureRandom(strKey.getBytes()));
			this.sKey = _generator.generateKey(); // 生成密钥
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * DESKeySpec takes the first 8 key bytes and fails on fewer; CBC needs an 8-byte IV. Any
	 * failure is only printed, leaving the previous sKey in place.
	 */
	public void setKey(String strKey, String Striv)
	{
		try {
			DESKeySpec dks = new DESKeySpec(strKey.getBytes());
			iv = new IvParameterSpec(Striv.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			this.sKey = keyFactory.generateSecret(dks);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * UTF-8 bytes are encrypted and then Base64-encoded with flag 0 (DEFAULT); if encryption
	 * yields null, encode throws and the method returns null.
	 */
	public String encryptString(String strMing) // 加密
	{
		String strMi;
		try {
			byte[] byteMing = strMing.getBytes("UTF8");
			byte[] byteResult = getEncCode(byteMing);
			byte[] byteMi = Base64.encode(byteResult, 0);
			strMi = new String(byteMi);

		} catch (Exception e) {
			e.printStackTrace();
			strMi = null;
		}
		return strMi;
	}

	private byte[] getEncCode(byte[] byteS) // 加密
	{
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, sKey, iv);
			// 执行加密操作
			byteFina = cipher.doFinal(byteS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteFina;
	}

	public String decryptString(String strMi) {

		String strMing;
		try {		 
			// The decrypted bytes become a String in the platform default charset.
			byte[] byteResult = Base64.decode((strMi.getBytes("UTF8")), Base64.DEFAULT);
			byte[] byteMing = getDesCode(byteResult);
			strMing = new String(byteMing);
		} catch (Exception e) {
			e.printStackTrace();
			strMing = null;
		}
		return strMing;
	}

	public byte[] getDesCode(byte[] byteD) // 解密
	{
		byte[] byteFina = null;
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sKey, iv);
			byteFina = cipher.doFinal(byteD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteFina;
	}

	// 交换每个字节的高低四位
	public void DecryptBytes(byte[] buf) {
		if (buf != null) {
			for (int i=0;i<buf.length;i++){
				int l = (buf[i]>>4) & 0x0F ;
				int h = (buf[i]<<4) & 0xF0 ;
				buf[i] = (byte) (l|h);
			}
		}

	}
	
	public Cipher getCipher(){
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, sKey, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}

	/**
	 * Works in 10240-byte chunks, with the last partial chunk read into an exact-size array; e.g.
	 * 25000 bytes are read as 10240, 10240 and 4520. The file length is cast to int.
	 */
	private String FileDecryptBytes(String path,String newPath) {
		File file = new File(path);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		if (file.exists()) {
			long length = file.length();
			try {
				fis = new FileInputStream(file);
				fos = new FileOutputStream(newPath);
				int fileLen = (int) length;
				int rLen = 0;
				byte[] buf = new byte[10240];
				while (rLen < fileLen) {
					int realReadlen = 0;
					if ((fileLen - rLen) >= 10240) {
						realReadlen = fis.read(buf);
						DecryptBytes(buf);
						fos.write(buf, 0, realReadlen);
					} else {
						byte[] tmpBuf = new byte[fileLen - rLen];
						realReadlen = fis.read(tmpBuf);
						DecryptBytes(tmpBuf);
						fos.write(tmpBuf, 0, realReadlen);
					}
					rLen += realReadlen;

				}
				if(fis != null){
					fis.close();
				}
				if(fos != null){
					fos.close();
				}
				return newPath;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fis);
				closeQuietly(fos);
			}
		}
		
		return null;
	}

	public String JieMiDesFileStream(String path){
		String newPath = path + ".tmp";
		return JieMiDesFileStream(path,newPath);
	}
	public String JieMiDesFileStream(String path,String newPath) { 
		// The parent directory must exist before both the intermediate ".byte" file and newPath
		// are opened.
		createDirsByFileName(newPath);
		String bytePath = this.FileDecryptBytes(path, newPath + ".byte");
		if(bytePath == null) return null;
		File file = new File(bytePath);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		if (file.exists()) {
			String strKey = "PLACEKEY";
			String strIv = "PLACE_IV";
			this.setKey(strIv, strKey);
			try {
				fis = new FileInputStream(file);
				fos = new FileOutputStream(newPath);
				CipherInputStream cis = new CipherInputStream(fis,getCipher());
				int r;
				byte[] buf = new byte[1024*100];
				// CipherInputStream decrypts as it reads and removes the PKCS5 padding when the
				// input ends.
				while ((r = cis.read(buf)) > 0) {
					fos.write(buf, 0, r);
				}
				if(fis != null){
					fis.close();
				}
				if(fos != null){
					fos.close();
				}
				return newPath;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fis);
				closeQuietly(fos);
			}
		}
		return null;
	}
	public String JieMiDesFile(String path){
		String newPath = path + ".tmp";
		return JieMiDesFile(path,newPath);
	}
	public String JieMiDesFile(String path,String newPath) { 
		File file = new File(path);
		createDirsByFileName(newPath);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		if (file.exists()) {
			String strKey = "PLACEKEY";
			String strIv = "PLACE_IV";
			this.setKey(strIv, strKey);
			try {
				int fileLen = (int)file.length();
				fis = new FileInputStream(file);
				fos = new FileOutputStream(newPath);
				byte[] buf = new byte[fileLen];
				int off = 0;
				// read may return fewer bytes than requested, so the loop keeps reading until the
				// buffer is full or the end of the file is reached.
				while (off < fileLen) {
					int n = fis.read(buf, off, fileLen - off);
					if (n < 0) break;
					off += n;
				}
				DecryptBytes(buf);
				// If decryption fails it returns null, write then throws, and the catch makes the
				// method return null.
				byte[] jieMiBuf = getDesCode(buf);
				fos.write(jieMiBuf);
				if(fis != null){
					fis.close();
				}
				if(fos != null){
					fos.close();
				}
				return newPath;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fis);
				closeQuietly(fos);
			}
		}
		
		return null;
	}
	
	public void createDirsByFileName(String fileName){
		// fileName must contain File.separator; otherwise lastIndexOf gives -1 and substring
		// throws.
		String path = fileName.substring(0, fileName.lastIndexOf(File.separator));
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
	

	/**
	 * Round-trips a string through encryptString and decryptString with the same key and IV; the
	 * decrypted result is discarded.
	 */
	public static void test(String str) {
		DecryptDesUtils des = new DecryptDesUtils();
		String strKey = "PLACEKEY";
		String strIv = "PLACE_IV";
		des.setKey(strKey, strIv);

		String MiWen = des.encryptString(str);
		des.decryptString(MiWen);
	}


}
