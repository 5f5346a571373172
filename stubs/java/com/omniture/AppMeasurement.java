/*
 * clearVars nulls fields chosen by name from all public fields, so any eVar or prop field added
 * later is cleared too.
 */
package com.omniture;

import android.app.Application;

import java.lang.reflect.Field;

/**
 * Stand-in for the analytics library's AppMeasurement, which is not available here. It holds the
 * fields that com.lanratro.utils.Omniture sets and sends nothing: track and trackLink do no work,
 * and clearVars empties every field but the configuration set once in Omniture's constructor.
 */
public class AppMeasurement {
	public String account, server, currencyCode, trackingServer, trackingServerSecure;

	public String channel, pageName, events;

	public String eVar1, eVar2, eVar18, eVar19, eVar20, eVar21, eVar23, eVar24, eVar25, eVar26, eVar32,
			eVar40, eVar41, eVar46, eVar47, eVar49, eVar50, eVar51;

	public String prop1, prop4, prop5, prop6, prop7, prop8, prop9, prop12, prop15, prop31, prop47, prop49,
			prop50, prop51;

	public AppMeasurement(Application application) {
	}

	public void track() {
	}

	public void trackLink(String linkURL, String linkType, String linkName) {
	}

	public void clearVars() {
		for (Field field : AppMeasurement.class.getFields()) {
			String name = field.getName();
			if (name.equals("channel") || name.equals("pageName") || name.equals("events")
					|| name.startsWith("eVar") || name.startsWith("prop")) {
				try {
					field.set(this, null);
				} catch (IllegalAccessException e) {
				}
			}
		}
	}
}
