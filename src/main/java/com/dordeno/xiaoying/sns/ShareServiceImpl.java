/*
 * Entry point of the share service. It checks the config, then shows a ShareFragment that carries
 * the config in its arguments and the listener in a field.
 */
package com.dordeno.xiaoying.sns;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.share.api.ShareService;
import com.dordeno.share.api.config.ShareParamsConfig;
import com.lorlavia.lib.annotation.LeafType;

import router.Branch;
import router.Leaf;

import java.security.InvalidParameterException;

import listener.ShareSnsListener;

@Leaf(branch = @Branch(name = "com.elnerex.mobile.snscore.MetaInfo"), leafType = LeafType.SERVICE)
public class ShareServiceImpl implements ShareService {

    private static final String TAG = "ShareServiceImpl";

    @Override
    public void share(FragmentActivity activity, ShareParamsConfig config, ShareSnsListener shareSNSListener) {

        if (null == config || null == activity) {
            throw new InvalidParameterException("config need set Activity");
        }
        // There must be text content or at least one stream to share.
        if (TextUtils.isEmpty(config.getmShareContent()) && config.getStreams().isEmpty()) {
            throw new InvalidParameterException("config need set Boolean, 是否为图片、视频、文字、文件！！");
        }
        // A type of -1 means no share type was chosen.
        if (config.getmShareSnsType() == -1) {
            throw new InvalidParameterException("need set ShareSNSType!!");
        }

        ShareFragment fragment = new ShareFragment();
        fragment.setmShareSNSListener(shareSNSListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareFragment.EXTRA_SHARE_PARAMS_CONFIG, config);
        fragment.setArguments(bundle);
        // Allowing state loss lets the fragment be shown even after the activity has saved its
        // state.
        fragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "ShareFragment");
    }

    /**
     * No state is held here, so there is nothing to free.
     */
    @Override
    public void onRelease() {

    }

}
