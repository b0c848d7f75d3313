/*
 * The camera models the dispatch code distinguishes, one constant each.
 */
package com.lanlevan.dispatch.dispatcher.entity;

/**
 * Camera families the dispatcher tells apart.
 */
public enum CameraTypeEnum {
    DispatchMachine_None,
    DispatchMachine_Sphere800,
    DispatchMachine_SphereS,
    DispatchMachine_TwinA,
    DispatchMachine_TwinN,
    DispatchMachine_Thetas,
    DispatchMachine_Outs,
    DispatchMachine_F4Plus,
    DispatchMachine_Dokicam
}
