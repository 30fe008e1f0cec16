package com.selterel.garvotia.template.net;

/** Answer of a server-side video make call (/api/rest/videopost/...); nothing in the app reads its fields yet. */
public class MakeServerVideoMediResponse {
}
