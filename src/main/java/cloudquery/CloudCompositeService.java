package cloudquery;

import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;

import io.reactivex.Observable;
import valmevik.ValmeVikClient;

/**
 * Looks up a cloud composite task on the composite service by its id.
 */
public final class CloudCompositeService {
    private CloudCompositeService() {
    }

    public static Observable<ValmeVikQueryResponse> query(String taskId) {
        return ValmeVikClient.queryResult(taskId, false);
    }
}
