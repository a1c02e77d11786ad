/*
 * An empty public class that declares no fields or methods of its own.
 */
package com.zalrilix.sdk.glms.SDK.model;

public class BaseModel {

}
