/*
 * Holds the outcome of one internet-access check. It records whether the check URL answered,
 * whether the answer was a redirect or an unexpected body, and that body. Both flags start false.
 */
package com.elbebex.wifilocating.sdk.connect;

import java.io.Serializable;

public final class InternetCheckResult implements Serializable{

	private boolean accessible = false;
	private boolean redirected = false;
	private String content;

	public final void setContent(String content) {
		this.content = content;
	}
	
	public final void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}
	
	public final boolean isAccessible() {
		return this.accessible;
	}
	
	public final void setRedirected(boolean required) {
		this.redirected = required;
	}
	
	public final boolean isRedirected() {
		return this.redirected;
	}
	
	@Override
	public final String toString() {
		// Gives text such as "true,false" (accessible, then redirected); content is left out.
		return this.accessible + "," + this.redirected;
	}
}
