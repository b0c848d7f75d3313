/*
 * Injects route extras into ActivityPanoPlayer. inject first looks up ARouter's
 * SerializationService. It then casts the given object to the activity and copies the Parcelable
 * intent extra "data" into its playSource field.
 */
package com.lanlevan.quanjingpai.ui.player;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ActivityPanoPlayer$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object object) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        ActivityPanoPlayer target = (ActivityPanoPlayer) object;
        target.playSource = target.getIntent().getParcelableExtra("data");
    }
}
