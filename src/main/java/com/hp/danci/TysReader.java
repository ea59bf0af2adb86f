/*
 * Reads one .tys game file with a RandomAccessFile. The reader opens the file and builds a single
 * CommonGame. Its constructor reads a 98-byte trailer at the end, checks the tail marker, then
 * follows stored addresses to a config block and a question table. Each Question reads its
 * source-type list and icon records. The inner classes share the reader's open file and its read
 * position, and checkRange bounds every read by the length taken at open. On success the file
 * stays open so later calls can read icon bitmaps and the whole file. Those later reads save and
 * restore the file pointer.
 */
package com.hp.danci;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class TysReader
{
	/**
	 * Length taken at open, cast to int; it is the upper bound that checkRange tests every read
	 * against.
	 */
	private int fileLen = 0;
	private RandomAccessFile file = null;
	private CommonGame game;
	private File fileInfo;

	public TysReader(String fn) throws IOException, IncorrectFileFormat
	{

		// With a null name, file stays null and fileLen stays 0, so CommonGame takes its
		// placeholder branch and returns a game with one blank Question.
		if (null == fn)
		{
			try
			{
				game = new CommonGame();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (IncorrectFileFormat e)
			{
				e.printStackTrace();
			}
			return;
		}

		// Errors are printed and the file closed; on a failed open or parse getGame() returns null.
		try
		{
			fileInfo = new File(fn);
			file = new RandomAccessFile(fn, "r");

			fileLen = (int) file.length();
			game = new CommonGame();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			closeFile();
		}
		catch (IncorrectFileFormat e)
		{
			e.printStackTrace();
			closeFile();
		}

	}

	// Closes the backing file after a failed open or parse
	private void closeFile()
	{
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			file = null;
		}
	}

	// Ensures that len bytes starting at off lie within the file
	private void checkRange(long off, long len) throws IOException
	{
		if (off < 0 || len < 0 || off + len > fileLen)
		{
			throw new IOException("Data out of range: offset " + off + ", length " + len);
		}
	}

	// Little-endian bytes to int
	private static int bytes2Int(byte... bs)
	{
		int num = 0x0;
		for (int i = 0; i < bs.length; ++i)
		{
			// The mask drops sign extension. Example {0x34, (byte)0xF0}: i=0 gives 0x34; i=1 gives
			// 0xFFFFF000 masked to 0xF000; result 0xF034.
			num = num | ((bs[i] << (i * 8)) & (0xff << (i * 8)));
		}
		return num;
	}

	public CommonGame getGame()
	{
		return game;
	}

	/**
	 * A non-static inner class, so it reads through the enclosing reader's file, fileLen and
	 * checkRange.
	 */
	public class CommonGame
	{
		private byte[] reserve; // 保留区
		private int gameConfigInfoAdd; // 数据源内容信息内存
		private int iconType; // ICONLOGO类型
		private int flashDataSize; // Flash数据大小
		private short encode; // 文字编码
		private String project; // 项目名称
		private int checkSum; // 校验和
		private String fileTail;
		private int languageFlag; // 语言个数
		private int languageReserveFlag;// 再定义
		private Question[] questions;

		private static final String fileHead = "TYSWF001";

		public CommonGame() throws IOException, IncorrectFileFormat
		{
			// Placeholder game: no trailer fields are read and questions holds one empty Question.
			if (fileLen == 0 || file == null)
			{
				questions = new Question[1];
				questions[0] = new Question();
				return;
			}
			byte[] buff;
			// file trailer: last 98 bytes
			checkRange(fileLen - 98, 98);
			file.seek(fileLen - 98);
			// Trailer layout: 64 reserved bytes, three 4-byte ints (config address, icon type,
			// flash size), 2-byte encoding, 8-byte project name, 4-byte checksum and 8-byte tail,
			// 98 bytes in all.
			reserve = new byte[64];
			file.read(reserve);
			buff = new byte[4];
			file.read(buff);
			gameConfigInfoAdd = bytes2Int(buff);
			file.read(buff);
			iconType = bytes2Int(buff);
			file.read(buff);
			flashDataSize = bytes2Int(buff);
			encode = (short) bytes2Int(file.readByte(), file.readByte()); // NULL-internal,
			// 1- Unicode, 3-utf8
			buff = new byte[8];
			file.read(buff);
			int k;
			// Stops at the first zero byte, so "ABC" followed by zeros gives "ABC". If no byte is
			// zero, all 8 bytes are used. Decoding uses the platform default charset.
			for (k = 0; k < buff.length && buff[k] != 0; k++);
			project = new String(buff, 0, k);
			buff = new byte[4];
			file.read(buff);
			checkSum = bytes2Int(buff);
			buff = new byte[8];
			file.read(buff);
			fileTail = new String(buff);
			// The tail must equal "TYSWF001". Otherwise IncorrectFileFormat is thrown, and the
			// reader constructor catches it.
			if (!check())
			{
				throw new IncorrectFileFormat();
			}
			// game config info
			checkRange(gameConfigInfoAdd, 4 + 4 + 0x40 + 4);
			// Config block: 4-byte language count, 4-byte reserved value, 0x40 skipped bytes, then
			// the 4-byte address of the question table, 76 bytes checked.
			file.seek(gameConfigInfoAdd);
			buff = new byte[4];
			file.read(buff);
			languageFlag = bytes2Int(buff);
			file.read(buff);
			languageReserveFlag = bytes2Int(buff);
			file.skipBytes(0x40);
			file.read(buff);
			int langAdd = bytes2Int(buff);
			checkRange(langAdd, 2);
			file.seek(langAdd);
			// The question table is a 2-byte count followed by 12-byte entries: type, source-list
			// address and icon-list address.
			int num = bytes2Int(file.readByte(), file.readByte());
			long pos = file.getFilePointer();
			checkRange(pos, (long) num * 12);
			questions = new Question[num];
			for (int i = 0; i < num; i++)
			{
				// The seek is repeated for each entry because the Question constructor moves the
				// pointer to other tables. Entry 2 is read at pos + 24.
				file.seek(pos + i * 12);
				file.read(buff);
				int type = bytes2Int(buff);
				file.read(buff);
				int srcAdd = bytes2Int(buff);
				file.read(buff);
				int queAdd = bytes2Int(buff);
				questions[i] = new Question(type, srcAdd, queAdd);
			}
		}

		public int getIconType()
		{
			return iconType;
		}

		public void setIconType(int iconType)
		{
			this.iconType = iconType;
		}

		public int getFlashDataSize()
		{
			return flashDataSize;
		}

		/**
		 * Reads the whole file, fileLen bytes from offset 0, then restores the pointer. It needs
		 * the open file, which the placeholder game lacks.
		 */
		public byte[] getFlashBytes() throws IOException
		{
			long pos = file.getFilePointer();
			file.seek(0);
			byte[] buff = new byte[fileLen];
			file.read(buff);
			file.seek(pos);
			return buff;
		}

		public InputStream getFlashInputStream() throws IOException
		{
			return new ByteArrayInputStream(getFlashBytes());
		}

		/**
		 * Path of the opened file; fileInfo is unset for the placeholder game.
		 */
		public String getFlashName()
		{
			return fileInfo.getPath();
		}

		public short getEncode()
		{
			return encode;
		}

		public String getProject()
		{
			return project;
		}

		public int getLanguageFlag()
		{
			return languageFlag;
		}

		public void setQuestions(Question[] questions)
		{
			this.questions = questions;
		}

		public Question[] getQuestions()
		{
			return questions;
		}

		public Question getQuestion(int index)
		{
			return questions[index];
		}

		private boolean check()
		{
			return fileHead.equals(fileTail);
		}

		public class Question
		{
			private int type;

			public int getType()
			{
				return type;
			}

			public void setType(int type)
			{
				this.type = type;
			}

			private int[] sourceTypes;

			public int[] getSourceTypes()
			{
				return sourceTypes;
			}

			public void setSourceTypes(int[] sourceTypes)
			{
				this.sourceTypes = sourceTypes;
			}

			private Icon[] icons;

			public Icon[] getIcons()
			{
				return icons;
			}

			public void setIcons(Icon[] icons)
			{
				this.icons = icons;
			}

			public Icon getIcon(int index)
			{
				return icons[index];
			}

			/**
			 * At srcAdd: a 2-byte count, then that many 4-byte source types. At queAdd: a 2-byte
			 * count, then 12-byte icon records. Each range is checked before it is read.
			 */
			public Question(int type, int srcAdd, int queAdd) throws IOException
			{
				this.type = type;
				file.getFilePointer();
				checkRange(srcAdd, 2);
				file.seek(srcAdd);
				int num = bytes2Int(file.readByte(), file.readByte());
				checkRange((long) srcAdd + 2, (long) num * 4);
				sourceTypes = new int[num];
				byte[] buff = new byte[4];
				for (int i = 0; i < num; i++)
				{
					file.read(buff);
					sourceTypes[i] = bytes2Int(buff);
				}
				checkRange(queAdd, 2);
				file.seek(queAdd);
				num = bytes2Int(file.readByte(), file.readByte());
				checkRange((long) queAdd + 2, (long) num * 12);
				icons = new Icon[num];
				for (int i = 0; i < num; i++)
				{
					// Icon record: 2-byte width, 2-byte height, 4-byte image size, 4-byte file
					// offset of the image data.
					int w = bytes2Int(file.readByte(), file.readByte());
					int h = bytes2Int(file.readByte(), file.readByte());
					file.read(buff);
					int size = bytes2Int(buff);
					file.read(buff);
					int offset = bytes2Int(buff);
					icons[i] = new Icon(w, h, size, offset);
				}
			}

			/**
			 * Blank question used by the placeholder game; type is 0 and sourceTypes and icons
			 * stay null.
			 */
			public Question()
			{

			}

			public class Icon
			{
				private int width;
				private int height;
				private int size;
				private int offset;

				public Icon(int w, int h, int s, int off)
				{
					width = w;
					height = h;
					size = s;
					offset = off;
				}

				public Icon()
				{
					size = 0;
					offset = 0;
				}

				public int getWidth()
				{
					return width;
				}

				public int getHeight()
				{
					return height;
				}

				public int getSize()
				{
					return size;
				}

				/**
				 * Returns null when size or offset is 0. Otherwise it reads size bytes at offset,
				 * puts the shared pointer back, and decodes them; BitmapFactory returns null for
				 * bytes it cannot decode.
				 */
				public Bitmap getBitmap() throws IOException
				{
					if (size == 0 || offset == 0)
					{
						return null;
					}
					checkRange(offset, size);
					byte[] buff = new byte[size];
					long pos = file.getFilePointer();
					file.seek(offset);
					file.read(buff);
					file.seek(pos);

					return BitmapFactory.decodeByteArray(buff, 0, size);
				}

				/**
				 * Not read from the file; it stays 0 until a caller uses setId.
				 */
				int id;

				public int getId()
				{
					return id;
				}

				public void setId(int id)
				{
					this.id = id;
				}
			}
		}
	}
}
