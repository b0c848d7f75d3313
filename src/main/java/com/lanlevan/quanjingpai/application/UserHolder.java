package com.lanlevan.quanjingpai.application;

/**
 * Another older name of {@link UserSession}.
 */
public class UserHolder extends UserSession {
}
