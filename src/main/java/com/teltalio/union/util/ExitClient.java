/*
 * Keeps five public static lists of activities, one per group of screens. Each list has a method
 * that calls finish() on every non-null entry, so a whole group can be closed at once. Callers add
 * activities to the matching list themselves. The exit methods do not remove entries, so a list
 * keeps its references after finishing.
 */
package com.teltalio.union.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用退出，关闭所有的Activity
 * 
 * 
 */
public class ExitClient {
	public  static List<Activity> activityList=new ArrayList<Activity>();
	
	public  static List<Activity> activityListMianxika=new ArrayList<Activity>();
	
	public  static List<Activity> activityListShopping=new ArrayList<Activity>();
	
	public  static List<Activity> activityListShoppinginfo=new ArrayList<Activity>();
	
	
	public  static List<Activity> activityListCard=new ArrayList<Activity>();
	
	

	/**
	 * finish掉集合中所有的activity
	 */
	public static void exitClient(){
		
		// The index loop runs over the current size. An empty list does nothing, and null entries
		// are skipped rather than failing.
		for(int i=0;i<activityList.size();i++){
			if(null != activityList.get(i)){
			activityList.get(i).finish();
			}
		}
	}
	
	/**
	 * finish掉集合中所有的activity
	 */
	public static void exitClientMianxika(){
		
		for(int i=0;i<activityListMianxika.size();i++){
			if(null != activityListMianxika.get(i)){
				activityListMianxika.get(i).finish();
			}
		}
	}
	/**
	 * finish掉集合中所有的activity
	 */
	public static void exitClienShopping(){
		
		for(int i=0;i<activityListShopping.size();i++){
			if(null != activityListShopping.get(i)){
				activityListShopping.get(i).finish();
			}
		}
	}
	/**
	 * finish掉集合中所有的activity
	 */
	public static void exitClienShoppinginfo(){
		
		for(int i=0;i<activityListShoppinginfo.size();i++){
			if(null != activityListShoppinginfo.get(i)){
				activityListShoppinginfo.get(i).finish();
			}
		}
	}
	
	
	
	/**
	 * finish掉集合中所有的activity
	 */
	public static void exitClienCard(){
		
		for(int i=0;i<activityListCard.size();i++){
			if(null != activityListCard.get(i)){
				activityListCard.get(i).finish();
			}
		}
	}
}
