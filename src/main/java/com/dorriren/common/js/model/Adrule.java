package com.dorriren.common.js.model;

import java.io.Serializable;

/**
 * One downloadable rule file: its name ("abp_rule", "ex_rule" or "white_list"), URL and version.
 */
public class Adrule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private String version;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
