package editorengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.mobile.engineapi.api.IEngineService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import engine.EngineHolder;
import engine.ProjectItem;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Makes, loads, fills and saves the editor projects that a second export stage runs on. Each step
 * answers on the main thread through the caller's callback, whose message says what was done:
 * created (arg2 = the project's index, to be loaded), loaded, saved, or failed. The callers' engine
 * session (of whichever engine holder they use) is taken as it is: the projects live in the shared
 * engine of EngineHolder.
 */
public class ProjectManager {
    public static final int MSG_CREATED = 268443649;
    public static final int MSG_LOADED = 268443650;
    public static final int MSG_SAVED = 268443653;
    public static final int MSG_SAVE_FAILED = 268443654;
    public static final int MSG_LOAD_FAILED = 268443655;

    private static final ProjectManager INSTANCE = new ProjectManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EditorProject> projects = new ArrayList<>();
    private Context context;
    private EditorProject current;

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A new empty project, its cover to be written in the projects folder; the callback hears MSG_CREATED with its index in arg2. */
    public void createProject(Object session, EngineMessageCallback callback) {
        EditorProject project = new EditorProject();
        project.item.storyboard = new QStoryboard();
        project.item.coverPath = new File(new File(context.getFilesDir(), "projects"), "cover_" + System.currentTimeMillis() + ".jpg").getPath();
        projects.add(project);
        send(callback, MSG_CREATED, projects.size() - 1);
    }

    /** Makes the project at index the current one (and the engine's); MSG_LOADED or MSG_LOAD_FAILED. */
    public void loadProject(int index, EngineMessageCallback callback, boolean async) {
        if (index < 0 || index >= projects.size() || projects.get(index) == null) {
            send(callback, MSG_LOAD_FAILED, index);
            return;
        }
        current = projects.get(index);
        EngineHolder.getInstance().setCurrentProjectItem(current.item);
        send(callback, MSG_LOADED, index);
    }

    /** Inserts the video at path into the current project's storyboard at position. */
    public int insertClip(String path, Object session, int position, int start, int length, int flags, boolean async) {
        if (current == null) {
            return 1;
        }
        IEngineService engineService = ModuleServiceMgr.getService(IEngineService.class);
        QClip clip = engineService.getCommonEngineService().createClip(path,
                EngineHolder.getInstance().getEngine());
        if (clip == null) {
            return 1;
        }
        current.item.storyboard.insertClip(clip, position);
        current.item.storyboard.setDuration(current.item.storyboard.getDuration() + length);
        return 0;
    }

    /**
     * Opens a project another part made (saved at prjUrl, its cover to be written beside it; none
     * for a project not saved): a clip of each medium, in order; it becomes the current one.
     */
    public ProjectItem openProject(String prjUrl, List<String> media) {
        EditorProject project = new EditorProject();
        project.item.storyboard = new QStoryboard();
        project.projectUrl = prjUrl;
        project.item.strPrjURL = prjUrl;
        project.item.coverPath = prjUrl == null ? null : prjUrl + ".jpg";
        projects.add(project);
        current = project;
        EngineHolder.getInstance().setCurrentProjectItem(project.item);
        for (String path : media) {
            insertClip(path, null, project.item.storyboard.getClipCount(), 0, 0, 0, false);
        }
        return project.item;
    }

    public EditorProject getCurrentProject() {
        return current;
    }

    public EditorProject getCurrentProjectData() {
        return current;
    }

    /** Writes the current project's file (its editor type) into the app's projects folder; MSG_SAVED or MSG_SAVE_FAILED. */
    public void saveProject(Object session, EngineMessageCallback callback, boolean async, boolean backup) {
        if (current == null || context == null) {
            send(callback, MSG_SAVE_FAILED, 0);
            return;
        }
        File dir = new File(context.getFilesDir(), "projects");
        File file = new File(dir, "project_" + projects.indexOf(current) + "_" + System.currentTimeMillis() + ".prj");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("editorType=" + current.editorData.editorType + "\n");
            }
        } catch (IOException e) {
            send(callback, MSG_SAVE_FAILED, 0);
            return;
        }
        current.projectUrl = file.getAbsolutePath();
        current.item.strPrjURL = current.projectUrl;
        send(callback, MSG_SAVED, projects.indexOf(current));
    }

    public void releaseProject(EditorProject project) {
        int index = projects.indexOf(project);
        if (index >= 0) {
            projects.set(index, null);
        }
        if (current == project) {
            current = null;
        }
    }

    private void send(EngineMessageCallback callback, int what, int arg2) {
        main.post(() -> {
            Message message = Message.obtain();
            message.what = what;
            message.arg2 = arg2;
            callback.onMessage(message);
        });
    }
}
