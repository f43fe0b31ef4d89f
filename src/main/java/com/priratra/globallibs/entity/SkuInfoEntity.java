/*
 * Parses a purchasable SKU from JSON with opt getters, so missing keys become defaults rather than
 * errors; a null object leaves every field at its zero value.
 */
package com.priratra.globallibs.entity;

import com.priratra.globallibs.base.BaseEntity;

import org.json.JSONObject;

public final class SkuInfoEntity extends BaseEntity {


	public int id;
	public int type;
	public String title;
	public float ownday;
	public float price;
	public float realprice;

	public SkuInfoEntity(JSONObject json) {
		if (json == null) {
			return;
		}

		id = json.optInt("id");
		type = json.optInt("type");
		title = json.optString("title");
		// "ownday" is read as an integer and widened to float, so a fractional value like 1.5 is
		// stored as 1.0.
		ownday = json.optInt("ownday");
		// A missing price becomes NaN, because optDouble returns NaN by default, and NaN survives
		// the cast to float.
		price = (float) json.optDouble("price");
		realprice = (float) json.optDouble("realprice");

	}
}
