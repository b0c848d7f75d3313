/*
 * Copies the "cachePath" and "url" entries of a FragmentWebView's argument Bundle into its
 * matching fields when inject is called with that fragment.
 */
package com.lanlevan.quanjingpai.ui.support;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentWebView$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FragmentWebView substitute = (FragmentWebView)target;
    // Needs the arguments Bundle set before inject runs; a missing key leaves its field null.
    substitute.cachePath = substitute.getArguments().getString("cachePath");
    substitute.url = substitute.getArguments().getString("url");
  }
}
