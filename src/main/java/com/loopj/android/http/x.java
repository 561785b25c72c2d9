package com.loopj.android.http;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class x extends FileAsyncHttpResponseHandler {
	private long c;
	private boolean d;

    // Requests only the bytes after the part of the file already present
    public void a(HttpUriRequest request) {
        // Resume offset is taken only when a exists and is writable.
        if (a.exists() && a.canWrite()) {
            c = a.length();
        }
        if (c>0) {
    		d=true;
        	// Open-ended range from the offset, e.g. c = 1024 asks for "bytes=1024-".
        	request.setHeader("Range", "bytes=" + c + "-");
    	}
    }

    protected x() {
    	super(null);
    }
}
