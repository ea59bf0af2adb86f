package com.hp.study.presenter;

public interface OnGetPayResult {
	/**
	 * @des 支付宝支付调用返回码回调
	 * @param resultCode 支付返回码
	 */
	public void getPayResultCode(String resultCode);
}
