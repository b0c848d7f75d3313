/*
 * Lists loop-recording lengths; getLabel() takes the resource string at the ordinal, so reordering
 * constants changes each label, and MOVIE_CYCLICREC_ID_MAX also needs an entry.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatcher.R;

public enum MovieCyclicRecEnum {

    MOVIE_CYCLICREC_OFF,
    MOVIE_CYCLICREC_3MIN,
    MOVIE_CYCLICREC_5MIN,
    MOVIE_CYCLICREC_10MIN,
    MOVIE_CYCLICREC_ID_MAX;

    public String getLabel() {
        return CameraDispatcher.getContext().getResources().getStringArray(R.array.camerasetting_cyclicRecord)[ordinal()];
    }

}
