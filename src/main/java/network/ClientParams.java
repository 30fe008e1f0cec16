package network;

import java.util.Locale;

import com.dordeno.vivashow.utils.SimCardUtil;

import appcontext.AppContextHolder;

/**
 * The client's region (SIM or locale country) and language, as requests and caches key them.
 */
public class ClientParams {
    public static final ClientParams current = new ClientParams();

    public String getRegion() {
        return SimCardUtil.getCountryCode(AppContextHolder.getContext());
    }

    public String getLanguage() {
        return Locale.getDefault().toString();
    }
}
