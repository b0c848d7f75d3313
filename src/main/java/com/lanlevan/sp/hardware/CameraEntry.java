package com.lanlevan.sp.hardware;

/**
 * 类说明 : 用于区分管理相机类型
 *
 */
public enum CameraEntry {
    /**
     * Each camera's getName() returns one value; F4 has its own even though it subclasses Sphere
     * S.
     */
    DETU_F4,                //F4
    DETU_SPHERE_S,          //sphere s
    DETU_SPHERE_800,        //sphere 800
    DETU_TWIN_360_N,        //twin 360n
    DETU_TWIN_360_A,        //twin 360a
    RICOH_THETA,            //Ricoh theta
    RICOH_THETA_S,          //Ricoh theta s
    DETU_OTUS               //DETU-OTUS
}
