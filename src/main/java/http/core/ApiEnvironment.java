/*
 * Holds the base domain used for API calls. The domain is either given directly or picked by an
 * EnvironmentType code from a fixed table of five environments.
 */
package http.core;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * api域名选择
 */
public class ApiEnvironment {

    public static final String VID_QA_DOMAIN = "https://qa1.api.example";

    public static final String MEDI_QA_DOMAIN = "https://qa2.api.example";

    public static final String MEDI_PRE_DOMAIN = "https://pre.api.example";

    public static final String MEDI_QA_XJP_DOMAIN = "http://qa3.api.example";

    public static final String MOCK_DOMAIN = "https://203.0.113.10/mock/149/";

    /**
     * Source-retention annotation whose int constants are the codes accepted by getDomainByType
     * and by the int constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvironmentType {

        int MOCK = 0;
        int VID_QA = 1;
        int MEDI_QA = 2;
        int MEDI_PRE = 3;
        int MEDI_QA_XJP = 4;
    }



    public String domain;

    public ApiEnvironment(String domain) {
        // TextUtils.isEmpty rejects both null and "", so this constructor never stores an empty
        // domain.
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalArgumentException("domain cant be null");
        }
        this.domain = domain;
    }

    /**
     * 获取域名
     */
    public String getDomain() {
        return domain;
    }

    public final String getDomainByType(@EnvironmentType int type) {
        switch (type) {
            case EnvironmentType.VID_QA:
                return VID_QA_DOMAIN;
            case EnvironmentType.MEDI_QA:
                return MEDI_QA_DOMAIN;
            case EnvironmentType.MEDI_PRE:
                return MEDI_PRE_DOMAIN;
            case EnvironmentType.MEDI_QA_XJP:
                return MEDI_QA_XJP_DOMAIN;
            case EnvironmentType.MOCK:
                return MOCK_DOMAIN;
        }
        // Any code outside the five constants, e.g. 5 or -1, falls through the switch and yields
        // null.
        return null;
    }

    /**
     * 指定环境
     *
     * @param envType 环境类型
     */
    public ApiEnvironment(@EnvironmentType int envType) {
        // The domain is resolved once here; e.g. envType 3 (MEDI_PRE) stores MEDI_PRE_DOMAIN.
        domain = getDomainByType(envType);
    }
}
