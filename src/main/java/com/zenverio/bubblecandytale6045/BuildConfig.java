package com.zenverio.bubblecandytale6045;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
