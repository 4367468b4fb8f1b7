/*
 * Holds a phone number together with a command code string; AccessSmsActivity builds one with code
 * "00" to check whether the number is registered.
 */
package com.talvelio.bean;

public class UserPhoneNum {
	private String phonenum;	//电话号码
	private String cmd;			//命令码
	
	public UserPhoneNum(String phonenum, String cmd) {
		super();
		this.phonenum = phonenum;
		this.cmd = cmd;
	}
	public String getPhonenum() {
		return phonenum;
	}
	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
