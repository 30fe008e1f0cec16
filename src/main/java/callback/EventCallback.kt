package callback

/** Hears the storage uploader's events (OssManager.init); no event is defined, so it has no members. */
interface EventCallback
