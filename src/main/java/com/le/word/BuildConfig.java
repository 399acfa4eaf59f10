package com.le.word;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
