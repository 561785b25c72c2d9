/*
 * Posted by DownloadToast.show; removes the panel after the delay unless a click has already
 * removed it.
 */
package com.dorriren.common.util;

final class ToastRemover implements Runnable {

	
	public ToastRemover()
	{
		
	}
	@Override
	public void run() {
		
		if(DownloadToast.windowManager != null){
			DownloadToast.windowManager.removeView(DownloadToast.toast);
			DownloadToast.windowManager = null;
			DownloadToast.toast = null;
		}

	}

}
