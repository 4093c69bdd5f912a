package com.melronia.interfaces;

/**
 * The host's callback, handed in at init.
 */
public interface ISdkCallBack {
}
