/*
 * Holds one bottom tab's ID, icon resource, label and radio button ID as public fields.
 */
package com.teltalio.union.application;

/**
 * 底部的一个标签
 */
public class App {

	public int id;
	public int icon;
	public String name;
	public int radioId;

	public App(int id, int icon, String name, int radioId) {
		this.id = id;
		this.icon = icon;
		this.name = name;
		this.radioId = radioId;
	}
}
