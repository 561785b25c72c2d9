/*
 * Builds a script that, once injected into a page, reports to Java during each touch whether the
 * touched content seems to handle dragging itself. The script calls back through the object
 * registered under JS_INTERFACE_NAME. It calls move when the touched element or one of its
 * ancestors looks draggable, or when a div or list registers a touchmove listener. It calls unmove
 * when tracking shows the content did not slide, end when the touch finishes, and log for tracing.
 * PageScrollApi instances serve as that object and hold the BrowserWebView they are created for.
 */
package com.dorriren.common.js;

import android.webkit.JavascriptInterface;

import com.dorriren.browser.BrowserWebView;

public class PageScrollApi {
	/**
	 * The script calls window.ztePage directly, even while installing (its "preload" log), so the
	 * instance must be added to the web view under exactly this name before the script runs.
	 */
	public static final String JS_INTERFACE_NAME = "ztePage";
	private BrowserWebView view;

	public PageScrollApi(BrowserWebView view) {
		this.view = view;
	}

	/**
	 * Receives trace strings from the script, such as the tag names getTransform walks and the
	 * reason isDraggable returned true.
	 */
	@JavascriptInterface
	public void log(String info) {
	}

	/**
	 * Called through zteMove in four cases: from the capture-phase touchstart when isDraggable
	 * accepts the target, from the bubble-phase touchstart when that first check did not, whenever
	 * a div registers a touchmove listener, and on touchstart of any list element that registered
	 * one.
	 */
	@JavascriptInterface
	public void move() {
	}

	/**
	 * Called by testSlide during touchmove in two cases: when no inline translate transform or
	 * left value is found above the target, or when the second reading equals the first, meaning
	 * the content did not shift between moves.
	 */
	@JavascriptInterface
	public void unmove() {
	}

	/**
	 * Called from touchOver on touchend and touchcancel, after the script clears oldVal, newVal
	 * and checked so the next gesture starts fresh.
	 */
	@JavascriptInterface
	public void end() {
	}

