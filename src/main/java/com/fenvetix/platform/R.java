package com.fenvetix.platform;

public final class R {
}
