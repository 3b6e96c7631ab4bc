/*
 * Carries a server reply's code and text. XianluxiangqingActivity treats code 1 as success and
 * shows the text in every case.
 */
package com.selvanor.bin;

/**
 * 服务器返回的状态码和消息
 */
public class ResultMessage {
	private int resultCode;
	/**
	 * Has no default, so it stays null unless it is set or parsed.
	 */
	private String resultMessage;

	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
