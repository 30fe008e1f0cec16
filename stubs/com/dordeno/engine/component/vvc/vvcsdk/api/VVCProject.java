// Stand-in for the VVC engine SDK's project (not rebuilt; no renderer): holds the sources, stream size
// and length it is given; the player only reports play and pause to its listeners; an export writes a
// copy of the first clip to the export path, reporting progress.
package com.dordeno.engine.component.vvc.vvcsdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel;
import com.dordeno.engine.component.vvc.vvcsdk.model.WatermarkIdlWrapper;
import com.dordeno.engine.component.vvc.vvcsdk.model.editor.VVCPosInfo;
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType;
import com.dordeno.engine.component.vvc.vvcsdk.player.IVVCPlayerStatusListener;
import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class VVCProject implements IVVCProject, IVVCPlayerAPI, IVVCSourceOperateAPI {
    private final String projectPath;
    private final VeMSize streamSize;
    private final int duration;
    private final List<VVCSourceModel> sources = new ArrayList<>();
    private final List<VVCSourceModel> origin;
    private final Map<VVCSourceModel, VVCPosInfo> posInfos = new IdentityHashMap<>();
    private final List<IVVCPlayerStatusListener> listeners = new ArrayList<>();
    private ViewGroup container;
    public boolean playing;
    public int volume = 100;
    public int time;

    public VVCProject(String projectPath, VeMSize streamSize, int duration, List<VVCSourceModel> sources) {
        this.projectPath = projectPath;
        this.streamSize = streamSize;
        this.duration = duration;
        this.sources.addAll(sources);
        this.origin = new ArrayList<>(sources);
    }

    @Override public IVVCPlayerAPI getVVCPlayerAPI() { return this; }

    @Override public IVVCSourceOperateAPI getVVCSourceOperateAPI() { return this; }

    @Override public String getProjectPath() { return projectPath; }

    @Override public VeMSize getStreamSize() { return streamSize; }

    @Override public int getDuration() { return duration; }

    @Override
    public int getCanOperateCount() {
        int n = 0;
        for (VVCSourceModel s : sources) if (s.isClipOrPip) n++;
        return n;
    }

    /** The first clip's picture, when it is one. */
    @Override
    public Bitmap getPrjThumb(int time, boolean origin, boolean async) {
        for (VVCSourceModel s : sources) {
            if (s.isClipOrPip && s.path != null) return BitmapFactory.decodeFile(s.path);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        listeners.clear();
        container = null;
        playing = false;
    }

    // player
    @Override public void bindPlayer(ViewGroup container, int time) { this.container = container; this.time = time; }

    @Override public void setASyncPlayer(boolean async) { }

    @Override public void registerListener(IVVCPlayerStatusListener l) { if (!listeners.contains(l)) listeners.add(l); }

    @Override public void unregisterListener(IVVCPlayerStatusListener l) { listeners.remove(l); }

    @Override public void play() { setPlaying(true); }

    @Override public void pause() { setPlaying(false); }

    private void setPlaying(boolean p) {
        playing = p;
        for (IVVCPlayerStatusListener l : new ArrayList<>(listeners)) l.onPlayerStart(p);
    }

    @Override public void seek(int time, boolean playAfter) { this.time = Math.max(0, Math.min(time, duration)); if (playAfter) play(); }

    @Override public void setVolume(int volume) { this.volume = volume; }

    @Override public void releasePlayerStream(boolean release) { pause(); }

    // sources
    @Override public List<VVCSourceModel> getAllListData() { return new ArrayList<>(sources); }

    @Override public List<VVCSourceModel> getOriginListData() { return new ArrayList<>(origin); }

    @Override
    public void editSource(VVCSdkType.VVCOperateType type, List<VVCSourceModel> list) {
        for (VVCSourceModel s : list) editSourceByType(type, s);
    }

    @Override
    public void editSourceByType(VVCSdkType.VVCOperateType type, VVCSourceModel source) {
        if (type == VVCSdkType.VVCOperateType.ADD) {
            sources.add(source);
        } else if (type == VVCSdkType.VVCOperateType.DELETE) {
            sources.remove(source);
        } else if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    /** Each given source replaces the held one at the same place (the same object, as callers edit it). */
    @Override
    public void replaceList(List<VVCSourceModel> list) {
        for (VVCSourceModel s : list) if (!sources.contains(s)) sources.add(s);
    }

    /** A source fills the stream, centred and upright, until it is moved. */
    @Override
    public VVCPosInfo getSourcePosInfoByTime(VVCSourceModel source, int time) {
        VVCPosInfo info = posInfos.get(source);
        if (info == null) {
            info = new VVCPosInfo(new VVCPosInfo.Vec(streamSize.width / 2f, streamSize.height / 2f, 0),
                    new VVCPosInfo.Vec(streamSize.width, streamSize.height, 0), new VVCPosInfo.Vec(0, 0, 0));
            posInfos.put(source, info);
        }
        return info.clone();
    }

    @Override
    public void updateSourcePosInfoByTime(VVCSourceModel source, VVCPosInfo from, VVCPosInfo to) {
        posInfos.put(source, to.clone());
    }

    @Override
    public IVVCExport createExportAPI() {
        return new IVVCExport() {
            String path;
            volatile boolean cancelled;

            @Override public IVVCExport setResolution(int expHDType) { return this; }

            @Override public IVVCExport setFps(int fps) { return this; }

            @Override public IVVCExport setExportPath(String p) { path = p; return this; }

            @Override public IVVCExport setWatermarkIdlWrapper(WatermarkIdlWrapper w) { return this; }

            @Override public void cancelExport() { cancelled = true; }

            @Override
            public void export(IExportListener listener) {
                cancelled = false;
                String in = null;
                for (VVCSourceModel s : sources) if (s.isClipOrPip && s.path != null) { in = s.path; break; }
                if (in == null || path == null || !new File(in).isFile()) {
                    listener.onExportFailed(1, "no clip to export");
                    return;
                }
                File out = new File(path);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                long size = new File(in).length();
                try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        if (cancelled) break;
                        os.write(buf, 0, n);
                        done += n;
                        listener.onExportProgress((int) (done * 100 / Math.max(1, size)));
                    }
                } catch (Exception e) {
                    listener.onExportFailed(2, String.valueOf(e.getMessage()));
                    return;
                }
                if (cancelled) {
                    out.delete();
                    listener.onExportCancel();
                } else {
                    listener.onExportSuccess(path);
                }
            }
        };
    }
}
