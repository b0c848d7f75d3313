/*
 * Holder of audio settings; initAacEncoder reads sampleRate, channels and bitRate.
 */
package com.lanlevan.remux;

public class ReSample {

    int sampleRate;
    int channels;
    int bitRate;
    int aacProfile;
    int channelLayout;
}
