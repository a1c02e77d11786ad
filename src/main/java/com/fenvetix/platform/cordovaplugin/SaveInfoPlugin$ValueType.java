/*
 * Names the five value types that typed saves and loads accept.
 */
package com.fenvetix.platform.cordovaplugin;

enum SaveInfoPlugin$ValueType {
    INT,
    BOOLEAN,
    FLOAT,
    LONG,
    STRING,
}
