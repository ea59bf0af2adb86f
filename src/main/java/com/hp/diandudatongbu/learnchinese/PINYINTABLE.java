/*
 * Holds three parallel tables that share one row index: a two-byte code, a one-letter vowel and a
 * one-digit tone. A caller that finds a code at row i reads Str[i] and Num[i] for its vowel and
 * tone. The class has no methods. All fields are instance fields, so each new instance builds its
 * own arrays.
 */
package com.hp.diandudatongbu.learnchinese;

/**
 * Lookup table for tone-marked pinyin vowels: Code holds the two-byte GB2312 code,
 * Str the plain vowel and Num the tone digit at the same index.
 * */
public class PINYINTABLE  {

       /**
        * Equals the 26 rows in Code, Str and Num, but it is not derived from the arrays, so adding
        * a row means changing it by hand.
        */
       public int CODE_NUM=26;
        /**
         * Every row starts with 0xa8, so only the second byte tells rows apart. Row 0 holds 0xbb
         * while rows 1 to 25 run 0xa1 to 0xb9 in order, so the table is not sorted by value.
         */
        public byte[][] Code={
        		{(byte)0xa8, (byte)0xbb},
        		{(byte)0xa8, (byte)0xa1},
        		{(byte)0xa8, (byte)0xa2},
        		{(byte)0xa8, (byte)0xa3},
        		{(byte)0xa8, (byte)0xa4},
        		{(byte)0xa8, (byte)0xa5},
        		{(byte)0xa8, (byte)0xa6},
        		{(byte)0xa8, (byte)0xa7},
        		{(byte)0xa8, (byte)0xa8},
        		{(byte)0xa8, (byte)0xa9},
        		{(byte)0xa8, (byte)0xaa},
        		{(byte)0xa8, (byte)0xab},
        		{(byte)0xa8, (byte)0xac},
        		{(byte)0xa8, (byte)0xad},
        		{(byte)0xa8, (byte)0xae},
        		{(byte)0xa8, (byte)0xaf},
        		{(byte)0xa8, (byte)0xb0},
        		{(byte)0xa8, (byte)0xb1},
        		{(byte)0xa8, (byte)0xb2},
        		{(byte)0xa8, (byte)0xb3},
        		{(byte)0xa8, (byte)0xb4},
        		{(byte)0xa8, (byte)0xb5},
        		{(byte)0xa8, (byte)0xb6},
        		{(byte)0xa8, (byte)0xb7},
        		{(byte)0xa8, (byte)0xb8},
        		{(byte)0xa8, (byte)0xb9},
        		};
        /**
         * Each row is one ASCII letter followed by a 0x00 byte. The groups are five rows of a,
         * four each of e, i, o and u, then five of v, which keeps 26 rows in step with Code.
         */
        public byte[][]   Str={
        		{(byte)0x61,(byte)0x00},//a
        		{(byte)0x61,(byte)0x00},//a
        		{(byte)0x61,(byte)0x00},//a
        		{(byte)0x61,(byte)0x00},//a
        		{(byte)0x61,(byte)0x00},//a
        		{(byte)0x65,(byte)0x00},//e
        		{(byte)0x65,(byte)0x00},//e
        		{(byte)0x65,(byte)0x00},//e
        		{(byte)0x65,(byte)0x00},//e
        		{(byte)0x69,(byte)0x00},//i
        		{(byte)0x69,(byte)0x00},//i
        		{(byte)0x69,(byte)0x00},//i
        		{(byte)0x69,(byte)0x00},//i
        		{(byte)0x6f,(byte)0x00},//o
        		{(byte)0x6f,(byte)0x00},//o
        		{(byte)0x6f,(byte)0x00},//o
        		{(byte)0x6f,(byte)0x00},//o
        		{(byte)0x75,(byte)0x00},//u
        		{(byte)0x75,(byte)0x00},//u
        		{(byte)0x75,(byte)0x00},//u
        		{(byte)0x75,(byte)0x00},//u
        		{(byte)0x76,(byte)0x00},//v
        		{(byte)0x76,(byte)0x00},//v
        		{(byte)0x76,(byte)0x00},//v
        		{(byte)0x76,(byte)0x00},//v
        		{(byte)0x76,(byte)0x00}//v
        };
        /**
         * Same two-byte layout as Str, but holding ASCII digits. Rows 1 to 24 cycle 1, 2, 3, 4
         * within each vowel group, while rows 0 and 25, the extra rows of the a and v groups, also
         * hold 1. For example, row 5 pairs Code {0xa8, 0xa5} with Str e and Num 1.
         */
        public byte[][]  Num={
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x32,(byte)0x00},//2
        		{(byte)0x33,(byte)0x00},//3
        		{(byte)0x34,(byte)0x00},//4
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x32,(byte)0x00},//2
        		{(byte)0x33,(byte)0x00},//3
        		{(byte)0x34,(byte)0x00},//4
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x32,(byte)0x00},//2
        		{(byte)0x33,(byte)0x00},//3
        		{(byte)0x34,(byte)0x00},//4
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x32,(byte)0x00},//2
        		{(byte)0x33,(byte)0x00},//3
        		{(byte)0x34,(byte)0x00},//4
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x32,(byte)0x00},//2
        		{(byte)0x33,(byte)0x00},//3
        		{(byte)0x34,(byte)0x00},//4
        		{(byte)0x31,(byte)0x00},//1
        		{(byte)0x32,(byte)0x00},//2
        		{(byte)0x33,(byte)0x00},//3
        		{(byte)0x34,(byte)0x00},//4
        		{(byte)0x31,(byte)0x00}//1
        };
}
