/*
 * Holds a process-wide set of activities so that all of them can be finished together: add first
 * drops entries that are null or already finishing, then stores the new one, and finishAll
 * finishes each held activity and then empties the set.
 */
package com.pelvofen.netcar.helper;

import android.app.Activity;

import java.util.HashSet;
import java.util.Iterator;

public class ActivityStack {
	/**
	 * A HashSet, so adding the same activity twice keeps a single entry, and no order of addition
	 * is kept.
	 */
	private static HashSet<Activity> activities = new HashSet<Activity>();
	private static ActivityStack instance;
	private ActivityStack(){
		
	}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	
	
	public void add(Activity a) {
		try {
			Iterator<Activity> it = activities.iterator();
			while (it.hasNext()) {
				Activity old = it.next();
				if (old == null || old.isFinishing()) {
					it.remove();
				}
			}
			activities.add(a);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finishes every held activity and empties the set.
	 */
	public void finishAll() {
		try {
			for(Activity a : activities) {
				if (a != null) {
					a.finish();
				}
			}
			activities.clear();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
