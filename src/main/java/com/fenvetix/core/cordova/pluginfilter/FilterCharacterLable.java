/*
 * Enum constants whose names serve as key strings in the filter JSON.
 */
package com.fenvetix.core.cordova.pluginfilter;

/**
 * 工具类文件标签
 */
public enum FilterCharacterLable {
	hosts,deind,allow,whiteList;
}
