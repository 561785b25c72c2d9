/*
 * Serializable holder for a rules response: a status string, an error string and a list of Adrule
 * entries, with plain getters and setters.
 */
package com.dorriren.common.js.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdrulesResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String error;
	private ArrayList<Adrule> more;
	private String status;

	public String getError() {
		return error;
	}

	public ArrayList<Adrule> getMore() {
		return more;
	}

	public String getStatus() {
		return status;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setMore(ArrayList<Adrule> more) {
		this.more = more;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
