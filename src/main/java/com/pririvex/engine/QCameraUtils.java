/*
 * Static helpers that copy camera-engine parameter objects field by field, duplicate effect
 * descriptors and their inquiry and update lists, release effect lists, pick an engine
 * implementation by numeric type, and append text to a log file. The Copy methods fill a
 * destination the caller supplies and return 0 on success or a nonzero code when a required input
 * is null. The Duplicate methods allocate new objects and return null for null input.
 * DuplicateEffect and ReleaseEffectList pair up: duplicating a picture-in-picture effect shares
 * its frame object and raises its reference count, and releasing lowers that count again.
 */
package com.pririvex.engine;

import java.io.FileWriter;
import java.io.IOException;

import xiaoying.engine.clip.QUserData;
import xiaoying.utils.QPoint;
import xiaoying.utils.QRect;

public class QCameraUtils {

	public static int CopyCameraConnectParam(QCameraConnectParam dstParam, QCameraConnectParam srcParam) {
		
		if(null == dstParam || null == srcParam) {
			return -1;
		}
		
		dstParam.iCameraID = srcParam.iCameraID;
		dstParam.sh_only_for_connect = srcParam.sh_only_for_connect;
		// Adapters, context and cm are copied as references, so the source and destination share
		// those objects.
		dstParam.templateAdapter = srcParam.templateAdapter;
		dstParam.fontFindingAdapter = srcParam.fontFindingAdapter;
		dstParam.appCtx = srcParam.appCtx;
		dstParam.FDInterval = srcParam.FDInterval;
		dstParam.FDMode = srcParam.FDMode;
		dstParam.cm = srcParam.cm;
		// Strings are copied only when non-empty; a null or empty source string leaves the
		// destination's existing value in place rather than clearing it.
		if(null != srcParam.FDDataFile && 0 != srcParam.FDDataFile.length()) {
			dstParam.FDDataFile = String.copyValueOf(srcParam.FDDataFile.toCharArray());
		}
		
		if(null != srcParam.strCameraID && 0 != srcParam.strCameraID.length()) {
			dstParam.strCameraID = String.copyValueOf(srcParam.strCameraID.toCharArray());
		}
		
		return 0;
	}
	
	/**
	 * Copies the four edges and returns -1 without changes if either rectangle is null, so the
	 * destination rectangle must already exist.
	 */
	public static int CopyQRect(QRect dstRect, QRect srcRect) {
		if(null == dstRect || null == srcRect) {
			return -1;
		}
		
		dstRect.left = srcRect.left;
		dstRect.top = srcRect.top;
		dstRect.right = srcRect.right;
		dstRect.bottom = srcRect.bottom;
		
		return 0;
	}
	
	public static int CopyCameraDisplayParam(QCameraDisplayParam dstParam, QCameraDisplayParam srcParam) {
		if(null == dstParam || null == srcParam)
			return -1;
		
		int retCode = 0;
		
		// Each rectangle copy aborts the whole method on failure, so a null rectangle in either
		// param returns -1 with the earlier rectangles already copied and the scalar fields below
		// untouched.
		if(0 != (retCode = CopyQRect(dstParam.rtWork, srcParam.rtWork)))
			return retCode;

		if(0 != (retCode = CopyQRect(dstParam.rtDspSrcPick, srcParam.rtDspSrcPick)))
			return retCode;
		
		if(0 != (retCode = CopyQRect(dstParam.rtDspDstRender, srcParam.rtDspDstRender)))
			return retCode;

		if(0 != (retCode = CopyQRect(dstParam.viewPort, srcParam.viewPort)))
			return retCode;
		
		dstParam.iDVFRotationToView = srcParam.iDVFRotationToView;
		dstParam.sh_only_for_preview = srcParam.sh_only_for_preview;
		dstParam.iDeviceOrientation = srcParam.iDeviceOrientation;
		dstParam.iDeviceVFrameW = srcParam.iDeviceVFrameW;
		dstParam.iDeviceVFrameH = srcParam.iDeviceVFrameH;
		dstParam.exportFrameH = srcParam.exportFrameH;
		dstParam.exportFrameW = srcParam.exportFrameW;
		
		dstParam.flipState = srcParam.flipState;
		dstParam.msaaType = srcParam.msaaType;
		
		return 0;
	}
	
