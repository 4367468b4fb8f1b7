/*
 * Carries a command code, a user name and a password together. All three are set by the single
 * constructor, and each can be read or replaced through its getter and setter.
 */
package com.talvelio.bean;

public class Register {
	private String cmd;			//命令码
	private String name;		//用户名
	private String password;	//密码
	
	public Register(String cmd, String name, String password) {
		super();
		this.cmd = cmd;
		this.name = name;
		this.password = password;
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
