/*
 * ARouter calls inject on an ActivityCameraPanoPlayer; it fetches the serialization service and
 * copies the launching intent's "data" parcelable extra into the activity's playSource field.
 */
package com.lanlevan.quanjingpai.ui.player;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.net.player.PlaySourceInfo;

public class ActivityCameraPanoPlayer$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ActivityCameraPanoPlayer substitute = (ActivityCameraPanoPlayer)target;
        substitute.playSource = substitute.getIntent().getParcelableExtra("data");
    }
}