	public static int CopyCameraExportParam(QCameraExportParam dstParam, QCameraExportParam srcParam) {
		// The export path and source pick rectangle are required, unlike the optional strings
		// below; if either is missing, -1 is returned before anything is written.
		if(null == dstParam || null == srcParam || null == srcParam.exportFilePath || null == srcParam.srcPickRect)
			return -1;
		
		dstParam.audioBPS = srcParam.audioBPS;
		dstParam.audioChannel = srcParam.audioChannel;
		dstParam.audioCodecType = srcParam.audioCodecType;
		dstParam.audioSamplingRate = srcParam.audioSamplingRate;
		dstParam.fileType = srcParam.fileType;
		dstParam.isUseHWEnc = srcParam.isUseHWEnc;
		dstParam.isWithEffect = srcParam.isWithEffect;
		dstParam.maxDuration = srcParam.maxDuration;
		dstParam.maxFileSize = srcParam.maxFileSize;
		dstParam.videoBitrates = srcParam.videoBitrates;
		dstParam.videoCodecType = srcParam.videoCodecType;
		dstParam.videoFPS = srcParam.videoFPS;
		dstParam.exportUnitCount = srcParam.exportUnitCount;
		
		dstParam.exportFilePath = String.copyValueOf(srcParam.exportFilePath.toCharArray());
		
		if(null != srcParam.wmCode && 0 < srcParam.wmCode.length()) {
			dstParam.wmCode = String.copyValueOf(srcParam.wmCode.toCharArray());
		}
		
		/// second file
		if(null != srcParam.exportFilePathSecond) {
			// The second file's path is copied even when empty, and its frame size is copied only
			// along with a non-null path; otherwise the destination keeps its old second-file
			// settings.
			dstParam.exportFilePathSecond = String.copyValueOf(srcParam.exportFilePathSecond.toCharArray());
			dstParam.exportFrameWidthSecond = srcParam.exportFrameWidthSecond;
			dstParam.exportFrameHeightSecond = srcParam.exportFrameHeightSecond;
		}
		
		//////// dubbing
		if(null != srcParam.inputAudioFile && 0 != srcParam.inputAudioFile.length()) {
			dstParam.inputAudioFile = String.copyValueOf(srcParam.inputAudioFile.toCharArray());
		}
		
		// A missing destination rectangle is allocated here, unlike CopyQRect, which refuses a
		// null destination.
		if(null == dstParam.srcPickRect) {
			dstParam.srcPickRect = new QRect();
		}
		dstParam.srcPickRect.left = srcParam.srcPickRect.left;
		dstParam.srcPickRect.right = srcParam.srcPickRect.right;
		dstParam.srcPickRect.top = srcParam.srcPickRect.top;
		dstParam.srcPickRect.bottom = srcParam.srcPickRect.bottom;
		
		dstParam.dubbingStartPos = srcParam.dubbingStartPos;
		dstParam.dubbingLength = srcParam.dubbingLength;
		return 0;
	}
	
