/*
 * Plain holder for one attached file's size, name and type; only the size can be read back.
 */
package com.garrotor.api.parket;

/**
 * 报文中一个语音或图片文件的描述(JSON中的S、N、T)
 */
public class FileContent {

	private int size;
	private String name;
	private String type;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
