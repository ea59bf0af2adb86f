package com.hp.fudao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields shared by every question type; subclasses add their own answer fields.
 */
public class BaseBean implements Serializable {
	
	/**
	 * Changing this value stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID=1L;
	public String id;					//试题编号
	
	public int exam_orgin_id;			//试题来源编号
	public int exam_area_id;			//考试区域编号 
	public int exam_year;				//年份编号
	public int exam_name_id;			//考试名称编号
	/**
	 * The ranges in these comments are not checked anywhere here; any int can be stored.
	 */
	public int exam_range_index;		//适用范围(1~8)1幼儿园2小学低年级3小学高年级4初中5高中6等级考试7汉语水平考试8其他
	public boolean is_independ;			//是否独立试题
	public int grade_flag_index;		//年级标记
	public int subject_flag_index; 		//主课标记
	public int book_concern_id;			//挂接课本
	public int section_index; 			//挂接章节
	public int commend; 				//推荐标志
	
	/* 分类属性 */
	
	public int exam_type_id;			//试题类型编号
	public int language_index; 			//语种(1~6) 1汉语普通话2广东话3英语4粤语5日语
	public int need_time; 				//用时
	public int frequency;				//出现频度
	public int score;					//分值
	public int difficulty; 				//难度
	public int main_theme_type; 		//主题类型(1~3)
	public int sub_theme_type; 			//子题类型(1~2) 当主题类型为“句型”时不填
	public int child_type_index;  		//子项索引（大号码类型的子项,比如句型、词汇等）
	/**
	 * Object fields start as null and int fields as 0 until the loader assigns them.
	 */
	public ArrayList<PhotoOrTextOrBlank> theme_explain;//说明

	/* 阅读涉及属性 */
	
	public int[] read_sub_type; 		//阅读子项(阅读、听力)
	public int sound_id; 				//音频id
	public String auto_ken_content_index; 	//自动挂接知识点索引
	public int auto_moment; 			//自动阅读毫秒
	
	
	/* 试题内容 */ 
	public String text_att; 			//内容属性(用于选做和阅读识法和主课的字词分开！0内容1答案2对错3波浪线)
	/**
	 * Stem, question and answer items share this one list.
	 */
	public ArrayList<PhotoOrTextOrBlank> content_list; //试题集合(含题干，题目，答案)
	public String ken_content_id; //知识点内容编号
	public String section_content; //题目扩展属性之章节（不能挂接章节的，自定义）
	
	public String[] photoPath;
	public int[] photoTypte;
	
	public DataSoundBean dataSoundBean;
}
