package com.fenvetix.triplink.common;

public class AppInit {
}
