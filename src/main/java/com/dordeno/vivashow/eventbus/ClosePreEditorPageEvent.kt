package com.dordeno.vivashow.eventbus

/**
 * Posted when the editing flow is done, so the editor and preview pages left behind close.
 */
class ClosePreEditorPageEvent
