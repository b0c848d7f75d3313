package com.lanlevan.quanjingpai.ui.login;

/**
 * The login screen under the generated name that older screens start it by
 * ({@code new Intent(context, ActivityLogin_.class)}); it adds nothing to {@link ActivityLogin}.
 */
public final class ActivityLogin_ extends ActivityLogin {
}
