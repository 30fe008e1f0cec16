package com.pririvex.engine;

import xiaoying.engine.base.IQTemplateAdapter;
import xiaoying.utils.QPoint;
import xiaoying.utils.QRect;

/*
 * @brief	PIP(Picture in Picture) frame parameter, backed by a native object.
 * */
public class QPIPFrameParam {
	
	protected long handle = 0;
	protected long templateAdapterRef = 0;
	protected int openW = 0;
	protected int openH = 0;
	protected int rotation = 0;
	/**
	 * Starts at 1 for the creating owner. duplicate() and uninit() move it up and down.
	 */
	protected int refCount = 1;
	
	private native int native_Create(IQTemplateAdapter adapter, long template, int w, int h, int rotation);
	private native void native_Destroy();
	private native int native_SetTemplate(long template, int w, int h);
	private native int native_GetElementCount();
	private native QRect native_GetElementRegion(int index);
	private native QPIPSource native_GetElementSource(int index);
	private native int native_SetElementSource(int index, QPIPSource source);
	private native long native_GetTemplate();
	private native int native_GetElementIndexByPoint(int x, int y);
	private native int native_GetElementSourceAlignment(int index);
	private native QPoint native_GetElementTipsLocation(int index);
	
	/** @brief align left */
	public static final int ALIGNMENT_LEFT   		= 0x01;
	/** @brief align right */
	public static final int ALIGNMENT_RIGHT  		= 0x02;	
	/** @brief align top */
	public static final int ALIGNMENT_TOP    		= 0x04;	
	/** @brief align bottom */
	public static final int ALIGNMENT_BOTTOM 		= 0x08;			
	/** @brief align horizontal center */
	public static final int ALIGNMENT_HOR_CENTER   	= 0x20;
	/** @brief align vertical center */
	public static final int ALIGNMENT_VER_CENTER   	= 0x40;		
	/** @brief align middle */
	public static final int ALIGNMENT_MIDDLE 		= 0x10;
	/** @brief align default mode */
	public static final int ALIGNMENT_DEFAULT      	= 0;
	

	/**
	 * @brief Use this method to init it.
	 * @param adapter	The template adapter.
	 * @param template  The template id.
	 * @param openW		The open width.
	 * @param openH		The open height.
	 * @param rotation	The orientation of template.
	 * */
	public int init(IQTemplateAdapter adapter, long template, int openW, int openH, int rotation) {
		
		// The size and rotation are stored before native creation, so they are set even when
		// native_Create fails.
		int retCode = 0;
		
		this.openW = openW;
		this.openH = openH;
		this.rotation = rotation;
		
		retCode = native_Create(adapter, template, openW, openH, rotation);
		
		return retCode;
	}
	
	/*
	 * @brief	Decreases the reference count and destroys the native object when it reaches zero.
	 * */
	public void uninit() {
		
		// native_Destroy runs only when the count hits exactly zero. Each duplicate() needs one
		// matching uninit(), and extra calls drive the count negative without destroying again.
		--refCount;
		
		if(0 == refCount)
			native_Destroy();
	}
	
	/**
	 * @brief set one new template
	 * */
	public int setTemplate(long template, int templateW, int templateH) {
		
		// The Java-side size is updated before the native call and stays changed even if it fails.
		openW = templateW;
		openH = templateH;
		int retCode = native_SetTemplate(template, templateW, templateH);
		
		return retCode;
	}
	
	/**
	 * @brief get template's real display region count
	 * */
	public int getElementCount() {
		return native_GetElementCount();
	}
	
	/**
	 * @brief get index element's display region
	 * */
	public QRect getElementDisplayRegion(int index) {
		return native_GetElementRegion(index);
	}
	
	/**
	 * @brief get index element's source
	 * */
	public QPIPSource getElementSource(int index) {
		return native_GetElementSource(index);
	}
	
	/**
	 * @brief set index element's image
	 * @param src	The source of the new image.
	 * */
	public int setElementSource(int index, QPIPSource src) {
		return native_SetElementSource(index, src);
	}
	
	/**
	 * @brief increases the reference count and returns this same object.
	 * */
	public QPIPFrameParam duplicate() {
		
		// No copy is made. Every holder shares the same native handle and state, so a change
		// through one is seen by all.
		refCount = refCount + 1;
		
		return this;
	}
	
	/**
	 * @brief get the index of the element whose region contains (x,y).
	 * */
	public int getElementIndexByPoint(int x, int y) {
		return native_GetElementIndexByPoint(x, y);
	}
	
	/**
	 * @brief get the template id.
	 * */
	public long getTemplate() {
		return native_GetTemplate();
	}
	
	/**
	 * @brief get the alignment mode of one element source(image/video)
	 * */
	public int getElementSourceAlignment(int index) {
		return native_GetElementSourceAlignment(index);
	}
	
	/**
	 * @brief get the uniform tips location
	 * */
	public QPoint getElementTipsLocation(int index) {
		return native_GetElementTipsLocation(index);
	}
}