	public static int CopyLyricsParam(QTRCLyricsFrame dstParam, QTRCLyricsFrame srcParam) {
		// Bad input returns 2 rather than the -1 used by the other copy helpers, so callers should
		// test for nonzero, not for negative values.
		if(null == dstParam || null == srcParam || null == srcParam.fontFile || null == srcParam.TRCFile || null == srcParam.tempDir || null == srcParam.decryptor)
			return 2;

		if(null == srcParam.maxDisplayRegion)
			return 2;
		
		dstParam.fontFile = String.copyValueOf(srcParam.fontFile.toCharArray());
		dstParam.TRCFile = String.copyValueOf(srcParam.TRCFile.toCharArray());
		dstParam.tempDir = String.copyValueOf(srcParam.tempDir.toCharArray());
		dstParam.bgColor = srcParam.bgColor;
		dstParam.foreColor = srcParam.foreColor;
		dstParam.startPos = srcParam.startPos;
		dstParam.length = srcParam.length;
		// The decryptor is shared by reference, not duplicated.
		dstParam.decryptor = srcParam.decryptor;

		if(null == dstParam.maxDisplayRegion) {
			dstParam.maxDisplayRegion = new QRect();
		}
		dstParam.maxDisplayRegion.left = srcParam.maxDisplayRegion.left;
		dstParam.maxDisplayRegion.top = srcParam.maxDisplayRegion.top;
		dstParam.maxDisplayRegion.right = srcParam.maxDisplayRegion.right;
		dstParam.maxDisplayRegion.bottom = srcParam.maxDisplayRegion.bottom;
		
		dstParam.mode = srcParam.mode;
		
		// prepareChars is optional; when it is null the destination keeps whatever it held.
		if(null != srcParam.prepareChars)
		{
			dstParam.prepareChars = String.copyValueOf(srcParam.prepareChars.toCharArray());
		}
		
		return 0;
	}
	
	/**
	 * Builds a new QCamEffect from eff and returns null for null input; value fields are copied
	 * and strings are re-created, but some members are shared, as noted below.
	 */
	public static QCamEffect DuplicateEffect(QCamEffect eff) {
		if(null == eff) {
			return null;
		}
		
		QCamEffect newEff = new QCamEffect();
		
		newEff.cfgIdx = eff.cfgIdx;
		newEff.type = eff.type;
		newEff.startPos = eff.startPos;
		newEff.isCyclicMode = eff.isCyclicMode;
		newEff.isExported2Video = eff.isExported2Video;
		newEff.ZOrder = eff.ZOrder;
		newEff.isNeedFD = eff.isNeedFD;
		newEff.timeScale = eff.timeScale;
		newEff.isControlledByApp = eff.isControlledByApp;
		
		newEff.additionalStartLen = eff.additionalStartLen;
		newEff.additionalEndLen = eff.additionalEndLen;
		newEff.lyricMusicRangePos = eff.lyricMusicRangePos;
		newEff.lyricMusicRangeLen = eff.lyricMusicRangeLen;
		
		// Only the first two entries are copied, so the source array must hold at least two; a
		// longer array is cut down to two.
		if(null != eff.lSubTemplateID) {
			newEff.lSubTemplateID = new long[2];
			newEff.lSubTemplateID[0] = eff.lSubTemplateID[0];
			newEff.lSubTemplateID[1] = eff.lSubTemplateID[1];
		}
		
		// For type 3 with a QPIPFrameParam source, duplicate() returns the same frame object with
		// its reference count raised by one, so both effects share one native object until each is
		// released through ReleaseEffectList. Any other non-null source is cast to a String path.
		if(3 == eff.type && null != eff.src && eff.src instanceof QPIPFrameParam) {
			newEff.src = ((QPIPFrameParam)eff.src).duplicate();
		}
		else if(null != eff.src) {
			newEff.src = String.copyValueOf(((String)eff.src).toCharArray());
		}
		
		// The new QUserData points at the same data array as the original, and only the wrapper is
		// new. Empty or null payloads leave TPData unset.
		if(null != eff.TPData && 0 != eff.TPData.dataLen && null != eff.TPData.data) {
			newEff.TPData = new QUserData();
			
			newEff.TPData.dataLen = eff.TPData.dataLen;
			newEff.TPData.data = eff.TPData.data;
		}
		
		if(null != eff.AVSrcAudio && 0 != eff.AVSrcAudio.length()) {
			newEff.AVSrcAudio = String.copyValueOf(eff.AVSrcAudio.toCharArray());
		}
		
		if(null != eff.AVResPath && 0 != eff.AVResPath.length()) {
			newEff.AVResPath = String.copyValueOf(eff.AVResPath.toCharArray());
		}
		
		if(null != eff.lyricFile) {
			newEff.lyricFile = String.copyValueOf(eff.lyricFile.toCharArray());
		}
		
		if(null != eff.mTextParam) {
			newEff.mTextParam = eff.mTextParam.duplicate();
		}
		
		// AVSrcRange is filled in place on the new effect's own instance rather than replaced.
		newEff.AVSrcRange.copy(eff.AVSrcRange);
		newEff.isAVSrcRepeat = eff.isAVSrcRepeat;
		newEff.isAVResForceRebuild = eff.isAVResForceRebuild;
		
		return newEff;
	}
	