	/**
	 * Returns the script as one self-invoking function. With onlyMove true, a final statement sets
	 * the script's onlyMove flag, so testSlide returns at once and the script sends only move, end
	 * and log calls. The flag is set synchronously during installation, before any touch event can
	 * arrive.
	 */
	public static String addPageSwitchListener(boolean onlyMove) {
		StringBuilder js = new StringBuilder();
		// The id check on an injected link element makes a second injection into the same document
		// do nothing, so prototypes are not wrapped twice. The original div and list
		// addEventListener and removeEventListener are saved in _zte_page before replacement. The
		// wrappers handle touchmove registrations first and then call the saved originals, so page
		// listeners still work. touchStartPre runs in capture phase and sets startCheck when it
		// already reported move, which makes the bubble-phase touchStartPost skip its repeat
		// check. A transition found by isDraggable sets zteTrans, which stops testSlide for that
		// gesture.
		js
				.append("(function(){ if(document.getElementById('pageSwitch_control'))return; ")
				.append("var ctrl=document.createElement('link'); ")
				.append("ctrl.id='pageSwitch_control'; document.getElementsByTagName('head')[0].appendChild(ctrl); ")
				.append("var oldVal = null; var onlyMove = false; var newVal = null; var checked = false; var startCheck = false; var zteTrans = false;")
				.append("\tfunction getTransform(a){")
				.append("\t\tfor(;a&&a!=document.body;)")
				.append("\t\t{")
				.append("\t\t\twindow.ztePage.log(a.tagName);")
				.append("\t\t\tvar b=a.style;")
				.append("\t\t\tif(b&&\"undefined\"!=typeof b.webkitTransform&&b.webkitTransform&&-1!=b.webkitTransform.indexOf(\"translate\"))")
				.append("\t\t\t\t{return b.webkitTransform;}")
				.append("\t\t\tif(b&&\"undefined\"!=typeof b.left&&b.left)")
				.append("\t\t\t\t{return b.left;}")
				.append("\t\t\ta=a.parentNode;")
				.append("\t\t}")
				.append("\t\treturn null;")
				.append("\t};")
				.append("\tfunction isDraggable(a) ")
				.append("\t{")
				.append("\t\tfor(;a&&a!=document.body;)")
				.append("\t\t{")
				.append("\t\t\tvar b=a.style;")
				.append("\t\t\tif(b&&((\"undefined\"!=typeof b.webkitTransition&&b.webkitTransition)||(\"undefined\"!=typeof b.transition&&b.transition)))")
				.append("\t\t\t\t{window.ztePage.log(\"true 1\"); zteTrans = true; return true;}")
				.append("\t\t\tif(b&&\"undefined\"!=typeof b.webkitTransform&&b.webkitTransform&&-1!=b.webkitTransform.indexOf(\"translate\"))")
				.append("\t\t\t\t{window.ztePage.log(\"true 2\"); return true;}")
				.append("\t\t\tb=a.tagName;")
				.append("if(\"CANVAS\"==b||\"OBJECT\"==b||\"INPUT\"==b&&\"range\"==a.type)")
				.append("\t\t\t\t{window.ztePage.log(\"true 3\"); return true;}")
				.append("\t\t\tif(\"undefined\"!=typeof a.hasAttribute&&(a.hasAttribute(\"ontouchmove\")||a.hasAttribute(\"ontouchstart\")))")
				.append("\t\t\t\t{window.ztePage.log(\"true 4\"); return true;}")
				.append("\t\t\tif(\"undefined\"!=typeof a.ontouchmove&&a.ontouchmove)")
				.append("\t\t\t\t{window.ztePage.log(\"true 5\"); return true;}")
				.append("\t\t\tb=a.style;")
				.append("\t\t\tif(b&&\"undefined\"!=typeof b.left&&b.left)")
				.append("\t\t\t\t{window.ztePage.log(\"true 7\"); return true;}")
				.append("\t\t\ta=a.parentNode")
				.append("\t\t}")
				.append("\t\treturn false;")
				.append("\t};")
				.append("\tfunction zteMove() {")
				.append("\t\twindow.ztePage.move();")
				.append("}")
				.append("\tfunction zteEnd() {")
				.append("\t\toldVal = newVal =null;")
				.append("\t\tchecked = false;")
				.append("\t\twindow.ztePage.end();")
				.append("}")
				.append("\tfunction testSlide(a) {")
				.append("\t\tif (onlyMove) {return;}")
				.append("\t\tif (checked) {return;}")
				.append("\t\tif (zteTrans) {return;}")
				.append("\t\tif (oldVal == null) {")
				.append("\t\t\toldVal = getTransform(a.target); ")
				.append("\t\t\tif (oldVal == null){window.ztePage.unmove(); checked = true;}")
				.append("\t\t}")
				.append("\t\telse if(newVal == null) {")
				.append("\t\t\t newVal = getTransform(a.target);")
				.append("\t\t\twindow.ztePage.log(\"old:\"+oldVal);")
				.append("\t\t\twindow.ztePage.log(\"new:\"+newVal);")
				.append("\t\t\tif (newVal==oldVal)")
				.append("\t\t\t\twindow.ztePage.unmove();")
				.append("\t\t}")
				.append("}")
				.append("\tfunction testSlideEx(a) {")
				.append("\t\t window.ztePage.log(\"testSlideEx\");")
				.append("\t\tif (xVal == null) {")
				.append("\t\t\t xVal = getTransform(a.target);")
				.append("\t\t\twindow.ztePage.log(\"testSlideEx:\"+val);")
				.append("\t\t\tif (xVal.index(\"late(0\")==-1||xVal.index(\"late3D(0\")==-1)")
				.append("\t\t\t\twindow.ztePage.unmove();")
				.append("\t\t}")
				.append("}")
				.append("var _zte_page={")
				.append("\trealAddEventListener:HTMLDivElement.prototype.addEventListener,")
				.append("\trealRemoveEventListener:HTMLDivElement.prototype.removeEventListener,")
				.append("\trealImgAddEventListener:HTMLUListElement.prototype.addEventListener,")
				.append("\trealImgRemoveEventListener:HTMLUListElement.prototype.removeEventListener, ")
				.append(" touchStartPre:function(a) {")
				.append("\t\tzteTrans = false;")
				.append("\t\t\t\t")
				.append("\t\tif (isDraggable(a.target)) {")
				.append("\t\t\twindow.ztePage.log(\"can  move:\"+a.target.tagName); ")
				.append("\t\t\tzteMove();")
				.append("\t\t\tstartCheck = true;")
				.append("\t\t}")
				.append("\t\twindow.ztePage.log(\"start pre:\"+a.target.tagName); ")
				.append("\t},")
				.append("  touchStartPost:function(a) {")
				.append("\t\tif (startCheck) return;")
				.append("\t\tif (isDraggable(a.target)) {")
				.append("\t\t\twindow.ztePage.log(\"can  move:\"+a.target.tagName); ")
				.append("\t\t\tzteMove();")
				.append("\t\t}")
				.append("\t\twindow.ztePage.log(\"start post:\"+a.target.tagName); ")
				.append("\t},")
				.append("  touchOver:function(a) {")
				.append("\t\tzteEnd();")
				.append("\t\tstartCheck = false;")
				.append("\t\twindow.ztePage.log(\"over:\"+a.target.tagName); ")
				.append("\t},")
				.append("};")
				.append("window.ztePage.log(\"preload\");")
				.append("HTMLDivElement.prototype.addEventListener=function(a,b,c)")
				.append("{")
				.append("\tif (\"touchmove\"==a)")
				.append("\t{")
				.append("\t\twindow.ztePage.log(\"addEventListener1:move\");")
				.append("\t\tzteMove();")
				.append("\t\t window.addEventListener(\"touchmove\",testSlide,false);")
				.append("\t}")
				.append("\t_zte_page.realAddEventListener.call(this, a, b, c);")
				.append("};")
				.append("HTMLDivElement.prototype.removeEventListener=function(a,b,c)")
				.append("{")
				.append("\tif (\"touchmove\"==a)")
				.append("\t{")
				.append("\t\twindow.ztePage.log(\"removeEventListener:move\");")
				.append("\t\twindow.removeEventListener(\"touchmove\",testSlide,false);")
				.append("\t}")
				.append("\t_zte_page.realRemoveEventListener.call(this, a, b, c);")
				.append("};")
				.append("HTMLUListElement.prototype.addEventListener=function(a,b,c)")
				.append("{")
				.append("\tif (\"touchmove\"==a)")
				.append("\t{")
				.append("\t\twindow.ztePage.log(\":addEventListener2:move\");")
				.append("\t\t_zte_page.realImgAddEventListener.call(this,\"touchstart\",zteMove,c);")
				.append("\t}")
				.append("\t_zte_page.realImgAddEventListener.call(this, a, b, c);")
				.append("};")
				.append("HTMLUListElement.prototype.removeEventListener=function(a,b,c)")
				.append("{")
				.append("\tif (\"touchmove\"==a)")
				.append("\t{")
				.append("\t\twindow.ztePage.log(\"removeEventListener:move\");")
				.append("\t\t_zte_page.realImgRemoveEventListener.call(this,\"touchstart\",zteMove,c);")
				.append("\t}")
				.append("\t_zte_page.realImgRemoveEventListener.call(this, a, b, c);")
				.append("};")
				.append("window.addEventListener(\"touchstart\",_zte_page.touchStartPre,true);")
				.append("window.addEventListener(\"touchstart\",_zte_page.touchStartPost,false);")
				.append("window.addEventListener(\"touchcancel\",_zte_page.touchOver,false);")
				.append("window.addEventListener(\"touchend\",_zte_page.touchOver,false);");

		if (onlyMove) {
			js.append("onlyMove = true;");
		}
		js.append("}());");
		return js.toString();
	}

}
