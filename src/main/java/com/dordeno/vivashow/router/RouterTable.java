package com.dordeno.vivashow.router;

/**
 * The registration of the router: the service leaves written with @Leaf (and its other names)
 * in the tree, by class name. A class that is not in the build is simply absent. (Pages reached
 * by scheme are opened by com.dordeno.vivashow.utils.CreatorNavigator.)
 */
final class RouterTable {
    private RouterTable() {
    }

    /** Services: { interface, implementation, branch }. */
    static final String[][] SERVICES = {
            {"com.dordeno.share.api.ShareService",
                    "com.dordeno.xiaoying.sns.ShareServiceImpl",
                    "com.elnerex.mobile.snscore.MetaInfo"},
            {"com.selterel.garvotia.module.service.setting.IModuleSettingService",
                    "com.dordeno.vivashow.setting.ModuleSettingServiceImpl",
                    "com.dordeno.vivashow.setting.RouterMapSetting"},
            {"com.lorlavia.mobile.common.service.language.ILanguageService",
                    "com.dordeno.vivashow.setting.LanguageServiceImpl",
                    "com.dordeno.vivashow.setting.RouterMapSetting"},
            {"com.selterel.garvotia.module.service.dialog.IDialogService",
                    "com.dordeno.vivashow.home.dialog.DialogManager",
                    "com.dordeno.vivashow.home.RouterMapHome"},
            {"com.selterel.garvotia.module.service.IHomeService",
                    "com.dordeno.vivashow.home.service.IHomeServiceImpl",
                    "com.dordeno.vivashow.home.service.HomeRouterMap"},
            {"com.selterel.garvotia.module.service.ICropModuleService",
                    "com.dordeno.mast.crop.CropModuleService",
                    "com.dordeno.mast.crop.CropMetaInfo"},
            {"com.lorlavia.mobile.tools.service.mast.ImAstService",
                    "com.garvotia.mast.MastServiceImpl",
                    "com.garvotia.mast.MastRouterMap"},
            {"com.lorlavia.mobile.tools.service.tool.editor.IEditorService",
                    "com.selterel.garvotia.module.tool.editor.misc.EditorServiceImpl",
                    "com.selterel.garvotia.module.tool.editor.misc.ModuleToolEditorRouterMap"},
            {"com.lorlavia.mobile.common.service.download.IDownloadService",
                    "com.selterel.garvotia.tool.download.DownloadServiceImpl",
                    "com.selterel.garvotia.tool.download.DownloadRouterMap"},
            {"com.selterel.garvotia.module.service.h5.IVidHybirdService",
                    "com.selterel.hybrid.biz.VidHybirdServiceImpl",
                    "com.selterel.hybrid.biz.HybridBizRouterMap"},
            {"com.selterel.garvotia.module.service.update.IUpdateService",
                    "com.selterel.update.service.UpdateServiceImpl",
                    "com.selterel.update.RouterMapUpdate"},
            {"com.selterel.garvotia.module.service.IAppPageRecorderService",
                    "com.selterel.module.app.fragment.VivaShowPageRecorder",
                    "com.selterel.module.app.fragment.RouterAppFramework"},
            {"com.selterel.garvotia.module.service.IAppFrameworkService",
                    "com.selterel.module.app.fragment.IAppFrameworkServiceImpl",
                    "com.selterel.module.app.fragment.RouterAppFramework"},
            {"com.lorlavia.mobile.common.service.vidbox.IVidBoxService",
                    "com.selterel.vidbox.VidBoxService",
                    "com.selterel.vidbox.RouterVidBox"},
            {"com.selterel.garvotia.module.service.IMagicService",
                    "com.brareza.library.magic.IMagicServiceImpl",
                    "com.brareza.library.magic.MagicRouterMap"},
            {"com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService",
                    "com.brareza.status.video.edit.helper.UserBehaviorImpl",
                    "com.selterel.module.app.fragment.RouterAppFramework"},
            {"com.selterel.garvotia.module.service.IRemoteConfigURLService",
                    "com.brareza.status.video.edit.helper.RemoteConfigURLServiceImpl",
                    "com.selterel.module.app.fragment.RouterAppFramework"},
            {"com.selterel.garvotia.module.service.app.IAppLifeCycleService",
                    "lifecycle.AppLifeCycleServiceImpl",
                    "com.brareza.status.video.edit.RouterMapApp"},
            {"com.selterel.garvotia.module.service.notification.INotificationService",
                    "com.brareza.status.video.edit.notification.NotificationServiceImpl",
                    "com.brareza.status.video.edit.RouterMapApp"},
            {"com.selterel.garvotia.module.service.IAppNotLazyFrameworkService",
                    "com.selterel.module.app.fragment.AppNotLazyFrameworkServiceImpl",
                    "com.selterel.module.app.fragment.RouterAppNoLazyFramework"},
    };
}
