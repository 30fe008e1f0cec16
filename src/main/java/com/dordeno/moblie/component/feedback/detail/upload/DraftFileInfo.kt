package com.dordeno.moblie.component.feedback.detail.upload

/** A draft file the host app offers for upload (WebLauncher.getDraftFiles); no caller reads its fields. */
class DraftFileInfo
