package com.meltazo.irisklicence.model;

/**
 * The code and message of one web service answer; -1 is failure.
 */
public class WSResponse {
	private int responseCode = -1;
	private String responseMessage = "";

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
