package com.jalsatro.bxtrip.bean;

import java.util.Map;

/**
 * Posted when a contact was added, changed or deleted; its status is one of
 * MyInformationReplayCertificateEventBus's MY_INFO_* codes, its map holds the item.
 */
public class MyInformationContactPersonEventBus {

	int status;
	Map<String, Object> map;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
