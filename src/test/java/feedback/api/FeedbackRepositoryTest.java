/*
 * Drives FeedbackRepository against AppServer, started on the test application: it opens an issue,
 * posts a chat message under that issue's id, then fetches the first history page. The test checks
 * that the newest entry carries that text and id. Each call is made synchronous with blockingGet,
 * so the steps run strictly in order and each sees the previous one's result.
 */
package feedback.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.moblie.component.feedbackapi.model.HistoryLogResult;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueRequest;
import com.dordeno.moblie.component.feedbackapi.model.NewIssueResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** Feedback centre's work orders: an issue is opened, a chat message added, and the history lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackRepositoryTest {

    @Test
    public void openedIssueAndItsMessageComeBackInTheHistory() throws Exception {
        // The context holder and MMKV are set, and AppServer started, before the first repository
        // call.
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        NewIssueResult issue = FeedbackRepository.INSTANCE.createIssue(new NewIssueRequest("token", 0, 3)).blockingGet();
        assertTrue(issue.success);
        // This id links the posted message to the history entry checked at the end.
        long issueId = issue.data.getIssueId();
        assertTrue(FeedbackRepository.INSTANCE.feedback(new JSONObject()
                .put("issueReportId", issueId).put("content", "the export stops").put("chatLogType", 0)).blockingGet().success);
        HistoryLogResult history = FeedbackRepository.INSTANCE.getHistoryLog(new JSONObject()
                .put("pageSize", 20).put("pageNo", "1")).blockingGet();

        // Index 0 is read as the newest entry, so the check relies on the history listing newest
        // first.
        HistoryLogResult.HistoryLogInfo newest = history.data.getChatLogList().get(0);
        assertEquals("the export stops", newest.getContent());
        assertEquals(issueId, newest.getIssueReportId());
        assertEquals(0, history.data.getIssueState());
    }
}
