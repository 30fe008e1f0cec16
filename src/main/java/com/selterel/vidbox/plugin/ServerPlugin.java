/*
 * Lets a tester pick an API host from a dialog and stores it, together with matching auxiliary
 * hosts, as a JSON string that VidBoxService later reads into a MockBaseUrl. The host lists are
 * filled in onInit, so onStart relies on init having run. Picking a host or choosing Clear updates
 * the stored preference, shows a toast and exits the process six seconds later, so the new setting
 * applies on the next launch.
 */
package com.selterel.vidbox.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.util.PreferenceUtils;

import com.selterel.vidbox.R;
import com.brareza.vivashow.library.commonutils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pluginbase.VidBoxPlugin;

public class ServerPlugin extends VidBoxPlugin {

    /**
     * Preference key shared with VidBoxService. Its value is a JSON object keyed by the four URL
     * names below, or absent after Clear.
     */
    public static final String VIDBOX_MOCK_BASE_URL = "VIDBOX_MOCK_BASE_URLS";
    public static final String BASE_URL = "BASE_URL";
    public static final String T_BASE_URL = "T_BASE_URL";
    public static final String S_BASE_URL = "S_BASE_URL";
    public static final String M_BASE_URL = "M_BASE_URL";

    /**
     * The auxiliary arrays share one layout: index 0 pairs with the non-production hosts and index
     * 1 with the last, production host.
     */
    private String[] servers;
    private String[] tempServers;
    private String[] middleServers;
    private String[] supportServers;


    @Override
    public void onInit() {
        servers = new String[]{
                "http://qa.api.example",
                "http://qa1.api.example",
                "http://qa2.api.example",
                "http://pre.api.example",
                "http://prod.api.example"
        };
        tempServers = new String[]{
                "http://t-qa.api.example",
                "http://t.api.example"
        };
        supportServers = new String[]{
                "http://s-qa.api.example",
                "http://s.api.example"
        };
        // Index 0 repeats the support QA host, so in non-production mode S and M resolve to the
        // same URL.
        middleServers = new String[]{
                "http://s-qa.api.example",
                "http://media.api.example"
        };

    }

    @Override
    public void onStart() {
        new AlertDialog.Builder(getContext()).setTitle("Host")
                .setItems(servers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(BASE_URL, servers[which]);
                            // Only the last (production) host pairs with the production auxiliary hosts
                            if (which != servers.length - 1) {
                                // Example: picking index 2 of the five hosts takes the index 0
                                // auxiliaries; only index 4 takes index 1.
                                jsonObject.put(T_BASE_URL, tempServers[0]);
                                jsonObject.put(S_BASE_URL, supportServers[0]);
                                jsonObject.put(M_BASE_URL, middleServers[0]);
                            } else {
                                jsonObject.put(T_BASE_URL, tempServers[1]);
                                jsonObject.put(S_BASE_URL, supportServers[1]);
                                jsonObject.put(M_BASE_URL, middleServers[1]);
                            }
                            // Overwrites any earlier choice. VidBoxService caches its parse in
                            // memory, so the new value takes effect only after the restart below.
                            PreferenceUtils.putString(VIDBOX_MOCK_BASE_URL, jsonObject.toString());
                            restart(servers[which]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("Clear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With the key removed, VidBoxService finds an empty string and returns null, so
                // no mock URLs apply after the restart.
                PreferenceUtils.remove(VIDBOX_MOCK_BASE_URL);
                restart("no mock");
            }
        }).show();
    }

    private void restart(String server) {
        ToastUtils.showToast(getContext(), "Restarting ->> " + server, Toast.LENGTH_SHORT);
        // A new Timer thread ends the process after 6000 ms, which leaves time for the toast to
        // show. The timer is not kept anywhere, so this exit cannot be cancelled from here.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 6000);
    }

    @Override
    public void onStop() {

    }

    @Override
    public int getIcon() {
        return R.drawable.lorlavia_vidbox_server;
    }

    @Override
    public String getTitle() {
        return "Server";
    }

    @Override
    public String getKey() {
        return ServerPlugin.class.getSimpleName();
    }
}
