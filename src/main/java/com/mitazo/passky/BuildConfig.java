package com.mitazo.passky;

public final class BuildConfig {}
