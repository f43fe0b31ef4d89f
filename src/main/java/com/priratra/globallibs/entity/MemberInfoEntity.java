/*
 * Holds a membership's start and end times read from JSON; a null object leaves both at 0.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONObject;

public final class MemberInfoEntity extends BaseEntity {


	public int starttime;
	public int endtime;


	public MemberInfoEntity(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			// If "endtime" is missing, starttime is already set while endtime stays 0, because the
			// exception is caught.
			starttime = json.getInt("starttime");
			endtime = json.getInt("endtime");
		} catch (Exception err) {
			err.printStackTrace();
		}
	}


}
