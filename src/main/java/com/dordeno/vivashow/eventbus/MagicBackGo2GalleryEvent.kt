package com.dordeno.vivashow.eventbus

import java.io.Serializable

//返回相册通知事件
class MagicBackGo2GalleryEvent : Serializable {
}