	/**
	 * Returns null for both null and zero-length arrays. Null elements stay null because
	 * DuplicateEffect maps null to null.
	 */
	public static QCamEffect[] DuplicateEffectList(QCamEffect[] eff) {
		if(null == eff || 0 == eff.length) {
			return null;
		}
		
		int len = eff.length;
		
		QCamEffect[] newEff = new QCamEffect[len];
		for(int i=0; i<len; ++i){
			newEff[i] = DuplicateEffect(eff[i]);
		}
		return newEff;
	}
	
	/**
	 * Accepts only type 1 with a QPoint, which is copied into a new QPoint, and type 2 with an
	 * Integer, which is reused because Integer is immutable. Any other type, or data of the wrong
	 * class, makes the whole result null.
	 */
	public static QCamEffectInquiryItem DuplicateEffectInquiryItem(QCamEffectInquiryItem item) {
		if(null == item) {
			return null;
		}
		
		QCamEffectInquiryItem newItem = new QCamEffectInquiryItem();
		newItem.type = item.type;
		newItem.ZOrder = item.ZOrder;
		
		if(1 == item.type) {
			if(!(item.auxiliaryData instanceof QPoint)) {
				return null;
			}
			newItem.auxiliaryData = new QPoint((QPoint)item.auxiliaryData);
		}
		else if(2 == item.type) {
			if(!(item.auxiliaryData instanceof Integer)) {
				return null;
			}
			newItem.auxiliaryData = item.auxiliaryData;
		}
		else {
			return null;
		}
		
		return newItem;
	}
	
	/**
	 * An item rejected by DuplicateEffectInquiryItem leaves a null slot; for example, a three-item
	 * list whose middle item has type 3 yields {copy, null, copy}.
	 */
	public static QCamEffectInquiryItem[] DuplicateEffectInquiryList(QCamEffectInquiryItem[] list) {
		if(null == list || 0 == list.length) {
			return null;
		}
		
		int len = list.length;
		
		QCamEffectInquiryItem[] newList = new QCamEffectInquiryItem[len];
		for(int i=0; i<len; ++i){
			newList[i] = DuplicateEffectInquiryItem(list[i]);
		}
		return newList;
	}
	
