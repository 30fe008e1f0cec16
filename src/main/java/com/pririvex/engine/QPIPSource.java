package com.pririvex.engine;

import xiaoying.utils.QRect;

public class QPIPSource {

	public int idx = 0;

	public QRect cropRegion = null;
	public Object src = null;
	public int type ; 
	///for video
	public int trimPos = 0;
	public int trimLen = -1;
	
	public int rotation = 0;
	public int shadeOpacity = 0;

	/** @brief The source will use image */
	public final static int TYPE_IMAGE_FILE = 0;
	/** @brief The source will use video */
	public final static int TYPE_VIDEO_FILE = 1;
	/** @brief The source will use camera data */
	public final static int TYPE_CAMERA_DATA= 2;
	/** @brief The source will use storyboard data */
	public final static int TYPE_STORYBOARD = 3;
	
	
	/**
	 * The default crop region spans 0 to 10000 on both axes, and trimLen starts at -1.
	 */
	public QPIPSource() {
		type = TYPE_VIDEO_FILE;
		
		trimPos = 0;
		trimLen = -1;
		rotation = 0;
		shadeOpacity = 0;
    	
		cropRegion = new QRect();
		cropRegion.left = 0;
		cropRegion.top = 0;
		cropRegion.right = 10000;
		cropRegion.bottom = 10000;
		
		src	= null;
	} 
	
	/**
	 * ref must not be null. The defaults set first are all overwritten by ref's values below.
	 */
	public QPIPSource(QPIPSource ref) {
		
		type = TYPE_VIDEO_FILE;
		
		trimPos = 0;
		trimLen = -1;
		rotation = 0;
		shadeOpacity = 0;
		
		cropRegion = null;
		src = null;
		
		type = ref.type;
		trimPos = ref.trimPos;
		trimLen = ref.trimLen;
		rotation = ref.rotation;
		// The crop region is copied into a new QRect, so later edits to ref's rect are not seen.
		cropRegion = new QRect(ref.cropRegion);
		shadeOpacity = ref.shadeOpacity;
		
		// Image and video sources must hold a String. An empty string leaves src null, and other
		// source types share ref's object.
		if(TYPE_IMAGE_FILE == ref.type || TYPE_VIDEO_FILE == ref.type) {
			String path = (String)ref.src;
			if(null != path && 0 < path.length()) {
				src = String.copyValueOf(path.toCharArray());
			}
		}
		else {
			src = ref.src;
		}
	}

	/**
	 * @brief	Get the source's crop region.
	 */
	public QRect getCropRegion() {
		return cropRegion;
	}
	
	/**
	 * @brief Gets the rotate orientation of the source.
	 */
	public int getRotation() {
		return rotation;
	}
	
	/**
	 * @brief 	Get the source's shading opacity effect.
	 */
	public int getSahderOpacity() {
		return shadeOpacity;
	}
	
	/**
	 * @brief	Gets the source's value.
	 */
	public Object getSrc() {
		return src;
	}
	
	public int getTrimLength() {
		return trimLen;
	}
	
	public int getTrimPos() {
		return trimPos;
	}
	
	/**
	 * @brief 	Get the source type. The type can be TYPE_*.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @brief	Set the source's crop region.
	 */
	public void setCropRegion(QRect rect) {
		// Stores the caller's rect itself, so later changes to it change this source.
		cropRegion = rect;
	}
	
	/**
	 * @brief	Set the rotation of the source.
	 */
	public void setRotation(int orient) {
		rotation = orient;
	}
	
	/**
	 * @brief	Set the source's shader opacity.
	 */
	public void setShaderOpacity(int opacity) {
		shadeOpacity = opacity;
	}
	
	/**
	 * @brief Set the source data.
	 */
	public void setSrc(Object obj) {
		src = obj;
	}
	
	/**
	 * @brief	Set the source's trim start position.
	 */
	public void setTirmPos(int pos) {
		trimPos = pos;
	}
	
	/**
	 * @brief	Set the source's trim length.
	 */
	public void setTrimLength(int len) {
		trimLen = len;
	}
	
	/**
	 * @brief	Set the object's type. The type can be TYPE_*
	 */
	public void setType(int type) {
		this.type = type;
	}
	
}
