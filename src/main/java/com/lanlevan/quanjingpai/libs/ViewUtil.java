package com.lanlevan.quanjingpai.libs;

/**
 * Another older name of {@link ViewFinder}.
 */
public class ViewUtil extends ViewFinder {
}
