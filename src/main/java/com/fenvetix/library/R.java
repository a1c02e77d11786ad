package com.fenvetix.library;

public final class R {}
