package com.fenvetix.platform.location;

public class MapUtil {
}
