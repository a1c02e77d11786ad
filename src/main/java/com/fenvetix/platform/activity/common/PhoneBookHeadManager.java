package com.fenvetix.platform.activity.common;

public class PhoneBookHeadManager {
}
