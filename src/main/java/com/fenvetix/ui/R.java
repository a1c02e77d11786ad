package com.fenvetix.ui;

public final class R {

}