	public static QCamEffectUpdateItem DuplicateEffectUpdateItem(QCamEffectUpdateItem item) {
		if(null == item) {
			return null;
		}
		
		QCamEffectUpdateItem newItem = new QCamEffectUpdateItem();
		newItem.type = item.type;
		newItem.ZOrder = item.ZOrder;
		
		// With no data, the copy carries only type and ZOrder.
		if(null == item.data) {
			return newItem;
		}
		
		// In cases with an instanceof test, data of the wrong class leaves newItem.data null.
		switch(item.type) {
		case 1:
			if(item.data instanceof QFilterParam) {
				newItem.data = new QFilterParam((QFilterParam)item.data);
			}
			break;
		case 2:
			if(item.data instanceof QPIPSource) {
				newItem.data = new QPIPSource((QPIPSource)item.data);
			}
			break;
		case 3:
			if(item.data instanceof QPIPSourceMode) {
				newItem.data = new QPIPSourceMode((QPIPSourceMode)item.data);
			}
			break;
		case 4:
			if(item.data instanceof QTimeInfo) {
				QTimeInfo srcInfo = (QTimeInfo)item.data;
				QTimeInfo newInfo = new QTimeInfo();
				newInfo.uniformTimePos = srcInfo.uniformTimePos;
				newInfo.timeScale = srcInfo.timeScale;
				newItem.data = newInfo;
			}
			break;
		// Integer values are immutable, so the reference is reused.
		case 5:
		case 6:
		case 14:
			if(item.data instanceof Integer) {
				newItem.data = item.data;
			}
			break;
		case 7:
			if(item.data instanceof QCamEffectPasterInfo) {
				QCamEffectPasterInfo srcInfo = (QCamEffectPasterInfo)item.data;
				QCamEffectPasterInfo newInfo = new QCamEffectPasterInfo();
				newInfo.faceID = srcInfo.faceID;
				newInfo.rotation = srcInfo.rotation;
				newInfo.region.left = srcInfo.region.left;
				newInfo.region.top = srcInfo.region.top;
				newInfo.region.right = srcInfo.region.right;
				newInfo.region.bottom = srcInfo.region.bottom;
				newItem.data = newInfo;
			}
			break;
		case 8:
			// Type 8 data is shared by reference whatever its class.
			newItem.data = item.data;
			break;
		case 9:
			newItem.data = new QViewAngles((QViewAngles)item.data);
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			newItem.data = new QCamTrajectory((QCamTrajectory)item.data);
			break;
		case 15:
			if(item.data instanceof QCamAppInputExpValue) {
				newItem.data = new QCamAppInputExpValue((QCamAppInputExpValue)item.data);
			}
			break;
		default:
			break;
		}
		
		return newItem;
	}
	
	public static QCamEffectUpdateItem[] DuplicateEffectUpdateList(QCamEffectUpdateItem[] list) {
		if(null == list || 0 == list.length) {
			return null;
		}
		
		int len = list.length;
		
		QCamEffectUpdateItem[] newList = new QCamEffectUpdateItem[len];
		for(int i=0; i<len; ++i){
			newList[i] = DuplicateEffectUpdateItem(list[i]);
		}
		return newList;
	}
	
	/**
	 * Only type 3 effects holding a QPIPFrameParam are handled. uninit() lowers the frame's
	 * reference count and destroys its native object when the count reaches zero, balancing the
	 * increment made by DuplicateEffect. The array and its effects are otherwise left as they are.
	 */
	public static void ReleaseEffectList(QCamEffect[] eff) {
		if(null == eff || 0 == eff.length) {
			return ;
		}
		
		int len = eff.length;
		
		for(int i=0; i<len; ++i) {
			if(null != eff[i]) {
				if(3 == eff[i].type && null != eff[i].src && eff[i].src instanceof QPIPFrameParam) {
					((QPIPFrameParam) eff[i].src).uninit();
				}
			}
		}
	}
	
	/**
	 * Maps engine types 5, 4, 3 and 2 to an engine class and a boolean flag; any other value,
	 * including 0 and 1, throws.
	 */
	public static QBaseCamEngine CreateCamEngine(int engineType, String license) throws Exception {
		switch(engineType) {
		case 5:		
			return new QCamEngineHD_Camera2(true, license);
		case 4:
			return new QCamEngineHDExt(false, license);
		case 3:
			return new QCamEngineHD(false, license);
			
		case 2:
			return new QCamEngineHD(true,  license);
			
		default:
			
			throw new Exception("required CamEngine's version is not support!");
		}
	}
	
	/**
	 * Appends log to a fixed file, opening and closing it on every call. Null or empty text is
	 * ignored, and I/O failures are printed and not rethrown.
	 */
	public static void printLog(String log) {
		
		if(null == log || 0 == log.length()) {
			return ;
		}
		
		FileWriter fw = null;
		
		try {
			fw = new FileWriter("/sdcard/dumpdata/log.txt", true);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// If the file could not be opened, nothing is written.
		if(null == fw) {
			return ;
		}
		try {
			fw.write(log);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// Close still runs when the write fails, because the write error is caught above.
		try {
			fw.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
							
	}
}
