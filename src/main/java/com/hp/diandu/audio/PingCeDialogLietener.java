package com.hp.diandu.audio;

/**
 * Receives the outcome of an EngPingCeDialog run. The result codes listed here are
 * EngPingCeDialog's PINGCE_* values.
 */
public interface PingCeDialogLietener {
	/**
	 * These values equal the AiETP_* constants in EngPingCeDialog and must stay in step with them.
	 */
	public static final int AiETP_SINGLE_WORD = 0;// 测评模式,单词模式
	public static final int AiETP_NORMAL_SEN = 1;// 测评模式句子准备
	public static final int AiETP_LONG_SEN = 2;// 测评模式长句子
	
	/**
	 * 返回评测结果
	 * @param result 评测结果 0  评测完成
	 *                    3   评测失败
	 *                    2   跟读超时
	 *                    1   长时间无发音
	 *                    4 引擎非正常错误
	 *                    5 加载评测文件错误
	 *                    6 传入评测文本过长
	 *                    7 缺少引擎文件
	 *                    8 引擎忙，未能开始评测
	 *                    9 评测文本未就绪
	 *                    10 录音未初始化
	 *                    11 引擎创建失败
	 */
	public void onFinish(int result);
	
	/**
	 * 评测过程中返回进度
	 * @param progress 当前百分比
	 * @param total
	 */
	public void onProcessing(int progress, int total);
	
	/**
	 * 中途点击停止时返回结果
	 */
	public void onStop();
	
	/**
	 * 返回评测结果
	 * @param result 评测结果 0  评测完成
	 *                    3   评测失败
	 *                    2   跟读超时
	 *                    1   长时间无发音
	 *                    4 引擎非正常错误
	 *                    5 加载评测文件错误
	 *                    6 传入评测文本过长
	 *                    7 缺少引擎文件
	 *                    8 引擎忙，未能开始评测
	 *                    9 评测文本未就绪
	 *                    10 录音未初始化
	 *                    11 引擎创建失败
	 * @param wrgWord 返回的评测错误单词id
	 * */
	public void onFinishWord(int result, int[] wrgWord);
}
